package com.solvavo.api.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.KonyJSException;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;
import internal.LuaTableHolder;
import internal.OverlayContainer;
import internal.ProxyWidget;
import internal.Animatable;
import internal.ContainerWidget;
import internal.ContainerWidget2;
import internal.LayoutContainer;
import internal.LuaTableUtils;
import internal.EventDispatcher;
import internal.WidgetContext;
import internal.EventSink;
import internal.DebugLog;
import internal.PlatformFlags;
import internal.ParentLayout;
import internal.AnimationHost;
import internal.ViewUtils;
import internal.Displayable;
import internal.Positionable;
import internal.AnimationCallback;
import internal.WeightedContainer;

import org.json.JSONObject;

/**
 * Base for script-facing widgets. It keeps the script property table and the Android view in step,
 * routes touch events to script callbacks, and pushes layout values into the view's
 * ExtendedLayoutParams.
 */
public abstract class LuaWidget extends KonyJSObject implements Positionable, Displayable, Animatable, LayoutContainer.LayoutParamsHost {
    public static String opacityKey;
    public static String touchEnabledKey;
    public static String idKey;
    public static String alignKey;
    public static String heightKey2;
    public static int targetState;
    public EventDispatcher eventDispatcher;
    public Function touchDownFunction;
    public ParentLayout gestureDetector;
    private WidgetType widgetType;
    public Function layoutCallback;
    public Function focusCallback;
    public AnimationHost animationHost;
    public EventSink eventSink;
    public Function onTouchFunction;
    public int currentState = LuaWidget.DEFAULT_ORIENTATION;
    public Boolean visibleFlag = true;
    public boolean hidden = false;
    public boolean measured = false;
    private boolean ignoreLayout = false;
    private boolean eventsSuppressed = false;
    public int zOrder = 1;
    public boolean animationEnded = false;
    private String pendingName = null;

    public enum WidgetType
    {
        BOX,
        LABEL,
        BUTTON,
        IMAGE,
        IMAGE2,
        LINK,
        RICHTEXT,
        TEXTFIELD2,
        LINE,
        FLEX,
        TEXTAREA2,
        CALENDER,
        SLIDER,
        PICKERVIEW,
        SWITCH,
        LISTBOX ;

        /**
         * Enum.valueOf throws IllegalArgumentException for an unknown name and
         * NullPointerException for null.
         */
        public static LuaWidget.WidgetType fromName(String typeName)
        {
            return Enum.valueOf(LuaWidget.WidgetType.class, typeName);
        }
    }

    @Override
    public void resetAnimationEnded() {
        this.animationEnded = false;
    }

    public void attachToParent(LuaWidget parent) {
        if (parent != null) {
            // Registers this widget in the parent's table under its id. A ProxyWidget reads the id
            // through its own getTable rather than the base lookup.
            parent.putTableValue(this instanceof ProxyWidget ? this.getTable(idKey) : super.getTable(idKey), this);
            if (parent instanceof ContainerWidget && this.isEmbeddedView(this)) {
                ((ContainerWidget) parent).addEmbeddedChild(this);
            }
        }

        // A null parent means detaching. An embedded view is then removed from the container it
        // still reports as its parent.
        if (parent == null && this.getParent() instanceof ContainerWidget && this.isEmbeddedView(this)) {
            ((ContainerWidget) this.getParent()).removeEmbeddedChild(this);
        }

        // An embedded view with an overlay container among its ancestors gets the higher z-order
        if (this.isEmbeddedView(this)) {
            // zOrder is only ever raised here, never set back to 1.
            for (; parent != null; parent = parent.getParent()) {
                if (parent instanceof OverlayContainer) {
                    this.zOrder = 2;
                }
            }
        }
    }

    public int measuredHeight() {
        return this.getWidget().getMeasuredHeight();
    }

    @Override
    public Object getRawTable(String key) {
        return super.getTable(key);
    }

    /**
     * A new array is returned on each call, so a caller may change it without affecting others.
     */
    public int[] defaultPadding() {
        return new int[]{0, 0, 0, 0};
    }

    public void onWidgetReady() {
    }

    /**
     * A missing or nil inherited value leaves the layout untouched.
     */
    public void reapplyInheritedLayout(LuaWidget widget) {
        Object inherited = this.getInheritedValue();
        if (inherited != null && inherited != LuaNil.nil) {
            this.applyLayoutTable((LuaTable) this.getInheritedValue(), null);
        }
    }

    // A unit of -1 means the value is already packed as a Long.
    public void setLayoutValue1(Object layoutData, long layoutFlags) {
        if (this.currentState == targetState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                LayoutContainer.ExtendedLayoutParams params = (LayoutContainer.ExtendedLayoutParams) layoutParams;
                if (layoutFlags == -1) {
                    params.left = (long) ((Long) layoutData);
                } else {
                    params.left = LayoutContainer.LayoutUnits.encode((double) ((float) ((Float) layoutData)), layoutFlags);
                }
            }
        }
    }

    public void setAnimationContext(AnimationHost animationHost, ParentLayout gestureDetector) {
        this.animationHost = animationHost;
        this.gestureDetector = gestureDetector;
    }

    /**
     * The size is cut down to an int, so 12.9 becomes 12. The parent container is flagged for
     * layout only when this widget is nested in it.
     */
    public void setLayoutSize(float size) {
        if (this.currentState == targetState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                ((LayoutContainer.ExtendedLayoutParams) layoutParams).layoutSize = (int) size;
                if (this.isNestedInContainer() && this.getWidget().getParent() instanceof LayoutContainer) {
                    ((LayoutContainer) this.getWidget().getParent()).needsLayout = true;
                }
            }
        }
    }

    /**
     * If coercion gives null, the measured flag keeps its old value.
     */
    public void setMeasuredValue(Object measuredObj) {
        measuredObj = LuaTableUtils.coerce(measuredObj, 0);
        if (measuredObj != null) {
            this.measured = ((Boolean) measuredObj).booleanValue();
        }
    }

    /**
     * Writes straight through the base table, bypassing any setTable override in a subclass.
     */
    public final void setTableRaw(Object key, Object value) {
        super.setTable(key, value);
    }

    /**
     * A null key set does nothing. Keys missing from the source are written as nil, so those
     * properties are cleared rather than left as they were.
     */
    public void copyProperties(LuaWidget source, HashSet<String> updatedKeys) {
        if (updatedKeys != null) {
            Iterator<String> iterator = updatedKeys.iterator();
            Hashtable sourceMap = source.map;

            // Events stay suppressed for the whole copy, and the lock on this widget keeps the
            // copy from interleaving with other synchronized work on it.
            synchronized (this) {
                this.eventsSuppressed = true;

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object sourceValue = sourceMap.get(key);
                    if (sourceValue == null) {
                        sourceValue = LuaNil.nil;
                    }

                    this.setTable(key, sourceValue);
                }

                this.eventsSuppressed = false;
            }
        }
    }

    /**
     * With a value under opacityKey, the pivot is centred at 0.5/0.5, and a native holder in that
     * value is reused. Otherwise an alignKey table may give x and y, and each missing one falls
     * back to 0.5.
     */
    public void applyPivot(LuaWidget source, LuaTable config) {
        Object pivotValue = config.getTable(opacityKey);
        LuaTableHolder nativePivot = null;
        float pivotX;
        float pivotY = 0.5F;

        if (pivotValue != LuaNil.nil) {
            if (ViewUtils.isTableHolder(pivotValue)) {
                nativePivot = (LuaTableHolder) pivotValue;
            }

            pivotX = 0.5F;
        } else {
            pivotValue = config.getTable(alignKey);
            if (pivotValue != LuaNil.nil && pivotValue instanceof LuaTable) {
                LuaTable pivotTable = (LuaTable) pivotValue;
                Object xValue = LuaTableUtils.coerce(pivotTable.getTable("x"), 1);
                if (xValue != null) {
                    pivotX = ((Double) xValue).floatValue();
                } else {
                    pivotX = 0.5F;
                }

                Object yValue = LuaTableUtils.coerce(pivotTable.getTable("y"), 1);
                if (yValue != null) {
                    pivotY = ((Double) yValue).floatValue();
                }
            } else {
                pivotX = 0.5F;
            }
        }

        View targetView = source.getWidget();
        // Nothing is applied below API 11.
        if (KonyMain.sdkInt >= 11) {
            ViewUtils.setPivot(targetView, pivotX, pivotY);
            if (nativePivot == null) {
                nativePivot = new LuaTableHolder();
            }

            source.applyNativeData(nativePivot);
        }
    }

    /**
     * Same rules as setLayoutValue1, but this writes the top edge.
     */
    public void setLayoutValue2(Object layoutData, long layoutFlags) {
        if (this.currentState == targetState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                LayoutContainer.ExtendedLayoutParams params = (LayoutContainer.ExtendedLayoutParams) layoutParams;
                if (layoutFlags == -1) {
                    params.top = (long) ((Long) layoutData);
                } else {
                    params.top = LayoutContainer.LayoutUnits.encode((double) ((float) ((Float) layoutData)), layoutFlags);
                }
            }
        }
    }

    public void resolveWidgetType() {
        // Interning lets the == checks below match the string literals, which are interned.
        String type = this.getType().intern();
        // Container checks run before the type name. An unknown name leaves widgetType as it was.
        if (this instanceof WeightedContainer) {
            this.widgetType = WidgetType.BOX;
        } else if (this instanceof ContainerWidget2) {
            this.widgetType = WidgetType.FLEX;
        } else if (type == "Label") {
            this.widgetType = WidgetType.LABEL;
        } else if (type == "Button") {
            this.widgetType = WidgetType.BUTTON;
        } else if (type == "Image") {
            this.widgetType = WidgetType.IMAGE;
        } else if (type == "Image2") {
            this.widgetType = WidgetType.IMAGE2;
        } else if (type == "Link") {
            this.widgetType = WidgetType.LINK;
        } else if (type == "RichText") {
            this.widgetType = WidgetType.RICHTEXT;
        } else if (type == "TextBox2") {
            this.widgetType = WidgetType.TEXTFIELD2;
        } else if (type == "Line") {
            this.widgetType = WidgetType.LINE;
        } else if (type == "TextArea2") {
            this.widgetType = WidgetType.TEXTAREA2;
        } else if (type == "Calendar") {
            this.widgetType = WidgetType.CALENDER;
        } else if (type == "Slider") {
            this.widgetType = WidgetType.SLIDER;
        } else if (type == "PickerView") {
            this.widgetType = WidgetType.PICKERVIEW;
        } else if (type == "Switch") {
            this.widgetType = WidgetType.SWITCH;
        } else if (type == "ListBox") {
            this.widgetType = WidgetType.LISTBOX;
        }
    }

    public void animate(LuaTable animation, AnimationCallback callback, boolean applyLayout) {
        // A null animation is ignored.
        if (animation != null) {
            this.playAnimation(animation, callback, applyLayout);
        }
    }

    /**
     * Same rules as setLayoutValue1, but this writes the right edge.
     */
    public void setLayoutValue3(Object layoutData, long layoutFlags) {
        if (this.currentState == targetState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                LayoutContainer.ExtendedLayoutParams params = (LayoutContainer.ExtendedLayoutParams) layoutParams;
                if (layoutFlags == -1) {
                    params.right = (long) ((Long) layoutData);
                } else {
                    params.right = LayoutContainer.LayoutUnits.encode((double) ((float) ((Float) layoutData)), layoutFlags);
                }
            }
        }
    }

    public void logEvent(String eventType, String eventName, JSONObject eventData) {
        // Nothing is recorded unless debug logging is enabled.
        if (DebugLog.isEnabled()) {
            DebugLog.record(this, eventType, eventName, eventData);
        }
    }

    /**
     * Same rules as setLayoutValue1, but this writes the bottom edge.
     */
    public void setLayoutValue4(Object layoutData, long layoutFlags) {
        if (this.currentState == targetState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                LayoutContainer.ExtendedLayoutParams params = (LayoutContainer.ExtendedLayoutParams) layoutParams;
                if (layoutFlags == -1) {
                    params.bottom = (long) ((Long) layoutData);
                } else {
                    params.bottom = LayoutContainer.LayoutUnits.encode((double) ((float) ((Float) layoutData)), layoutFlags);
                }
            }
        }
    }

    /**
     * Any non-zero value counts as visible.
     */
    public void setVisibilityInt(int visibility) {
        this.setVisibility(visibility != 0);
    }

    /**
     * On API 11 and up the view is placed at its left plus the offset: left 100 and offset 20
     * gives x 120. On older APIs the content is scrolled instead, and the view keeps its place.
     */
    public void setScrollX(float offset) {
        if (KonyMain.sdkInt >= 11) {
            this.getWidget().setX(offset + (float) this.getWidget().getLeft());
        } else {
            this.getWidget().scrollTo((int) offset, this.getWidget().getScrollY());
        }
    }

    /**
     * The value is a percentage of the parent's measured height. 50 with a parent of 300 gives
     * 150, and fractions are cut off. The parent must already be measured, or this works from 0.
     */
    public void applyPercentHeight() {
        Object heightObj = LuaTableUtils.coerce(super.getTable(heightKey2), 1);
        if (heightObj != null && heightObj != LuaNil.nil) {
            Double heightPercent = (Double) heightObj;
            heightPercent = Double.valueOf(heightPercent.doubleValue() / 100.0D);
            double parentHeight = (double) this.getParent().getWidget().getMeasuredHeight();
            double calculatedHeight;
            calculatedHeight = parentHeight * heightPercent.doubleValue();
            this.setLayoutAxis((int) calculatedHeight);
        }
    }

    // Swaps the horizontal alignments 1/3, 4/6 and 7/9 when mirroring is active.
    public int mapAlignment(int alignment) {
        // Mirroring applies only in RTL mode, on a widget that is not hidden, with the platform
        // mirror flag on. Any other value is returned as it came.
        if (KonyMain.isRtl && !this.hidden && PlatformFlags.mirrorEnabled) {
            switch (alignment) {
                case 1:
                    alignment = 3;
                    break;
                case 3:
                    alignment = 1;
                    break;
                case 4:
                    alignment = 6;
                    break;
                case 6:
                    alignment = 4;
                    break;
                case 7:
                    alignment = 9;
                    break;
                case 9:
                    alignment = 7;
            }
        }

        return alignment;
    }

    /**
     * Same rules as setLayoutValue1, but this writes the width.
     */
    public void setLayoutValue5(Object layoutData, long layoutFlags) {
        if (this.currentState == targetState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                LayoutContainer.ExtendedLayoutParams params = (LayoutContainer.ExtendedLayoutParams) layoutParams;
                if (layoutFlags == -1) {
                    params.width = (long) ((Long) layoutData);
                } else {
                    params.width = LayoutContainer.LayoutUnits.encode((double) ((float) ((Float) layoutData)), layoutFlags);
                }
            }
        }
    }

    public void expandCollapse(LuaTable animationConfig) {
        this.applyExpandCollapse(animationConfig);
    }

    /**
     * Same rules as setLayoutValue1, but this writes the height.
     */
    public void setLayoutValue6(Object layoutData, long layoutFlags) {
        if (this.currentState == targetState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                LayoutContainer.ExtendedLayoutParams params = (LayoutContainer.ExtendedLayoutParams) layoutParams;
                if (layoutFlags == -1) {
                    params.height = (long) ((Long) layoutData);
                } else {
                    params.height = LayoutContainer.LayoutUnits.encode((double) ((float) ((Float) layoutData)), layoutFlags);
                }
            }
        }
    }

    public void setEventHandlers(EventDispatcher dispatcher, EventSink sink) {
        this.eventDispatcher = dispatcher;
        this.eventSink = sink;
    }

    // A reset returns a fresh id; otherwise one id is kept and reused until it is cleared.
    public String generateId(String key, boolean resetPending) {
        // Every call records the key in WidgetContext, whether or not reset is asked for.
        WidgetContext.currentKey = key;
        if (resetPending) {
            this.pendingName = null;
            return UUID.randomUUID().toString();
        } else {
            if (this.pendingName == null) {
                this.pendingName = UUID.randomUUID().toString();
            }

            return this.pendingName;
        }
    }

    public String buildDisplayText(LuaTable state) {
        return this.buildDisplayText(state, null);
    }

    public void dispatchTouch(MotionEvent event) {
        Object enabled = this.getTable(touchEnabledKey);
        // With no touch-enabled value set, the visible flag decides. Once the value is set, it
        // alone decides and the visible flag is ignored.
        if ((enabled == LuaNil.nil || (Boolean) enabled) && (enabled != LuaNil.nil || this.visibleFlag)) {
            int action = event.getAction();
            String eventName = "";
            Function callback = null;
            // These are the MotionEvent codes: 0 down, 1 up, 2 move, 3 cancel. Both up and cancel
            // are reported as event "3".
            switch (action) {
                case 0:
                    eventName = "1";
                    // A new touch drops the kept id, so the next generateId call without reset
                    // makes a fresh one.
                    this.pendingName = null;
                    // This marks a touch as open. Up or cancel then runs layoutCallback only once
                    // per down, even if several end events arrive.
                    this.ignoreLayout = true;
                    if (this.touchDownFunction != null) {
                        callback = this.touchDownFunction;
                    }
                    break;
                case 1:
                case 3:
                    eventName = "3";
                    if (this.ignoreLayout) {
                        this.ignoreLayout = false;
                        if (this.layoutCallback != null) {
                            callback = this.layoutCallback;
                        }
                    }
                    break;
                case 2:
                    eventName = "2";
                    if (this.onTouchFunction != null) {
                        callback = this.onTouchFunction;
                    }
            }

            if (callback != null) {
                try {
                    KonyMain.getActivityContext().onWidgetCallback();
                    // Touch coordinates go to the callback as whole numbers in the view's own
                    // space.
                    Object[] args = new Object[]{this, LuaTableUtils.toLuaNumber((int) event.getX()), LuaTableUtils.toLuaNumber((int) event.getY())};
                    callback.execute(args);
                } catch (Exception ex) {
                    KonyApplication.getLogger().log(2, "LuaWidget", Log.getStackTraceString(ex));
                    String callbackStack = "";
                    boolean fromNative = false;
                    // Only script exceptions are rethrown, as LuaError code 605. Any other failure
                    // is logged and dropped, and the focus message below is still sent.
                    if (ex instanceof KonyJSException) {
                        KonyJSException jsEx = (KonyJSException) ex;
                        Throwable cause = jsEx.getCoreException();
                        if (cause != null) {
                            // Only the top frame of the native cause is kept in the message text.
                            callbackStack = "\n Native Stacktrace: \n" + cause.getStackTrace()[0] + "\n *************** ";
                            fromNative = true;
                        }

                        callbackStack = callbackStack + "\nJS Stacktrace: \n" + jsEx.stackTrace();
                        LuaError callbackError = new LuaError("Error in JavaScript callback invocation at " + ex.getMessage() + callbackStack, 605);
                        if (fromNative) {
                            callbackError.setNativeStackTrace(ex.getStackTrace());
                        }

                        throw callbackError;
                    }
                }
            }

            // The focus callback runs later on the main handler. Its coordinates are moved into
            // the parent's space: a touch at x=5 in a view whose left is 40 is sent as 45.
            if (this.focusCallback != null) {
                try {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = this.focusCallback;
                    // The bundle holds the "hideProgress" flag plus key0..key3: this widget, x, y
                    // and the event name.
                    Bundle bundle = new Bundle(4);
                    bundle.putSerializable("hideProgress", true);
                    bundle.putSerializable("key0", this);
                    bundle.putSerializable("key1", LuaTableUtils.toLuaNumber(this.getWidget().getLeft() + (int) event.getX()));
                    bundle.putSerializable("key2", LuaTableUtils.toLuaNumber(this.getWidget().getTop() + (int) event.getY()));
                    bundle.putSerializable("key3", eventName);
                    message.setData(bundle);
                    KonyMain.getMainHandler().sendMessage(message);
                } catch (Exception ex) {
                    KonyApplication.getLogger().log(2, "LuaWidget", Log.getStackTraceString(ex));
                }
            }

        }
    }

    public boolean canPropagateChildrenToParent() {
        return true;
    }
}

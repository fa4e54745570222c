package com.solvavo.api.ui;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solvavo.android.KonyApplication;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;
import uisupport.TouchState;
import uisupport.TransformFactory;
import uisupport.ViewBinding;
import uisupport.WidgetHost;
import uisupport.Animatable;
import uisupport.TransformState;
import uisupport.ContainerWidget2;
import uisupport.LayoutContainer;
import uisupport.EmbeddedWidget;
import uisupport.LuaTableUtils;
import uisupport.EventListener;
import uisupport.AnimationParams;
import uisupport.ChildEntry;
import uisupport.ParentLayout;
import uisupport.AnimationHost;
import uisupport.Displayable;
import uisupport.Positionable;
import uisupport.StyleHolder;
import uisupport.AnimationHandler;
import uisupport.WeightedContainer;

public abstract class LuaWidget extends KonyJSObject implements Positionable, Displayable, Animatable, LayoutContainer.LayoutParamsHost {
    public static String gestureKey;
    public static String alpha2;
    public static String opacityKey;
    public static String opacity;
    public static String alignKey;
    public static String widthKey;
    public static String heightKey2;
    public static String heightKey;
    public static String borderKey;
    public static String marginEndKey;
    public static String durationKey3;
    public static String clipKey;
    public static String anchorKey;
    public static String endKey2;
    public static String gradientAngleKey;
    public static String gravityKey;
    public static String cornerKey;
    public static String centerYKey = "centerY";
    public static String callbackKey2;
    public static String centerXKey;
    public static String bottom;
    public static String transformKey;
    public static String styleKey6;
    public static String styleKey22;
    /**
     * This one slot is shared across all widgets and is relinked on each ACTION_DOWN.
     */
    public static LuaWidget lastTouchedWidget;

    public enum WidgetType {
        BOX, LABEL, BUTTON, IMAGE, IMAGE2, LINK, RICHTEXT, TEXTFIELD2, LINE, FLEX, TEXTAREA2, CALENDER, SLIDER, PICKERVIEW, SWITCH, LISTBOX;

        /**
         * An unknown name throws IllegalArgumentException, and null throws NullPointerException.
         */
        public static WidgetType fromName(String name) {
            return Enum.valueOf(WidgetType.class, name);
        }
    }

    public LayoutContainer.ContainerParams layoutParams;
    public static int attachedState;
    public int currentState = DEFAULT_ORIENTATION;
    public boolean touchEnabled = false;
    private WidgetType widgetType;
    public StyleHolder styleHolder = null;
    public EventListener animation = null;
    public ParentLayout gestureDetector;
    public AnimationHost animationHost;
    public Function callback;
    public ArrayList<PendingAnimation> pendingAnimations = new ArrayList<PendingAnimation>();
    public LuaTable eventTable;
    public TransformState animator = null;
    public Vector<ChildEntry> childBindings = new Vector<ChildEntry>();
    public ViewBinding gestureHandler = null;

    /**
     * arg1 and arg2 carry the argument and callback handed to the handler when the animation is
     * started.
     */
    public class PendingAnimation {
        public AnimationHandler animationTarget;
        public Object arg1;
        public Object arg2;
        public SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes;

        public PendingAnimation(AnimationHandler animationHandler, SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keys, Object argument, Object callback) {
            animationTarget = animationHandler;
            arg1 = argument;
            arg2 = callback;
            keyframes = keys;
        }
    }

    /**
     * A missing styleKey22 counts as false. Any other value must be a Boolean. The flag is pushed
     * to styleHolder before resolving, so both use the same value.
     */
    public int[] computeColors(Object colors, LuaWidget widget) {
        Object enabled;
        Object value = super.getTable(styleKey22);
        if (value != LuaNil.nil) {
            enabled = (Boolean) value;
        } else {
            enabled = false;
        }
        if(styleHolder != null){
            styleHolder.setFlag((boolean) enabled);
        }
        return resolveColors(colors, widget, (boolean) enabled);
    }

    /**
     * Returns null when no transform is set.
     */
    public TransformState getTransform() {
        TransformState transform = null;
        Object ref = super.getTable(transformKey);
        if (ref != LuaNil.nil) {
            transform = TransformFactory.fromTable(ref);
        }
        return transform;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public Object getCustomValue() {
        return super.getTable(gradientAngleKey);
    }

    public void cancelPendingAnimation(PendingAnimation pendingAnimation, boolean cancelled) {
        if (pendingAnimation != null && pendingAnimation.animationTarget != null) {
            pendingAnimation.animationTarget.cancelAnimation(cancelled);
            // Clearing the handler makes a repeated cancel a no-op and keeps invokePendingCallback
            // from restarting it.
            pendingAnimation.animationTarget = null;
        }
    }

    public Object getCenterX() {
        return super.getTable(centerXKey);
    }

    /**
     * The container's own width is preferred when nested. Otherwise the parent's measured width is
     * used, or 0 with no parent. getWidget() must not be null.
     */
    public int getParentWidth2() {
        if (isNestedInContainer() && getWidget().getParent() instanceof LayoutContainer) {
            return ((LayoutContainer) getWidget().getParent()).getContainerWidth();
        } else if (getWidget().getParent() != null) {
            return ((ViewGroup) getWidget().getParent()).getMeasuredWidth();
        } else {
            return 0;
        }
    }

    /**
     * Only the head of the queue is started, and it stays in the list. Cancelling it first clears
     * animationTarget, which turns this call into a no-op.
     */
    public void invokePendingCallback() {
        if (pendingAnimations.size() > 0) {
            PendingAnimation pendingAnimation = pendingAnimations.get(0);
            if (pendingAnimation != null && pendingAnimation.animationTarget != null && (isNestedInContainer() || this instanceof ContainerWidget2)) {
                pendingAnimation.animationTarget.startAnimation(pendingAnimation.keyframes, false, pendingAnimation.arg1, pendingAnimation.arg2);
            }
        }
    }

    public Object getDimension(long index) {
        // attachedState is static and shared by all widgets. Dimensions are reported only while
        // this widget's currentState equals it.
        if (currentState == attachedState) {
            View widget = this.getWidget();
            if (widget == null) {
                return -1;
            }
            ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams != null && (layoutParams instanceof LayoutContainer.ContainerParams)) {
                // -1 asks for the raw value instead of the resolved one
                if (index == -1L) {
                    return ((LayoutContainer.ContainerParams) layoutParams).widthValue;
                } else {
                    return LayoutContainer.MeasureUtils.resolveDimension(((LayoutContainer.ContainerParams) layoutParams).widthValue, ((ParentLayout) this.getParent()).getParentWidth(), getParentWidth2());
                }
            }
        }
        // The unavailable case returns Integer -1, while the resolved case returns a double, so
        // callers must handle both boxed types.
        return -1;
    }

    /**
     * Returns false for null and for a detached or suspended embedded widget, whatever its type.
     */
    public boolean isEmbeddedView(LuaWidget currentWidget) {
        boolean isTrue = false;
        if(currentWidget instanceof EmbeddedWidget){
            if (((EmbeddedWidget) currentWidget).isDetached() || ((EmbeddedWidget) currentWidget).isSuspended())
                return false;
        }
        if (currentWidget != null) {
            // The interning matters because the checks below compare with ==, which only matches
            // interned strings. Literals are interned, so dropping intern() would make every name
            // test fail for a type string built at run time.
            String internedType = currentWidget.getType().intern();
            isTrue = currentWidget instanceof WeightedContainer
            || internedType == "Map"
            || internedType == "Browser"
            || internedType == "SegmentUI2"
            || internedType == "TabPane";
        }
        return isTrue;
    }

    /**
     * A value that is not a table gives 0, and a table without "angle" gives -1. The angle must be
     * a Double and is truncated, so 45.9 becomes 45.
     */
    public int getGradientAngle(Object angle) {
        int angleVal = 0;
        if (angle instanceof LuaTable) {
            Hashtable ht = ((LuaTable) angle).map;
            if (ht.containsKey("angle")) {
                angleVal = ((Double) ht.get("angle")).intValue();
            } else {
                return -1;
            }
        }
        return angleVal;
    }

    /**
     * The index must be an Integer. After the stop is selected, the stop list is reset. The
     * animator is returned only when it exists and an index was given.
     */
    public TransformState applyGradientStopIndex(Object index) {
        TransformState value = getTransformState();
        if (animator != null && index != null && index != LuaNil.nil) {
            animator.selectStop((Integer) index);
            animator.resetStops(null);
            return animator;
        }
        return value;
    }

    /**
     * Requires animator to be set. The angle is stored as a double because script numbers are
     * doubles.
     */
    public Object buildGradientTable() {
        int[] colors = animator.getColors();
        float[] offsets = animator.getColorStops();
        int angle = animator.getAngle();
        LuaTable gradientTable = new LuaTable();
        gradientTable.setTable("angle", (double) angle);
        gradientTable.setTable("colors", colors);
        gradientTable.setTable("colorStops", offsets);
        return gradientTable;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * The bounds are written into the styleKey6 table before the callback runs, so the callback
     * sees the new values. Missing bounds are written as 0.
     */
    @Override
    public void updateBounds() {
        Object obj = super.getTable(styleKey6);
        LuaTable styleTable = obj instanceof LuaTable ? (LuaTable) obj : new LuaTable();
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;

        // When nested, the cached params are refreshed from the live view before the bounds are
        // read.
        if (isNestedInContainer()) {
            this.layoutParams = (LayoutContainer.ContainerParams) this.getWidget().getLayoutParams();
        }

        if (layoutParams != null && layoutParams.bounds != null) {
            x = LuaTableUtils.toIntValue(layoutParams.bounds.x);
            y = LuaTableUtils.toIntValue(layoutParams.bounds.y);
            width = LuaTableUtils.toIntValue(layoutParams.bounds.width);
            height = LuaTableUtils.toIntValue(layoutParams.bounds.height);
        }

        styleTable.setTable("x", (double) x);
        styleTable.setTable("y", (double) y);
        styleTable.setTable("width", (double) width);
        styleTable.setTable("height", (double) height);
        super.setTable(styleKey6, styleTable);
        if (callback != null) {
            try {
                LuaTable l = null;
                if (this.animationHost != null) {
                    l = this.animationHost.buildTable(getWidget(), this.gestureDetector, false);
                }
                callback.execute(new Object[]{this,l});
            } catch (Exception e) {
                KonyApplication.getLogger().log(2, "LuaWidget", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The index must be an Integer. Without an animator or an index, the current transform state
     * is returned unchanged.
     */
    public TransformState setGradientPosition(Object index) {
        TransformState stateValue = getTransformState();

        if (animator != null && index != null && index != LuaNil.nil) {
            animator.setStopIndex((Integer) index);
            return animator;
        }
        return stateValue;
    }

    /**
     * The offset must be a Double. It is used as the new angle.
     */
    public TransformState applyGradientOffset(Object offset) {
        TransformState stateValue = getTransformState();
        if (animator != null && offset != null && offset != LuaNil.nil) {
            animator.setAngle((Double) offset);
            return animator;
        }
        return stateValue;
    }

    /**
     * Does nothing unless the parent is a ContainerWidget2. The finger count defaults to 1, and
     * "fingers" must be a Double, truncated so that 2.7 becomes 2.
     */
    public void addTouchBinding(int action, Object bindings, Object callable) {
        View nestedWidget;
        int numFingers = 1;
        LuaWidget parent = this.getParent();
        if (!(parent instanceof ContainerWidget2)) {
            return;
        }
        if (bindings !=  LuaNil.nil) {
            Object fingers = ((LuaTable) bindings).getTable("fingers");
            if (fingers != LuaNil.nil) {
                numFingers = ((Double) fingers).intValue();
            }
        }
        TouchState state = new TouchState(numFingers);
        state.attachTo(this);
        ChildEntry childTouchEntry = new ChildEntry(numFingers, state);
        TouchState touchState = childTouchEntry.touchState;
        // Only the TouchState.actionKey action stores the callable and bindings. Any other action
        // still adds an entry, but with no callback.
        if (action == TouchState.actionKey) {
            touchState.valueByAction.put(new Integer(action), callable);
            touchState.tableByAction.put(new Integer(action), bindings);
        }
        this.childBindings.add(childTouchEntry);
        // The handler is installed only once. Later calls just append to childBindings, which it
        // reads live on every event.
        if (gestureHandler == null) {
            gestureHandler = new ViewBinding() {
                @Override
                public void handleTouch(MotionEvent motionEvent) {
                    int bindingIndex = 0;
                    // The size is read once per event, so a binding added while this event is
                    // being handled is only seen from the next event on.
                    for (int index = LuaWidget.this.childBindings.size(); bindingIndex < index; bindingIndex++) {
                        // Up and cancel never reach the detectors. Instead gestureState is set to
                        // 3 and the event table is dispatched on each pass of the loop.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                            if (LuaWidget.this.eventTable != null) {
                                LuaWidget.this.eventTable.setTable("gestureState", 3);
                                if (animation != null) {
                                    LuaWidget.this.animation.dispatchEvent(LuaWidget.this, LuaWidget.this.eventTable);
                                }
                            }
                        } else {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && LuaWidget.lastTouchedWidget != null) {
                                LuaWidget.lastTouchedWidget = LuaWidget.linkWidgets(LuaWidget.this, LuaWidget.lastTouchedWidget);
                            }
                            LuaWidget.this.childBindings.elementAt(bindingIndex).touchDetector.onTouchEvent(motionEvent);
                        }
                    }
                }
            };
            // The target view must be a LayoutContainer. Containers and hosts take the handler on
            // their own view, and other widgets put it on their parent's view.
            if ((this instanceof ContainerWidget2) || (this instanceof WidgetHost)) {
                nestedWidget = this.getWidget();
            } else {
                nestedWidget = ((ContainerWidget2) parent).getWidget();
            }
            ((LayoutContainer) nestedWidget).setGestureHandler(gestureHandler);
        }
    }

    public Object getScaledHeight(long index) {
        if (currentState == attachedState) {
            View widget = this.getWidget();
            if (widget == null) {
                return -1;
            }
            ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams != null && (layoutParams instanceof LayoutContainer.ContainerParams)) {
                // -1 asks for the raw value instead of the resolved one
                if (index == -1L) {
                    return ((LayoutContainer.ContainerParams) layoutParams).heightValue;
                } else {
                    double heightValue = LayoutContainer.MeasureUtils.resolveDimension(((LayoutContainer.ContainerParams) layoutParams).heightValue, ((ParentLayout) this.getParent()).getParentWidth(), getParentWidth2());
                    // -2 stands for an automatic height, so the measured one is reported
                    if (heightValue == -2.0) {
                        return (double) this.getWidget().getMeasuredHeight();
                    } else {
                        return heightValue;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Only keys present in the table are copied, so absent keys keep their earlier values. With a
     * null table, retained properties are still applied from fallbackTable.
     */
    public void applyProperties(LuaTable table, LuaTable fallbackTable, LuaTable args) {
        if (table != null) {
            Object value = table.getTable(gestureKey);
            if (value != LuaNil.nil) {
                super.setTable(gestureKey, value);
            }
            value = table.getTable("onTouchStart");
            if (value != LuaNil.nil) {
                super.setTable("onTouchStart", value);
            }
            value = table.getTable("onTouchMove");
            if (value != LuaNil.nil) {
                super.setTable("onTouchMove", value);
            }
            value = table.getTable("onTouchEnd");
            if (value != LuaNil.nil) {
                super.setTable("onTouchEnd", value);
            }
            value = table.getTable("onTouchCancel");
            if (value != LuaNil.nil) {
                super.setTable("onTouchCancel", value);
            }
            value = table.getTable(alpha2);
            if (value != LuaNil.nil) {
                super.setTable(alpha2, value);
            }
            value = table.getTable(opacityKey);
            if (value != LuaNil.nil) {
                super.setTable(opacityKey, value);
            }
            value = table.getTable(alignKey);
            if (value != LuaNil.nil) {
                super.setTable(alignKey, value);
            }
            value = table.getTable(widthKey);
            if (value != LuaNil.nil) {
                super.setTable(widthKey, value);
            }
            value = table.getTable(heightKey2);
            if (value != LuaNil.nil) {
                super.setTable(heightKey2, value);
            }
            value = table.getTable(heightKey);
            if (value != LuaNil.nil) {
                super.setTable(heightKey, value);
            }
            value = table.getTable(borderKey);
            if (value != LuaNil.nil) {
                super.setTable(borderKey, value);
            }
            value = table.getTable(marginEndKey);
            if (value != LuaNil.nil) {
                super.setTable(marginEndKey, value);
            }
            value = table.getTable(durationKey3);
            if (value != LuaNil.nil) {
                super.setTable(durationKey3, value);
            }
            value = table.getTable(opacity);
            if (value != LuaNil.nil) {
                super.setTable(opacity, value);
            }
            value = table.getTable(clipKey);
            if (value != LuaNil.nil) {
                super.setTable(clipKey, value);
            }
            value = table.getTable(anchorKey);
            if (value != LuaNil.nil) {
                super.setTable(anchorKey, value);
            }
            value = table.getTable(endKey2);
            if (value != LuaNil.nil) {
                super.setTable(endKey2, value);
            }
            value = table.getTable(gravityKey);
            if (value != LuaNil.nil) {
                super.setTable(gravityKey, value);
            }
            value = table.getTable(cornerKey);
            if (value != LuaNil.nil) {
                super.setTable(cornerKey, value);
            }
            value = table.getTable(centerYKey);
            if (value != LuaNil.nil) {
                super.setTable(centerYKey, value);
            }
            value = table.getTable(callbackKey2);
            if (value != LuaNil.nil) {
                super.setTable(callbackKey2, value);
            }
            value = table.getTable(centerXKey);
            if (value != LuaNil.nil) {
                super.setTable(centerXKey, value);
            }
            value = table.getTable("onScrollWidgetPosition");
            if (value != LuaNil.nil) {
                super.setTable("onScrollWidgetPosition", value);
            }
            value = table.getTable(bottom);
            if (value != LuaNil.nil) {
                super.setTable(bottom, value);
            }
        }
        applyRetainedProperties(fallbackTable);
    }

    public long getDensityValue(int propertyId, long defaultValue) {
        return LayoutContainer.MeasureUtils.convertDensity(propertyId);
    }

    /**
     * Returns null when no cloneId is set.
     */
    public String getCloneId() {
        Object cloneId = super.getTable("cloneId");
        return cloneId != LuaNil.nil ? cloneId.toString() : null;
    }
}

package com.solvavo.api.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import java.util.Hashtable;
import java.util.Vector;
import support.Animatable;
import support.AnimationCallback;
import support.ChildEntry;
import support.ColorParser;
import support.ContainerWidget;
import support.ContainerWidget2;
import support.DebugLog;
import support.Displayable;
import support.EventListener;
import support.GestureData;
import support.LayoutContainer;
import support.LuaTableHolder;
import support.LuaTableUtils;
import support.MainThreadTask;
import support.MeasurableWidget;
import support.ParentLayout;
import support.Positionable;
import support.ViewBinding;
import support.ViewUtils;
import support.WeightedContainer;

public abstract class LuaWidget extends KonyJSObject implements Positionable, Displayable, Animatable, LayoutContainer.LayoutParamsHost
{
    public static String widthKey;
    public static String firstSwapKey;
    public static String baseValueKey;
    public static String secondSwapKey;
    public static String idKey;
    public static String alignKey;
    public static String inheritedKey;
    public static String heightKey;
    public static String tagKey;
    public static String weightKey;
    public static int initialState;
    public static int attachedState;
    public static int displayMode;
    public Function animationCallback;
    public LayoutContainer.LayoutParams layoutParams;
    public Function layoutCallback;
    public Function focusCallback;
    public Function onFocus;
    public Function onTouchFunction;
    public LuaWidget parentWidget;
    public View.OnTouchListener touchListener;
    public int currentState = LuaWidget.initialState;
    public boolean consumeTouch = false;
    public boolean ignoreTouch = false;
    private Object extraData = new LuaTableHolder();
    public boolean hasAnimation = false;
    public EventListener animation = null;
    public Vector<ChildEntry> childBindings = new Vector<ChildEntry>();
    public ViewBinding gestureHandler = null;

    public void setLayoutParamValue(final Object o, final long n) {
        if (this.currentState == LuaWidget.attachedState) {
            final View widget = this.getWidget();
            if (widget == null) {
                return;
            }
            final ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams == null || !(layoutParams instanceof LayoutContainer.LayoutParams)) {
                return;
            }
            // An n of -1 means o is already an encoded Long and is stored as is. Any other n is
            // the unit for converting the Float in o. The write is skipped silently unless the
            // widget is attached and its params are LayoutContainer.LayoutParams.
            if (n == -1L) {
                ((LayoutContainer.LayoutParams)layoutParams).auxiliaryValue = (Long)o;
            }
            else {
                ((LayoutContainer.LayoutParams)layoutParams).auxiliaryValue = LayoutContainer.Units.fromValue((double)(Float)o, n);
            }
        }
    }

    public void registerTouchEvents() {
        // The hasAnimation flag keeps a second touch listener from being registered. It is set
        // only after dispatchEvent returns.
        if (this.hasAnimation) {
            return;
        }
        final LuaTable luaTable = new LuaTable();
        luaTable.setTable("fingers", 1.0);
        luaTable.setTable("continuousEvents ", true);
        this.animation = new TouchEventListener();
        this.dispatchEvent(GestureData.TOUCH_GESTURE, luaTable, this.animation);
        this.hasAnimation = true;
    }

    public void applyPivot(final Object o) {
        // Needs API level 11 and the attached state. A missing or non-numeric x or y falls back to
        // 0.5.
        if (this.currentState == LuaWidget.attachedState && KonyMain.apiLevel >= 11 && o instanceof LuaTable) {
            final View widget = this.getWidget();
            final LuaTable luaTable = (LuaTable)o;
            final Object x = LuaTableUtils.toNumber(luaTable.getTable("x"), 1);
            if (x != null) {
                this.layoutParams.pivotX = (float)(double)x;
            }
            else {
                this.layoutParams.pivotX = 0.5f;
            }
            final Object y = LuaTableUtils.toNumber(luaTable.getTable("y"), 1);
            if (y != null) {
                this.layoutParams.pivotY = (float)(double)y;
            }
            else {
                this.layoutParams.pivotY = 0.5f;
            }
            ViewUtils.setPivot(widget, this.layoutParams.pivotX, this.layoutParams.pivotY);
        }
    }

    public void applyShadow() {
        // Shadow settings need API level 21. A nil entry leaves that setting unchanged, and
        // present values are read as Double.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        final Object table = super.getTable("shadowDepth");
        if (table != LuaNil.nil) {
            this.setShadowDepth(((Double)table).intValue());
        }
        final Object table2 = super.getTable("shadowType");
        if (table2 != LuaNil.nil) {
            this.setShadowType(((Double)table2).intValue());
        }
    }

    public void applyLayoutTable(final LuaTable luaTable, final AnimationCallback animationCallback) {
        if (luaTable == null) {
            return;
        }
        this.playAnimation(luaTable, animationCallback, false);
    }

    public void setLayoutOffsetValue(final Object o, final long n) {
        if (this.currentState == LuaWidget.attachedState) {
            final View widget = this.getWidget();
            if (widget == null) {
                return;
            }
            final ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams == null || !(layoutParams instanceof LayoutContainer.LayoutParams)) {
                return;
            }
            // Same n convention as setLayoutParamValue, applied to horizontalOffset.
            if (n == -1L) {
                ((LayoutContainer.LayoutParams)layoutParams).horizontalOffset = (Long)o;
            }
            else {
                ((LayoutContainer.LayoutParams)layoutParams).horizontalOffset = LayoutContainer.Units.fromValue((double)(Float)o, n);
            }
        }
    }

    public void logEvent(final String s, final String s2) {
        if (DebugLog.isEnabled()) {
            DebugLog.log(this, s, s2);
        }
    }

    @Override
    public void onStateChanged(final int n) {
        // No refresh happens while the widget is still in the initial state.
        if (this.currentState == LuaWidget.initialState) {
            return;
        }
        this.refreshDisplay();
    }

    public abstract void setLayoutAxis(final int p0);

    public abstract void setGravityValue(final int p0);

    public void swapFieldValues() {
        // The first value is kept aside before being overwritten, so the two entries trade places.
        final Object table = super.getTable(LuaWidget.firstSwapKey);
        super.setTable(LuaWidget.firstSwapKey, super.getTable(LuaWidget.secondSwapKey));
        super.setTable(LuaWidget.secondSwapKey, table);
    }

    public void setPropertyTriple(final Object o, final Object o2, final Object o3) {
        this.startAnimation(o, o2, o3, true);
    }

    public LuaTable findChildTable(final Object o, final Object o2) {
        // Returns null unless o2 is a LuaWidget. The position is computed by o2 relative to this
        // widget.
        return !(o2 instanceof LuaWidget) ? null : ((LuaWidget)o2).computeRelativePosition(o, this);
    }

    public LuaWidget detachFromParent() {
        // Returns the parent the widget was removed from, or null when the parent is not a
        // ParentLayout.
        if (this.parentWidget != null && this.parentWidget instanceof ParentLayout) {
            ((ParentLayout)this.parentWidget).remove(this, null);
            return this.parentWidget;
        }
        return null;
    }

    public void installTouchListener() {
        // The listener is installed once. Later calls keep the existing one, and getWidget must
        // not be null on the first call.
        if (this.touchListener != null) {
            return;
        }
        this.touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // While ignoreTouch is set, events still reach handleTouchEvent but are never
                // consumed, so the view's normal handling carries on.
                if (LuaWidget.this.ignoreTouch) {
                    // ACTION_CANCEL is not forwarded
                    if (motionEvent.getAction() == 3) {
                        return false;
                    }
                    LuaWidget.this.handleTouchEvent(motionEvent);
                }
                else {
                    LuaWidget.this.handleTouchEvent(motionEvent);
                    // Returning true for a non-clickable view consumes the down event, which
                    // Android requires for the later move and up events to reach this listener.
                    // Clickable views and EditText get false so their own click and text handling
                    // still runs.
                    if (!view.isClickable() && !(view instanceof EditText)) {
                        return true;
                    }
                }
                return false;
            }
        };
        this.getWidget().setOnTouchListener(this.touchListener);
    }

    public void onPropertyChanged(final Object o) {
    }

    public boolean isNestedInContainer() {
        if (this.parentWidget instanceof ContainerWidget2) {
            return true;
        }
        if (!(this.parentWidget instanceof ContainerWidget)) {
            return false;
        }
        final ContainerWidget parentWidget = (ContainerWidget)this.parentWidget;
        return parentWidget.getLayoutType() == 1 || parentWidget.getLayoutType() == 3;
    }

    public void onStringPropertyChanged(final String s, final String s2) {
    }

    public void onIndexChanged(final Object o, final int n, final Object o2) {
    }

    public String getTagKey() {
        return LuaWidget.tagKey;
    }

    public void setWeightValue(final float f) {
        // The weight is stored only when the parent is a WeightedContainer with orientation 0 and
        // useWeight set. Otherwise the call has no effect.
        if (this.getParent() instanceof WeightedContainer && ((WeightedContainer)this.getParent()).orientation == 0
                && ((WeightedContainer)this.getParent()).useWeight) {
            // Going through Float.toString keeps the decimal the caller wrote. For example, 0.1f
            // is stored as 0.1 rather than the 0.10000000149011612 a plain widening gives.
            super.setTable(LuaWidget.weightKey, Double.parseDouble(Float.toString(f)));
            this.setWeight();
        }
    }

    public int resolveVisibility(final boolean b) {
        if (b) {
            return View.VISIBLE;
        }
        // INVISIBLE keeps the view's layout space while GONE drops it. A hidden widget keeps its
        // space only when consumeTouch is set and displayMode is 1.
        if (this.consumeTouch && LuaWidget.displayMode == 1) {
            return View.INVISIBLE;
        }
        return View.GONE;
    }

    public void applyViewId(final View view) {
        final int viewId = KonyMain.resolveViewId(super.getTable(LuaWidget.idKey).toString());
        // An id that does not resolve to a positive value leaves the view's current id in place.
        if (viewId > 0) {
            view.setId(viewId);
        }
    }

    public void onDataChanged(final Object o) {
    }

    public View getWidgetView() {
        return this.getWidget();
    }

    public void clearChildBindings() {
        final LuaWidget parent = this.getParent();
        final int size = this.childBindings.size();
        // Runs only when the parent is a ContainerWidget2 and bindings exist. Otherwise the list
        // and gestureHandler are left as they are.
        if (!(parent instanceof ContainerWidget2) || size <= 0) {
            return;
        }
        for (int i = 0; i < size; ++i) {
            final ChildEntry childEntry = this.childBindings.elementAt(i);
            if (childEntry != null) {
                final GestureData gesture = childEntry.gesture;
                if (gesture != null) {
                    // The tracker is nulled after recycling so a later pass cannot recycle it
                    // again.
                    if (gesture.tracker != null) {
                        gesture.tracker.recycle();
                        gesture.tracker = null;
                    }
                    if (gesture.listeners.get(GestureData.TOUCH_GESTURE) != null) {
                        gesture.listeners.remove(GestureData.TOUCH_GESTURE);
                        gesture.options.remove(GestureData.TOUCH_GESTURE);
                    }
                    // Once no gesture listeners remain, the shared handler is removed from the
                    // container. That container is this widget's own view when it is a
                    // ContainerWidget2, otherwise the parent's view.
                    if (gesture.listeners.isEmpty()) {
                        ((LayoutContainer)((this instanceof ContainerWidget2) ? this.getWidget() : ((ContainerWidget2)parent).getWidget())).removeGestureHandler(this.gestureHandler);
                    }
                }
            }
        }
        this.childBindings.clear();
        this.gestureHandler = null;
    }

    public Object getPrimaryValue() {
        return super.getTable(LuaWidget.baseValueKey);
    }

    // Measures the widget on the main thread and waits for the result table.
    public Object measureSize(final Object size) {
        final LuaTable result = new LuaTable();
        // Holding the lock on this keeps two measurements of the same widget from running at once.
        // The result stays empty when the widget is not attached, is not nested in a container, or
        // size is not a LuaTable.
        synchronized (this) {
            final MainThreadTask task = new MainThreadTask(new Runnable() {
                @Override
                public void run() {
                    if (LuaWidget.this.currentState == LuaWidget.attachedState
                            && LuaWidget.this.isNestedInContainer() && size instanceof LuaTable) {
                        final LuaTable table = (LuaTable)size;
                        final Object width = LuaTableUtils.toNumber(table.getTable(LuaWidget.widthKey), 1);
                        final Object height = LuaTableUtils.toNumber(table.getTable(LuaWidget.heightKey), 1);
                        int heightMode = View.MeasureSpec.AT_MOST;
                        int heightSize = 0;
                        int widthSize;
                        int widthMode;
                        // A usable width gives an AT_MOST limit, except that a resolved size of 0
                        // becomes EXACTLY 0. A missing width or Double.MAX_VALUE gives mode 0
                        // (UNSPECIFIED), so the child may choose any width.
                        if (width != null && ((Double)width).doubleValue() != Double.MAX_VALUE) {
                            widthSize = (int)LayoutContainer.Units.toPixels(LayoutContainer.Units.parse(width),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getScale(),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getContentWidth());
                            widthMode = widthSize == 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
                        }
                        else {
                            widthSize = 0;
                            widthMode = 0;
                        }
                        // Height follows the same rule. heightMode starts as AT_MOST, so only the
                        // zero and missing cases change it.
                        if (height != null && ((Double)height).doubleValue() != Double.MAX_VALUE) {
                            heightSize = (int)LayoutContainer.Units.toPixels(LayoutContainer.Units.parse(height),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getScale(),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getContentHeight());
                            if (heightSize == 0) {
                                heightMode = View.MeasureSpec.EXACTLY;
                            }
                        }
                        else {
                            heightMode = 0;
                        }
                        final int widthSpec = View.MeasureSpec.makeMeasureSpec(widthSize, widthMode);
                        final int heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);
                        int measuredWidth;
                        int measuredHeight;
                        // A MeasurableWidget reports its own size values, converted against the
                        // parent's scale and content size. The specs built above are used only on
                        // the measure() path.
                        if (LuaWidget.this.getWidget() instanceof MeasurableWidget) {
                            measuredWidth = (int)LayoutContainer.Units.toPixels(((MeasurableWidget)LuaWidget.this.getWidget()).getWidthValue(),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getScale(),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getContentWidth());
                            measuredHeight = (int)LayoutContainer.Units.toPixels(((MeasurableWidget)LuaWidget.this.getWidget()).getHeightValue(),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getScale(),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getContentHeight());
                        }
                        else {
                            final View widget = LuaWidget.this.getWidget();
                            widget.measure(widthSpec, heightSpec);
                            measuredWidth = widget.getMeasuredWidth();
                            measuredHeight = widget.getMeasuredHeight();
                        }
                        result.setTable(LuaWidget.widthKey, LuaTableUtils.toLuaNumber(measuredWidth));
                        result.setTable(LuaWidget.heightKey, LuaTableUtils.toLuaNumber(measuredHeight));
                    }
                }
            });
            // The measurement runs on the main thread because View.measure works on the view
            // hierarchy, which Android expects to be touched only from that thread.
            new Handler(Looper.getMainLooper()).post(task);
            task.await();
            return result;
        }
    }

    public LuaWidget cloneWithId(final String s) {
        final LuaWidget clone = this.createClone();
        String s2;
        // A prefix is put in front of this widget's id, so prefix "row2" and id "btn" give
        // "row2btn". A null prefix reuses the id unchanged. The same string becomes both the id
        // and cloneId.
        if (s != null) {
            s2 = s + this.getID();
        }
        else {
            s2 = this.getID();
        }
        // If createClone gives null, no id is set and null is returned.
        if (clone == null) {
            return null;
        }
        clone.setTable(LuaWidget.idKey, s2);
        clone.setTable("cloneId", s2);
        LuaTableUtils.initializeWidget(clone, null, false);
        return clone;
    }

    public boolean hasEventHandlers() {
        return this.animationCallback != null || this.focusCallback != null || this.layoutCallback != null
                || this.onTouchFunction != null || this.onFocus != null;
    }

    public Object getLayoutValue(final long n) {
        if (this.currentState == LuaWidget.attachedState) {
            final View widget = this.getWidget();
            if (widget == null) {
                return -1;
            }
            final ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.LayoutParams) {
                // An n of -1 returns the stored encoded offset. Any other n returns it in pixels
                // against the parent's scale and width. -1 is also the result when the widget is
                // detached or has other params.
                if (n == -1L) {
                    return ((LayoutContainer.LayoutParams)layoutParams).horizontalOffset;
                }
                return (double)LayoutContainer.Units.toPixels(((LayoutContainer.LayoutParams)layoutParams).horizontalOffset, ((ParentLayout)this.getParent()).getScale(), this.getParentWidth());
            }
        }
        return -1;
    }

    public boolean isUnweighted() {
        // Returns false only when the parent is a WeightedContainer with orientation 0 and
        // useWeight off. Any other parent, or none, gives true.
        return !(this.parentWidget instanceof WeightedContainer) || ((WeightedContainer)this.parentWidget).orientation != 0 || ((WeightedContainer)this.parentWidget).useWeight;
    }

    public int[] parseColors(final Object o) {
        if (o instanceof LuaTable) {
            final Hashtable map = ((LuaTable)o).map;
            if (map.containsKey("colors")) {
                int[] array;
                // A colour table is parsed entry by entry in list order. Any other value under
                // "colors" is taken to be an int[] already.
                if (map.get("colors") instanceof LuaTable) {
                    final Vector list = ((LuaTable)map.get("colors")).list;
                    array = new int[list.size()];
                    for (int i = 0; i < list.size(); ++i) {
                        array[i] = ColorParser.parseColor(list.get(i));
                    }
                }
                else {
                    array = (int[])map.get("colors");
                }
                return array;
            }
        }
        // Returns null when o is not a LuaTable or has no "colors" entry.
        return null;
    }

    public Object getExtraData() {
        if (this.currentState == LuaWidget.attachedState) {
            return this.extraData;
        }
        // Returns -1 instead of the holder while the widget is not attached.
        return -1;
    }

    public Object getLayoutAltValue(final long n) {
        if (this.currentState == LuaWidget.attachedState) {
            final View widget = this.getWidget();
            if (widget == null) {
                return -1;
            }
            final ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.LayoutParams) {
                // Same convention as getLayoutValue, for horizontalExtent.
                if (n == -1L) {
                    return ((LayoutContainer.LayoutParams)layoutParams).horizontalExtent;
                }
                return (double)LayoutContainer.Units.toPixels(((LayoutContainer.LayoutParams)layoutParams).horizontalExtent, ((ParentLayout)this.getParent()).getScale(), this.getParentWidth());
            }
        }
        return -1;
    }

    public Object getAlignValue() {
        return super.getTable(LuaWidget.alignKey);
    }

    public Object getInheritedValue() {
        Object o = super.getTable(LuaWidget.inheritedKey);
        // Walks up the parent chain until a non-nil value is found. If none is found, the root's
        // own value, possibly nil, is returned.
        if ((o == null || o == LuaNil.nil) && this.parentWidget != null) {
            o = this.parentWidget.getInheritedValue();
        }
        return o;
    }

    public float getWeight() {
        // The stored weight must be a Double, which is how setWeightValue stores it.
        return (float)(double)super.getTable(LuaWidget.weightKey);
    }

    public Object getLayoutOffsetValue(final long n) {
        if (this.currentState == LuaWidget.attachedState) {
            final View widget = this.getWidget();
            if (widget == null) {
                return -1;
            }
            final ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.LayoutParams) {
                // Same convention, for verticalOffset measured against the parent height.
                if (n == -1L) {
                    return ((LayoutContainer.LayoutParams)layoutParams).verticalOffset;
                }
                return (double)LayoutContainer.Units.toPixels(((LayoutContainer.LayoutParams)layoutParams).verticalOffset, ((ParentLayout)this.getParent()).getScale(), this.getParentHeight());
            }
        }
        return -1;
    }
}

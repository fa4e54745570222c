package com.solvavo.api.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;
import support.LegacyAnimationHandler;
import support.ModernAnimationHandler;
import support.AnimationFactory;
import support.TransformParser;
import support.ColorParser;
import support.Animatable;
import support.TransformState;
import support.ContainerWidget;
import support.ContainerWidget2;
import support.LayoutContainer;
import support.LuaTableUtils;
import support.AnimationParams;
import support.RenderConfig;
import support.ParentLayout;
import support.Displayable;
import support.WidgetStyle;
import support.AnimationHandler;
import support.WeightedContainer;
import support.Positionable;

/**
 * Base class for script-exposed widgets: holds child widgets, layout values and background state.
 */
public abstract class LuaWidget extends KonyJSObject implements Positionable, Displayable, LayoutContainer.LayoutParamsHost, Animatable {

    public static int attachedState;
    public float alphaValue2=0.0f;
    public LuaWidget parentWidget;
    private float alphaValue = 1.0f;
    public static String animationTableKey;
    public static String gradientAngleKey;
    public static String skinKey;
    public static String baseValueKey;
    public static String backgroundKey;
    public static String gradientPositionKey;
    public TransformState animator = null;
    public int currentState = LuaWidget.DEFAULT_ORIENTATION;
    public WidgetStyle styleHolder = null;
    public boolean focusable = false;
    public boolean enabled = false;
    public int childCount = 0;
    /**
     * Capacity may exceed the child count; only the first childCount slots are in use.
     */
    public LuaWidget[] children = null;
    public ArrayList<PendingAnimation>
            pendingAnimations = new ArrayList<>();
    /**
     * Entries shift indices in toViewIndex.
     */
    public Vector<Integer> childIndices = new Vector<Integer>();

    public boolean isReadOnly() {
        return false;
    }

    /**
     * Both enabled (a Boolean) and value (a Double) must be present; otherwise neither field
     * changes.
     */
    public void applyEnabledValue(Object value) {
        if(value instanceof LuaTable){
            Object enabledValue=((LuaTable)value).getTable("enabled");
            Object value2=((LuaTable)value).getTable("value");
            if(enabledValue!=null&&enabledValue!=LuaNil.nil&&enabledValue instanceof Boolean&&value2!=null&&value2!=LuaNil.nil&&value2 instanceof Double){
                this.enabled=((Boolean)enabledValue).booleanValue();
                this.alphaValue2=((Double)value2).floatValue();
            }
        }
    }

    /**
     * Inserting at childCount appends and inserting below it shifts later children up by one; an
     * index above childCount is ignored. The array grows 12 slots at a time, so a full array of 12
     * becomes 24.
     */
    public void insertChild(LuaWidget child, int index) {
        if (children == null)
            children = new LuaWidget[12];
        LuaWidget[] container = children;
        int count = childCount;
        int oldSize = container.length;
        if (index == count) {
            if (oldSize == count) {
                children = new LuaWidget[oldSize+12];
                System.arraycopy(container, 0, children, 0, oldSize);
                container = children;
            }
            container[childCount++] = child;
        } else if ( index < count) {
            if ( oldSize == count) {
                // When full, copy into the larger array in two parts and leave slot index empty.
                // With count 12 and index 3, entries 0..2 stay and 3..11 move to 4..12.
                children = new LuaWidget[oldSize+12];
                System.arraycopy(container, 0, children, 0, index);
                System.arraycopy(container, index, children, index+1, count-index);
                container = children;
            } else {
                // A spare slot exists here because length exceeds childCount, so an in-place right
                // shift cannot overrun.
                System.arraycopy(container, index, container, index+1, count-index);
            }
            container[index] = child;
            ++childCount;
        }

    }

    /**
     * An index outside 0..childCount-1 leaves the children unchanged.
     */
    public void removeChildAt(int index) {
        if (children == null)
            return;
        LuaWidget[] container = children;
        int count = childCount;
        if (index == count-1) {
            container[--childCount] = null;
        } else if ( index >= 0 && index < count) {
            // Shift the later children left, then clear the duplicated last slot so the array
            // holds no stale reference past childCount.
            System.arraycopy(container, index+1, container, index, count-index-1);
            container[--childCount] = null;
        }

    }

    /**
     * Matches by identity, not equals. The local count shadows the field, so the scan covers only
     * the first childCount slots.
     */
    public int indexOfChild(LuaWidget child) {
        if (children == null)
            return -1;
        int children = childCount;
        LuaWidget[] widgets = this.children;
        for (int i = 0; i < children ; ++i) {
            if (widgets[i] == child)
                return i;
        }
        return -1;
    }

    /**
     * Each listed index at or below the original index adds one, comparing against the original
     * index and not the running value. With childIndices [2, 5] and index 4, only 2 counts, giving
     * 5.
     */
    public int toViewIndex(int index) {
        if(!childIndices.isEmpty()) {
            // each listed index at or below the requested one shifts it by one
            int shifted = index;
            for(int i=0; i<childIndices.size(); i++) {
                if(index >= childIndices.get(i))
                    shifted++;
            }
            index = shifted;
        }

        return countRenderedChildren(index);
    }

    public String toString2() {
        return super.toString();
    }
    public void applyClipView() {
        Object clipval = super.getTable("clipView"); //to access super method. Avoid call to this implementation .
        if (clipval != LuaNil.nil) {
            applyClipOutline((LuaTable) clipval);
        }
    }

    public void dispatchScrollPosition(LuaWidget widget) {
        if (widget instanceof ParentLayout) {
            Object scrollEvents = super.getTable(ContainerWidget2.scrollEventsKey);
            Object enabledValue;
            boolean propagate;
            // If scroll events are enabled, children are reached only when child scroll events are
            // also enabled. If scroll events are off or absent, children are always reached.
            if (scrollEvents != LuaNil.nil && (enabledValue = LuaTableUtils.getListItem(scrollEvents, 0)) != null && (Boolean) enabledValue) {
                Object childScrollEvents = super.getTable(ContainerWidget2.childScrollEventsKey);
                Object childValue;
                if (childScrollEvents != LuaNil.nil && (childValue = LuaTableUtils.getListItem(childScrollEvents, 0)) != null) {
                    propagate = (Boolean) childValue;
                } else {
                    propagate = false;
                }
            } else {
                propagate = true;
            }
            if (propagate) {
                applyToChildren(widget);
            }
        }
        Object callback = widget.getTable("onScrollWidgetPosition");
        if (callback != LuaNil.nil) {
            View view = widget.getWidget();
            int x = Math.round(view.getX());
            int y = Math.round(view.getY());
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int screenX = location[0];
            // screen position relative to the area below the status bar
            int screenY = location[1] - KonyMain.statusBarHeight;
            // The main handler unpacks this as the callback in obj and its arguments key0..key4:
            // the widget, the screen x, the screen y, then the view's own x and y.
            Message message = Message.obtain();
            message.what = 1;
            message.obj = (Function) callback;
            // The capacity of 1 is only an initial size; the bundle grows to hold all seven
            // entries.
            Bundle bundle = new Bundle(1);
            bundle.putSerializable("key0", widget);
            bundle.putSerializable("key1", LuaTableUtils.toLuaNumber(screenX));
            bundle.putSerializable("key2", LuaTableUtils.toLuaNumber(screenY));
            bundle.putSerializable("key3", LuaTableUtils.toLuaNumber(x));
            bundle.putSerializable("key4", LuaTableUtils.toLuaNumber(y));
            bundle.putSerializable("hideProgress", true);
            bundle.putSerializable("keepVKBOpen", true);
            message.setData(bundle);
            KonyMain.getMainHandler().sendMessage(message);
        }
    }

    /**
     * Returns -1 unless the widget is attached and has a view with margin params. A displayType of
     * -1 returns the stored margin value; any other value converts it to pixels.
     */
    public Object getMarginLeft(long displayType) {
        Object ret = -1;
        if (currentState == attachedState) {
            final View self = getWidget();
            if (self == null) {
                return ret;
            }
            final ViewGroup.LayoutParams lp = self.getLayoutParams();

            if (lp != null && lp instanceof LayoutContainer.MarginParams) {
                if (displayType == -1) {
                    ret = ((LayoutContainer.MarginParams)lp).marginLeft;
                } else {
                    ret = (double) LayoutContainer.MarginUtils.toPixels(((LayoutContainer.MarginParams)lp).marginLeft, ((ParentLayout) getParent()).getLayoutMetrics(), getParentWidth2());
                }
            }
        }
        return ret;
    }

    public Object getMarginTop(long displayType) {
        Object ret = -1;
        if (currentState == attachedState) {
            final View self = getWidget();
            if (self == null) {
                return ret;
            }
            final ViewGroup.LayoutParams lp = self.getLayoutParams();

            if (lp != null && lp instanceof LayoutContainer.MarginParams) {
                if (displayType == -1) {
                    ret = ((LayoutContainer.MarginParams)lp).marginTop;
                } else {
                    ret = (double) LayoutContainer.MarginUtils.toPixels(((LayoutContainer.MarginParams)lp).marginTop, ((ParentLayout) getParent()).getLayoutMetrics(), getParentWidth2());
                }
            }
        }
        return ret;
    }

    public Object getMarginBottom(long displayType) {
        Object ret = -1;
        if (currentState == attachedState) {
            final View self = getWidget();
            if (self == null) {
                return ret;
            }
            final ViewGroup.LayoutParams lp = self.getLayoutParams();

            if (lp != null && lp instanceof LayoutContainer.MarginParams) {
                if (displayType == -1) {
                    ret = ((LayoutContainer.MarginParams)lp).marginBottom;
                } else {
                    ret = (double) LayoutContainer.MarginUtils.toPixels(((LayoutContainer.MarginParams)lp).marginBottom, ((ParentLayout) getParent()).getLayoutMetrics(), getParentWidth());
                }
            }
        }
        return ret;
    }

    public Object getMarginRight(long displayType) {
        Object ret = -1;
        if (currentState == attachedState) {
            final View self = getWidget();
            if (self == null) {
                return ret;
            }
            final ViewGroup.LayoutParams lp = self.getLayoutParams();

            if (lp != null && lp instanceof LayoutContainer.MarginParams) {
                if (displayType == -1) {
                    ret = ((LayoutContainer.MarginParams)lp).marginRight;
                } else {
                    ret = (double) LayoutContainer.MarginUtils.toPixels(((LayoutContainer.MarginParams)lp).marginRightValue, ((ParentLayout) getParent()).getLayoutMetrics(), getParentWidth());
                }
            }
        }
        return ret;
    }

    /**
     * -1 marks a widget that is not attached; an attached widget reports its stored alpha.
     */
    public float getOpacity() {

        if (currentState == attachedState) {
            return alphaValue;
        }
        return -1;
    }


    /**
     * All three must hold: rendering is ready, the widget is not focusable, and native rendering
     * is enabled.
     */
    public boolean canRenderNow() {
        return KonyMain.renderReady && !focusable && RenderConfig.useNativeRender;
    }

    public AnimationHandler getFirstEntryTarget() {
        return pendingAnimations.size()>0 ? pendingAnimations.get(0).animationTarget : null;
    }

    /**
     * Stops are given as percentages and stored as fractions, so 25 becomes 0.25. Every entry must
     * be a Double. A value that is not a table must already be a float array.
     */
    public float[] getColorStops(Object position) {
        if (position instanceof LuaTable) {
            Hashtable map = ((com.solvavo.vm.LuaTable) position).map;
            if (map.containsKey("colorStops")) {
                float[] colorStops;
                if (map.get("colorStops") instanceof LuaTable) {
                    colorStops = new float[((LuaTable) map.get("colorStops")).list.size()];
                    for (int i = 0; i < ((LuaTable) map.get("colorStops")).list.size(); i++) {
                        colorStops[i] = ((Double) ((LuaTable) map.get("colorStops")).list.get(i)).floatValue() / 100;
                    }
                } else {
                    colorStops = (float[]) map.get("colorStops");
                }
                return colorStops;
            }
        }
        return null;
    }

    /**
     * The angle is stored as a double because script numbers are Doubles. Without colors, the
     * animator supplies its own table form.
     */
    public Object getGradientAsTable() {
        int[] colors = animator.getColors();
        float[] colorStops = animator.getColorStops();
        int angle = animator.getAngle();
        if (colors != null) {
            LuaTable returnTable = new LuaTable();
            returnTable.setTable("angle", (double) angle);
            returnTable.setTable("colors", colors);
            returnTable.setTable("colorStops", colorStops);
            return returnTable;
        } else {
            return animator.toTableValue();
        }
    }

    public void copyNativeView(LuaWidget widget) {
        nativeView = widget.nativeView;
    }

    /**
     * Returns -1 when the widget is not attached, has no view, or its layout params carry no
     * rotation.
     */
    public float getRotation() {
        if (currentState == attachedState) {
            final View self = getWidget();
            if (self == null) {
                return -1;
            }
            final ViewGroup.LayoutParams lp = self.getLayoutParams();
            if (lp != null && lp instanceof LayoutContainer.MarginParams) {
                return ((LayoutContainer.MarginParams)lp).rotation;
            }

        }
        return -1;
    }

    /**
     * The native view is created once; later calls are no-ops. A clone id takes precedence over
     * the widget id.
     */
    public void initNativeView(boolean createForSelector) {
        if(!nativeViewInitialized) { //Allow init of native view only once.
            String id = getCloneId();
            if(id == null) {
                id = getID();
            }
            KonyMain.getActContext();
            nativeView = KonyMain.getNativeViewFactory().createNativeView(this, id,createForSelector);
            nativeViewInitialized = true;
        }
    }

    public void putTableValue(Object key, Object value) {
        super.setTable(key, value);
    }

    public Object getPositionTable() {
        return super.getTable(gradientPositionKey);
    }

    public Object getTableByKey(String key){
        return getTable(key);
    }
    public Object getShapeValue() {
        return super.getTable(backgroundKey);
    }
    public LuaWidget getParentWidget() {
        return parentWidget;
    }

    /**
     * Only when a position is given is the shared animator returned with its base value set;
     * otherwise the current animation is returned unchanged.
     */
    public TransformState selectGradientStop(Object position) {
        TransformState state = getCurrentAnimation();
        if(animator!=null&& position!=null&&position !=LuaNil.nil){
            animator.setBaseValue(((Double)position).intValue());
            return animator;
        }
        return state;
    }

    /**
     * The handler is chosen by SDK level: version 11 and above gets the modern handler.
     */
    public void applyGradientTable(LuaTable table,Object baseValue, Object angle) {
        SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> semantics = AnimationFactory.buildAnimationArray(table);
        (KonyMain.sdkVersion >= 11 ? new ModernAnimationHandler(this) : new LegacyAnimationHandler(this))
                .applyAnimation(semantics, true, baseValue, angle);
    }

    /**
     * Returns null when no skin was parsed and no key below changed the animator, so callers can
     * tell nothing applies.
     */
    public TransformState buildGradientSpec() {

        TransformState transforms = null;
        boolean modified = false;
        Object skin = super.getTable(skinKey);
        if (skin != LuaNil.nil) {
             transforms = TransformParser.parseTransformState(skin);
        }
        // Every key below writes into this animator, so it is assigned before any of them is read.
        animator = getTableByKey2(transforms);

        Object colorVal=super.getTable(animationTableKey);
        if(colorVal !=LuaNil.nil) {
            if(colorVal instanceof LuaTable){
                modified=true;
                // A gradient table and a plain color string both clear the gradient spec, so
                // whichever is set replaces the other.
                animator.setGradientType("linear");
                animator.setGradientColors(null, parseAngle(colorVal), parseColors(colorVal),
                        getColorStops(colorVal));
                animator.setGradientSpec(null);
            }
            else if(colorVal instanceof String){
                final int color = ColorParser.parseColor(colorVal);
                modified=true;
                animator.setColor(color);
                animator.setGradientSpec(null);
            }
        }

        // Each remaining key is applied only when its value has the expected type; any other type
        // is skipped without marking the state modified.
        colorVal=super.getTable( baseValueKey);
        if (colorVal != LuaNil.nil) {
            if(colorVal instanceof Double){
                modified=true;
                animator.setBaseValue(((Double)colorVal).intValue());
            }
        }
        colorVal=super.getTable(  gradientAngleKey);
        if (colorVal != LuaNil.nil) {
            if(colorVal instanceof Double){
                modified=true;
                animator.setGradientAngle(((Double)colorVal).intValue());
            }
        }

        colorVal=super.getTable(  backgroundKey);
        if (colorVal != LuaNil.nil) {
            if(colorVal instanceof String){
                final int color = ColorParser.parseColor(colorVal);
                animator.setBackgroundColor(color);
                modified = true;
            }
        }
        colorVal=super.getTable( gradientPositionKey);
        if (colorVal != LuaNil.nil) {
            if(colorVal instanceof LuaTable){
                modified = true;
                animator.setGradientStops(null, parseAngle(colorVal),
                        parseColors(colorVal), getColorStops(colorVal));
            }
        }
        if (transforms != null || modified) {
            return animator;
        }
        return null;
    }

    /**
     * insets must be a list of four numbers in the order top, right, bottom, left; fractions are
     * truncated toward zero.
     */
    public int[] resolveInsets(Object insets, LuaWidget parentWidget, boolean isInset) {
        int totalWidth;
        int top,right,bottom,left;

        top = (int) ((Double)((LuaTable)insets).list.get(0)).floatValue();
        right = (int) ((Double)((LuaTable)insets).list.get(1)).floatValue();
        bottom = (int) ((Double)((LuaTable)insets).list.get(2)).floatValue();
        left = (int) ((Double)((LuaTable)insets).list.get(3)).floatValue();

        if(isInset) {
            return new int[] { TransformState.toPixels(top),
                    TransformState.toPixels(right), TransformState.toPixels(bottom), TransformState.toPixels(left)};
        }
        // Values are percentages of the activity width, scaled by the parent's weight. With width
        // 1080 and weight 0.5, a top of 10 gives 540 * 10 / 100 = 54 pixels.
        totalWidth = KonyMain.getActContext().getWidth();
        if (parentWidget != null) {
            if (parentWidget instanceof WeightedContainer) {
                totalWidth = (int) (totalWidth * ((WeightedContainer) parentWidget).getWeight());
            } else if(isNestedInContainer() && styleHolder != null ) {
                // A nested widget with a style returns the values unscaled, as given.
                return new int[] {top, right, bottom, left};
            }
        }
        return new int[] { (totalWidth * top) / 100,
                (totalWidth * right) / 100, (totalWidth * bottom) / 100, (totalWidth * left) / 100 };
    }

    /**
     * A ContainerWidget counts only with orientation 1 or 3; ContainerWidget2 always counts.
     */
    public boolean isLayoutContainer() {
        if (this instanceof ContainerWidget2) {
            return true;
        } else if (this instanceof ContainerWidget &&
                (  ((ContainerWidget) this).getOrientation() == 1
                || ((ContainerWidget) this).getOrientation() == 3)) {
            return true;
        }

        return false;
    }

    /**
     * Uses the parent's content width when nested in a layout container, otherwise its measured
     * width, and 0 with no parent.
     */
    public int getParentWidth() {
        if (isNestedInContainer() && getWidget().getParent() instanceof LayoutContainer) {
            return ((LayoutContainer) getWidget().getParent()).getContentWidth();
        }

        return getWidget().getParent() != null ? ((ViewGroup) getWidget().getParent()).getMeasuredWidth() : 0;
    }
}

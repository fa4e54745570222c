/*
 * A concrete LuaWidget for tests: a label whose view is a TextView, built from a LuaTable of
 * properties, and a Form container whose view is a Box. The static helpers repeat the framework's
 * own steps in order: form builds and attaches a screen, add puts a child into both the widget
 * tree and the view tree, set stores a script write and then applies it, remove detaches a child,
 * and resize writes pixel sizes into the layout record. Box measures each child from its layout
 * record, lays every child at the top left and stores the result as the record's bounds.
 * DemoWidget and Form share kids, kid and id for their child and id lookups.
 */
package com.solvavo.api.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Hashtable;

import widgetsupport.ColorParser;
import widgetsupport.FlexContainerWidget;
import widgetsupport.LayoutContainer;
import widgetsupport.LuaTableUtils;
import widgetsupport.ParentLayout;

/**
 * The framework's part for the widget example and tests: a label widget over a TextView, a
 * flexible container (Form) over a Box that lays out its children from their layout records, and
 * how the framework builds a screen, adds widgets and removes them.
 */
public class DemoWidget extends LuaWidget {
    /**
     * Reported by getType and passed on unchanged by createClone.
     */
    private final String type;
    private final TextView view;

    public DemoWidget(String type, Context context, LuaTable properties) {
        // The given properties table becomes the widget's table, so a clone built from another
        // widget starts with that widget's properties.
        super(properties, new Hashtable());
        this.type = type;
        view = new TextView(context);
        // Only a String sets the text; nil or any other value leaves the view empty.
        Object text = getRawTable(textKey);
        if (text instanceof String) {
            view.setText((String) text);
        }
    }

    /** A label from its id and property keys and values, as a script creates it. */
    public static DemoWidget label(Context context, String id, Object... keysAndValues) {
        // The keys and values must come in pairs; an odd count makes the last read at i + 1 run
        // past the array.
        LuaTable props = new LuaTable();
        props.setTable(idKey, id);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            props.setTable(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new DemoWidget("Label", context, props);
    }

    /** A screen: a Form shown by the activity, attached. */
    public static Form form(KonyMain activity, String id) {
        // The order matters: the id is set, then the widget is initialised with no parent, then
        // its view becomes the content view, and only then is it marked attached.
        Form form = new Form(activity);
        form.putTableValue(idKey, id);
        LuaTableUtils.initializeWidget(form, null, false);
        activity.setContentView(form.getWidget());
        // Property writes are applied only in the attached state, so a screen built without this
        // line would store values without updating its views.
        form.currentState = attachedState;
        return form;
    }

    /** Adds a new widget at the index: type and layout record, tree, view, attached state, events. */
    public static void add(LuaWidget parent, LuaWidget child, int index) {
        // Only ParentLayout containers give the child a wrap-content record (-2, -2) and list it
        // among their layout children.
        if (parent instanceof ParentLayout) {
            child.layoutParams = new LayoutContainer.ContainerParams(-2, -2);
            child.layoutParams.setWidget(child);
            ((ParentLayout) parent).children.add(index, child);
        }
        LuaTableUtils.initializeWidget(child, parent, false);
        // The child goes into the widget's child array before its view is added, so the view index
        // can be worked out from the child index.
        parent.insertChild(child, index);
        ((ViewGroup) parent.getWidget()).addView(child.getWidget(), parent.toViewIndex(index), child.layoutParams);
        child.attachToParent(parent);
        child.currentState = attachedState;
        child.registerTouchEvents();
    }

    /** A script's property write: stored in the table, then handled by the widget. */
    public static void set(LuaWidget widget, String key, Object value) {
        widget.setTable(key, value);
        // The table is written first so the handler can read the new value; casting the key to
        // Object selects the setProperty(Object, Object) overload.
        widget.setProperty((Object) key, value);
    }

    /** Removes the child at the index from a container's tree and view. */
    public static void remove(LuaWidget parent, int index) {
        // The child is read before removeChildAt shifts the array.
        LuaWidget child = parent.children[index];
        parent.removeChildAt(index);
        child.detachFromParent();
        // Leaving the attached state means later property writes to the detached child no longer
        // reach its view.
        child.currentState = DEFAULT_ORIENTATION;
    }

    static ArrayList<LuaWidget> kids(LuaWidget widget) {
        ArrayList<LuaWidget> list = new ArrayList<>();
        // Only the first childCount slots hold children, since the array can be longer than the
        // number of children.
        for (int i = 0; i < widget.childCount; i++) {
            list.add(widget.children[i]);
        }
        return list;
    }

    static LuaWidget kid(LuaWidget widget, String id) {
        // A linear search by id that returns null when no child matches.
        for (LuaWidget child : kids(widget)) {
            if (id.equals(child.getID())) {
                return child;
            }
        }
        return null;
    }

    static String id(LuaWidget widget) {
        Object id = widget.getRawTable(idKey);
        // A nil id gives null; any other value is returned through toString.
        return id == LuaNil.nil ? null : id.toString();
    }

    /** Sizes from the framework's layout pass are written to the layout record, in pixels. */
    static void resize(LuaWidget widget, int width, int height) {
        if (width >= 0) {
            // The size is encoded as pixels, which Box's measure pass then reads back as an exact
            // size.
            widget.layoutParams.width = LayoutContainer.Dimension.encode(width, LayoutContainer.Dimension.PX);
        }
        if (height >= 0) {
            widget.layoutParams.height = LayoutContainer.Dimension.encode(height, LayoutContainer.Dimension.PX);
        }
        widget.getWidget().requestLayout();
    }

    @Override
    public LuaWidget createClone() {
        // The clone gets its own TextView in the same context, with this widget itself as its
        // starting property table.
        return new DemoWidget(type, view.getContext(), this);
    }

    /** The class's background colour hook: a colour, or nil to clear it. */
    @Override
    public void onPropertyReset(Object color) {
        // Anything that is not an Integer, nil included, gives 0, a fully transparent background.
        view.setBackgroundColor(color instanceof Integer ? (Integer) color : 0);
    }

    /** The class's background gradient hook: colours, angle in degrees, stops (or null). */
    @Override
    public void onTableItemSet(Object colors, int angle, Object stops) {
        GradientDrawable gradient = new GradientDrawable();
        // floorMod(6 - angle / 45, 8) indexes GradientDrawable.Orientation: 90 degrees gives 4
        // (BOTTOM_TOP), 0 gives 6 (LEFT_RIGHT), -45 gives 7 (TL_BR); the integer division rounds
        // angles that are not multiples of 45, so 30 is treated as 0.
        gradient.setOrientation(GradientDrawable.Orientation.values()[Math.floorMod(6 - angle / 45, 8)]);
        gradient.setColors((int[]) colors, (float[]) stops);
        view.setBackground(gradient);
    }

    @Override
    public LuaWidget getChildWidget(String id) {
        return kid(this, id);
    }

    @Override
    public ArrayList<LuaWidget> getChildWidgets() {
        return kids(this);
    }

    @Override
    public String getID() {
        return id(this);
    }

    @Override
    public LuaWidget getParent() {
        return getParentWidget();
    }

    @Override
    public Hashtable getProperties() {
        return map;
    }

    @Override
    public Object getProperty(String key) {
        return getTable(key);
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public View getWidget() {
        return view;
    }

    @Override
    public int getWidth() {
        return view.getWidth();
    }

    @Override
    public void handleOrientationChange(int orientation) {
        view.requestLayout();
    }

    @Override
    public void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
    }

    @Override
    public void setFocus() {
        view.requestFocus();
    }

    @Override
    public void setFontColor(Object[] colors) {
        // Only the first colour in the array is used.
        view.setTextColor(ColorParser.parseColor(colors[0]));
    }

    @Override
    public void setVisibility(boolean visible) {
        view.setVisibility(resolveVisibility(visible));
    }

    @Override
    public void setWeight() {
        view.requestLayout();
    }

    @Override
    public void setLayoutAxis(int height) {
        resize(this, -1, height);
    }

    @Override
    public void setGravityValue(int width) {
        resize(this, width, -1);
    }

    /** A flexible container widget. */
    public static class Form extends FlexContainerWidget {
        private final Box view;

        public Form(Context context) {
            // Form is created with no properties; form() then gives it its id.
            view = new Box(context);
        }

        @Override
        public LuaWidget getChildWidget(String id) {
            return kid(this, id);
        }

        @Override
        public ArrayList<LuaWidget> getChildWidgets() {
            return kids(this);
        }

        @Override
        public String getID() {
            return id(this);
        }

        @Override
        public LuaWidget getParent() {
            return getParentWidget();
        }

        @Override
        public Hashtable getProperties() {
            return map;
        }

        @Override
        public Object getProperty(String key) {
            return getTable(key);
        }

        @Override
        public String getType() {
            return "FlexContainer";
        }

        @Override
        public View getWidget() {
            return view;
        }

        @Override
        public int getWidth() {
            return view.getWidth();
        }

        @Override
        public void handleOrientationChange(int orientation) {
            view.requestLayout();
        }

        @Override
        public void setEnabled(boolean enabled) {
            view.setEnabled(enabled);
        }

        @Override
        public void setFocus() {
            view.requestFocus();
        }

        @Override
        public void setFontColor(Object[] colors) {
        }

        @Override
        public void setVisibility(boolean visible) {
            view.setVisibility(resolveVisibility(visible));
        }

        @Override
        public void setWeight() {
            view.requestLayout();
        }

        @Override
        public void setLayoutAxis(int height) {
            resize(this, -1, height);
        }

        @Override
        public void setGravityValue(int width) {
            resize(this, width, -1);
        }
    }

    /** The container's view: sizes each child from its layout record, puts it at the top left, notes the frame. */
    public static class Box extends LayoutContainer {
        public Box(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Box takes the size its parent offers, or 0 when the offer is unspecified.
            setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                // Each child is sized against the container's content area, so percentages are
                // worked out from that size.
                child.measure(spec(params.width, getContentWidth()), spec(params.height, getContentHeight()));
            }
        }

        // Unset (NaN) and wrap (-2 px) let the child take what it needs, up to the container's size.
        private int spec(long value, int size) {
            // For example, "50%" in a 400 px content width gives 200, and the child is measured at
            // exactly 200; NaN fails the test px >= 0 and falls through to AT_MOST.
            float px = Dimension.toPixels(value, getScale(), size);
            return px >= 0 ? MeasureSpec.makeMeasureSpec(Math.round(px), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Every child is placed at (0, 0) at its measured size; the positions in its
                // layout record are not used here.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                // A new Bounds object is made on every layout pass, so a relayout replaces the
                // record's bounds rather than changing the old object.
                Bounds frame = new Bounds();
                frame.width = child.getWidth();
                frame.height = child.getHeight();
                ((LayoutParams) child.getLayoutParams()).bounds = frame;
            }
        }
    }
}

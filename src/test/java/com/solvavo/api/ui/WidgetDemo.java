/*
 * Builds the runtime's main activity under Robolectric, assembles a form holding two labels
 * through DemoWidget, then exercises one widget behaviour after another and prints what the
 * backing Android views report. A single test shares one activity, form and title view across
 * every step, so each step sees the state the earlier ones left behind; one child is removed from
 * the form before visibility, opacity, animation and touch are tried. The helpers build property
 * tables from key/value pairs, wrap a printing callback as a Function, list child ids and advance
 * the main looper.
 */
package com.solvavo.api.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import widgetsupport.LayoutContainer;

/**
 * The widget example: `mvn -q test -Prun -Dmain.class=com.solvavo.api.ui.WidgetDemo` runs it under
 * Robolectric. It plays the framework's part (DemoWidget) on the runtime's main activity: builds
 * a screen with two labels from property tables, drives each of LuaWidget's jobs and prints what
 * the views then show.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetDemo {

    @Test
    public void run() {
        // setup() drives the activity through create, start and resume, so KonyMain.onResume has
        // set the current activity and renderReady before any widget is built.
        KonyMain activity = Robolectric.buildActivity(KonyMain.class).setup().get();
        DemoWidget.Form form = DemoWidget.form(activity, "form");
        DemoWidget title = DemoWidget.label(activity, "title", LuaWidget.textKey, "Hello",
                LuaWidget.widthKey, "50%", LuaWidget.heightKey, 40.0, LuaWidget.marginEndKey, "8px",
                "onTouchStart", script("onTouchStart"), "onTouchEnd", script("onTouchEnd"));
        DemoWidget.add(form, title, 0);
        DemoWidget.add(form, DemoWidget.label(activity, "note"), 0);
        // Runs the main-looper tasks due within the next 100 ms, so work posted by the adds has
        // run before sizes are read.
        idle(100);
        View view = title.getWidget();

        System.out.println("table: width " + title.getTable(LuaWidget.widthKey) + ", parent "
                + ((LuaWidget) title.getTable(LuaWidget.parentKey)).getID());
        DemoWidget.set(title, "shadowDepth", 4.0);
        System.out.println("shadowDepth 4 -> elevation " + view.getElevation());

        LayoutContainer.LayoutParams params = (LayoutContainer.LayoutParams) view.getLayoutParams();
        System.out.println("layout: form " + form.getWidget().getWidth() + " px wide, title " + view.getWidth()
                + "x" + view.getHeight() + ", marginEnd " + LayoutContainer.Dimension.toPixels(params.marginEnd,
                form.getLayoutReference(), form.getWidget().getWidth()));
        DemoWidget.set(title, LuaWidget.widthKey, "100px");
        idle(100);
        System.out.println("width 100px -> title " + view.getWidth() + " px wide");

        System.out.println("tree: " + ids(form) + ", title at " + form.indexOfChild(title)
                + ", its parent " + title.getParent().getID());
        DemoWidget.remove(form, 0);
        System.out.println("after removing index 0: " + ids(form) + ", title at " + form.indexOfChild(title)
                + ", form views " + ((LayoutContainer) form.getWidget()).getChildCount());

        title.setVisibilityInt(0);
        System.out.println("hidden: " + (view.getVisibility() == View.GONE));
        title.setVisibilityInt(1);
        DemoWidget.set(title, LuaWidget.alphaKey, 0.5);
        System.out.println("opacity 0.5 -> view alpha " + view.getAlpha());
        AccessibilityManager accessibility = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Turns the shadow accessibility manager on before announcing, so the announcement is
        // recorded among its sent events; get(0) reads the first of them.
        shadowOf(accessibility).setEnabled(true);
        LuaWidget.announceForAccessibility("Saved", view);
        System.out.println("announced " + shadowOf(accessibility).getSentAccessibilityEvents().get(0).getText());

        LuaTable keyframes = new LuaTable();
        keyframes.setTable("0", table("opacity", 0.5));
        keyframes.setTable("100", table("opacity", 1.0, "translationX", 30.0));
        keyframes.setTable("duration", 0.5);
        title.setTable(LuaWidget.startKey, script("keyframes done"));
        title.setTable(LuaWidget.animationKey, keyframes);
        idle(1000);
        System.out.println("after the keyframes: alpha " + view.getAlpha() + ", translationX " + view.getTranslationX());

        DemoWidget.set(title, LuaWidget.bgColorKey, "FF0000");
        // The drawable's colour is an ARGB int, so the hex string includes the alpha byte.
        System.out.println("background " + Integer.toHexString(((ColorDrawable) view.getBackground()).getColor()));
        LuaTable colors = new LuaTable();
        colors.add("FF0000");
        colors.add("0000FF");
        DemoWidget.set(title, LuaWidget.bgColorKey, table("colors", colors, "angle", 90.0));
        System.out.println("gradient -> " + view.getBackground().getClass().getSimpleName());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, so that the onTouchStart and onTouchEnd
        // scripts on the title can print their calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 6, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 6, 0));

        LuaWidget copy = title.cloneWithId("row2");
        System.out.println("clone " + copy.getID() + ": width " + copy.getTable(LuaWidget.widthKey)
                + ", own view " + (copy.getWidget() != view));

        title.cleanup();
        System.out.println("cleanup: touch listener " + title.touchListener);
    }

    /**
     * Reads the arguments as key, value pairs; an odd count throws at the missing value, and a
     * null or nil value leaves that key out of the table.
     */
    private static LuaTable table(Object... keysAndValues) {
        LuaTable table = new LuaTable();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            table.setTable(keysAndValues[i], keysAndValues[i + 1]);
        }
        return table;
    }

    /**
     * The callback prints the widget's id in place of the widget itself, working on a clone so the
     * caller's array is untouched; it needs args[0] to be a LuaWidget and returns no results.
     */
    private static Function script(final String name) {
        return args -> {
            Object[] shown = args.clone();
            shown[0] = ((LuaWidget) args[0]).getID();
            System.out.println(name + ": script called with " + Arrays.toString(shown));
            return null;
        };
    }

    /**
     * Joins the child ids with spaces; trim drops the trailing one, and a parent with no children
     * gives an empty string.
     */
    private static String ids(LuaWidget parent) {
        StringBuilder ids = new StringBuilder();
        for (LuaWidget child : parent.getChildWidgets()) {
            ids.append(child.getID()).append(' ');
        }
        return ids.toString().trim();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due on the way.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

/*
 * Tests LuaWidget's work through DemoWidget as the framework would drive it, on a KonyMain
 * activity that Robolectric builds freshly before each test along with an attached form. Two
 * helpers build widgets: label makes an unattached one, and added appends one to the form, which
 * also attaches it. script and recorder return callbacks that append their names to calls, so
 * tests can check which callbacks ran and in what order. Many effects, such as layout, posted
 * property writes and animations, appear only after idle advances the main looper's clock, so the
 * tests call idle before checking views.
 */
package com.solvavo.api.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;
import com.solvavo.vm.JSNull;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import widgetsupport.AnimationCallback;
import widgetsupport.AnimationFactory;
import widgetsupport.EventDispatcher;
import widgetsupport.EventSink;
import widgetsupport.LayoutContainer;
import widgetsupport.LayoutContainer.Dimension;
import widgetsupport.LuaTableUtils;

/** LuaWidget's jobs, driven as the framework drives them (DemoWidget), on the main activity. */
@RunWith(RobolectricTestRunner.class)
public class LuaWidgetTest {
    private KonyMain activity;
    private DemoWidget.Form form;
    /**
     * Appended to by script and recorder callbacks, in the order they run; each test checks the
     * order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so the form set as content
        // view gets laid out.
        activity = Robolectric.buildActivity(KonyMain.class).setup().get();
        form = DemoWidget.form(activity, "form");
    }

    @Test
    public void propertyTableStoresValuesAndDrivesTheView() {
        DemoWidget title = added("title", LuaWidget.textKey, "Hello");
        EventSink sink = new EventSink();
        title.setEventHandlers(new EventDispatcher(), sink);
        DemoWidget.set(title, "shadowDepth", 4.0);
        // Reading the table with a new String instance still finds the value, so table reads
        // compare keys by value.
        assertEquals(4.0, title.getTable(new String("shadowDepth")));
        assertEquals(4f, title.getWidget().getElevation(), 0);
        // The sink receives one change table per write, in order; the first one holds shadowDepth.
        assertEquals(4.0, sink.changes.get(0).getTable("shadowDepth"));
        assertSame(form, title.getTable(LuaWidget.parentKey));
        DemoWidget.set(title, LuaWidget.textKey, LuaNil.nil);
        assertSame(LuaNil.nil, title.getTable(LuaWidget.textKey));
        // A nil in the widget's table is reported to the event sink as JSNull.
        assertSame(JSNull.jsNull, sink.changes.get(1).getTable(LuaWidget.textKey));
    }

    @Test
    public void keysMatchByIdentityAndWritesWaitForTheAttachedState() {
        DemoWidget title = label("title");
        LuaTableUtils.initializeWidget(title, form, false);
        // The widget has a parent but is not yet attached, so this write and the merged width
        // below change nothing, even after idling.
        title.setProperty((Object) "shadowDepth", 4.0);
        LuaTable more = new LuaTable();
        more.setTable(LuaWidget.widthKey, "30%");
        title.setTable(LuaWidget.propertiesKey, more);
        idle(100);
        assertEquals(0f, title.getWidget().getElevation(), 0);
        assertSame(LuaNil.nil, title.getTable(LuaWidget.widthKey));

        title.currentState = LuaWidget.attachedState;
        // A new String instance is not the same object as the key literal, so this write is
        // ignored; the literal, being the same interned object, is applied.
        title.setProperty((Object) new String("shadowDepth"), 4.0);
        assertEquals(0f, title.getWidget().getElevation(), 0);
        title.setProperty((Object) "shadowDepth", 4.0);
        assertEquals(4f, title.getWidget().getElevation(), 0);
        // Even when attached, the merge of the nested properties table takes effect only after the
        // main looper runs.
        title.setTable(LuaWidget.propertiesKey, more);
        assertSame(LuaNil.nil, title.getTable(LuaWidget.widthKey));
        idle(100);
        assertEquals("30%", title.getTable(LuaWidget.widthKey));
    }

    @Test
    public void layoutValuesReachTheViewsLayoutParams() {
        DemoWidget title = added("title", LuaWidget.widthKey, "50%", LuaWidget.heightKey, 40.0,
                LuaWidget.marginEndKey, "8px", LuaWidget.centerYKey, "25%");
        idle(100);
        View view = title.getWidget();
        LayoutContainer.LayoutParams params = (LayoutContainer.LayoutParams) view.getLayoutParams();
        assertSame(title.layoutParams, params);
        int formWidth = form.getWidget().getWidth();
        // Half the form's width comes from "50%"; the height 40.0 gives a view 40 px tall.
        assertEquals(formWidth / 2, view.getWidth());
        assertEquals(40, view.getHeight());
        assertEquals(8f, px(params.marginEnd, formWidth), 0);
        assertEquals(formWidth / 4f, px(params.centerY, formWidth), 0);
        // The bounds table reports the width as a double, from the frame Box stored.
        assertEquals(formWidth / 2.0, ((LuaTable) title.getTable(LuaWidget.boundsKey)).getTable("width"));

        DemoWidget.set(title, LuaWidget.widthKey, "100px");
        idle(100);
        assertEquals(100, view.getWidth());
        // The bare number 25.0 written this way gives a quarter of the form's width after idling.
        title.runOnMainThread(LuaWidget.widthKey, 25.0);
        idle(100);
        assertEquals(formWidth / 4, view.getWidth());
        LayoutContainer.Bounds frame = params.bounds;
        DemoWidget.set(title, LuaWidget.centerYKey, "10%");
        idle(100);
        // Changing centerY forces a new layout pass, and Box replaces the bounds object.
        assertNotSame(frame, params.bounds);
    }

    @Test
    public void unitsOfLayoutValuesAndInsets() {
        DemoWidget title = label("title", LuaWidget.widthKey, 20.0);
        LuaTableUtils.initializeWidget(title, form, false);
        title.setTable(LuaWidget.heightKey, "10%");
        title.setTable(LuaWidget.widthKey, LuaNil.nil);
        // "10%" of a 100 px parent converts to 10 px, and a nil width converts to NaN, meaning
        // unset.
        assertEquals(10f, px(title.layoutParams.height, 100), 0);
        assertTrue(Float.isNaN(px(title.layoutParams.width, 100)));

        LuaTable insets = list(10.0, 20.0, 0.0, 5.0);
        int screen = activity.getWidth();
        // By default the insets are percentages of the screen width, so 10, 20, 0 and 5 become a
        // tenth, a fifth, zero and a twentieth of it; with pixelUnitsKey set they are taken as
        // pixels.
        assertArrayEquals(new int[]{screen / 10, screen / 5, 0, screen / 20}, title.getMargins(insets, null));
        title.setTable(LuaWidget.pixelUnitsKey, true);
        assertArrayEquals(new int[]{10, 20, 0, 5}, title.getMargins(insets, null));
    }

    @Test
    public void layoutSettersAndGettersConvertUnitsInTheViewsParams() {
        DemoWidget title = added("title");
        idle(100);
        View view = title.getWidget();
        LayoutContainer.ContainerParams params = (LayoutContainer.ContainerParams) view.getLayoutParams();
        params.widthValue = Dimension.encode(40, Dimension.DP);
        params.heightValue = Dimension.encode(10, Dimension.PERCENT);
        // A unit of -1 returns the raw encoded value; asking for PX converts it, and 40 dp reads
        // as 40.0 px at this test's display density.
        assertEquals(params.widthValue, title.getDimension(-1));
        assertEquals(40.0, title.getDimension(Dimension.PX));
        // A percentage height is converted against the form's height: 10 percent is a tenth of it.
        assertEquals(form.getWidget().getHeight() / 10.0, title.getScaledHeight(Dimension.PX));
        title.setLayoutOffsetValue(12f, Dimension.DP);
        assertEquals(12.0, title.getLayoutValue(Dimension.PX));

        LayoutContainer.ExtendedLayoutParams edges = new LayoutContainer.ExtendedLayoutParams(-2, -2);
        // The setters write into whatever params class the view currently holds: edge fields for
        // ExtendedLayoutParams, position and size for ContainerLayoutParams.
        view.setLayoutParams(edges);
        title.setLayoutLeft(10f, Dimension.DP);
        title.setLayoutHeight(Dimension.encode(5, Dimension.PX), -1);
        assertEquals(Dimension.encode(10, Dimension.DP), edges.left);
        assertEquals(Dimension.encode(5, Dimension.PX), edges.height);
        LayoutContainer.ContainerLayoutParams axis = new LayoutContainer.ContainerLayoutParams(-2, -2);
        view.setLayoutParams(axis);
        title.setLayoutPosition(25f, Dimension.PERCENT);
        title.setLayoutSize(50f, Dimension.PERCENT);
        assertEquals(Dimension.encode(25, Dimension.PERCENT), title.getLayoutPosition(-1));
        // The 25 percent position is converted against the form's height and the 50 percent size
        // against its width.
        assertEquals(form.getWidget().getHeight() / 4.0, (Double) title.getLayoutPosition(Dimension.PX), 0.01);
        assertEquals(form.getWidget().getWidth() / 2.0, (Double) title.getLayoutSize(Dimension.PX), 0.01);
    }

    @Test
    public void childrenInsertAtAnIndexAndKnowTheirParent() {
        DemoWidget a = added("a");
        DemoWidget b = label("b");
        DemoWidget c = label("c");
        // Inserting b at 0 and then c at 1 pushes a, which was added first, to the end.
        DemoWidget.add(form, b, 0);
        DemoWidget.add(form, c, 1);
        assertEquals(Arrays.asList(b, c, a), form.getChildWidgets());
        assertEquals(2, form.indexOfChild(a));
        assertSame(c.getWidget(), ((LayoutContainer) form.getWidget()).getChildAt(1));
        assertSame(c, form.getChildWidget("c"));
        // Adding a child also stores it in the parent's table under its id.
        assertSame(c, form.getTable("c"));
        assertSame(form, c.getParent());

        DemoWidget.remove(form, 1);
        assertEquals(Arrays.asList(b, a), form.getChildWidgets());
        assertEquals(-1, form.indexOfChild(c));
        assertEquals(1, form.indexOfChild(a));
        assertNull(c.getParent());
        // After removal the child has no parent, and its parentKey entry is nil.
        assertSame(LuaNil.nil, c.getTable(LuaWidget.parentKey));
    }

    @Test
    public void childArrayGrowsShiftsAndMapsToViewIndices() {
        DemoWidget parent = label("parent");
        DemoWidget[] kids = new DemoWidget[13];
        for (int i = 0; i < 13; i++) {
            kids[i] = label("k" + i);
            // Twelve children are appended and the thirteenth goes in at index 3, so the array
            // must grow and move its tail along.
            parent.insertChild(kids[i], i < 12 ? i : 3);
        }
        // Index 20 is past the end, so this insert is ignored and the count stays at 13.
        parent.insertChild(label("late"), 20);
        assertEquals(13, parent.childCount);
        assertSame(kids[12], parent.children[3]);
        assertSame(kids[3], parent.children[4]);
        assertSame(kids[11], parent.children[12]);
        parent.removeChildAt(3);
        parent.removeChildAt(11);
        // After two removals the count is 11, so index 11 is out of range and this third call is
        // ignored, as is -1 on the lone widget below.
        parent.removeChildAt(11);
        assertEquals(11, parent.childCount);
        assertEquals(3, parent.indexOfChild(kids[3]));
        assertEquals(-1, parent.indexOfChild(kids[11]));
        DemoWidget lone = label("lone");
        lone.insertChild(kids[0], 0);
        lone.removeChildAt(0);
        lone.removeChildAt(-1);
        assertEquals(0, lone.childCount);

        // With recorded indices 2 and 5, the expected values fit adding one for each recorded
        // index at or below the child index: 1 stays 1, 4 becomes 5, 5 becomes 7.
        parent.childIndices.add(2);
        parent.childIndices.add(5);
        assertEquals(1, parent.toViewIndex(1));
        assertEquals(5, parent.toViewIndex(4));
        assertEquals(7, parent.toViewIndex(5));
    }

    @Test
    public void visibilityOpacityAndAccessibility() {
        DemoWidget title = label("title");
        LuaTableUtils.initializeWidget(title, form, false);
        title.setTable(LuaWidget.alphaKey, 0.4);
        title.setProperty((Object) LuaWidget.alphaKey, 0.4);
        // Alpha written before the widget is attached is not applied, so getOpacity reports -1.
        assertEquals(-1f, title.getOpacity(), 0);
        title = added("shown", LuaWidget.alphaKey, 0.4);
        View view = title.getWidget();
        assertEquals(0.4f, view.getAlpha(), 1e-6);
        DemoWidget.set(title, LuaWidget.alphaKey, 0.7);
        assertEquals(0.7f, view.getAlpha(), 1e-6);
        assertEquals(0.7f, title.getOpacity(), 1e-6);

        title.setVisibilityInt(0);
        assertEquals(View.GONE, view.getVisibility());
        title.consumeTouch = true;
        // displayMode is static, so it is reset to 0 right after use to keep it from leaking into
        // other tests.
        LuaWidget.displayMode = 1;
        // With consumeTouch set and displayMode 1, hiding gives INVISIBLE instead of GONE.
        title.setVisibilityInt(0);
        LuaWidget.displayMode = 0;
        assertEquals(View.INVISIBLE, view.getVisibility());
        title.setVisibilityInt(1);
        assertEquals(View.VISIBLE, view.getVisibility());

        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // This first announcement is made while accessibility is off, and only the one made after
        // enabling it is sent.
        LuaWidget.announceForAccessibility("Saved", view);
        shadowOf(manager).setEnabled(true);
        LuaWidget.announceForAccessibility("Saved", view);
        assertEquals(1, shadowOf(manager).getSentAccessibilityEvents().size());
        AccessibilityEvent event = shadowOf(manager).getSentAccessibilityEvents().get(0);
        assertEquals(AccessibilityEvent.TYPE_ANNOUNCEMENT, event.getEventType());
        assertEquals("[Saved]", event.getText().toString());
        assertEquals(TextView.class.getName(), event.getClassName());
    }

    @Test
    public void keyframeAnimationRunsOnTheViewThenCallsBack() {
        DemoWidget title = added("title");
        // startKey holds the callback and endKey its argument; writing animationKey starts the
        // keyframe animation.
        title.setTable(LuaWidget.startKey, script("done"));
        title.setTable(LuaWidget.endKey, "arg");
        title.setTable(LuaWidget.animationKey, keyframes());
        assertEquals(0f, title.getWidget().getTranslationX(), 0);
        idle(1000);
        // After idling the animation has reached its final keyframe values, and the callback has
        // run once with "arg".
        assertEquals(30f, title.getWidget().getTranslationX(), 0);
        assertEquals(0.5f, title.getWidget().getAlpha(), 1e-6);
        assertEquals(Arrays.asList("done[arg]"), calls);
    }

    @Test
    public void namedAnimationsTurnTheAskedWayAndTakeTheDefaultDuration() {
        DemoWidget title = added("title");
        title.animate(table(LuaWidget.secondAnimationKey, "Rotate0To90CCW"), null, false);
        Animation rotation = title.getWidget().getAnimation();
        rotation.initialize(10, 10, 100, 100);
        Transformation start = new Transformation();
        rotation.getTransformation(0, start);
        float[] m = new float[9];
        start.getMatrix().getValues(m);
        // At 90 degrees cos is 0, so the matrix's X scale is 0 at time 0.
        assertEquals(0f, m[Matrix.MSCALE_X], 1e-6); // played backwards: starts at 90 degrees

        LuaWidget.setGlobalDuration(250);
        title.expandCollapse(table(LuaWidget.animationTypeKey, "Expand"));
        // The static duration is restored right after expandCollapse, because the animation has
        // already taken 250 from it.
        LuaWidget.setGlobalDuration(LuaWidget.ANIMATION_DURATION_DEFAULT);
        assertEquals(250, title.getWidget().getAnimation().getDuration());
    }

    @Test
    public void animatedShowStopsHoldingDrawsWhenTheWidgetLeaves() {
        DemoWidget title = added("title");
        idle(100);
        ViewTreeObserver observer = title.getWidget().getViewTreeObserver();
        observer.addOnPreDrawListener(() -> {
            // On the first pre-draw the widget leaves the attached state; the second dispatch then
            // returning false shows the animated show no longer cancels draws.
            title.currentState = LuaWidget.DEFAULT_ORIENTATION;
            return true;
        });
        title.setVisibilityAnimated(true, table(LuaWidget.secondAnimationKey, "Rotate0To90CW"));
        idle(100);
        observer.dispatchOnPreDraw();
        assertFalse(observer.dispatchOnPreDraw());
    }

    @Test
    public void queuedAnimationTellsItsCallbackAndLeavesTheQueue() {
        DemoWidget title = label("title");
        LuaTableUtils.initializeWidget(title, form, false);
        // A keyframe animation on an unattached widget is not queued, and its callbacks never run.
        title.setPropertyTriple(AnimationFactory.parseKeyframes(keyframes()), recorder(), null);
        assertEquals(0, title.pendingAnimations.size());
        title = added("shown");
        title.setPropertyTriple(AnimationFactory.parseKeyframes(keyframes()), recorder(), null);
        assertEquals(1, title.pendingAnimations.size());
        idle(1000);
        // The callback sees start and then end, and the finished animation leaves the queue.
        assertEquals(Arrays.asList("start", "end"), calls);
        assertEquals(0, title.pendingAnimations.size());
        assertEquals(30f, title.getWidget().getTranslationX(), 0);
    }

    @Test
    public void backgroundColourAndGradientReachTheView() {
        DemoWidget title = added("title");
        DemoWidget.set(title, LuaWidget.bgColorKey, "FF000080");
        // "FF000080" is read as red, green, blue and then alpha, giving alpha 0x80 on pure red.
        assertEquals(Color.argb(0x80, 0xFF, 0, 0), ((ColorDrawable) title.getWidget().getBackground()).getColor());

        LuaTable gradient = new LuaTable();
        gradient.setTable("colors", list("FF0000", "0000FF"));
        gradient.setTable("colorStops", list(0.0, 25.0));
        gradient.setTable("angle", 90.0);
        DemoWidget.set(title, LuaWidget.bgColorKey, gradient);
        GradientDrawable drawable = (GradientDrawable) title.getWidget().getBackground();
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, drawable.getColors());
        assertEquals(GradientDrawable.Orientation.BOTTOM_TOP, drawable.getOrientation());
        // Stops 0 and 25 are percentages and become the fractions 0 and 0.25; the angle 90 reaches
        // DemoWidget's hook and becomes BOTTOM_TOP.
        assertArrayEquals(new float[]{0f, 0.25f}, title.getColorStops(gradient), 0);

        DemoWidget.set(title, LuaWidget.bgColorKey, LuaNil.nil);
        assertEquals(0, ((ColorDrawable) title.getWidget().getBackground()).getColor());
    }

    @Test
    public void touchHandlersFromTheTableRunOnTouches() {
        DemoWidget title = added("title", "onTouchStart", script("start"), "onTouchMove", script("move"),
                "onTouchEnd", script("end"));
        View view = title.getWidget();
        touch(view, MotionEvent.ACTION_DOWN, 5, 6);
        touch(view, MotionEvent.ACTION_MOVE, 7, 8);
        touch(view, MotionEvent.ACTION_UP, 7, 8);
        // The repeated ACTION_UP adds no second end call, so only one end is recorded.
        touch(view, MotionEvent.ACTION_UP, 7, 8);
        // Touch coordinates reach the scripts as doubles, after the first argument, which script
        // drops.
        assertEquals(Arrays.asList("start[5.0, 6.0]", "move[7.0, 8.0]", "end[7.0, 8.0]"), calls);

        calls.clear();
        title.setTable(LuaWidget.touchEnabledKey, false);
        touch(view, MotionEvent.ACTION_DOWN, 5, 6);
        assertEquals(0, calls.size());
    }

    @Test
    public void swipeConfigDragsTheViewAndSnapsToAKeyframe() {
        DemoWidget title = added("title");
        idle(100);
        // The form's view receives the touches, and the config attaches the drag to the title.
        DemoWidget.set(title, LuaWidget.swipeConfigKey, swipe());
        View box = form.getWidget();
        touch(box, MotionEvent.ACTION_DOWN, 10, 10);
        touch(box, MotionEvent.ACTION_MOVE, 70, 10);
        // A 60 px move from x 10 to x 70 moves the title by 60 while the drag lasts.
        assertEquals(60f, title.getWidget().getTranslationX(), 0);
        touch(box, MotionEvent.ACTION_UP, 70, 10);
        idle(100);
        // Releasing at 60, inside the 0 to 100 range, snaps the title to 100 and calls the snap
        // callback with no arguments.
        assertEquals(100f, title.getWidget().getTranslationX(), 0);
        assertEquals(Arrays.asList("snapped[]"), calls);
    }

    @Test
    public void cloneHasTheSamePropertiesAndItsOwnView() {
        DemoWidget title = added("title", LuaWidget.widthKey, "50%", LuaWidget.textKey, "Hi");
        LuaWidget copy = title.cloneWithId("row2");
        // cloneWithId puts the prefix in front of the id: "row2" with "title" gives "row2title"; a
        // null prefix keeps "title".
        assertEquals("row2title", copy.getID());
        assertEquals("row2title", copy.getCloneId());
        assertEquals("title", title.getID());
        assertEquals("50%", copy.getTable(LuaWidget.widthKey));
        assertEquals(LuaWidget.WidgetType.LABEL, copy.getWidgetType());
        assertNotSame(title.getWidget(), copy.getWidget());
        assertEquals("Hi", ((TextView) copy.getWidget()).getText().toString());
        // The clone has its own layout record, with the same encoded width.
        assertNotSame(title.layoutParams, copy.layoutParams);
        assertEquals(title.layoutParams.width, copy.layoutParams.width);
        copy.initNativeView(false);
        // initNativeView tags the clone's view with its clone id.
        assertEquals("row2title", ((View) copy.nativeView).getTag());
        assertEquals("title", title.cloneWithId(null).getID());
    }

    @Test
    public void cleanupReleasesListenersAnimationsAndGestures() {
        DemoWidget title = added("title", "onTouchStart", script("start"));
        idle(100);
        DemoWidget.set(title, LuaWidget.swipeConfigKey, swipe());
        title.setPropertyTriple(AnimationFactory.parseKeyframes(keyframes()), recorder(), null);
        title.cleanup();
        // After cleanup, the queued animation has no end or cancel callback even when time runs
        // on.
        idle(1000);
        assertNull(title.touchListener);
        assertEquals(0, title.pendingAnimations.size());
        assertEquals(0, title.childBindings.size());
        assertEquals(Arrays.asList("start"), calls);
        float x = title.getWidget().getTranslationX();
        // Translation stays 0, so the cleared animation never moved the view.
        assertEquals(0f, x, 0);
        View box = form.getWidget();
        touch(box, MotionEvent.ACTION_DOWN, 10, 10);
        touch(box, MotionEvent.ACTION_MOVE, 70, 10);
        // With the gestures released, dragging the form no longer moves the title.
        assertEquals(x, title.getWidget().getTranslationX(), 0);
    }

    /**
     * Makes an unattached label; tests that need it attached call DemoWidget.add, or added below.
     */
    private DemoWidget label(String id, Object... keysAndValues) {
        return DemoWidget.label(activity, id, keysAndValues);
    }

    private DemoWidget added(String id, Object... keysAndValues) {
        DemoWidget widget = label(id, keysAndValues);
        // Index childCount appends the widget after the form's existing children.
        DemoWidget.add(form, widget, form.childCount);
        return widget;
    }

    private Function script(String name) {
        return args -> {
            // The first argument is dropped, so a call with no other arguments is recorded as
            // "name[]".
            calls.add(name + Arrays.asList(args).subList(1, args.length));
            return null;
        };
    }

    private AnimationCallback recorder() {
        return new AnimationCallback() {
            @Override
            public void notifyStart() {
                calls.add("start");
            }

            @Override
            public void onAnimationEnd() {
                calls.add("end");
            }

            @Override
            public void onAnimationCancel() {
                calls.add("cancel");
            }
        };
    }

    private static LuaTable keyframes() {
        LuaTable from = new LuaTable();
        from.setTable("translationX", 0.0);
        LuaTable to = new LuaTable();
        to.setTable("translationX", 30.0);
        to.setTable("opacity", 0.5);
        LuaTable keyframes = new LuaTable();
        // Keys "0" and "100" are the start and end keyframes; the end moves the view 30 along X
        // and fades it to half opacity.
        keyframes.setTable("0", from);
        keyframes.setTable("100", to);
        keyframes.setTable("duration", 0.5);
        return keyframes;
    }

    // Drag limits 0 to 100 dp; a release between 0 and 100 snaps to 100 and calls back (the first
    // entry, without a range, is skipped).
    private LuaTable swipe() {
        LuaTable snap = new LuaTable();
        snap.setTable(LuaWidget.rangeKey, list(0.0, 100.0));
        snap.setTable(LuaWidget.valueKey, "100");
        snap.setTable(LuaWidget.dragEnabledKey, true);
        snap.setTable(LuaWidget.keyframeCallbackKey, script("snapped"));
        LuaTable config = new LuaTable();
        config.setTable(LuaWidget.swipeRangeKey, list(0.0, 100.0));
        config.setTable(LuaWidget.dragEnabledKey, true);
        config.setTable(LuaWidget.rightKeyframesKey, list(new LuaTable(), snap));
        return config;
    }

    private static LuaTable table(Object key, Object value) {
        LuaTable table = new LuaTable();
        table.setTable(key, value);
        return table;
    }

    private static LuaTable list(Object... values) {
        LuaTable table = new LuaTable();
        for (Object value : values) {
            table.add(value);
        }
        return table;
    }

    private float px(long value, int parentSize) {
        // Converts an encoded value against the form's layout reference and the given parent size.
        return LayoutContainer.Dimension.toPixels(value, form.getLayoutReference(), parentSize);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and each event goes straight to the view's
        // dispatchTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

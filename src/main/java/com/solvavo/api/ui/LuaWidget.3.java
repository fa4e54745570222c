package com.solvavo.api.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityRecordCompat;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import internal.LuaTableHolder;
import internal.LuaCallContext;
import internal.OutlineProviderFactory;
import internal.Animatable;
import internal.TransformState;
import internal.LayoutContainer;
import internal.LuaTableUtils;
import internal.EventDispatcher;
import internal.EventSink;
import internal.ParentLayout;
import internal.Displayable;
import internal.Positionable;
import internal.SlideAnimation;
import internal.InterpolatorWrapper;
import internal.AnimationCallback;
import internal.ActiveScreen;

public abstract class LuaWidget
extends KonyJSObject
implements Positionable, Displayable, Animatable, LayoutContainer.LayoutParamsHost {

    public static String widthKey;
    public static String heightKey2;
    public static String opacityKey;
    public static String propertiesKey;
    public static String animationKey = "animation";
    public static String startOffsetKey;

    public static int animationDuration;
    public static int STATE_CREATED;
    public static int STATE_ADDED;
    public static String listenerKey;
    public static String delayKey2;
    public static String durationKey;
    public static String durationKey2;
    public static String interpolatorKey;
    public static String callbackKey;
    public static String startCallbackKey;
    public static String endCallbackKey;
    public static String alignKey;
    public static String animationTypeKey;
    public static int displayMode;
    /**
     * New widgets start in STATE_CREATED. Property handling and animation start wait for
     * STATE_ADDED.
     */
    public int currentState = LuaWidget.STATE_CREATED;
    public EventDispatcher eventDispatcher;
    public ParentLayout gestureDetector;
    public EventSink eventSink;

public static void setGlobalDuration(int n) {
    LuaWidget.displayMode = n;
}

    public int getState() {
        return currentState;
    }

public static LuaWidget linkWidgets(LuaWidget luaWidget, LuaWidget luaWidget2) {
    return luaWidget.replaceLayout(luaWidget2);
}

private void applyToChildren(LuaWidget luaWidget) {
    // The argument must also be a ParentLayout, or this cast throws.
    ArrayList<LuaWidget> arrayList = ((ParentLayout) luaWidget).children;
    int n = arrayList.size();
    int n2 = 0;
    while (n2 < n) {
        LuaWidget luaWidget2 = arrayList.get(n2);
        this.dispatchScrollPosition(luaWidget2);
        ++n2;
    }
}

/**
 * Sends the text as an accessibility announcement, using the given view, the active screen,
 * the first widget of the current call or the activity's root view as source.
 */
public static void announceForAccessibility(String text, View view) {
    // Returns without sending when accessibility is off, the text is null or there is no current
    // activity.
    AccessibilityManager manager = (AccessibilityManager) KonyMain.getAppContext().getSystemService("accessibility");
    if (!manager.isEnabled()) {
        return;
    }
    if (text == null) {
        return;
    }
    KonyMain konyMain = KonyMain.getActContext();
    if (konyMain == null) {
        return;
    }
    if (view == null && ActiveScreen.hasActiveScreen()) {
        view = ActiveScreen.getActiveScreen().getRootView();
    }
    if (view == null) {
        Object[] args = LuaCallContext.getCallArguments();
        if (args != null && args.length > 0 && args[0] != null) {
            // The first call argument must be a LuaWidget for this cast to hold.
            view = ((LuaWidget) args[0]).getWidget();
        }
    }
    if (view == null) {
        view = konyMain.getRootContentView();
    }
    if (view == null) {
        return;
    }
    // TYPE_ANNOUNCEMENT from API 16 on, TYPE_VIEW_FOCUSED before
    AccessibilityEvent event = AccessibilityEvent.obtain(KonyMain.sdkVersion < 16 ? 8 : 16384);
    event.getText().add(text);
    event.setEnabled(true);
    event.setClassName(view.getClass().getName());
    event.setPackageName(KonyMain.getActContext().getPackageName());
    new AccessibilityRecordCompat(event).setSource(view);
    manager.sendAccessibilityEvent(event);
}

private Object convertValue(String key, Object value) {
    // Keys are compared by identity, not equals(), so only the same String instance as the static
    // key matches. Opacity and align discard the incoming value; align becomes a centred anchor
    // with x = 0.5 and y = 0.5.
    if (key == opacityKey) {
        value = new LuaTableHolder();
    } else if (key == alignKey) {
        LuaTable luaTable = new LuaTable();
        value = luaTable;
        luaTable.setTable("x", 0.5);
        luaTable.setTable("y", 0.5);
    }
    // The change is dispatched only for a non-nil value and only when both the dispatcher and the
    // sink are set.
    if (!(value == LuaNil.nil || value == null || this.eventDispatcher == null || this.eventSink == null)) {
        EventDispatcher eventDispatcher = this.eventDispatcher;
        WidgetType widgetType = this.getWidgetType();
        eventDispatcher.dispatchPropertyChange(widgetType, key);
    }
    return value;
}

private void applyAnimationConfig(Animation animation, LuaTable config) {
    if (animation == null) {
        return;
    }
    // Lua numbers arrive as Double and are truncated to whole milliseconds.
    Object startOffset = config.getTable(startOffsetKey);
    if (startOffset != LuaNil.nil) {
        animation.setStartOffset(((Double) startOffset).intValue());
    }
    Object duration = config.getTable(durationKey);
    if (duration != LuaNil.nil) {
        animation.setDuration(((Double) duration).intValue());
    }
    Object listeners = config.getTable(listenerKey);
    if (listeners != LuaNil.nil) {
        LuaTable listenerTable = (LuaTable) listeners;
        final Object endCallback = listenerTable.getTable("animationEnd");
        final Object startCallback = listenerTable.getTable("animationStart");
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationStart(Animation anim) {
                // A callback may be absent (null) or Lua nil. A script exception is logged at
                // level 2 and swallowed so the animation continues.
                if (startCallback != null && startCallback != LuaNil.nil) {
                    try {
                        ((Function) startCallback).execute(new Object[]{LuaWidget.this});
                    } catch (Exception e) {
                        KonyApplication.getLogger().log(2, "LuaWidget", Log.getStackTraceString(e));
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                if (endCallback != null && endCallback != LuaNil.nil) {
                    try {
                        ((Function) endCallback).execute(new Object[]{LuaWidget.this});
                    } catch (Exception e) {
                        KonyApplication.getLogger().log(2, "LuaWidget", Log.getStackTraceString(e));
                    }
                }
            }
        });
    }
    // The config is applied in any case, but the animation only starts when the widget is in
    // STATE_ADDED.
    if (this.currentState == STATE_ADDED) {
        this.getWidget().startAnimation(animation);
    }
}

private void applyAlphaRecursive(View view, float f) {
    // Alpha is computed once for the whole tree. A fraction of 0.5 gives 50%, which maps to 127;
    // fractions outside 0..1 are clamped.
    int n = LuaWidget.percentToAlpha((int)(100.0f * f));
    // Children are handled first, then the group's own background.
    if (view instanceof ViewGroup) {
        int n2 = 0;
        while (n2 < ((ViewGroup)view).getChildCount()) {
            this.applyAlphaRecursive(((ViewGroup)view).getChildAt(n2), f);
            ++n2;
        }
        if (((ViewGroup)view).getBackground() == null) return;
        ((ViewGroup)view).getBackground().setAlpha(n);
        return;
    }
    if (view instanceof ImageView) {
        if (((ImageView)view).getDrawable() != null) {
            ((ImageView)view).getDrawable().setAlpha(n);
        }
        if (((ImageView)view).getBackground() == null) return;
        ((ImageView)view).getBackground().setAlpha(n);
        return;
    }
    if (view instanceof TextView) {
        ((TextView)view).setTextColor(((TextView)view).getTextColors().withAlpha(n));
        if (((TextView)view).getBackground() == null) return;
        ((TextView)view).getBackground().setAlpha(n);
        return;
    }
    if (!(view instanceof EditText)) return;
    ((EditText)view).setTextColor(((TextView)view).getTextColors().withAlpha(n));
    if (((TextView)view).getBackground() == null) return;
    ((TextView)view).getBackground().setAlpha(n);
}

// Maps a percentage, clamped to 0..100, to an alpha value of 0..255.
private static int percentToAlpha(int n) {
    if (n < 0) {
        n = 0;
    }
    if (n > 100) {
        n = 100;
    }
    // Integer division truncates, so 50 gives 12750 / 100 = 127.
    return n * 255 / 100;
}

private void applyClipOutline(LuaTable luaTable) {
    // Outline and elevation APIs exist from API 21; on older versions this is a no-op.
    if (Build.VERSION.SDK_INT < 21) {
        return;
    }
    View view = this.getWidget();
    if (view == null) return;
    view.setOutlineProvider(OutlineProviderFactory.createOutlineProvider(luaTable.map, this));
    view.setClipToOutline(true);
}

private void setOutlineShape(int n) {
    if (Build.VERSION.SDK_INT < 21) {
        return;
    }
    View view = this.getWidget();
    if (view == null) return;
    ViewOutlineProvider viewOutlineProvider = ViewOutlineProvider.BACKGROUND;
    // 1 selects bounds, 2 padded bounds, and any other value the background.
    if (n == 1) {
        viewOutlineProvider = ViewOutlineProvider.BOUNDS;
    } else if (n == 2) {
        viewOutlineProvider = ViewOutlineProvider.PADDED_BOUNDS;
    }
    view.setOutlineProvider(viewOutlineProvider);
}

private void applyElevation(int n) {
    if (Build.VERSION.SDK_INT < 21) {
        return;
    }
    View view = this.getWidget();
    if (view == null) return;
    view.setElevation(TransformState.toPixels(n));
}

private boolean isGradientChanged(TransformState first, TransformState second) {
    // A gradient compares colours, positions and angle. Anything else compares only the single
    // colour. The second state's arrays must be at least as long as the first's colour array.
    if (first.getType().equals("ms_gradient")) {
        int[] arrn = first.getColors();
        int[] arrn2 = second.getColors();
        float[] arrf = first.getPositions();
        float[] arrf2 = second.getPositions();
        if (arrn != null) {
            for (int n = 0; n < arrn.length; n++) {
                if (arrn[n] != arrn2[n] || arrf[n] != arrf2[n]) {
                    return true;
                }
            }
        }
        if (first.getAngle() != second.getAngle()) {
            return true;
        }
    } else if (first.getColor() != second.getColor()) {
        return true;
    }
    return false;
}

// Left offset of the view relative to the root view.
private int computeAbsoluteLeft(View view) {
    // Sums left offsets up the parent chain and stops at the direct child of the root. A view at
    // 10 inside a parent at 30 whose parent is the root gives 40.
    if (view.getParent() == view.getRootView()) {
        return view.getLeft();
    }
    return view.getLeft() + this.computeAbsoluteLeft((View)view.getParent());
}

/**
 * Returns the argument unchanged when it has no gesture detector or shares this one. Otherwise its
 * detector is detached and this widget is returned.
 */
private LuaWidget replaceLayout(LuaWidget luaWidget) {
    if (luaWidget.gestureDetector == null) return luaWidget;
    if (luaWidget.gestureDetector == this.gestureDetector) return luaWidget;
    luaWidget.gestureDetector.detach();
    return this;
}

private void configureAnimatorSet(AnimatorSet animatorSet, final LuaTable config, final AnimationCallback callback,
        boolean wrapInterpolator, Object target) {
    // Widget state is saved before the null check, so it is saved even when there is no animator
    // to configure.
    this.saveWidgetState();
    if (animatorSet == null) {
        return;
    }
    // Delay is given in seconds and converted to milliseconds, so 0.25 becomes 250 ms. A null or
    // negative delay leaves the start delay at 0.
    Object delay = LuaTableUtils.getOrDefault(config.getTable(delayKey2), 1);
    long l = 0L;
    if (delay != null) {
        double delaySeconds = (Double) delay;
        if (delaySeconds >= 0.0) {
            l = (long)(delaySeconds * 1000.0);
        }
    }
    animatorSet.setStartDelay(l);
    // Duration is also in seconds, so 1.5 becomes 1500 ms. A null or negative duration falls back
    // to 1000 ms.
    Object duration = LuaTableUtils.getOrDefault(config.getTable(durationKey2), 1);
    double durationSeconds;
    if (duration != null && (durationSeconds = (Double) duration) >= 0.0) {
        animatorSet.setDuration((long)(durationSeconds * 1000.0));
    } else {
        animatorSet.setDuration(1000L);
    }
    // Code 0 accelerates, 1 decelerates and 2 does both. Any other code, or none, is linear. With
    // wrapInterpolator set, each choice is wrapped in InterpolatorWrapper.
    Object interpolatorType = LuaTableUtils.getOrDefault(config.getTable(interpolatorKey), 1);
    TimeInterpolator timeInterpolator;
    if (interpolatorType != null) {
        switch (((Double) interpolatorType).intValue()) {
            case 0: {
                timeInterpolator = wrapInterpolator ? new InterpolatorWrapper(new AccelerateInterpolator()) : new AccelerateInterpolator();
                break;
            }
            case 1: {
                timeInterpolator = wrapInterpolator ? new InterpolatorWrapper(new DecelerateInterpolator()) : new DecelerateInterpolator();
                break;
            }
            case 2: {
                timeInterpolator = wrapInterpolator ? new InterpolatorWrapper(new AccelerateDecelerateInterpolator()) : new AccelerateDecelerateInterpolator();
                break;
            }
            default: {
                timeInterpolator = wrapInterpolator ? new InterpolatorWrapper(new LinearInterpolator()) : new LinearInterpolator();
                break;
            }
        }
    } else {
        timeInterpolator = wrapInterpolator ? new InterpolatorWrapper(new LinearInterpolator()) : new LinearInterpolator();
    }
    animatorSet.setInterpolator(timeInterpolator);
    animatorSet.addListener(new Animator.AnimatorListener(){

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
            if (callback != null) {
                callback.onStart();
            }
            Object startCallback = null;
            Object callbacks = config.getTable(LuaWidget.callbackKey);
            if (callbacks != LuaNil.nil) {
                startCallback = ((LuaTable) callbacks).getTable(LuaWidget.startCallbackKey);
            }
            // The start callback is not run here. It is posted to the main handler as message 1,
            // with the widget stored under "key0", and only while the widget is in STATE_ADDED.
            if (startCallback != null && startCallback != LuaNil.nil
                    && LuaWidget.this.currentState == LuaWidget.STATE_ADDED) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = startCallback;
                Bundle bundle = new Bundle(1);
                bundle.putSerializable("key0", LuaWidget.this);
                message.setData(bundle);
                KonyMain.getMainHandler().sendMessage(message);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            Object callbacks = config.getTable(LuaWidget.callbackKey);
            Object endCallback;
            if (callbacks != LuaNil.nil) {
                endCallback = ((LuaTable) callbacks).getTable(LuaWidget.endCallbackKey);
            } else {
                endCallback = null;
            }
            if (endCallback != null && endCallback != LuaNil.nil
                    && LuaWidget.this.currentState == LuaWidget.STATE_ADDED) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = endCallback;
                Bundle bundle = new Bundle(1);
                bundle.putSerializable("key0", LuaWidget.this);
                message.setData(bundle);
                KonyMain.getMainHandler().sendMessage(message);
            }
            // Alpha is reapplied in a posted runnable, after the end callbacks are queued, and
            // skipped if the widget is no longer added by the time it runs.
            LuaWidget.this.getWidget().post(new Runnable(){

                @Override
                public void run() {
                    if (LuaWidget.this.currentState == LuaWidget.STATE_ADDED) {
                        LuaWidget.this.applyAlpha();
                    }
                }
            });
            if (callback != null) {
                callback.onEnd();
            }
        }
    });
    // Listeners are attached in any case, but the animator is only targeted and started while the
    // widget is in STATE_ADDED.
    if (this.currentState != STATE_ADDED) return;
    // A null target means the widget's own view is animated.
    if (target == null) {
        animatorSet.setTarget(this.getWidget());
    } else {
        animatorSet.setTarget(target);
    }
    animatorSet.start();
}

private void applyExpandCollapse(LuaTable config) {
    View view = this.getWidget();
    Object type = config.getTable(animationTypeKey);
    if (type == LuaNil.nil) {
        return;
    }
    String typeName = (String) type;
    AnimationSet animationSet;
    if (typeName.equalsIgnoreCase("Collapse")) {
        animationSet = new AnimationSet(KonyMain.getActivityContext(), null);
        // Measuring with the parent's width as an upper bound and an unspecified height gives the
        // view its full content height before the slide is built. The widget must have a parent
        // whose view has been measured.
        view.measure(View.MeasureSpec.makeMeasureSpec(this.getParent().getWidget().getMeasuredWidth(),
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animationSet.addAnimation(new SlideAnimation(view, false));
    } else {
        // Type names other than Collapse and Expand (any case) do nothing.
        if (!typeName.equalsIgnoreCase("Expand")) {
            return;
        }
        animationSet = new AnimationSet(KonyMain.getActivityContext(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(this.getParent().getWidget().getMeasuredWidth(),
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animationSet.addAnimation(new SlideAnimation(view, true));
        // Only Expand sets a linear interpolator; Collapse keeps the set's default.
        animationSet.setInterpolator(new LinearInterpolator());
    }
    // animationDuration is the default, and applyAnimationConfig replaces it when the config has a
    // duration.
    animationSet.setDuration(animationDuration);
    this.applyAnimationConfig(animationSet, config);
}

private void handleProperty(Object key, Object value) {
    // Properties are ignored until the widget has left STATE_CREATED.
    if (this.currentState == STATE_CREATED) {
        return;
    }
    // Interned so the identity comparisons below match the static key strings.
    String name = ((String) key).intern();
    if (name == propertiesKey && value != LuaNil.nil) {
        this.applyProperties((LuaTable) value);
    }
    if (name == animationKey && value != LuaNil.nil) {
        this.applyAnimationTable();
    }
    if (name == widthKey && value != LuaNil.nil) {
        // Width is a percentage of the parent's measured width. For example, 25 with a 400 px
        // parent passes 100 to setGravityValue.
        double fraction = (Double) value / 100.0;
        double parentWidth = this.getParent().getWidget().getMeasuredWidth();
        this.setGravityValue((int)(fraction * parentWidth));
    }
    if (name == heightKey2 && value != LuaNil.nil) {
        // Height works the same way against the parent's measured height. For example, 50 with a
        // 600 px parent passes 300.
        double fraction = (Double) value / 100.0;
        double parentHeight = this.getParent().getWidget().getMeasuredHeight();
        this.setLayoutAxis((int)(fraction * parentHeight));
    }
}
}

package com.solvavo.api.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.TreeMap;

import support.RotateAnimation;
import support.LegacyAnimationHandler;
import support.ModernAnimationHandler;
import support.AnimationFactory;
import support.Animatable;
import support.TransformState;
import support.ContainerWidget;
import support.ContainerWidget2;
import support.LayoutContainer;
import support.AnimationParams;
import support.Displayable;
import support.Positionable;
import support.RotateYAnimation;
import support.LayoutAnimator;
import support.SlideAnimation;
import support.AnimationHandler;
import support.InterpolatorWrapper;
import support.AnimationCallback;

public abstract class LuaWidget extends KonyJSObject implements Positionable, Displayable, Animatable, LayoutContainer.LayoutParamsHost {

    //Animation Keys
    public static String interpolatorKey;
    public static String fadeInType;
    public static String endCallbackKey;
    public static String secondAnimationKey;
    public static String slideInType;
    public static String durationKey2;
    public static String excludedName1;
    public static String rotateYInType;
    public static String callbackKey;
    public static String fadeOutType;
    public static String startCallbackKey;
    public static String rotateYOutType;
    public static String slideOutType;
    public static String delayKey2;
    public static String excludedName2;
    public static String animationTypeKey;
    /**
     * Animations and script callbacks run only while currentState equals this value.
     */
    public static int attachedState;
    /**
     * Used as the slide set duration in milliseconds.
     */
    public static int animationDuration;
    private float alpha;
    private int animationMode;
    public int currentState = LuaWidget.DEFAULT_ORIENTATION;
    public boolean enabledFlag = false;


    /**
     * Holds animations started through addPendingAnimation until they are released.
     */
    public ArrayList<PendingAnimation> pendingAnimations = new ArrayList<PendingAnimation>();

    /**
     * This is an inner class, so each entry keeps a reference to its widget.
     */
    public class PendingAnimation {
        public AnimationHandler animationTarget;
        public SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes;
        public Object arg1;
        public Object arg2;

        public PendingAnimation(AnimationHandler animationTarget, SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes, Object arg1, Object arg2) {
            this.animationTarget = animationTarget;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.keyframes = keyframes;
        }
    }

    /**
     * Returns true if any index, weight or mode differs. b's arrays must be at least as long as
     * a's. When a has no indices, the result is false whatever b holds, and modes are not
     * compared.
     */
    private boolean hasTransformChanged(TransformState a, TransformState b) {

        boolean changed = false;
        int[] ai = a.getIndices();
        int[] bi = b.getIndices();
        float[] ad = a.getWeights();
        float[] bd = b.getWeights();
        if (ai != null) {
            for (int i = 0; i < ai.length; i++) {
                if ((ai[i] != bi[i]) || ad[i] != bd[i])
                    return true;
            }
            if (a.getMode() != b.getMode())
                return true;
        }
        return changed;
    }

    /**
     * Static forwarder to the widget's own property handling.
     */
    public static void dispatchTranslation(LuaWidget widget, Object inputTable, Object outputTable) {
        widget.handleProperty(inputTable, outputTable);
    }

    private int countRenderedChildren(int index) {
        LayoutContainer group = null;
        if (this instanceof ContainerWidget) {
            ViewGroup cw = ((ContainerWidget) this).container.getContainerGroup();
            if (cw instanceof LayoutContainer)
                group = (LayoutContainer) cw;
        } else if (this instanceof ContainerWidget2) {
            group = ((ContainerWidget2) this).getLayoutContainer();
        }

        if (group != null) {
            int max = group.getChildCount();
            // Maps a logical index to a view index by skipping animated children at or before it.
            // With children [plain, animated, plain] and index 1, the animated child bumps index
            // to 2, and 2 is returned.
            for (int i = 0; index >= i && i < max; i++) {
                View v = group.getChildAt(i);
                if (((Object) v) instanceof LayoutAnimator.AnimatedChild)
                    index++;
            }
        }
        return index;
    }

    private void registerForRefresh() {
        if (KonyMain.refreshEnabled && ContainerWidget.getRefreshHandler() != null) {
            // The widget is queued for refresh only while attached and not already flagged.
            if (currentState == attachedState && !enabledFlag) {
                ContainerWidget.getRefreshHandler();
                ContainerWidget.pendingRefresh.add(this);
            }
        }
    }

    /**
     * Sums tops up the parent chain until the parent is the root view. Every ancestor below the
     * root must be a View.
     */
    private int getAbsoluteTop(View v) {
        return v.getParent() == v.getRootView() ? v.getTop() : v.getTop() + getAbsoluteTop((View) v.getParent());
    }

    private void runAnimation(Animation transform, LuaTable configTable, final AnimationCallback callback, boolean reverse) {
        // State is saved before the null check, so it is captured even when no animation runs.
        saveWidgetState();
        if (transform == null) {
            return;
        }

        Object time = configTable.getTable(delayKey2);

        // Delay is in seconds and is turned into milliseconds, so 0.25 gives 250 ms. Negative or
        // missing values mean no delay. A value that is not a Double throws ClassCastException.
        if (time != LuaNil.nil) {
            double value = (Double) time;
            if (value >= 0)
                transform.setStartOffset((long) (value * 1000));
            else
                transform.setStartOffset(0);
        } else {
            transform.setStartOffset(0);
        }

        time = configTable.getTable(durationKey2);

        // Duration is in seconds as well. Missing or negative values fall back to 1000 ms, and 0
        // is kept as 0.
        if (time != LuaNil.nil) {
            double value = (Double) time;
            if (value >= 0)
                transform.setDuration((long) (value * 1000));
            else
                transform.setDuration(1000);
        } else {
            transform.setDuration(1000);
        }

        time = configTable.getTable(interpolatorKey);

        if (time != LuaNil.nil) {
            Interpolator interpolator;
            double value = (Double) time;
            // The code is truncated, so 1.7 picks decelerate. Code 3 and any unknown code give
            // linear.
            switch ((int) value) {
                case 0:
                    // When reversed, each interpolator is wrapped in InterpolatorWrapper.
                    interpolator = reverse ? new InterpolatorWrapper(new AccelerateInterpolator()) : new AccelerateInterpolator();
                    break;
                case 1:
                    interpolator = reverse ? new InterpolatorWrapper(new DecelerateInterpolator()) : new DecelerateInterpolator();
                    break;
                case 2:
                    interpolator = reverse ? new InterpolatorWrapper(new AccelerateDecelerateInterpolator()) : new AccelerateDecelerateInterpolator();
                    break;
                case 3:
                default:
                    interpolator = reverse ? new InterpolatorWrapper(new LinearInterpolator()) : new LinearInterpolator();
                    break;
            }
            transform.setInterpolator(interpolator);
        }
        transform.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (callback != null)
                    callback.notifyStart();
                Object listener = null;
                Object callbacks = configTable.getTable(callbackKey);
                if (callbacks != LuaNil.nil) {
                    listener = ((LuaTable) callbacks).getTable(startCallbackKey);
                }
                if (listener != null && listener != LuaNil.nil) {
                    // Script callbacks are posted to the UI handler with what = 1 and the widget
                    // under "key0". They are sent only while the widget is in the attached state.
                    if (currentState == attachedState) {
                        Message m = Message.obtain();
                        m.what = 1;
                        m.obj = listener;
                        Bundle bundle = new Bundle(1);
                        bundle.putSerializable("key0", LuaWidget.this);
                        m.setData(bundle);
                        KonyMain.getUiHandler().sendMessage(m);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Object listener = null;
                Object callbacks = configTable.getTable(callbackKey);
                if (callbacks != LuaNil.nil) {
                    listener = ((LuaTable) callbacks).getTable(endCallbackKey);
                }
                if (listener != null && listener != LuaNil.nil) {
                    if (currentState== attachedState) {
                        Message m = Message.obtain();
                        m.what = 1;
                        m.obj = listener;
                        Bundle bundle = new Bundle(1);
                        bundle.putSerializable("key0", LuaWidget.this);
                        m.setData(bundle);
                        KonyMain.getUiHandler().sendMessage(m);
                    }
                }

                if (callback != null) {
                    callback.notifyEnd();
                }
                // Posting alpha restoration to the view's queue runs it after this end callback
                // returns, and only if the widget is still attached.
                getWidget().post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentState == attachedState) {
                            applyAlpha();
                        }
                    }
                });
            }
        });

        // A detached widget still gets its listener and timing set, but the animation is never
        // started, so no listener callbacks fire.
        if (currentState == attachedState)
            getWidget().startAnimation(transform);
    }

    private void saveWidgetState() {
        // View.getAlpha exists only from API 11 on, so below that nothing is saved.
        if (KonyMain.sdkVersion >= 11) {

            // The target height is stored in animationMode.
            animationMode = LuaWidget.this.getTargetHeight();
            alpha = getWidget().getAlpha();
        }
    }

    private void playAnimation(LuaTable configTable, final AnimationCallback callback, boolean reverse) {
        Animation transform = null;
        AnimatorSet transformSet = null;
        View widget = getWidget();
        Object type = configTable.getTable(animationTypeKey);
        // The slide set built from this key is configured but not run here. Execution always goes
        // on to the second-animation key.
        if (type != LuaNil.nil) {
            String typeStr = (String) type;
            if (typeStr.equalsIgnoreCase(slideInType)) {
                AnimationSet slideAnim = new AnimationSet(KonyMain.getActivityContext(), null);
                // Measuring AT_MOST the parent's width with unspecified height gives the natural
                // height the slide uses. This form needs a parent.
                widget.measure(View.MeasureSpec.makeMeasureSpec(getParent().getWidget().getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final Animation animation = new SlideAnimation(widget, false);

                slideAnim.addAnimation(animation);
                slideAnim.setDuration(LuaWidget.animationDuration);
                applyAnimationConfig(slideAnim, configTable);
            } else if (typeStr.equalsIgnoreCase(slideOutType)) {
                AnimationSet slideAnim = new AnimationSet(KonyMain.getActivityContext(), null);
                widget.measure(View.MeasureSpec.makeMeasureSpec(getParent().getWidget().getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final Animation animation = new SlideAnimation(widget, true);
                slideAnim.addAnimation(animation);
                slideAnim.setInterpolator(new LinearInterpolator());
                slideAnim.setDuration(LuaWidget.animationDuration);
                applyAnimationConfig(slideAnim, configTable);
            }
        }

        Object secondAnim = configTable.getTable(secondAnimationKey);

        if (secondAnim != LuaNil.nil) {
            String secondAnimStr = (String) secondAnim;
            if (secondAnimStr.equalsIgnoreCase(fadeOutType)) {
                // Below API 11 this falls out of the chain to the factory view animation at the
                // end.
                if (KonyMain.sdkVersion >= 11) {
                    transformSet = new AnimatorSet();
                    transformSet.play(ObjectAnimator.ofFloat(getWidget(), "alpha", 1.0f, 0.0f));
                    playAnimatorSet(transformSet, configTable, callback, reverse);
                    return;
                }
            } else if (secondAnimStr.equalsIgnoreCase(fadeInType)) {
                if (KonyMain.sdkVersion >= 11) {
                    transformSet = new AnimatorSet();
                    transformSet.play(ObjectAnimator.ofFloat(getWidget(), "alpha", 0.0f, 1.0f));
                    playAnimatorSet(transformSet, configTable, callback, reverse);
                    return;
                }
            } else if (secondAnimStr.equalsIgnoreCase(rotateYOutType)) {
                if (KonyMain.sdkVersion >= 11) {
                    transformSet = new AnimatorSet();
                    ObjectAnimator rotationAnimator;
                    // Out turns to -90 degrees, or to +90 when reversed. Rotate-in uses the
                    // opposite signs.
                    if (reverse)
                        rotationAnimator = ObjectAnimator.ofFloat(getWidget(), "rotationY", 0, 90);
                    else
                        rotationAnimator = ObjectAnimator.ofFloat(getWidget(), "rotationY", 0, -90);
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(getWidget(), "scaleX", 1, 0.40f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(getWidget(), "scaleY", 1, 0.90f);
                    // Rotation and the shrink to 0.40 wide and 0.90 high pivot on the measured
                    // centre.
                    widget.setPivotX(widget.getMeasuredWidth() / 2);
                    widget.setPivotY(widget.getMeasuredHeight() / 2);
                    transformSet.playTogether(rotationAnimator, scaleX, scaleY);
                    playAnimatorSet(transformSet, configTable, callback, reverse);
                    return;
                } else {
                    // Without a parent, width 0 is used as the AT_MOST bound.
                    int width = getParent() != null ? getParent().getWidget().getMeasuredWidth() : 0;
                    widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                    if (reverse) {
                        transform = new RotateYAnimation(widget, 0, 90);
                    } else {
                        transform = new RotateYAnimation(widget, 0, -90);
                    }
                    animSet.addAnimation(transform);
                    runAnimation(transform, configTable, callback, reverse);
                    return;
                }
            } else if (secondAnimStr.equalsIgnoreCase(rotateYInType)) {
                if (KonyMain.sdkVersion >= 11) {
                    transformSet = new AnimatorSet();
                    ObjectAnimator rotationAnimator;
                    if (reverse)
                        rotationAnimator = ObjectAnimator.ofFloat(getWidget(), "rotationY", 0, -90);
                    else
                        rotationAnimator = ObjectAnimator.ofFloat(getWidget(), "rotationY", 0, 90);
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(getWidget(), "scaleX", 1, 0.40f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(getWidget(), "scaleY", 1, 0.90f);
                    widget.setPivotX(widget.getMeasuredWidth() / 2);
                    widget.setPivotY(widget.getMeasuredHeight() / 2);
                    transformSet.playTogether(rotationAnimator, scaleX, scaleY);
                    playAnimatorSet(transformSet, configTable, callback, reverse);
                    return;
                } else {
                    int width = getParent() != null ? getParent().getWidget().getMeasuredWidth() : 0;
                    widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                    if (reverse) {
                        transform = new RotateYAnimation(widget, 0, -90);
                    } else {
                        transform = new RotateYAnimation(widget, 0, 90);
                    }
                    animSet.addAnimation(transform);
                    runAnimation(transform, configTable, callback, reverse);
                    return;
                }
            } else if (secondAnimStr.equalsIgnoreCase("Rotate0To90CW")) {
                AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                transform = new RotateAnimation(widget, 0, 90);
                animSet.addAnimation(transform);
                runAnimation(transform, configTable, callback, reverse);
                return;
            } else if (secondAnimStr.equalsIgnoreCase("Rotate0To90CCW")) {
                AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                transform = new RotateAnimation(widget, 0, 90);
                animSet.addAnimation(transform);
                animSet.setInterpolator(new InterpolatorWrapper());
                runAnimation(transform, configTable, callback, reverse);
                return;
            } else if (secondAnimStr.equalsIgnoreCase("RotateFrom90To0CW")) {
                AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                transform = new RotateAnimation(widget, -90, 0);
                animSet.addAnimation(transform);
                // Reverse is always passed as false here, so this rotation never uses a reversed
                // interpolator.
                runAnimation(animSet, configTable, callback, false);
                return;
            } else if (secondAnimStr.equalsIgnoreCase("RotateFrom90To0CCW")) {
                AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                transform = new RotateAnimation(widget, -90, 0);
                animSet.addAnimation(transform);
                animSet.setInterpolator(new InterpolatorWrapper());
                runAnimation(animSet, configTable, callback, reverse);
                return;
            } else if (secondAnimStr.equalsIgnoreCase(slideInType)) {

                int width = getParent() != null ? getParent().getWidget().getMeasuredWidth() : 0;
                widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                if (KonyMain.sdkVersion >= 11) {
                    transformSet = new AnimatorSet();
                    // This animates the widget's own "height" property, not the view's, so
                    // ObjectAnimator needs a setHeight(int) on this object. Slide-in goes from the
                    // current height to 0.
                    ObjectAnimator animation = ObjectAnimator.ofInt(this, "height", getWidget().getHeight(), 0);
                    transformSet.play(animation);
                    configureAnimatorSet(transformSet, configTable, callback, reverse, this);
                    return;
                } else {
                    AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                    final Animation animation = new SlideAnimation(widget, false);
                    animSet.addAnimation(animation);
                    runAnimation(animSet, configTable, callback, reverse);
                    return;
                }


            } else if (secondAnimStr.equalsIgnoreCase(slideOutType)) {
                int width = getParent() != null ? getParent().getWidget().getMeasuredWidth() : 0;
                widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                if (KonyMain.sdkVersion >= 11) {
                    transformSet = new AnimatorSet();

                    // Slide-out goes from 0 to the target height.
                    ObjectAnimator animation = ObjectAnimator.ofInt(this, "height", 0, getTargetHeight());
                    transformSet.play(animation);
                    configureAnimatorSet(transformSet, configTable, callback, reverse, this);
                    return;
                } else {
                    AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                    final Animation animation = new SlideAnimation(widget, true);
                    animSet.addAnimation(animation);
                    runAnimation(animSet, configTable, callback, reverse);
                    return;
                }
            } else {
                // These names and the empty string mean no animation, but the callback still gets
                // start and end at once so a caller waiting on it is not left hanging.
                if (secondAnimStr.equalsIgnoreCase(excludedName2) || secondAnimStr.equalsIgnoreCase(excludedName1) || secondAnimStr.equalsIgnoreCase("")) {
                    if (callback != null) {
                        callback.notifyStart();
                        callback.notifyEnd();
                    }
                    return;
                }
                if (KonyMain.sdkVersion >= 11) {
                    transformSet = AnimationFactory.createAnimatorSet(secondAnimStr);
                    if (transformSet != null) {
                        playAnimatorSet(transformSet, configTable, callback, reverse);
                        return;
                    }
                }
            }
            // Reached for names handled by neither branch above, and also by fade-in or fade-out
            // below API 11, since those branches return only when property animators exist. If the
            // factory gives null, runAnimation saves state and returns without starting anything
            // or notifying the callback.
            runAnimation(AnimationFactory.createAnimation(secondAnimStr), configTable, callback, reverse);
        } else if (callback != null) {
            callback.notifyStart();
            callback.notifyEnd();
        }
    }

    /**
     * No property target is passed, unlike the height slides.
     */
    private void playAnimatorSet(AnimatorSet transformSet, LuaTable configTable, AnimationCallback callback, boolean reverse) {
        configureAnimatorSet(transformSet, configTable, callback, reverse, null);
    }

    /**
     * Null is ignored. The entry leaves the list before it is finished, and its keyframes are
     * dropped afterwards.
     */
    private void releasePendingAnimation(PendingAnimation p, boolean cancel) {
        if (p != null) {
            pendingAnimations.remove(p);
            finishPendingAnimation(p, cancel);

            if (p.keyframes != null) {
                p.keyframes = null;
            }
        }
    }

    private AnimationHandler addPendingAnimation(SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes, Object arg1, Object arg2) {

        AnimationHandler animationTarget = null;

        // API 14 and up use the modern handler, and older versions use the legacy one.
        if (KonyMain.sdkVersion >= 14) {
            animationTarget = new ModernAnimationHandler(this);
        } else {
            animationTarget = new LegacyAnimationHandler(this);
        }

        PendingAnimation p = new PendingAnimation(animationTarget, keyframes, arg1, arg2);
        // The entry stays in pendingAnimations until releasePendingAnimation removes it.
        pendingAnimations.add(p);
        return animationTarget;
    }

}

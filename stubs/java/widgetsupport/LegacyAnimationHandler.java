// Stand-in for the host UI framework's keyframe runner built on view animations (before API 11).
package widgetsupport;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.solvavo.api.ui.LuaWidget;

import java.util.TreeMap;

/** View animations have no keyframes: each property goes from its first to its last value. */
public class LegacyAnimationHandler extends AnimationHandler {
    private View animatedView;

    public LegacyAnimationHandler(LuaWidget widget) {
        super(widget);
    }

    @Override
    protected void play(View view, TreeMap<String, TreeMap<Float, Float>> tracks, long duration) {
        AnimationSet set = new AnimationSet(true);
        TreeMap<Float, Float> alpha = tracks.get("alpha");
        if (alpha != null) {
            set.addAnimation(new AlphaAnimation(first(alpha, 1f), last(alpha, 1f)));
        }
        TreeMap<Float, Float> x = tracks.get("translationX");
        TreeMap<Float, Float> y = tracks.get("translationY");
        if (x != null || y != null) {
            set.addAnimation(new TranslateAnimation(first(x, 0f), last(x, 0f), first(y, 0f), last(y, 0f)));
        }
        TreeMap<Float, Float> rotation = tracks.get("rotation");
        if (rotation != null) {
            set.addAnimation(new android.view.animation.RotateAnimation(first(rotation, 0f), last(rotation, 0f),
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        }
        TreeMap<Float, Float> scaleX = tracks.get("scaleX");
        TreeMap<Float, Float> scaleY = tracks.get("scaleY");
        if (scaleX != null || scaleY != null) {
            set.addAnimation(new ScaleAnimation(first(scaleX, 1f), last(scaleX, 1f), first(scaleY, 1f),
                    last(scaleY, 1f), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        }
        set.setDuration(duration);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onStarted();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onFinished();
            }
        });
        animatedView = view;
        view.startAnimation(set);
    }

    @Override
    protected void stop() {
        // running is already false, so the end this reports is not passed on.
        if (animatedView != null) {
            animatedView.clearAnimation();
            animatedView = null;
        }
    }

    private static float first(TreeMap<Float, Float> track, float none) {
        return track == null ? none : track.firstEntry().getValue();
    }

    private static float last(TreeMap<Float, Float> track, float none) {
        return track == null ? none : track.lastEntry().getValue();
    }
}

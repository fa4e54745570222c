// Stand-in for the host UI framework's keyframe runner built on property animators (API 11+).
package widgetsupport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

import com.solvavo.api.ui.LuaWidget;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ModernAnimationHandler extends AnimationHandler {
    private ObjectAnimator animator;

    public ModernAnimationHandler(LuaWidget widget) {
        super(widget);
    }

    @Override
    protected void play(View view, TreeMap<String, TreeMap<Float, Float>> tracks, long duration) {
        ArrayList<PropertyValuesHolder> holders = new ArrayList<>();
        for (Map.Entry<String, TreeMap<Float, Float>> track : tracks.entrySet()) {
            Property<View, Float> property = property(track.getKey());
            ArrayList<Keyframe> frames = new ArrayList<>();
            // A track that starts after 0 starts from the view's current value, and one that
            // ends before the others holds its last value.
            if (track.getValue().firstKey() > 0) {
                frames.add(Keyframe.ofFloat(0f, property.get(view)));
            }
            for (Map.Entry<Float, Float> frame : track.getValue().entrySet()) {
                frames.add(Keyframe.ofFloat(duration > 0 ? frame.getKey() / duration : 1f, frame.getValue()));
            }
            if (duration > 0 && track.getValue().lastKey() < duration) {
                frames.add(Keyframe.ofFloat(1f, track.getValue().lastEntry().getValue()));
            }
            holders.add(PropertyValuesHolder.ofKeyframe(property, frames.toArray(new Keyframe[0])));
        }
        animator = ObjectAnimator.ofPropertyValuesHolder(view, holders.toArray(new PropertyValuesHolder[0]));
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                onStarted();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    onFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private static Property<View, Float> property(String name) {
        switch (name) {
            case "alpha":
                return View.ALPHA;
            case "translationX":
                return View.TRANSLATION_X;
            case "translationY":
                return View.TRANSLATION_Y;
            case "rotation":
                return View.ROTATION;
            case "scaleX":
                return View.SCALE_X;
            default:
                return View.SCALE_Y;
        }
    }
}

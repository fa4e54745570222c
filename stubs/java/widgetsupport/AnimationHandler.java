// Stand-in for the host UI framework's runner of a widget's keyframe animation.
package widgetsupport;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.Function;

import java.util.Map;
import java.util.TreeMap;

/**
 * Runs keyframes (see AnimationFactory.parseKeyframes) on the widget's view. The callback is an
 * AnimationCallback (told of start, end and cancel) or a script Function (run at the end with
 * the widget and the argument). With relayout set, the view requests a layout at the end. A
 * handler that is the head of the widget's pending queue tells the widget when it has finished.
 */
public abstract class AnimationHandler {
    protected final LuaWidget widget;
    private Object callback;
    private Object argument;
    private boolean relayout;
    protected boolean running;

    protected AnimationHandler(LuaWidget widget) {
        this.widget = widget;
    }

    public void animate(SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes, boolean relayout,
            Object callback, Object argument) {
        cancelAnimation(false);
        this.callback = callback;
        this.argument = argument;
        this.relayout = relayout;
        View view = widget.getWidget();
        TreeMap<String, TreeMap<Float, Float>> tracks = tracks(keyframes);
        float duration = 0;
        for (TreeMap<Float, Float> track : tracks.values()) {
            duration = Math.max(duration, track.lastKey());
        }
        running = true;
        if (view == null || tracks.isEmpty()) {
            onStarted();
            onFinished();
            return;
        }
        play(view, tracks, (long) duration);
    }

    public void applyAnimation(SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes, boolean relayout,
            Object callback, Object argument) {
        animate(keyframes, relayout, callback, argument);
    }

    public void run(SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes, boolean relayout,
            Object callback, Object argument) {
        animate(keyframes, relayout, callback, argument);
    }

    public void startAnimation(SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes, boolean relayout,
            Object callback, Object argument) {
        animate(keyframes, relayout, callback, argument);
    }

    /** Stops a running animation where it is; with notify, an AnimationCallback hears of it. */
    public void cancelAnimation(boolean notify) {
        if (!running) {
            return;
        }
        running = false;
        stop();
        if (notify && callback instanceof AnimationCallback) {
            ((AnimationCallback) callback).onAnimationCancel();
        }
    }

    /** Starts the tracks (property -> time in ms -> value) on the view. */
    protected abstract void play(View view, TreeMap<String, TreeMap<Float, Float>> tracks, long duration);

    /** Stops what play started, without reporting an end. */
    protected abstract void stop();

    protected void onStarted() {
        widget.resetAnimationEnded();
        if (callback instanceof AnimationCallback) {
            ((AnimationCallback) callback).notifyStart();
        }
    }

    protected void onFinished() {
        if (!running) {
            return;
        }
        running = false;
        if (callback instanceof AnimationCallback) {
            ((AnimationCallback) callback).notifyEnd();
        } else if (callback instanceof Function) {
            try {
                ((Function) callback).execute(new Object[]{widget, argument});
            } catch (Exception e) {
                KonyApplication.getLogger().log(2, "AnimationHandler", Log.getStackTraceString(e));
            }
        }
        View view = widget.getWidget();
        if (relayout && view != null) {
            view.requestLayout();
        }
        if (widget.getFirstEntryTarget() == this) {
            widget.onAnimationEnd();
        }
    }

    private static TreeMap<String, TreeMap<Float, Float>> tracks(
            SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes) {
        TreeMap<String, TreeMap<Float, Float>> tracks = new TreeMap<>();
        for (int slot = 0; keyframes != null && slot < keyframes.size(); slot++) {
            for (Map.Entry<Float, SparseArray<AnimationParams>> frame : keyframes.valueAt(slot).entrySet()) {
                SparseArray<AnimationParams> values = frame.getValue();
                for (int i = 0; i < values.size(); i++) {
                    AnimationParams params = values.valueAt(i);
                    TreeMap<Float, Float> track = tracks.get(params.property);
                    if (track == null) {
                        track = new TreeMap<>();
                        tracks.put(params.property, track);
                    }
                    track.put(frame.getKey(), params.value);
                }
            }
        }
        return tracks;
    }
}

// Stand-in for the host UI framework's factory of named animations and keyframe sets.
package widgetsupport;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseArray;
import android.view.animation.Animation;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

import java.util.Map;
import java.util.TreeMap;

public final class AnimationFactory {
    /** Script property names and the view properties they animate. */
    private static final String[][] PROPERTIES = {
            {"opacity", "alpha"}, {"translationX", "translationX"}, {"translationY", "translationY"},
            {"rotation", "rotation"}, {"scaleX", "scaleX"}, {"scaleY", "scaleY"}};

    private AnimationFactory() {
    }

    /** The flips named "flipcw", "flipccw", "flipcw_reverse" and "flipccw_reverse", or null. */
    public static Animation createAnimation(String name) {
        int[] angles = flipAngles(name);
        return angles == null ? null : new RotateYAnimation(null, angles[0], angles[1]);
    }

    /** The same flips as property animators with no target yet, or null. */
    public static AnimatorSet createAnimatorSet(String name) {
        int[] angles = flipAngles(name);
        if (angles == null) {
            return null;
        }
        ObjectAnimator rotation = new ObjectAnimator();
        rotation.setPropertyName("rotationY");
        rotation.setFloatValues(angles[0], angles[1]);
        AnimatorSet set = new AnimatorSet();
        set.play(rotation);
        return set;
    }

    private static int[] flipAngles(String name) {
        if ("flipcw".equalsIgnoreCase(name)) {
            return new int[]{0, 180};
        } else if ("flipccw".equalsIgnoreCase(name)) {
            return new int[]{0, -180};
        } else if ("flipcw_reverse".equalsIgnoreCase(name)) {
            return new int[]{180, 0};
        } else if ("flipccw_reverse".equalsIgnoreCase(name)) {
            return new int[]{-180, 0};
        }
        return null;
    }

    public static SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> buildAnimationArray(LuaTable table) {
        return parseKeyframes(table);
    }

    /**
     * Reads a keyframe table: entries keyed by a percentage (0 to 100, number or numeric string)
     * hold the property values at that point, and "duration" gives the length in seconds
     * (LuaWidget.ANIMATION_DURATION_DEFAULT ms when absent). The result has one slot (0) for the
     * widget, mapping each keyframe's time in ms to its values, indexed as in PROPERTIES.
     */
    public static SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> parseKeyframes(LuaTable table) {
        double durationMs = LuaWidget.ANIMATION_DURATION_DEFAULT;
        Object duration = table.getTable("duration");
        if (duration instanceof Number) {
            durationMs = ((Number) duration).doubleValue() * 1000.0;
        }
        TreeMap<Float, SparseArray<AnimationParams>> frames = new TreeMap<>();
        for (Object entry : table.map.entrySet()) {
            Object key = ((Map.Entry) entry).getKey();
            Object value = ((Map.Entry) entry).getValue();
            Object percent = LuaTableUtils.toNumber(key, 1);
            if (percent == null || !(value instanceof LuaTable)) {
                continue;
            }
            SparseArray<AnimationParams> values = new SparseArray<>();
            for (int i = 0; i < PROPERTIES.length; i++) {
                Object number = LuaTableUtils.toNumber(((LuaTable) value).getTable(PROPERTIES[i][0]), 1);
                if (number != null) {
                    values.put(i, new AnimationParams(PROPERTIES[i][1], ((Double) number).floatValue()));
                }
            }
            frames.put((float) ((Double) percent / 100.0 * durationMs), values);
        }
        SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> result = new SparseArray<>();
        result.put(0, frames);
        return result;
    }
}

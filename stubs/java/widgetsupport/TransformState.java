// Stand-in for the host UI framework's state of a widget's skin (colour or gradient) and transform.
package widgetsupport;

import android.content.res.Resources;
import android.view.View;

/**
 * A skin is one colour (type "color") or a gradient (type "ms_gradient": colours, stop
 * positions as fractions, angle in degrees). Keyframe settings are a mode, indices and weights.
 * The Object first argument of the setters is a view to redraw, or null.
 */
public class TransformState {
    String type = "color";
    int color;
    int backgroundColor;
    int baseValue;
    int angle;
    int[] colors;
    float[] positions;
    Object gradientSpec;
    String gradientType = "linear";
    int stopIndex = -1;
    int mode;
    int[] indices;
    float[] weights;
    boolean relative;
    float rotation;
    float translationX;
    float translationY;

    public TransformState() {
    }

    public TransformState(TransformState other) {
        type = other.type;
        color = other.color;
        backgroundColor = other.backgroundColor;
        baseValue = other.baseValue;
        angle = other.angle;
        colors = other.colors == null ? null : other.colors.clone();
        positions = other.positions == null ? null : other.positions.clone();
        gradientSpec = other.gradientSpec;
        gradientType = other.gradientType;
        stopIndex = other.stopIndex;
        mode = other.mode;
        indices = other.indices == null ? null : other.indices.clone();
        weights = other.weights == null ? null : other.weights.clone();
        relative = other.relative;
        rotation = other.rotation;
        translationX = other.translationX;
        translationY = other.translationY;
    }

    /** Density-independent pixels to pixels on this screen. */
    public static int toPixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public String getType() {
        return type;
    }

    public float getRotation() {
        return rotation;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float[] getColorStops() {
        return positions;
    }

    public float[] getPositions() {
        return positions;
    }

    public float[] getWeights() {
        return weights;
    }

    public int getAngle() {
        return angle;
    }

    public int getColor() {
        return color;
    }

    public int getMode() {
        return mode;
    }

    public int[] getColors() {
        return colors;
    }

    public int[] getIndices() {
        return indices;
    }

    /** The gradient spec when one is set, else the colour as "#RRGGBBAA". */
    public Object toTableValue() {
        if (gradientSpec != null) {
            return gradientSpec;
        }
        return String.format("#%06X%02X", color & 0xFFFFFF, (color >>> 24) & 0xFF);
    }

    public void finish(Object target) {
        redraw(target);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKeyframes(Object target, int mode, int[] indices, float[] weights) {
        this.relative = false;
        this.mode = mode;
        this.indices = indices;
        this.weights = weights;
        redraw(target);
    }

    public void setRelativeKeyframes(Object target, int mode, int[] indices, float[] weights) {
        setKeyframes(target, mode, indices, weights);
        this.relative = true;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBaseValue(int baseValue) {
        this.baseValue = baseValue;
    }

    /** Makes this a single-colour skin. */
    public void setColor(int color) {
        this.type = "color";
        this.color = color;
        this.colors = null;
        this.positions = null;
    }

    public void setGradientAngle(int angle) {
        this.angle = angle;
    }

    /** Makes this a gradient skin. */
    public void setGradientColors(Object target, int angle, int[] colors, float[] stops) {
        this.type = "ms_gradient";
        this.angle = angle;
        this.colors = colors;
        this.positions = stops;
        redraw(target);
    }

    public void setGradientSpec(Object gradientSpec) {
        this.gradientSpec = gradientSpec;
    }

    public void setGradientStops(Object target, int angle, int[] colors, float[] stops) {
        setGradientColors(target, angle, colors, stops);
    }

    /** "linear" or "radial". */
    public void setGradientType(String gradientType) {
        this.gradientType = gradientType;
    }

    /** Drops the stop positions, so the colours are spread evenly. */
    public void resetStops(Object target) {
        this.positions = null;
        redraw(target);
    }

    /** Makes the colour at the index the state's colour. */
    public void selectStop(int index) {
        this.stopIndex = index;
        if (colors != null && index >= 0 && index < colors.length) {
            this.color = colors[index];
        }
    }

    public void setAngle(double angle) {
        this.angle = (int) angle;
    }

    public void setStopIndex(int index) {
        this.stopIndex = index;
    }

    private static void redraw(Object target) {
        if (target instanceof View) {
            ((View) target).invalidate();
        }
    }
}

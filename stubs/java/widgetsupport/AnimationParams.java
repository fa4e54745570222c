// Stand-in for the host UI framework's value of one animated view property at one keyframe.
package widgetsupport;

public class AnimationParams {
    /** The view property: "alpha", "translationX", "translationY", "rotation", "scaleX" or "scaleY". */
    public final String property;
    public final float value;

    public AnimationParams(String property, float value) {
        this.property = property;
        this.value = value;
    }
}

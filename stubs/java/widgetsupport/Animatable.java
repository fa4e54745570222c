// Stand-in for the host UI framework's interface through which animation handlers report back.
package widgetsupport;

public interface Animatable {
    /** Called when a keyframe animation of the widget has finished. */
    void onAnimationEnd();

    /** Called when a keyframe animation of the widget starts. */
    void resetAnimationEnded();
}

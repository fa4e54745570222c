// Stand-in for the host UI framework's callback for the start and end of a widget animation.
package widgetsupport;

public interface AnimationCallback {
    void onAnimationEnd();

    void onAnimationCancel();

    default void notifyStart() {
    }

    default void notifyEnd() {
        onAnimationEnd();
    }

    default void onStart() {
        notifyStart();
    }

    default void onEnd() {
        notifyEnd();
    }
}

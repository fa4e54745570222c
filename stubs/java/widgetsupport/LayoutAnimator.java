// Stand-in for the host UI framework's animator of layout changes.
package widgetsupport;

public class LayoutAnimator {
    /** A view the animator has put into a container for the length of an animation. */
    public interface AnimatedChild {
    }
}

// Stand-in for the host UI framework's observer of a container's size.
package widgetsupport;

public interface TouchObserver {
    void onContainerSizeChanged(int width, int height);
}

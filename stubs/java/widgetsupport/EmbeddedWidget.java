// Stand-in for the host UI framework's interface of widgets embedding a native component.
package widgetsupport;

public interface EmbeddedWidget {
    boolean isDetached();

    boolean isSuspended();
}

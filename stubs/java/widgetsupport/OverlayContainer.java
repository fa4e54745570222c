// Stand-in for the host UI framework's marker for containers that draw over other content.
package widgetsupport;

public interface OverlayContainer {
}

// Stand-in for the host UI framework's marker for widgets that host other widgets' gestures.
package widgetsupport;

public interface WidgetHost {
}

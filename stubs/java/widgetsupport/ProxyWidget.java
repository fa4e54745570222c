// Stand-in for the host UI framework's marker for widgets that stand for another widget.
package widgetsupport;

public interface ProxyWidget {
}

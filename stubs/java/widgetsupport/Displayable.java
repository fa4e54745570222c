// Stand-in for the host UI framework's interface of widgets that are displayed and take properties.
package widgetsupport;

public interface Displayable {
    void onStateChanged(int state);

    void setProperty(String key, Object value);
}

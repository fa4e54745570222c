// Stand-in for the host UI framework's interface of widgets that have a position and frame.
package widgetsupport;

public interface Positionable {
    /** Recomputes the widget's frame and reports it. */
    void updateBounds();

    /** The stored property value, bypassing any lookup logic. */
    Object getRawTable(String key);
}

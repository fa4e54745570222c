// Stand-in for the host UI framework's gesture tracker type (named by the widget code, no members used).
package widgetsupport;

public class GestureTracker {
}

// Stand-in for the host UI framework's widget state holder type (named by the widget code, no members used).
package widgetsupport;

public class StateHolder {
}

// Stand-in for the host UI framework's widget style type (named by the widget code, no members used).
package widgetsupport;

public class WidgetStyle {
}

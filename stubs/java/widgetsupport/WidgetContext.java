// Stand-in for the host UI framework's record of the widget key being worked on.
package widgetsupport;

public final class WidgetContext {
    /** The key of the latest widget id request. */
    public static String currentKey;

    private WidgetContext() {
    }
}

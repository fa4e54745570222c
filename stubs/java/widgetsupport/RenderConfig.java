// Stand-in for the host UI framework's rendering settings.
package widgetsupport;

public final class RenderConfig {
    /** Whether widgets render with native views. */
    public static boolean useNativeRender = true;

    private RenderConfig() {
    }
}

// Stand-in for the host UI framework's platform settings.
package widgetsupport;

public final class PlatformFlags {
    /** Whether layouts are mirrored for right-to-left locales. */
    public static boolean mirrorEnabled = true;

    private PlatformFlags() {
    }
}

// Stand-in for the host script engine's context of the script call in progress.
package widgetsupport;

public final class LuaCallContext {
    private static final ThreadLocal<Object[]> arguments = new ThreadLocal<>();

    private LuaCallContext() {
    }

    /** The arguments of the script call running on this thread, or null outside one. */
    public static Object[] getCallArguments() {
        return arguments.get();
    }

    /** Set by the engine around a call into native code; null when the call returns. */
    public static void setCallArguments(Object[] args) {
        arguments.set(args);
    }
}

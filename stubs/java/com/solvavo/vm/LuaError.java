// Stand-in for the host script engine's runtime error with an error code.
package com.solvavo.vm;

public class LuaError extends RuntimeException {
    public final int code;

    public LuaError(String message, int code) {
        super(message);
        this.code = code;
    }

    /** Reports the native stack trace as this error's own. */
    public void setNativeStackTrace(StackTraceElement[] trace) {
        setStackTrace(trace);
    }
}

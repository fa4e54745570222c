// Stand-in for the host script engine's exception for an error raised in script code.
package com.solvavo.vm;

public class KonyJSException extends Exception {
    private final String jsStackTrace;
    private final Throwable coreException;

    public KonyJSException(String message, String jsStackTrace, Throwable coreException) {
        super(message);
        this.jsStackTrace = jsStackTrace;
        this.coreException = coreException;
    }

    /** The native exception that caused the script error, or null. */
    public Throwable getCoreException() {
        return coreException;
    }

    /** The script-side stack trace. */
    public String stackTrace() {
        return jsStackTrace;
    }
}

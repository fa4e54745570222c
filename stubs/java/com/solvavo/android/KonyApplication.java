// Stand-in for the host UI framework's application object and its logger.
package com.solvavo.android;

import android.util.Log;

public class KonyApplication {
    private static final KonyApplication instance = new KonyApplication();

    public static KonyApplication getInstance() {
        return instance;
    }

    /** The application doubles as its logger. */
    public static KonyApplication getLogger() {
        return instance;
    }

    /** Level 0 is debug, 1 a warning and 2 (or more) an error. */
    public void log(int level, String tag, String message) {
        int priority = level <= 0 ? Log.DEBUG : level == 1 ? Log.WARN : Log.ERROR;
        Log.println(priority, tag, message);
    }
}

// Stand-in for the host UI framework's debug log of widget events.
package widgetsupport;

import android.util.Log;

import com.solvavo.api.ui.LuaWidget;

import org.json.JSONObject;

public final class DebugLog {
    private static final String TAG = "LuaWidget";

    private DebugLog() {
    }

    /** On when debug logging is enabled for the "LuaWidget" tag. */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(LuaWidget widget, String type, String name) {
        Log.d(TAG, widget.getType() + " " + widget.getID() + ": " + type + " " + name);
    }

    public static void record(LuaWidget widget, String type, String name, JSONObject data) {
        Log.d(TAG, widget.getType() + " " + widget.getID() + ": " + type + " " + name + " " + data);
    }
}

// Stand-in for the host UI framework's dispatcher of widget property-change events.
package widgetsupport;

import android.util.Log;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

public class EventDispatcher {

    public void dispatchPropertyChange(LuaWidget widget, EventSink sink, LuaTable change) {
        sink.onPropertyChange(widget, change);
    }

    /** Reports that a widget of this type read a property that was not set, so got its default. */
    public void dispatchPropertyChange(LuaWidget.WidgetType type, String key) {
        Log.d("EventDispatcher", "default value of " + key + " read on a " + type);
    }
}

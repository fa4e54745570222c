// Stand-in for the host UI framework's receiver of widget property-change events.
package widgetsupport;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

import java.util.Vector;

public class EventSink {
    /** The changes received, oldest first, each a table of key -> new value. */
    public final Vector<LuaTable> changes = new Vector<>();

    public void onPropertyChange(LuaWidget widget, LuaTable change) {
        changes.add(change);
    }
}

// Stand-in for the host UI framework's listener for gesture events of a widget.
package widgetsupport;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

public interface EventListener {
    void handleEvent(LuaWidget widget, LuaTable event);

    default void dispatchEvent(LuaWidget widget, LuaTable event) {
        handleEvent(widget, event);
    }
}

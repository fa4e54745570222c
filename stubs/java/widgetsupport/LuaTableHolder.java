// Stand-in for the host UI framework's native transform holder: a table of view transform values.
package widgetsupport;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

/**
 * Holds "scaleX", "scaleY", "rotation", "translationX" and "translationY" for a widget's view
 * (see ViewUtils.applyTable); a new holder is empty and changes nothing.
 */
public class LuaTableHolder extends LuaTable {
    private transient LuaWidget widget;

    /** Links the holder to the widget whose view it transforms. */
    public void attach(LuaWidget widget) {
        this.widget = widget;
    }
}

// Stand-in for the host UI framework's interface of collection widgets (lists of item widgets).
package widgetsupport;

import com.solvavo.api.ui.LuaWidget;

public interface CollectionWidget {
    /** An item widget's property changed. */
    void onItemChanged(LuaWidget item);
}

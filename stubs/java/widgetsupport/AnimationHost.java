// Stand-in for the host UI framework's source of the frame table passed to widget callbacks.
package widgetsupport;

import android.view.View;

import com.solvavo.vm.LuaTable;

public class AnimationHost {

    /**
     * The view's frame in its parent as {x, y, width, height}; with moved set, x and y include
     * the view's translation. The containing layout's id is added as "parent".
     */
    public LuaTable buildTable(View view, ParentLayout layout, boolean moved) {
        LuaTable table = new LuaTable();
        table.setTable("x", (double) (moved ? view.getX() : view.getLeft()));
        table.setTable("y", (double) (moved ? view.getY() : view.getTop()));
        table.setTable("width", (double) view.getWidth());
        table.setTable("height", (double) view.getHeight());
        if (layout != null) {
            table.setTable("parent", layout.getID());
        }
        return table;
    }

    public LuaTable buildTouchTable(View view, ParentLayout layout, boolean moved) {
        return buildTable(view, layout, moved);
    }
}

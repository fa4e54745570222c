// Stand-in for the host UI framework's base of container widgets that lay out child widgets.
package widgetsupport;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.solvavo.api.ui.LuaWidget;

import java.util.ArrayList;

/**
 * A container widget. As a widget's gesture detector it also keeps the children that a drag has
 * moved, so they can be put back when another container takes the touch.
 */
public abstract class ParentLayout extends LuaWidget {
    public ArrayList<LuaWidget> children = new ArrayList<>();
    private final ArrayList<LuaWidget> movedWidgets = new ArrayList<>();

    /** The reference for density-independent values (see LayoutContainer.Dimension). */
    public long getLayoutReference() {
        View view = getWidget();
        Resources resources = view != null ? view.getResources() : Resources.getSystem();
        return LayoutContainer.MeasureUtils.convertDensity(resources.getDisplayMetrics().densityDpi);
    }

    public long getLayoutMetrics() {
        return getLayoutReference();
    }

    public long getLayoutWidth() {
        return getLayoutReference();
    }

    public long getScale() {
        return getLayoutReference();
    }

    /** A child widget was dragged away from its place. */
    public void onWidgetMoved(LuaWidget widget) {
        if (!movedWidgets.contains(widget)) {
            movedWidgets.add(widget);
        }
    }

    /** Stops tracking a widget. */
    public void unregisterWidget(LuaWidget widget) {
        movedWidgets.remove(widget);
    }

    /** Puts every moved child back in place and stops tracking them. */
    public void detach() {
        for (LuaWidget widget : movedWidgets) {
            widget.resetTranslation();
        }
        movedWidgets.clear();
    }

    /** Removes a child widget and its view; the second argument is not used here. */
    public void remove(LuaWidget child, Object options) {
        children.remove(child);
        movedWidgets.remove(child);
        View view = getWidget();
        if (view instanceof ViewGroup && child.getWidget() != null) {
            ((ViewGroup) view).removeView(child.getWidget());
        }
        child.setParent(null);
    }
}

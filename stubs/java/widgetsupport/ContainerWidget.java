// Stand-in for the host UI framework's container widget with a view group and a refresh queue.
package widgetsupport;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solvavo.api.ui.LuaWidget;

import java.util.ArrayList;
import java.util.Vector;

public abstract class ContainerWidget extends ParentLayout {
    /** Widgets waiting for their views to be laid out again. */
    public static Vector<LuaWidget> pendingRefresh = new Vector<>();
    private static Handler refreshHandler;
    private static boolean refreshPosted;

    public Container container;
    /** 0 free form, 1 horizontal, 2 vertical, 3 grid. */
    protected int layoutType;
    private final ArrayList<LuaWidget> embeddedChildren = new ArrayList<>();

    /** Whatever holds the container's child views. */
    public interface Container {
        ViewGroup getContainerGroup();
    }

    /**
     * The main-thread handler that refreshes the queued widgets; each call makes sure a refresh
     * is posted for what is queued by the time it runs.
     */
    public static synchronized Object getRefreshHandler() {
        if (refreshHandler == null) {
            refreshHandler = new Handler(Looper.getMainLooper());
        }
        if (!refreshPosted) {
            refreshPosted = true;
            refreshHandler.post(new Runnable() {
                @Override
                public void run() {
                    LuaWidget[] widgets;
                    synchronized (ContainerWidget.class) {
                        refreshPosted = false;
                        widgets = pendingRefresh.toArray(new LuaWidget[0]);
                        pendingRefresh.clear();
                    }
                    for (LuaWidget widget : widgets) {
                        View view = widget.getWidget();
                        if (view != null) {
                            view.requestLayout();
                        }
                    }
                }
            });
        }
        return refreshHandler;
    }

    public int getOrientation() {
        return layoutType;
    }

    public int getLayoutType() {
        return getOrientation();
    }

    public void addEmbeddedChild(LuaWidget child) {
        if (!embeddedChildren.contains(child)) {
            embeddedChildren.add(child);
        }
    }

    public void removeEmbeddedChild(LuaWidget child) {
        embeddedChildren.remove(child);
    }
}

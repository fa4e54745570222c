// Stand-in for the host UI framework's factory of view outlines used to clip widgets.
package widgetsupport;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.solvavo.api.ui.LuaWidget;

import java.util.Hashtable;

public final class OutlineProviderFactory {
    private OutlineProviderFactory() {
    }

    /**
     * An outline over the view's bounds with the corners rounded by the "cornerRadius" entry (in
     * dp) of the clip settings; none gives square corners.
     */
    public static ViewOutlineProvider createOutlineProvider(Hashtable settings, LuaWidget widget) {
        Object radius = settings.get("cornerRadius");
        final int radiusPx = radius instanceof Number ? TransformState.toPixels(((Number) radius).intValue()) : 0;
        return new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusPx);
            }
        };
    }
}

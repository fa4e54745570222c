// Stand-in for the host UI framework's view helpers.
package widgetsupport;

import android.view.View;

import com.solvavo.vm.JSNull;
import com.solvavo.vm.LuaNil;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static boolean isTableHolder(Object value) {
        return value instanceof LuaTableHolder;
    }

    public static boolean isTableValue(Object value) {
        return value instanceof LuaTableHolder;
    }

    /** A value other than null, nil and JS null. */
    public static boolean isValid(Object value) {
        return value != null && value != LuaNil.nil && value != JSNull.jsNull;
    }

    /** Applies the holder's transform values to the view; absent ones are left as they are. */
    public static void applyTable(View view, LuaTableHolder holder) {
        Object value = holder.getTable("scaleX");
        if (value instanceof Number) {
            view.setScaleX(((Number) value).floatValue());
        }
        value = holder.getTable("scaleY");
        if (value instanceof Number) {
            view.setScaleY(((Number) value).floatValue());
        }
        value = holder.getTable("rotation");
        if (value instanceof Number) {
            view.setRotation(((Number) value).floatValue());
        }
        value = holder.getTable("translationX");
        if (value instanceof Number) {
            view.setTranslationX(((Number) value).floatValue());
        }
        value = holder.getTable("translationY");
        if (value instanceof Number) {
            view.setTranslationY(((Number) value).floatValue());
        }
    }

    /** The pivot as fractions of the view's size: 0.5, 0.5 is its centre. */
    public static void setPivot(View view, float x, float y) {
        view.setPivotX(x * view.getWidth());
        view.setPivotY(y * view.getHeight());
    }
}

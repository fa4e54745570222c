// Stand-in for the host UI framework's helpers for script values and tables.
package widgetsupport;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

public final class LuaTableUtils {
    private LuaTableUtils() {
    }

    /** Script numbers are Doubles. */
    public static Double toLuaNumber(int value) {
        return (double) value;
    }

    /**
     * Mode 1: the value as a number (Double), from a number or a numeric string. Mode 0: the
     * value as a Boolean, from a Boolean or "true"/"false". Otherwise null.
     */
    public static Object toNumber(Object value, int mode) {
        if (mode == 0) {
            if (value instanceof Boolean) {
                return value;
            }
            if ("true".equals(value) || "false".equals(value)) {
                return Boolean.valueOf((String) value);
            }
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static Object getNumber(Object value, int mode) {
        return toNumber(value, mode);
    }

    public static Object coerce(Object value, int mode) {
        return toNumber(value, mode);
    }

    public static Object getOrDefault(Object value, int mode) {
        return toNumber(value, mode);
    }

    /** The list entry at the index (from 0) of a table, or null. */
    public static Object getListItem(Object table, int index) {
        if (table instanceof LuaTable && index >= 0 && index < ((LuaTable) table).list.size()) {
            return ((LuaTable) table).list.get(index);
        }
        return null;
    }

    /** A number or numeric string as an int (fractions cut off); anything else is 0. */
    public static int toInt(Object value) {
        Object number = toNumber(value, 1);
        return number != null ? ((Double) number).intValue() : 0;
    }

    public static int toIntValue(Object value) {
        return toInt(value);
    }

    /** Readies a new widget: its type, its layout record, its parent and, if asked, its native view. */
    public static void initializeWidget(LuaWidget widget, Object parent, boolean createNativeView) {
        widget.resolveWidgetType();
        widget.updateLayoutParams();
        if (parent instanceof LuaWidget) {
            widget.setParent((LuaWidget) parent);
        }
        if (createNativeView) {
            widget.initNativeView(true);
        }
    }
}

// Stand-in for the host UI framework's reader of a widget's skin/transform state from a property value.
package widgetsupport;

import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public final class TransformStateFactory {
    private TransformStateFactory() {
    }

    /**
     * A TransformState is copied; a colour string gives a single-colour state; a table is read by
     * the getters' names ("type", "color", "colors", "colorStops" in percent, "angle", "rotation",
     * "translationX", "translationY"), "colors" making it a gradient. Anything else, including a
     * string that is no colour, gives null.
     */
    public static TransformState createFromTable(Object value) {
        if (value instanceof TransformState) {
            return new TransformState((TransformState) value);
        }
        TransformState state = new TransformState();
        if (value instanceof String) {
            try {
                state.setColor(ColorParser.parseColor(value));
            } catch (IllegalArgumentException e) {
                return null;
            }
            return state;
        }
        if (!(value instanceof LuaTable)) {
            return null;
        }
        LuaTable table = (LuaTable) value;
        Object color = table.getTable("color");
        if (color != LuaNil.nil) {
            state.setColor(ColorParser.parseColor(color));
        }
        Object colors = table.getTable("colors");
        if (colors instanceof LuaTable) {
            int[] parsed = new int[((LuaTable) colors).size()];
            for (int i = 0; i < parsed.length; i++) {
                parsed[i] = ColorParser.parseColor(((LuaTable) colors).list.get(i));
            }
            float[] stops = null;
            Object stopTable = table.getTable("colorStops");
            if (stopTable instanceof LuaTable) {
                stops = new float[((LuaTable) stopTable).size()];
                for (int i = 0; i < stops.length; i++) {
                    stops[i] = ((Number) ((LuaTable) stopTable).list.get(i)).floatValue() / 100;
                }
            }
            state.setGradientColors(null, (int) number(table, "angle"), parsed, stops);
        }
        Object type = table.getTable("type");
        if (type instanceof String) {
            state.setType((String) type);
        }
        state.rotation = (float) number(table, "rotation");
        state.translationX = (float) number(table, "translationX");
        state.translationY = (float) number(table, "translationY");
        return state;
    }

    private static double number(LuaTable table, String key) {
        Object value = table.getTable(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}

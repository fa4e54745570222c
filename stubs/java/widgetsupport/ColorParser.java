// Stand-in for the host UI framework's colour parser.
package widgetsupport;

public final class ColorParser {
    private ColorParser() {
    }

    /**
     * A colour as an ARGB int: a number is taken as the int itself; a string is "RRGGBB" (opaque)
     * or "RRGGBBAA" in hex, with or without a leading '#'. Anything else throws
     * IllegalArgumentException.
     */
    public static int parseColor(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (!(value instanceof String)) {
            throw new IllegalArgumentException("Not a colour: " + value);
        }
        String hex = ((String) value).trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if (hex.length() != 6 && hex.length() != 8) {
            throw new IllegalArgumentException("Not a colour: " + value);
        }
        int rgb = Integer.parseInt(hex.substring(0, 6), 16);
        int alpha = hex.length() == 8 ? Integer.parseInt(hex.substring(6), 16) : 0xFF;
        return (alpha << 24) | rgb;
    }
}

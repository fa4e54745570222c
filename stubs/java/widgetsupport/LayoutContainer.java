// Stand-in for the host UI framework's container view group and its layout records and units.
package widgetsupport;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.solvavo.api.ui.LuaWidget;

/**
 * A view group that lays out widget views. Layout values are kept "encoded": a number and its
 * unit in one long (see Dimension); the nested utility classes are the framework's several names
 * for the same three operations on them.
 */
public abstract class LayoutContainer extends ViewGroup {
    /** Set when the children must be laid out again rather than from cached positions. */
    public boolean needsLayout;
    private ViewBinding gestureHandler;

    public LayoutContainer(Context context) {
        super(context);
    }

    public int getContentWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getContainerWidth() {
        return getContentWidth();
    }

    public int getContentHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** The reference for density-independent values (Dimension.REFERENCE_ONE at 160 dpi). */
    public long getScale() {
        return MeasureUtils.convertDensity(getResources().getDisplayMetrics().densityDpi);
    }

    public void setGestureHandler(ViewBinding handler) {
        gestureHandler = handler;
    }

    public void removeGestureHandler(ViewBinding handler) {
        if (gestureHandler == handler) {
            gestureHandler = null;
        }
    }

    // The gesture handler sees every touch that reaches this container, before its children.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureHandler != null) {
            gestureHandler.handleTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /** Implemented by objects that own a LayoutParams record. */
    public interface LayoutParamsHost {
    }

    /** A widget's layout record; the sizes and offsets are encoded values. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public long width;
        public long height;
        public long height2 = Dimension.UNSET;
        public long border = Dimension.UNSET;
        public long marginEnd = Dimension.UNSET;
        public long duration = Dimension.UNSET;
        public long opacity = Dimension.UNSET;
        public long clip = Dimension.UNSET;
        public long anchor = Dimension.UNSET;
        public long end = Dimension.UNSET;
        public long corner = Dimension.UNSET;
        public long centerY = Dimension.UNSET;
        public int gravity = -1;
        public float alignX = 0.5f;
        public float alignY = 0.5f;
        public float pivotX = 0.5f;
        public float pivotY = 0.5f;
        public long auxiliaryValue = Dimension.UNSET;
        public long horizontalOffset = Dimension.UNSET;
        public long horizontalExtent = Dimension.UNSET;
        public long verticalOffset = Dimension.UNSET;
        /** The frame given to the view by the last layout pass, or null. */
        public Bounds bounds;
        private LuaWidget widget;

        public LayoutParams(int width, int height) {
            super(width, height);
            this.width = Dimension.encode(width, Dimension.PX);
            this.height = Dimension.encode(height, Dimension.PX);
        }

        public void setWidget(LuaWidget widget) {
            this.widget = widget;
        }
    }

    /** The record of a widget inside a flexible container, with its resolved size. */
    public static class ContainerParams extends LayoutParams {
        public long widthValue = Dimension.UNSET;
        public long heightValue = Dimension.UNSET;

        public ContainerParams(int width, int height) {
            super(width, height);
        }
    }

    /** Position and size of a widget placed along the container's axis. */
    public static class ContainerLayoutParams extends ViewGroup.LayoutParams {
        public long width;
        public long end = Dimension.UNSET;
        public long layoutPosition = Dimension.UNSET;
        public long layoutSize = Dimension.UNSET;
        public long layoutSpan = Dimension.UNSET;

        public ContainerLayoutParams(int width, int height) {
            super(width, height);
            this.width = Dimension.encode(width, Dimension.PX);
        }
    }

    /** Edges and size of a freely placed widget. */
    public static class ExtendedLayoutParams extends ViewGroup.LayoutParams {
        public long left = Dimension.UNSET;
        public long top = Dimension.UNSET;
        public long right = Dimension.UNSET;
        public long bottom = Dimension.UNSET;
        public long width;
        public long height;
        public int layoutSize;

        public ExtendedLayoutParams(int width, int height) {
            super(width, height);
            this.width = Dimension.encode(width, Dimension.PX);
            this.height = Dimension.encode(height, Dimension.PX);
        }
    }

    /** Margins and rotation of a widget. */
    public static class MarginParams extends ViewGroup.LayoutParams {
        public long marginLeft = Dimension.ZERO;
        public long marginTop = Dimension.ZERO;
        public long marginRight = Dimension.ZERO;
        public long marginBottom = Dimension.ZERO;
        public float rotation;

        public MarginParams(int width, int height) {
            super(width, height);
        }
    }

    /** A frame in pixels. */
    public static class Bounds {
        public float x;
        public float y;
        public float width;
        public float height;
    }

    /**
     * Encoded layout values. The long holds the bits of the number as a double, with the unit in
     * its two lowest bits (a change of at most 2^-50 of the value). Unset is the bits of NaN,
     * Double.doubleToRawLongBits(Double.NaN), and resolves to NaN pixels. A reference is a
     * density in fixed point: REFERENCE_ONE (1 << 28) stands for 160 dpi, where 1dp = 1px.
     */
    public static final class Dimension {
        public static final long UNSET = Double.doubleToRawLongBits(Double.NaN);
        public static final long PX = 1;
        public static final long DP = 2;
        public static final long PERCENT = 3;
        public static final long REFERENCE_ONE = 1L << 28;
        static final long ZERO = encode(0, PX);
        private static final long UNIT_BITS = 3;

        private Dimension() {
        }

        public static long encode(double value, long unit) {
            if (Double.isNaN(value)) {
                return UNSET;
            }
            return (Double.doubleToRawLongBits(value) & ~UNIT_BITS) | (unit & UNIT_BITS);
        }

        /**
         * A number is in dp; a string is a number with "px", "dp" or "%" after it (dp when there
         * is none). Anything else, or a string that is no number, gives UNSET.
         */
        public static long parse(Object value) {
            if (value instanceof Number) {
                return encode(((Number) value).doubleValue(), DP);
            }
            if (!(value instanceof String)) {
                return UNSET;
            }
            String text = ((String) value).trim();
            long unit = DP;
            if (text.endsWith("%")) {
                unit = PERCENT;
                text = text.substring(0, text.length() - 1);
            } else if (text.endsWith("px")) {
                unit = PX;
                text = text.substring(0, text.length() - 2);
            } else if (text.endsWith("dp")) {
                text = text.substring(0, text.length() - 2);
            }
            try {
                return encode(Double.parseDouble(text.trim()), unit);
            } catch (NumberFormatException e) {
                return UNSET;
            }
        }

        /** Pixels for an encoded value: dp scale with the reference, % of parentSize. */
        public static double resolve(long encoded, long reference, int parentSize) {
            double value = Double.longBitsToDouble(encoded & ~UNIT_BITS);
            switch ((int) (encoded & UNIT_BITS)) {
                case (int) DP:
                    return value * reference / REFERENCE_ONE;
                case (int) PERCENT:
                    return value * parentSize / 100.0;
                default:
                    return value;
            }
        }

        public static float toPixels(long encoded, long reference, int parentSize) {
            return (float) resolve(encoded, reference, parentSize);
        }
    }

    public static final class LayoutUtils {
        private LayoutUtils() {
        }

        public static long toLayoutValue(Object value) {
            return Dimension.parse(value);
        }

        public static float computeLayoutValue(long encoded, long reference, int parentSize) {
            return Dimension.toPixels(encoded, reference, parentSize);
        }

        public static long fromFloatValue(double value, long unit) {
            return Dimension.encode(value, unit);
        }

        public static long scaleToLayout(float value, long unit) {
            return Dimension.encode(value, unit);
        }
    }

    public static final class Units {
        private Units() {
        }

        public static long parse(Object value) {
            return Dimension.parse(value);
        }

        public static float toPixels(long encoded, long reference, int parentSize) {
            return Dimension.toPixels(encoded, reference, parentSize);
        }

        public static long fromValue(double value, long unit) {
            return Dimension.encode(value, unit);
        }
    }

    public static final class SizeUtils {
        private SizeUtils() {
        }

        public static long parseNumber(Object value) {
            return Dimension.parse(value);
        }

        public static double resolveSize(long encoded, long reference, int parentSize) {
            return Dimension.resolve(encoded, reference, parentSize);
        }
    }

    public static final class MarginUtils {
        private MarginUtils() {
        }

        public static float toPixels(long encoded, long reference, int parentSize) {
            return Dimension.toPixels(encoded, reference, parentSize);
        }
    }

    public static final class MeasureUtils {
        private MeasureUtils() {
        }

        public static double resolveDimension(long encoded, long reference, int parentSize) {
            return Dimension.resolve(encoded, reference, parentSize);
        }

        /** The reference for a screen density given in dpi. */
        public static long convertDensity(int densityDpi) {
            return densityDpi * Dimension.REFERENCE_ONE / 160;
        }
    }

    public static final class LayoutUnits {
        private LayoutUnits() {
        }

        public static long encode(double value, long unit) {
            return Dimension.encode(value, unit);
        }
    }
}

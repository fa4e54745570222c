package com.solvavo.api.ui;

import android.view.ViewTreeObserver;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.JSNull;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import internal.Animatable;
import internal.AnimationCallback;
import internal.CollectionWidget;
import internal.ColorParser;
import internal.Displayable;
import internal.EventDispatcher;
import internal.EventListener;
import internal.EventSink;
import internal.FlexContainer;
import internal.LayoutContainer;
import internal.LuaTableHolder;
import internal.LuaTableUtils;
import internal.ParentLayout;
import internal.Positionable;
import internal.ViewUtils;

/**
 * Base class of script-driven widgets. Property writes arrive as key/value pairs and are
 * applied to the view, reported to listeners and turned into layout parameters.
 */
public abstract class LuaWidget extends KonyJSObject implements Positionable, Displayable, Animatable, LayoutContainer.LayoutParamsHost {

    // Property keys. Callers pass the same instances, so keys are compared with ==.
    public static String centerYKey = "centerY";
    public static String marginEndKey;
    public static String centerXKey;
    public static String bottom;
    public static String anchorKey;
    public static String pivotKey;
    public static String gradientAngleKey;
    public static String widthKey;
    public static String prefixKey;
    public static String gravityKey;
    public static String heightKey;
    public static String suffixKey;
    public static String opacity;
    public static String baseValueKey;
    public static String opacityKey;
    public static String cornerKey;
    public static String borderKey;
    public static String hiddenKey;
    public static String clipKey;
    public static String gradientPositionKey;
    public static String titleKey;
    public static String alignKey;
    public static String endKey2;
    public static String heightKey2;
    public static String contentKey;
    public static String callbackKey2;
    public static String durationKey3;
    public static String gradientKey;
    public static String delayKey2;
    public static String alpha2;
    public static String visibleKey;

    // Lifecycle states compared against currentState.
    public static int attachedState;
    public static int attachedViewsState;

    /** Reports property changes to eventSink. */
    public EventDispatcher eventDispatcher;

    public ParentLayout gestureDetector;

    /** Layout record of this widget, created on the first call to updateLayoutParams. */
    public LayoutContainer.LayoutParams layoutParams;

    public Function callback;

    /** Receiver of the property changes reported through eventDispatcher. */
    public EventSink eventSink;

    public LuaWidget parentWidget2;

    /** Current lifecycle state — one of the state markers above. */
    public int currentState = LuaWidget.attachedState;

    public boolean enabledFlag = false;

    public boolean focusable = false;

    public boolean hidden = false;

    public boolean animating = false;

    private boolean cleaned = false;

    private float alphaValue = 1.0F;

    private Object extraData = new LuaTableHolder();

    public boolean hasAnimation = false;

    public EventListener animation = null;

    private boolean eventsSuppressed = false;

    public ArrayList<PendingAnimation> pendingAnimations = new ArrayList<>();

    /**
     * Applies the retained layout options found in the given table and, when the widget
     * can render now, rewrites the pivot entry of the table.
     */
    public void applyRetainedProperties(LuaTable table) {
        // A null table leaves the widget unchanged.
        if (table == null) return;

        Object retainFlex = table.getTable("retainFlexPositionProperties");
        // Only Boolean values are applied. Nil or any other type keeps the current flag.
        if (retainFlex != LuaNil.nil && retainFlex instanceof Boolean) {
            this.focusable = ((Boolean) retainFlex).booleanValue();
        }

        Object retainAlign = table.getTable("retainContentAlignment");
        if (retainAlign != LuaNil.nil && retainAlign instanceof Boolean) {
            this.hidden = ((Boolean) retainAlign).booleanValue();
        }

        // The pivot entry is rewritten, and animating is set, only when the widget can render now.
        if (canRenderNow()) {
            swapFieldValues();
            Object items = table.getTable(pivotKey);
            if (items != LuaNil.nil) {
                Object wrapped = reorderTableItems(items);
                table.setTable(pivotKey, wrapped);
            }
            this.animating = true;
        }
    }

    public void setProperty(Object key, Object value) {
        // All property writes are ignored in attachedState, which is also the starting state. No
        // handler, event or internal update runs until the state changes.
        if (currentState == attachedState) {
            return;
        }
        // 1. Notify internal property handlers
        if ((this instanceof FlexContainer) || isPropertyObserved()) {
            notifyProperty(key, value);
        }

        // 2. Report the change to the registered event sink
        if (!eventsSuppressed && eventDispatcher != null && eventSink != null) {
            LuaTable event = new LuaTable();
            // Nil is sent as JSNull so the sink still sees the key, with an explicit null value.
            if (value == LuaNil.nil) {
                event.setTable(key, JSNull.jsNull);
            } else {
                event.setTable(key, value);
            }
            eventDispatcher.dispatchPropertyChange(this, eventSink, event);

            // Also notify a parent CollectionView
            String parentType = null;
            String keyStr = (String) key;
            // Both the key and the parent type are interned, so the identity check against the
            // literal "CollectionView" matches equal text. The parent is not notified for a
            // cloneId change or while enabledFlag is set.
            String keyInterned = keyStr.intern();
            if (getParent() != null) {
                parentType = getParent().getType();
                if (parentType.intern() == "CollectionView" && !keyInterned.equalsIgnoreCase("cloneId") && !enabledFlag) {
                    ((CollectionWidget) getParent()).onItemChanged(this);
                }
            }
        }

        Exception error;
        // 3. Handle specific internal properties
        if (key == centerXKey) {
            // An invalid value resets through onPropertyReset with nil. A table is read as a
            // gradient, and a string is parsed as a single color. A parse exception is caught, so
            // no reset hook runs for that write.
            if (ViewUtils.isValid(value)) {
                if (value instanceof LuaTable) {
                    int[] colors = parseColors(value);
                    int degrees = getGradientAngle(value);
                    float[] positions = getColorStops(value);
                    onTableItemSet(colors, degrees, positions);
                } else if (value instanceof String) {
                    try {
                        onPropertyReset(ColorParser.parseColor(value));
                    } catch (Exception e) {
                        error = e;
                    }
                }
            } else {
                onPropertyReset(LuaNil.nil);
            }
        } else if (key == gradientKey && value != LuaNil.nil && value instanceof LuaTable) {
            int[] colors = parseColors(value);
            int degrees = getGradientAngle(value);
            float[] positions = getColorStops(value);
            onIndexChanged(colors, degrees, positions);
        } else if (key == baseValueKey && value != LuaNil.nil && value instanceof Double) {
            onPropertyChanged(value);
        } else if (key == gradientPositionKey && value != LuaNil.nil) {
            if (ViewUtils.isValid(value)) {
                try {
                    onSkinChanged(ColorParser.parseColor(value));
                } catch (Exception e) {
                    error = e;
                }
            } else {
                onSkinChanged(LuaNil.nil);
            }
        } else if (key == gradientAngleKey && value != LuaNil.nil && value instanceof Double) {
            onDataChanged(value);
        } else if (key == "clipView" && value != LuaNil.nil) {
            applyClipOutline((LuaTable) value);
        } else if (key == "shadowDepth" && value != LuaNil.nil) {
            applyElevation(((Double) value).intValue());
        } else if (key == "shadowType" && value != LuaNil.nil) {
            setOutlineShape(((Double) value).intValue());
        } else if (key == "blur" && value != LuaNil.nil) {
            applyEnabledValue(value);
        } else if (key == bottom) {
            if (value != LuaNil.nil) {
                registerTouchEvents();
            } else {
                if (this.hasAnimation) {
                    this.clearChildBindings();
                    this.animation = null;
                    if (this.gestureDetector != null) {
                        this.gestureDetector.unregisterWidget(this);
                    }
                }
                this.hasAnimation = false;
            }
        }
    }

    public String buildDisplayText(LuaTable data, String source) {
        String base = "";
        // A null table yields an empty string.
        if (data == null) {
            return base;
        }
        Object titleValue = data.getTable(titleKey);
        // A set title replaces everything else, including the hidden check.
        if (titleValue != LuaNil.nil) {
            return base + ((String) titleValue);
        }
        Object isHidden = data.getTable(hiddenKey);
        // A hidden flag of true yields null rather than text. The value must be a Boolean.
        if (isHidden != LuaNil.nil && ((Boolean) isHidden).booleanValue()) {
            return null;
        }
        Object prefix = data.getTable(prefixKey);
        if (prefix != LuaNil.nil) {
            // A prefix takes the place of source. With no prefix, source "A", content "B" and
            // suffix "C", the result is "ABC".
            base = base + ((String) prefix);
        } else if (source != null) {
            base = base + source;
        }
        Object content = data.getTable(contentKey);
        if (content != LuaNil.nil) {
            base = base + ((String) content);
        }
        Object suffix = data.getTable(suffixKey);
        if (suffix != LuaNil.nil) {
            base = base + ((String) suffix);
        }
        return base;
    }

    /**
     * Copies the layout-related properties of this widget into its layout record,
     * creating the record first when needed.
     */
    public void updateLayoutParams() {
        // The record is created with -2 for both sizes and linked to this widget before any field
        // is copied.
        if (layoutParams == null) {
            layoutParams = new LayoutContainer.LayoutParams(-2, -2);
            layoutParams.setWidget(this);
        }
        Object value = super.getTable(widthKey);
        // Each field is copied only when its property is set. An unset property leaves the earlier
        // value in the record unchanged.
        if (value != LuaNil.nil) {
            long curveData = LayoutContainer.Dimension.parse(value);
            layoutParams.width = curveData;
        }
        value = super.getTable(heightKey2);
        if (value != LuaNil.nil) {
            long curveData = LayoutContainer.Dimension.parse(value);
            layoutParams.height2 = curveData;
        }
        value = super.getTable(heightKey);
        if (value != LuaNil.nil) {
            long curveData = LayoutContainer.Dimension.parse(value);
            layoutParams.height = curveData;
        }
        value = super.getTable(borderKey);
        if (value != LuaNil.nil) {
            long curveData = LayoutContainer.Dimension.parse(value);
            layoutParams.border = curveData;
        }
        value = super.getTable(marginEndKey);
        if (value != LuaNil.nil) {
            long curveData = LayoutContainer.Dimension.parse(value);
            layoutParams.marginEnd = curveData;
        }
        value = super.getTable(durationKey3);
        if (value != LuaNil.nil) {
            long curveData = LayoutContainer.Dimension.parse(value);
            layoutParams.duration = curveData;
        }
        value = super.getTable(opacity);
        if (value != LuaNil.nil) {
            long curveData = LayoutContainer.Dimension.parse(value);
            layoutParams.opacity = curveData;
        }
        value = super.getTable(clipKey);
        if (value != LuaNil.nil) {
            long curveData = LayoutContainer.Dimension.parse(value);
            layoutParams.clip = curveData;
        }
        value = super.getTable(anchorKey);
        if (value != LuaNil.nil) {
            long curveData = LayoutContainer.Dimension.parse(value);
            layoutParams.anchor = curveData;
        }
        value = super.getTable(endKey2);
        if (value != LuaNil.nil) {
            long curveData = LayoutContainer.Dimension.parse(value);
            layoutParams.end = curveData;
        }
        value = super.getTable(gravityKey);
        if (value != LuaNil.nil) {
            // Gravity changes only when the value converts to a number. Otherwise the previous
            // gravity is kept.
            Object result = LuaTableUtils.toNumber(value, 1);
            if (result != null) {
                int curveData = ((Double) result).intValue();
                layoutParams.gravity = curveData;
            }
        }
        value = super.getTable(cornerKey);
        if (value != LuaNil.nil) {
            long curveData = LayoutContainer.Dimension.parse(value);
            layoutParams.corner = curveData;
        }
        value = super.getTable(centerYKey);
        if (value != LuaNil.nil) {
            long curveData = LayoutContainer.Dimension.parse(value);
            layoutParams.centerY = curveData;
        }
        value = super.getTable(callbackKey2);
        if (value != LuaNil.nil) {
            callback = (Function) value;
        }
        value = super.getTable(alpha2);
        if (value != LuaNil.nil) {
            Object result = LuaTableUtils.toNumber(value, 1);
            if (result != null) {
                // cleaned and alphaValue change only together, and only for a numeric value.
                cleaned = true;
                alphaValue = (float) ((Double) result).doubleValue();
            }
        }
        value = super.getTable(opacityKey);
        if (value != LuaNil.nil && value != null) {
            extraData = value;
        }
        value = super.getTable(alignKey);
        // alignX and alignY are written only when the property is a table. Any other value leaves
        // both untouched.
        if (value != LuaNil.nil && value instanceof LuaTable) {
            LuaTable table = (LuaTable) value;
            // Missing coordinates default to the middle (0.5)
            Object result = LuaTableUtils.toNumber(table.getTable("x"), 1);
            if (result != null) {
                double d = (Double) result;
                layoutParams.alignX = (float) d;
            } else {
                layoutParams.alignX = 0.5f;
            }
            result = LuaTableUtils.toNumber(table.getTable("y"), 1);
            if (result != null) {
                double d = (Double) result;
                layoutParams.alignY = (float) d;
            } else {
                layoutParams.alignY = 0.5f;
            }
        }
    }

    /**
     * Converts a point given in this widget's coordinates into the coordinates of another
     * widget. Returns null when either widget is in the initial state or the point lacks x or y.
     */
    public LuaTable computeRelativePosition(Object coord, Object widget) {
        // Returns null unless coord is a table and widget is a LuaWidget.
        if (!(coord instanceof LuaTable) || !(widget instanceof LuaWidget)) {
            return null;
        }
        LuaTable coord2 = (LuaTable) coord;
        LuaWidget widget2 = (LuaWidget) widget;
        if (currentState == attachedState || widget2.currentState == attachedState) {
            return null;
        }
        if (coord2 == null) {
            return null;
        }
        if (coord2.getTable("x") == LuaNil.nil) {
            return null;
        }
        if (coord2.getTable("y") == LuaNil.nil) {
            return null;
        }
        // The pixel reference comes from this widget when it is a FlexContainer, otherwise from a
        // FlexContainer parent, otherwise from a fixed constant.
        long curveXCoordinates2 = 0L;
        long curveYCoordinates2 = 0L;
        int limitWidth = 0;
        int limitHeight = 0;
        if (this instanceof FlexContainer) {
            curveXCoordinates2 = LayoutContainer.Dimension.parse(coord2.getTable("x"));
            curveYCoordinates2 = LayoutContainer.Dimension.parse(coord2.getTable("y"));
            limitWidth = (int) LayoutContainer.Dimension.toPixels(curveXCoordinates2, ((ParentLayout) this).getLayoutReference(), this.getWidget().getWidth());
            limitHeight = (int) LayoutContainer.Dimension.toPixels(curveYCoordinates2, ((ParentLayout) this).getLayoutReference(), this.getWidget().getHeight());
        } else if (this.parentWidget2 instanceof FlexContainer) {
            curveXCoordinates2 = LayoutContainer.Dimension.parse(coord2.getTable("x"));
            curveYCoordinates2 = LayoutContainer.Dimension.parse(coord2.getTable("y"));
            limitWidth = (int) LayoutContainer.Dimension.toPixels(curveXCoordinates2, ((ParentLayout) this.parentWidget2).getLayoutReference(), this.getWidget().getWidth());
            curveXCoordinates2 = LayoutContainer.Dimension.parse(coord2.getTable("y"));
            limitHeight = (int) LayoutContainer.Dimension.toPixels(curveXCoordinates2, ((ParentLayout) this.parentWidget2).getLayoutReference(), this.getWidget().getHeight());
        } else {
            curveXCoordinates2 = LayoutContainer.Dimension.parse(coord2.getTable("x"));
            curveYCoordinates2 = LayoutContainer.Dimension.parse(coord2.getTable("y"));
            limitWidth = (int) LayoutContainer.Dimension.toPixels(curveXCoordinates2, 268435456L, this.getWidget().getWidth());
            limitHeight = (int) LayoutContainer.Dimension.toPixels(curveYCoordinates2, 268435456L, this.getWidget().getHeight());
        }
        int width2 = computeAbsoluteLeft(widget2.getWidget());
        int height2 = getAbsoluteTop(widget2.getWidget());
        int numericLeft = computeAbsoluteLeft(this.getWidget());
        int numericTop = getAbsoluteTop(this.getWidget());

        LuaTable result = new LuaTable();
        // The result is this widget's left plus the point's offset minus the other widget's left.
        // For example, with the other widget's left at 100, this left at 40 and an x offset of 10,
        // x is -(100 - 40 - 10) = -50.
        result.setTable("x", LuaTableUtils.toLuaNumber((width2 - numericLeft - limitWidth) * -1));
        result.setTable("y", LuaTableUtils.toLuaNumber((height2 - numericTop - limitHeight) * -1));
        return result;
    }

    /**
     * Stores the visibility and applies it, animated with the given parameters when they
     * call for it. An optional delay in seconds is taken from the parameters.
     */
    public void setVisibilityAnimated(final boolean visible, final Object params) {
        // The stored visibility is written first, so it is recorded even when the state check
        // below skips applying it.
        super.setTable(visibleKey, new Boolean(visible));
        // The visibility is applied only in attachedViewsState. In any other state it is only
        // stored.
        if (this.currentState == attachedViewsState) {
            long delay;
            if (this.hasCustomName(params)) {
                delay = 0L;
                LuaTable table = (LuaTable) params;
                if (table.getTable(delayKey2) != LuaNil.nil) {
                    // The delay is given in seconds and converted to milliseconds, so 0.25 becomes
                    // 250 ms. The entry is then set to 0.0 in the caller's table, so
                    // applyLayoutTable later sees no delay.
                    delay = (long) ((Double) table.getTable(delayKey2) * 1000.0);
                    table.setTable(delayKey2, 0.0);
                }
                if (this.parentWidget2 != null) {
                    this.parentWidget2.removeChild(this);
                }
                this.getWidget().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The state may change while the post is pending, so it is checked again
                        // before touching the view.
                        if (currentState == attachedState) {
                            return;
                        }
                        // Showing happens before the animation runs. Hiding waits until
                        // onAnimationEnd, so a widget being hidden stays visible while it
                        // animates.
                        if (visible) {
                            LuaWidget.this.setVisibility(visible);
                        }
                        LuaWidget.this.getWidget().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                if (currentState == attachedState) {
                                    return false;
                                }
                                LuaWidget.this.applyLayoutTable((LuaTable) params, new AnimationCallback() {

                                    @Override
                                    public void onAnimationEnd() {
                                        if (currentState == attachedViewsState && !visible) {
                                            LuaWidget.this.setVisibility(visible);
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel() {
                                    }
                                });
                                if (currentState == attachedViewsState) {
                                    // The listener is removed only in attachedViewsState.
                                    // Returning false cancels the current draw pass in every case.
                                    LuaWidget.this.getWidget().getViewTreeObserver().removeOnPreDrawListener(this);
                                }
                                return false;
                            }
                        });
                        if (currentState == attachedViewsState) {
                            LuaWidget.this.getWidget().requestLayout();
                        }
                    }
                }, delay);
            } else {
                this.setVisibility(visible);
            }
        }
    }

    public void applyToChildren(boolean animate) {
        if (this.pendingAnimations != null) {
            // removePendingAnimation must remove the first entry, or this loop never ends. An
            // empty list does nothing.
            while (this.pendingAnimations.size() > 0) {
                this.removePendingAnimation(this.pendingAnimations.get(0), animate);
            }
        }
    }

    /**
     * Hook for subclasses. By default it does nothing.
     */
    public void onPropertyReset(Object value) {
    }

    /**
     * Hook for subclasses that receives gradient colors, angle and stops. By default it does
     * nothing.
     */
    public void onTableItemSet(Object value1, int value2, Object value3) {
    }

    public String getBadgeText() {
        // Returns null when no badge text is set. A set value must be a String.
        Object text = super.getTable("badgetext");
        if (text != LuaNil.nil) {
            return (String) text;
        }
        return null;
    }

    /**
     * Hook for subclasses. By default it does nothing.
     */
    public void onSkinChanged(Object value) {
    }
}

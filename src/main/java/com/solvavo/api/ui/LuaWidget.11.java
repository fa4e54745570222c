package com.solvavo.api.ui;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;
import internal.Animatable;
import internal.AnimationHandler;
import internal.AnimationHost;
import internal.AnimationParams;
import internal.EventListener;
import internal.LayoutContainer;
import internal.LuaTableUtils;
import internal.ParentLayout;
import internal.Displayable;
import internal.Positionable;
import internal.StyleHolder;
import internal.TransformState;

public abstract class LuaWidget extends KonyJSObject implements Positionable, Displayable, Animatable, LayoutContainer.LayoutParamsHost {
    public static int DEFAULT_ORIENTATION;
    public static String animationKey = "animation";
    public static String anchorKey;
    public static String borderKey;
    public static String bottom;
    public static String callbackKey3;
    public static String cornerKey;
    public static String delayKey;
    public static String endKey2;
    public static String heightKey;
    public static String heightKey2;
    public static String marginEndKey;
    public static String opacity;
    public static String parentKey;
    public static String speedKey;
    public static String startKey2;
    public static String styleKey6;
    public static String widthKey;
    public static String xKey;
    public static String valueKey;
    public static String rangeKey;
    public static String modeKey;
    public static String actionKey;
    public static String boolKey;
    public static String centerYKey = "centerY";
    public static String clipKey;
    public static String durationKey3;
    public static String propertiesKey;
    public static LuaWidget lastTouchedWidget;
    public LuaTable eventTable;
    public ParentLayout gestureDetector;
    public AnimationHost animationHost = null;
    public LuaWidget parentWidget2;
    public View.OnTouchListener touchListener;
    public Matrix transformMatrix = null;
    public boolean hasAnimation = false;
    public EventListener animation = null;
    public TransformState animator = null;
    public LayoutContainer.LayoutParams layoutParams;
    public View widgetView = null;
    public StyleHolder styleHolder2 = null;
    public boolean clickable = false;
    public int currentState = DEFAULT_ORIENTATION;
    private boolean cleaned = false;
    private WidgetType widgetType;

    public abstract LuaWidget getChildWidget(String str);

    public abstract ArrayList<LuaWidget> getChildWidgets();

    public abstract String getID();

    public abstract LuaWidget getParent();

    public abstract Hashtable getProperties();

    public abstract Object getProperty(String str);

    public abstract String getType();

    public abstract View getWidget();

    public abstract int getWidth();

    public abstract void handleOrientationChange(int i);

    public abstract void setEnabled(boolean z);

    public abstract void setFocus();

    public abstract void setFontColor(Object[] objArr);

    public abstract void setVisibility(boolean z);

    public abstract void setWeight();

    // Moves a widget horizontally while dragging and snaps it to the configured positions on release.
    public class TranslationListener implements EventListener {
        private boolean flag = false;
        private double speed = 30.0d;
        private double startX = 0.0d;
        public double lowerLimit = 0.0d;
        public double upperLimit = 0.0d;

        /**
         * If x is below lower, the result is lower, even when lower exceeds upper. With both
         * limits left at 0, every value clamps to 0, so a move does nothing unless a range was
         * configured at gesture start.
         */
        private double clamp(double x, double lower, double upper) {
            if (x < lower) {
                return lower;
            }
            return x > upper ? upper : x;
        }

        private double evaluateValue(LuaWidget widget, Object value) {
            // Sizes are resolved against the parent's layout width, so the parent must be a
            // ParentLayout.
            return LayoutContainer.SizeUtils.resolveSize(LayoutContainer.SizeUtils.parseNumber(value), ((ParentLayout) widget.getParent()).getLayoutWidth(), widget.getParentWidth());
        }

        /**
         * Returns the first entry whose inclusive [start, end] range contains the position.
         * Entries without a range are skipped. Returns null when the list is absent or nothing
         * matches.
         */
        private LuaTable findKeyframe(LuaWidget widget, double position, LuaTable buffer) {
            // Positions left of the gesture's starting translation are looked up in the actionKey
            // list. All others are looked up in the xKey list.
            Object holder = this.startX > position ? buffer.getTable(LuaWidget.actionKey) : buffer.getTable(LuaWidget.xKey);
            if (holder != LuaNil.nil) {
                LuaTable container = (LuaTable) holder;
                int count = container.size();
                for (int i = 0; i < count; i++) {
                    LuaTable segment = (LuaTable) ((LuaTable) container.list.get(i)).getTable(LuaWidget.rangeKey);
                    if (segment != null) {
                        double segStart = evaluateValue(widget, segment.list.get(0));
                        double segEnd = evaluateValue(widget, segment.list.get(1));
                        if (segStart <= position && position <= segEnd) {
                            return (LuaTable) container.list.get(i);
                        }
                    }
                }
                return null;
            }
            return null;
        }

        @Override
        public void handleEvent(final LuaWidget host, LuaTable call) {
            // Only widgets that carry a config under the bottom key react to drags.
            if (host.getTable(LuaWidget.bottom) != LuaNil.nil) {
                if (LuaWidget.lastTouchedWidget == null) {
                    LuaWidget.lastTouchedWidget = host;
                } else {
                    LuaWidget.lastTouchedWidget = LuaWidget.linkWidgets(LuaWidget.this, LuaWidget.lastTouchedWidget);
                }
                LuaTable config = (LuaTable) host.getTable(LuaWidget.bottom);
                View view = host.getWidget();
                // mode 1: gesture start
                if (((Integer) call.getTable(LuaWidget.modeKey)).intValue() == 1) {
                    if (config.getTable(LuaWidget.startKey2) != LuaNil.nil) {
                        LuaTable range = (LuaTable) config.getTable(LuaWidget.startKey2);
                        this.lowerLimit = evaluateValue(host, range.list.get(0));
                        this.upperLimit = evaluateValue(host, range.list.get(1));
                    }
                    if (config.getTable(LuaWidget.boolKey) != LuaNil.nil) {
                        this.flag = ((Boolean) config.getTable(LuaWidget.boolKey)).booleanValue();
                    }
                    if (config.getTable(LuaWidget.speedKey) != LuaNil.nil) {
                        this.speed = evaluateValue(host, config.getTable(LuaWidget.speedKey));
                    }
                    // The gesture-start translation is the base for later moves and for choosing
                    // the keyframe list on release.
                    this.startX = (double) view.getTranslationX();
                    return;
                }
                // mode 2: gesture move
                if (((Integer) call.getTable(LuaWidget.modeKey)).intValue() == 2) {
                    double distance = Double.parseDouble(call.getTable(LuaWidget.delayKey).toString());
                    double currentX = (double) view.getTranslationX();
                    // ParentLayout hosts add the delta to their current translation. Other hosts
                    // add it to the translation captured at gesture start. Either result is then
                    // clamped to the configured limits.
                    double targetX = clamp(host instanceof ParentLayout ? currentX + distance : this.startX + distance, this.lowerLimit, this.upperLimit);
                    if (targetX == 0.0d) {
                        return;
                    }
                    // A move is applied only when the clamped target lies strictly beyond speed on
                    // either side of zero. With speed 30, a target of 25 or -30 is ignored, while
                    // 31 or -31 is applied.
                    if ((targetX >= 0.0d || targetX < (-this.speed)) && (targetX <= 0.0d || targetX > this.speed)) {
                        // The event table is recorded for every move past the threshold, even when
                        // the flag stops the translation.
                        LuaWidget.this.eventTable = call;
                        if (!this.flag) {
                            return;
                        }
                        if (LuaWidget.lastTouchedWidget.gestureDetector != null) {
                            LuaWidget.lastTouchedWidget.gestureDetector.onWidgetMoved(host);
                        }
                        view.setTranslationX((float) targetX);
                        return;
                    }
                    return;
                }
                // mode 3: gesture end, snap to a keyframe
                if (((Integer) call.getTable(LuaWidget.modeKey)).intValue() == 3) {
                    LuaWidget.this.eventTable = null;
                    double distance2 = 0.0d;
                    // A release without a delta snaps from the current or starting position with
                    // no extra offset.
                    if (call.getTable(LuaWidget.delayKey) != LuaNil.nil) {
                        distance2 = Double.parseDouble(call.getTable(LuaWidget.delayKey).toString());
                    }
                    double currentX2 = (double) view.getTranslationX();
                    // The release position is clamped the same way as during a move before the
                    // keyframe lookup.
                    LuaTable rule = findKeyframe(host, clamp(host instanceof ParentLayout ? currentX2 + distance2 : this.startX + distance2, this.lowerLimit, this.upperLimit), config);
                    if (rule != null) {
                        if (rule.getTable(LuaWidget.valueKey) != LuaNil.nil) {
                            view.setTranslationX((float) evaluateValue(host, (String) rule.getTable(LuaWidget.valueKey)));
                            this.flag = Boolean.parseBoolean(rule.getTable(LuaWidget.boolKey).toString());
                        }
                        final Object callback = rule.getTable(LuaWidget.callbackKey3);
                        if (callback != LuaNil.nil) {
                            LuaTable photo = null;
                            if (LuaWidget.this.animationHost != null) {
                                photo = LuaWidget.this.animationHost.buildTouchTable(view, LuaWidget.this.gestureDetector, true);
                            }
                            final LuaTable payload = photo;
                            // The callback is delivered on the main handler with what = 1. The
                            // bundle carries this widget under key0 and, when built, the touch
                            // table under key1.
                            Message notify = Message.obtain();
                            notify.what = 1;
                            notify.obj = callback;
                            Bundle b = new Bundle(3);
                            b.putSerializable("key0", LuaWidget.this);
                            if (payload != null) {
                                b.putSerializable("key1", photo);
                            }
                            notify.setData(b);
                            KonyMain.getActContext();
                            KonyMain.getMainHandler().sendMessage(notify);
                        }
                        return;
                    }
                    // If no keyframe matches, the widget returns to where the gesture started.
                    view.setTranslationX((float) this.startX);
                }
            }
        }
    }

    public void cleanup() {
        this.cleaned = false;
        this.transformMatrix = null;
        applyToChildren(false);
        this.touchListener = null;
        this.widgetView = null;
        this.styleHolder2 = null;
        this.animator = null;
        this.clickable = false;
        // Child bindings are cleared only when an animation was flagged. Resetting the flag
        // afterwards makes a repeated cleanup skip this step.
        if (this.hasAnimation) {
            clearChildBindings();
            this.animation = null;
        }
        this.hasAnimation = false;
    }

    @Override
    public Object getTable(Object key) {
        // Keys are compared by identity with the static key fields. This matches only when those
        // fields hold interned strings, which intern() guarantees for the incoming key.
        String name = ((String) key).intern();
        Object obj;
        if (name == parentKey) {
            obj = super.getTable(key);
            if (obj != LuaNil.nil) {
                // The table stores the parent's ID, but callers get the parent widget object. A
                // nil entry stays nil.
                obj = this.parentWidget2;
            }
        } else if (name == styleKey6) {
            // Once the state differs from DEFAULT_ORIENTATION, this key returns a fresh frame
            // table on each call. Missing bounds yield all zeros.
            if (this.currentState != DEFAULT_ORIENTATION) {
                // current frame of the laid-out widget
                obj = new LuaTable();
                int x = 0;
                int y = 0;
                int w = 0;
                int h = 0;
                if (!(this.layoutParams == null || this.layoutParams.bounds == null)) {
                    x = LuaTableUtils.toInt(this.layoutParams.bounds.x);
                    y = LuaTableUtils.toInt(this.layoutParams.bounds.y);
                    w = LuaTableUtils.toInt(this.layoutParams.bounds.width);
                    h = LuaTableUtils.toInt(this.layoutParams.bounds.height);
                }
                ((LuaTable) obj).setTable("x", (double) x);
                ((LuaTable) obj).setTable("y", (double) y);
                ((LuaTable) obj).setTable("width", (double) w);
                ((LuaTable) obj).setTable("height", (double) h);
            } else {
                obj = super.getTable(styleKey6);
            }
        } else {
            obj = super.getTable(key);
        }
        // A value is passed through convertValue only when a widget type is set and the lookup
        // found null or nil. Otherwise the raw value is returned.
        return (this.widgetType == null || !(obj == null || obj == LuaNil.nil)) ? obj : convertValue(name, obj);
    }

    @Override
    public void setTable(final Object key, final Object value) {
        // The value is stored before any dispatch, so the main-thread task and listeners read the
        // updated table.
        super.setTable(key, value);
        String name = ((String) key).intern();
        if (this.currentState != DEFAULT_ORIENTATION) {
            if (name == propertiesKey || name == animationKey) {
                // Property and animation changes are applied on the main thread, after this call
                // returns.
                KonyMain.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LuaWidget.dispatchTranslation(LuaWidget.this, name, value);
                    }
                });
            }
        } else if (this.layoutParams != null && (name == widthKey || name == heightKey2 || name == heightKey || name == borderKey || name == marginEndKey || name == durationKey3 || name == opacity || name == clipKey || name == anchorKey || name == endKey2 || name == cornerKey || name == centerYKey)) {
            notifyProperty(name, value);
        }
    }

    public void setParent(LuaWidget parent) {
        this.parentWidget2 = parent;
        // Only the ID goes into the table, while the field keeps the object. A null parent is
        // stored as nil.
        super.setTable(parentKey, parent == null ? LuaNil.nil : parent.getID());
    }

    @Override
    public LuaWidget createClone() {
        return null;
    }

    public enum WidgetType {
        BOX, LABEL, BUTTON, IMAGE, IMAGE2, LINK, RICHTEXT, TEXTFIELD2, LINE, FLEX, TEXTAREA2, CALENDER, SLIDER, PICKERVIEW, SWITCH, LISTBOX;

        public static WidgetType fromName(String name) {
            // Enum.valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for null.
            return (WidgetType) Enum.valueOf(WidgetType.class, name);
        }
    }

    public class PendingAnimation {
        public AnimationHandler animationTarget;
        public Object arg1;
        public Object arg2;
        public SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes;

        /**
         * The callback is kept in arg1 and the payload in arg2.
         */
        public PendingAnimation(AnimationHandler target, SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> frames, Object callback, Object payload) {
            this.animationTarget = target;
            this.arg1 = callback;
            this.arg2 = payload;
            this.keyframes = frames;
        }
    }
}

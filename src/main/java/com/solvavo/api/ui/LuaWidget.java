/*
 * Keeps each widget's script property table, its Android view and its layout record in step, and
 * drives the widget's animations and touch handling. Writes enter through setTable or setProperty.
 * While a widget is in DEFAULT_ORIENTATION, only layout dimensions reach notifyProperty. Once it
 * has left that state, properties and animation tables are posted to the main thread and handled
 * by handleProperty. Much of the view-level work (alpha, layout params, animations, listeners)
 * runs only when currentState equals attachedState, so many getters return -1 and many setters do
 * nothing before attachment. Animations either start at once through playAnimation, or wait in
 * pendingAnimations, where the head entry plays and onAnimationEnd releases it and starts the
 * next. Touches go from the view's listener to dispatchTouch, which calls the script handlers,
 * while drags go through TranslationListener, which moves the view and snaps it to configured
 * keyframes.
 */
package com.solvavo.api.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityRecordCompat;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.JSNull;
import com.solvavo.vm.KonyJSException;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;
import org.json.JSONObject;
import widgetsupport.ActiveScreen;
import widgetsupport.Animatable;
import widgetsupport.AnimationCallback;
import widgetsupport.AnimationFactory;
import widgetsupport.AnimationHandler;
import widgetsupport.AnimationHost;
import widgetsupport.AnimationParams;
import widgetsupport.ChildEntry;
import widgetsupport.CollectionWidget;
import widgetsupport.ColorParser;
import widgetsupport.ContainerWidget;
import widgetsupport.DebugLog;
import widgetsupport.Displayable;
import widgetsupport.EmbeddedWidget;
import widgetsupport.EventDispatcher;
import widgetsupport.EventListener;
import widgetsupport.EventSink;
import widgetsupport.FlexContainer;
import widgetsupport.FlexContainerWidget;
import widgetsupport.GestureData;
import widgetsupport.InterpolatorWrapper;
import widgetsupport.LayoutAnimator;
import widgetsupport.LayoutContainer;
import widgetsupport.LegacyAnimationHandler;
import widgetsupport.LuaCallContext;
import widgetsupport.LuaTableHolder;
import widgetsupport.LuaTableUtils;
import widgetsupport.MainThreadTask;
import widgetsupport.MeasurableWidget;
import widgetsupport.ModernAnimationHandler;
import widgetsupport.OutlineProviderFactory;
import widgetsupport.OverlayContainer;
import widgetsupport.ParentLayout;
import widgetsupport.PlatformFlags;
import widgetsupport.Positionable;
import widgetsupport.ProxyWidget;
import widgetsupport.RenderConfig;
import widgetsupport.RotateAnimation;
import widgetsupport.RotateYAnimation;
import widgetsupport.SlideAnimation;
import widgetsupport.StyleHolder;
import widgetsupport.TouchObserver;
import widgetsupport.TouchState;
import widgetsupport.TransformFactory;
import widgetsupport.TransformParser;
import widgetsupport.TransformState;
import widgetsupport.TransformStateFactory;
import widgetsupport.ViewBinding;
import widgetsupport.ViewUtils;
import widgetsupport.WeightedContainer;
import widgetsupport.WidgetContext;
import widgetsupport.WidgetHost;

/**
 * Base class of script-driven widgets. Property writes arrive as key/value pairs and are
 * applied to the view, reported to listeners and turned into layout parameters.
 * It keeps the script property table and the Android view in step, routes touch events to script
 * callbacks, and pushes layout values into the view's ExtendedLayoutParams.
 */
public abstract class LuaWidget extends KonyJSObject implements Positionable,
		Displayable, Animatable, LayoutContainer.LayoutParamsHost {

    /**
     * Entry of the pendingAnimations queue: the handler that plays the keyframes, plus the
     * completion callback and its argument, which are passed on unchanged when the handler is
     * started. The head of the queue is the entry in play. releasePendingAnimation removes an
     * entry, while cancelPendingAnimation only clears its handler and leaves the entry queued.
     */
    public class PendingAnimation {
        /**
         * Set to null by cancelPendingAnimation, after which onAnimationEnd and
         * invokePendingCallback skip the entry instead of starting it.
         */
        public AnimationHandler animationTarget;
        /**
         * Keyframe data as built by AnimationFactory: an int-keyed sparse array whose values map
         * float positions, in ascending order, to further int-keyed parameter arrays.
         * releasePendingAnimation drops this reference.
         */
        public SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes;
        public Object onComplete;
        public Object argument;

        /**
         * onComplete holds the callback and argument its payload.
         */
        public PendingAnimation(AnimationHandler animationTarget, SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes, Object onComplete, Object argument) {
            this.animationTarget = animationTarget;
            this.onComplete = onComplete;
            this.argument = argument;
            this.keyframes = keyframes;
        }
    }

    /**
     * Widget kinds set by resolveWidgetType from the concrete class or the type name. The field
     * stays null for types not listed there, and getTable supplies default values only once it is
     * set.
     */
    public enum WidgetType {
        BOX, LABEL, BUTTON, IMAGE, IMAGE2, LINK, RICHTEXT, TEXTFIELD2, LINE, FLEX, TEXTAREA2, CALENDER, SLIDER, PICKERVIEW, SWITCH, LISTBOX;

        /**
         * Enum.valueOf is exact and case-sensitive: "LABEL" gives LABEL, while "Label" or an
         * unknown name throws IllegalArgumentException, and null throws NullPointerException.
         */
        public static WidgetType fromName(String name) {
            return Enum.valueOf(WidgetType.class, name);
        }
    }

	/**
	 * Script-facing property names. Fields without an initializer get their spelling in the static
	 * block below, where a camel-case branch may replace some of them before any instance exists.
	 */
	public static String centerYKey = "centerY";
	public static String flipccwReverseKey = "flipccw_reverse";
	public static String animationKey = "animation";
	public static final String THREE_STRING = "3";
	/**
	 * Names the easing code read by runAnimation and configureAnimatorSet: 0 accelerate, 1
	 * decelerate, 2 accelerate-decelerate, anything else linear.
	 */
	public static String interpolatorKey;
	public static final String retainContentAlignmentKey = "retainContentAlignment";
	public static String topKey;
	/**
	 * Gesture phases stored under modeKey in event tables: 1 start, 2 move, 3 end.
	 * TranslationListener branches on these numbers, and dispatchTouch reports the same phases as
	 * the strings "1", "2" and "3".
	 */
	public static final int TOUCH_EVENT_END = 3;
	public static String enableKey;
	/**
	 * setOutlineShape turns shadow type 1 into the BOUNDS outline and 2 into PADDED_BOUNDS. Type 0
	 * and any other value fall back to BACKGROUND.
	 */
	public static final int SHADOW_TYPE_INSET = 2;
	public static String bgColorKey;
	public static String widgetSwipeMoveKey;
	public static String minHeightKey;
	public static String fadeInType;
	public static String paddingKey;
	public static final String onTouchEndKey = "onTouchEnd";
	public static String cornerRadiusKey;
	public static String skinKey;
	public static final String shadowTypeKey = "shadowType";
	public static String widthKey;
	public static String animEndedKey;
	public static final String badgeSkinKey = "badgeskin";
	public static String a11yLabelKey;
	public static String frameKey;
	public static String translateKey;
	public static String zIndexKey;
	public static String flipcwReverseKey;
	public static final String ONE_STRING = "1";
	public static String durationKey;
	public static String animEffectKey;
	public static final int TOUCH_EVENT_MOVE = 2;
	public static String leftKey;
	public static final int TOUCH_EVENT_START = 1;
	public static String a11yHintKey;
	public static String parentKey;
	public static final String blurKey = "blur";
	public static String minWidthKey;
	public static String slideInType;
	public static String i18nKey;
	public static final String onTouchStartKey = "onTouchStart";
	public static String borderWidthKey;
	/**
	 * Log tag for the errors logged from script callbacks in this class.
	 */
	private static final String LUA_WIDGET_NAME = "LuaWidget";
	public static final String clipViewKey = "clipView";
	public static String fillModeKey;
	public static String animDurationKey;
	public static String noneKey;
	public static String transformKey;
	public static LuaWidget currentWidget;
	/**
	 * The GRAVITY_ values are android.view.Gravity combinations: 19 is CENTER_VERTICAL (16) | LEFT
	 * (3), 51 is TOP (48) | LEFT (3), and 81 is BOTTOM (80) | CENTER_HORIZONTAL (1).
	 */
	public static final int GRAVITY_MIDDLE_LEFT = 19;
	/**
	 * ALIGN_ codes number a 3×3 grid row by row, left to right: top row 1-3, middle row 4-6,
	 * bottom row 7-9. mapAlignment swaps the left and right columns under mirroring.
	 */
	public static final int ALIGN_BOTTOM_CENTER = 8;
	public static final int NO_INDEX = -1;
	/**
	 * Slots of a four-entry margin array: left 0, top 1, right 2, bottom 3, MARGIN_COUNT entries
	 * in all.
	 */
	public static final int MARGIN_TOP = 1;
	public static String swipeRightKey;
	public static final int LAYOUT_VERTICAL = 2;
	public static final int ALIGN_MIDDLE_LEFT = 4;
	public static final int MARGIN_RIGHT = 2;
	public static final int GRAVITY_BOTTOM_CENTER = 81;
	public static String translatePosKey;
	public static final int GRAVITY_TOP_CENTER = 49;
	private static final int MAX_LAYOUT_RETRIES = 3;
	public static final int ALIGN_MIDDLE_RIGHT = 6;
	public static final int DEFAULT_TEXT_SIZE = 12;
	public static final int MARGIN_COUNT = 4;
	/**
	 * cloneWithId writes the clone's id under this key, and initNativeView prefers it over
	 * getID(). setProperty does not notify a CollectionView parent when this key changes.
	 */
	public static final String cloneIdKey = "cloneId";
	public static String translateRangeKey;
	public static final int STATE_ENABLED = 1;
	public static final int LAYOUT_FREE_FORM = 0;
	public static final int ALIGN_TOP_CENTER = 2;
	public static final int MARGIN_LEFT = 0;
	public static final int GRAVITY_MIDDLE_RIGHT = 21;
	public static String translationXKey;
	public static String minDeltaToInitiateSwipeKey;
	public static String centerXKey;
	public static String flipccwKey;
	public static final String TWO_STRING = "2";
	public static String animCallBacksKey;
	public static String visibleKey;
	public static final String retainFlexPositionPropertiesKey = "retainFlexPositionProperties";
	public static String rightKey;
	public static final int ANIMATION_EVENT_END = 2;
	public static String setEnabledKey;
	public static final int ANIMATION_EVENT_START = 1;
	public static String a11yHiddenKey;
	public static String onDragKey;
	public static final String enableHapticFeedbackKey = "enableHapticFeedback";
	public static String maxWidthKey;
	public static String fadeOutType;
	public static String marginKey;
	public static final String onTouchMoveKey = "onTouchMove";
	public static String borderColorKey;
	public static String idKey;
	public static final String shadowDepthKey = "shadowDepth";
	public static String iterationCountKey;
	public static String animStartedKey;
	public static String platformSpecificAttributesKey;
	public static final String badgeTextKey = "badgetext";
	public static String hintKey;
	public static String anchorPointKey;
	public static String xBoundariesKey;
	public static String maxHeightKey;
	public static String flipcwKey;
	public static String deprecatedKey;
	public static final String onTouchCancelKey = "onTouchCancel";
	public static String delayKey;
	public static String layoutAnimConfigKey;
	public static final int SHADOW_TYPE_OUTSET = 1;
	public static String heightKey;
	public static final int SHADOW_TYPE_NONE = 0;
	public static String a11yValueKey;
	public static String doLayoutKey;
	public static final String onScrollWidgetPositionKey = "onScrollWidgetPosition";
	public static String bottomKey;
	public static String slideOutType;
	public static String textKey;
	public static final int ANIMATION_EVENT_ITERATION_END = 3;
	public static String borderColorGradientKey;
	public static final String highlightOnParentFocusKey = "highlightOnParentFocus";
	public static String directionKey;
	public static String animDelayKey;
	public static String defaultKey;
	public static String opacityKey;
	public static final int GRAVITY_TOP_RIGHT = 53;
	public static final int ALIGN_BOTTOM_LEFT = 7;
	public static final int DEFAULT_HINT_TEXT_SIZE = 12;
	public static final int PADDING_LEFT = 0;
	public static final int VIEW_ID_OFFSET = 1010;
	public static String swipeLeftKey;
	public static final int LAYOUT_HORIZONTAL = 1;
	public static final int ALIGN_TOP_RIGHT = 3;
	public static final int PADDING_TOP = 1;
	public static final int GRAVITY_BOTTOM_LEFT = 83;
	public static String callbackKey;
	public static final int GRAVITY_TOP_LEFT = 51;
	public static final int ALIGN_CENTER = 5;
	public static final int MARGIN_BOTTOM = 3;
	public static final int GRAVITY_BOTTOM_RIGHT = 85;
	public static String gestureStateKey;
	public static final int STATE_DISABLED = 0;
	public static final int PADDING_RIGHT = 2;
	public static final int ALIGN_TOP_LEFT = 1;
	public static final int ALIGN_BOTTOM_RIGHT = 9;
	public static final int GRAVITY_CENTER = 17;
	public static String focusSkinKey;
	public static String isVisibleKey;
	public static String containerWeightKey;
	public static String hExpandKey;
	public static String vExpandKey;
	public static String widgetAlignmentKey;
	public static String contentAlignmentKey;
	public static String widgetAlignKey;
	public static String marginInPixelKey;
	public static String paddingInPixelKey;
	public static String a11yConfigKey;
	public static String animateNowKey;
	public static String animationEventsKey;
	public static String animationStartKey;
	public static String animationEndKey;
	public static String animationIdKey;
	public static String animationIterationEndKey;
	public static String animationConfigKey;
	public static String animationCallbacksKey;
	public static String containerHeightRefKey;
	public static String containerHeightKey;
	/**
	 * Not final: the static block assigns these, and copies DEFAULT_STATE and LAYOUT_READY into
	 * DEFAULT_ORIENTATION and attachedState. visibilityState starts at DEFAULT_STATE, and
	 * layoutRunnable acts only at LAYOUT_READY.
	 */
	public static int DEFAULT_STATE;
	public static int LAYOUT_READY;
	public static int ANIMATION_DURATION_DEFAULT;
	public static int NO_VALUE;
	public static int NO_VALUE_INT;
	//Animation Keys
	public static String endCallbackKey;
	public static String secondAnimationKey;
	public static String durationSecondsKey;
	public static String excludedName1;
	public static String rotateYInType;
	public static String startCallbackKey;
	public static String rotateYOutType;
	public static String delaySecondsKey;
	public static String excludedName2;
	public static String animationTypeKey;
	public static int attachedState;
	/**
	 * Duration in milliseconds of the slide animations built by playAnimation and
	 * applyExpandCollapse. It is static, so setGlobalDuration changes it for every widget at once.
	 */
	public static int animationDuration;
	public static String heightKey2;
	public static String propertiesKey;
	public static String startOffsetKey;
	public static int DEFAULT_ORIENTATION;
	public static String listenerKey;
	public static String alignKey;
	/**
	 * resolveVisibility returns INVISIBLE instead of GONE for a hidden widget only when this is 1
	 * and the widget has consumeTouch set.
	 */
	public static int displayMode;
	// Property keys. Callers pass the same instances, so keys are compared with ==.
	public static String marginEndKey;
	public static String swipeConfigKey;
	public static String anchorKey;
	public static String pivotKey;
	public static String gradientAngleKey;
	public static String prefixKey;
	public static String gravityKey;
	public static String suffixKey;
	/**
	 * Holds the key "opacity", which notifyProperty and updateLayoutParams treat as one more
	 * encoded layout dimension (layoutParams.opacity). The view's numeric alpha uses alphaKey
	 * instead.
	 */
	public static String opacity;
	public static String baseValueKey;
	public static String cornerKey;
	public static String borderKey;
	public static String hiddenKey;
	public static String clipKey;
	public static String gradientPositionKey;
	public static String titleKey;
	public static String endKey2;
	public static String contentKey;
	public static String boundsCallbackKey;
	public static String durationKey3;
	public static String gradientKey;
	public static String alphaKey;
	public static String animationTableKey;
	public static String backgroundKey;
	public static String enabledKey;
	public static String pixelUnitsKey;
	public static String startKey;
	public static String endKey;
	public static String gestureKey;
	public static String pendingPropertyKey;
	public static String firstSwapKey;
	public static String secondSwapKey;
	public static String inheritedKey;
	public static String tagKey;
	public static String weightKey;
	public static String boundsKey;
	public static String insetPixelUnitsKey;
	/**
	 * Shared by all widgets. Swipe handling sets it to the first dragged widget. Each later drag
	 * or press passes it through linkWidgets, which keeps the old widget unless that widget has a
	 * gesture detector different from the new one's; in that case the old detector is detached and
	 * the new widget takes its place.
	 */
	public static LuaWidget lastTouchedWidget;
	public static String touchEnabledKey;
	public static String keyframeCallbackKey;
	public static String swipeThresholdKey;
	public static String swipeRangeKey;
	public static String rightKeyframesKey;
	public static String valueKey;
	public static String rangeKey;
	public static String modeKey;
	public static String leftKeyframesKey;
	public static String dragEnabledKey;
	/** Reports property changes to eventSink. */
	public EventDispatcher eventDispatcher;
	/**
	 * View alpha captured by saveWidgetState before an animation; applyAlpha writes it back after
	 * the animation ends.
	 */
	private float alpha;
	/**
	 * Holds the onTouchStartKey handler; dispatchTouch calls it on ACTION_DOWN.
	 */
	public Function onFocus;
	/**
	 * Set by setAnimationContext. replaceLayout compares it by identity between widgets, and the
	 * swipe listener tells it when a dragged widget moves.
	 */
	public ParentLayout gestureDetector;
	/**
	 * Null until resolveWidgetType matches the widget's class or type name.
	 */
	private WidgetType widgetType;
	/** Layout record of this widget, created on the first call to updateLayoutParams. */
	public LayoutContainer.LayoutParams layoutParams;
	/**
	 * Holds the onTouchMoveKey handler; dispatchTouch calls it on ACTION_MOVE.
	 */
	public Function onTouchFunction;
	public LuaTable animationTable;
	public LuaWidget parentWidget;
	/**
	 * Holds the onTouchEndKey handler. dispatchTouch calls it on ACTION_UP or ACTION_CANCEL, but
	 * only after an ACTION_DOWN has set ignoreLayout.
	 */
	public Function layoutCallback;
	public LuaTable propertyTable;
	/**
	 * Holds the gestureKey handler. For every touch event, dispatchTouch posts it to the main
	 * handler with the position in parent coordinates and the phase string.
	 */
	public Function focusCallback;
	public LuaTable skinTable;
	private int widgetIndex;
	/**
	 * Holds the boundsCallbackKey function; updateBounds calls it after writing the new frame into
	 * the table.
	 */
	public Function callback;
	/**
	 * Builds the extra tables passed to the bounds callback and to swipe keyframe callbacks. When
	 * it is null, those arguments are null or left out.
	 */
	public AnimationHost animationHost;
	/** Receiver of the property changes reported through eventDispatcher. */
	public EventSink eventSink;
	/**
	 * Holds the onTouchCancelKey handler, which hasEventHandlers counts. dispatchTouch sends
	 * ACTION_CANCEL to layoutCallback instead.
	 */
	public Function animationCallback;
	/**
	 * Last move event table that passed the swipe threshold. On ACTION_UP or ACTION_CANCEL, the
	 * gesture handler rewrites its mode to 3 and sends it to the swipe listener again. A gesture
	 * end sets it back to null.
	 */
	public LuaTable eventTable;
	public LuaWidget containerWidget;
	/**
	 * Created once by installTouchListener and then reused, because the listener reads the handler
	 * fields when each event arrives. cleanup drops it, so the next install creates a new one.
	 */
	public View.OnTouchListener touchListener;
	public int visibilityState = LuaWidget.DEFAULT_STATE;
	/**
	 * Decides whether dispatchTouch handles events when no touchEnabledKey value is stored.
	 */
	public Boolean visibleFlag = true;
	public boolean hasPendingLayout = false;
	/**
	 * With displayMode 1, makes resolveVisibility hide the widget as INVISIBLE rather than GONE.
	 */
	public boolean consumeTouch = false;
	public View widgetView = null;
	/**
	 * New widgets start in DEFAULT_ORIENTATION. Property handling and animation start wait for
	 * attachedState.
	 */
	public int currentState = DEFAULT_ORIENTATION;
	public boolean clickable = false;
	/**
	 * While true, registerForRefresh skips the widget and setProperty does not notify a
	 * CollectionView parent.
	 */
	public boolean enabledFlag = false;
	/**
	 * Set from retainFlexPositionProperties by applyRetainedProperties. canRenderNow is false
	 * while it is true.
	 */
	public boolean focusable = false;
	/**
	 * Set from retainContentAlignment by applyRetainedProperties. mapAlignment mirrors alignments
	 * only while it is false.
	 */
	public boolean hidden = false;
	/**
	 * blurEnabled and blurValue are written together by applyEnabledValue, and only from a table
	 * that holds both a Boolean and a number.
	 */
	public boolean blurEnabled = false;
	/**
	 * Set to true by applyRetainedProperties after it has swapped fields for native rendering.
	 */
	public boolean animating = false;
	public float blurValue = 0.0F;
	public boolean measured = false;
	/**
	 * Set by setVisible(boolean). While true, the touch listener still passes events to
	 * dispatchTouch but never consumes them.
	 */
	public boolean ignoreTouch = false;
	/**
	 * Updated by touchObserver whenever the container reports a new size.
	 */
	public int containerHeightPx = 0;
	public int containerWidthPx = 0;
	/**
	 * Cleared by cleanup. updateLayoutParams and notifyProperty set it when alphaKey holds a
	 * number.
	 */
	private boolean cleaned = false;
	/**
	 * Snapshot of the view's matrix, taken by registerTouchEvents for layout containers and nested
	 * widgets on API 11 and later.
	 */
	public Matrix transformMatrix = null;
	/**
	 * Script alpha from 0 to 1. It is 1 until alphaKey sets a number, and getOpacity reports it
	 * once the widget is attached.
	 */
	private float alphaValue = 1.0F;
	/**
	 * Native data that applyNativeData applies to the view. notifyProperty and registerTouchEvents
	 * cast it to LuaTableHolder, so it must hold one.
	 */
	private Object extraData = new LuaTableHolder();
	/**
	 * Set on ACTION_DOWN and cleared on the next ACTION_UP or ACTION_CANCEL, so the touch-end
	 * handler fires once per pressed gesture.
	 */
	private boolean ignoreLayout = false;
	// Requests a new layout once the widget has reached the layout-ready state
	public Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (visibilityState == LAYOUT_READY) {
				getWidget().requestLayout();
			}
		}
	};
	/**
	 * children is a growable array of which only the first childCount slots are used. insertChild
	 * grows it 12 slots at a time, and removeChildAt never shrinks it.
	 */
	public int childCount = 0;
	public LuaWidget[] children = null;
	/**
	 * Indexes that toViewIndex steps over when it turns a child index into a view index.
	 */
	public Vector<Integer> childIndices = new Vector<>();
	/**
	 * True once registerSwipeGesture has run, so the swipe binding is added at most once until
	 * setProperty, cleanup or a cleared swipe config resets it.
	 */
	public boolean hasAnimation = false;
	/**
	 * The TranslationListener created by registerSwipeGesture. The gesture handler sends end
	 * events to it.
	 */
	public EventListener animation = null;
	/**
	 * While true, setProperty does not report changes to eventSink. copyFrom and copyProperties
	 * set it for the length of a bulk copy.
	 */
	private boolean eventsSuppressed = false;
	public int repeatCount = 1;
	public float alphaOverride = -1.0F;
	/**
	 * FIFO of queued keyframe animations. Entry 0 is the one in play: onAnimationEnd releases it
	 * and starts the next, and applyToChildren(boolean) empties the list.
	 */
	public ArrayList<PendingAnimation> pendingAnimations = new ArrayList<>();
	public boolean animationPending = false;
	/**
	 * Working TransformState. buildGradientSpec replaces it with a copy of the skin state, and the
	 * gradient and keyframe setters mutate and return it. Where it is null, those setters return a
	 * fresh state read from transformKey instead.
	 */
	public TransformState animator = null;
	/**
	 * Set when a queued animation finishes in onAnimationEnd; resetAnimationEnded clears it.
	 */
	public boolean animationEnded = false;
	/**
	 * Id cached by generateId. dispatchTouch clears it on every ACTION_DOWN, so each press starts
	 * with a new id.
	 */
	private String pendingName = null;
	/**
	 * One ChildEntry per addTouchBinding call, each feeding touches to its own detector;
	 * clearChildBindings empties the list.
	 */
	public Vector<ChildEntry> childBindings = new Vector<>();
	/**
	 * Single handler installed on the flex container by the first addTouchBinding call. It passes
	 * each event on to every entry of childBindings.
	 */
	public ViewBinding gestureHandler = null;
	public TouchObserver touchObserver = new TouchObserver() {

		@Override
		public void onContainerSizeChanged(int width, int height) {
			containerWidthPx = width;
			containerHeightPx = height;
		}

	};
	private int animationMode;
	public StyleHolder styleHolder = null;
	private int layerType;
	/**
	 * setAlignmentTable replaces a queued head animation only while this is false.
	 */
	public boolean animationRunning = false;
	public boolean touchEnabled = false;
	/**
	 * 1 by default. attachToParent raises it to 2 for an embedded view placed below an
	 * OverlayContainer.
	 */
	public int zOrder = 1;
	public Object nativeView = null;
	/**
	 * Keeps initNativeView from creating a second native view, even when the factory returned
	 * null.
	 */
	public boolean nativeViewInitialized = false;

	static {
		// The key spellings are set here, and the camel-case branch near the end overwrites some
		// of them, so every key has its final value once the class is initialised.
		animationCallbacksKey = "animationcallbacks";
		interpolatorKey = "animCurve";
		containerWeightKey = "containerweight";
		topKey = "top";
		enableKey = "enable";
		animationEventsKey = "animationevents";
		bgColorKey = "backgroundColor";
		widgetSwipeMoveKey = "widgetSwipeMove";
		minHeightKey = "minHeight";
		// fadeInType ("reveal") and fadeOutType ("fade") are the second-animation names that
		// playAnimation turns into alpha animators, from 0 to 1 and from 1 to 0.
		fadeInType = "reveal";
		paddingKey = "padding";
		animationIdKey = "animationid";
		cornerRadiusKey = "cornerRadius";
		skinKey = "skin";
		widthKey = "width";
		animEndedKey = "animEnded";
		widgetAlignKey = "widgetalign";
		a11yLabelKey = "a11yLabel";
		frameKey = "frame";
		translateKey = "translate";
		zIndexKey = "zIndex";
		flipcwReverseKey = "flipcw_reverse";
		marginInPixelKey = "margininpixel";
		durationKey = "duration";
		animEffectKey = "animEffect";
		isVisibleKey = "isvisible";
		leftKey = "left";
		contentAlignmentKey = "contentalignment";
		containerHeightKey = "containerheight";
		a11yHintKey = "a11yHint";
		parentKey = "parent";
		minWidthKey = "minWidth";
		// slideInType is spelled "collapse" and slideOutType "expand". As a second animation, the
		// first shrinks the height to 0 and the second grows it from 0 to the measured height.
		slideInType = "collapse";
		i18nKey = "i18nkey";
		animationEndKey = "animationend";
		borderWidthKey = "borderWidth";
		fillModeKey = "fillMode";
		animDurationKey = "animDuration";
		vExpandKey = "vexpand";
		noneKey = "none";
		a11yConfigKey = "accessibilityconfig";
		transformKey = "transform";
		swipeRightKey = "swipeRight";
		translatePosKey = "translatePos";
		translateRangeKey = "translateRange";
		translationXKey = "translationX";
		minDeltaToInitiateSwipeKey = "minDeltaToInitiateSwipe";
		// setProperty reads centerXKey as the background colour or gradient, the same property as
		// bgColorKey.
		centerXKey = "backgroundColor";
		flipccwKey = "flipccw";
		paddingInPixelKey = "paddinginpixel";
		animationConfigKey = "animationconfig";
		animCallBacksKey = "animCallBacks";
		visibleKey = "visible";
		rightKey = "right";
		setEnabledKey = "setenabled";
		a11yHiddenKey = "a11yHidden";
		onDragKey = "onDrag";
		maxWidthKey = "maxWidth";
		fadeOutType = "fade";
		marginKey = "margin";
		animationIterationEndKey = "animationiterationend";
		borderColorKey = "borderColor";
		idKey = "id";
		iterationCountKey = "iterationCount";
		animStartedKey = "animStarted";
		platformSpecificAttributesKey = "platformspecificattributes";
		hintKey = "hint";
		anchorPointKey = "anchorPoint";
		xBoundariesKey = "Xboundaries";
		maxHeightKey = "maxHeight";
		flipcwKey = "flipcw";
		deprecatedKey = "deprecated";
		delayKey = "delay";
		layoutAnimConfigKey = "layoutAnimConfig";
		focusSkinKey = "focusskin";
		heightKey = "height";
		widgetAlignmentKey = "widgetalignment";
		containerHeightRefKey = "containerheightreference";
		a11yValueKey = "a11yValue";
		doLayoutKey = "doLayout";
		bottomKey = "bottom";
		slideOutType = "expand";
		textKey = "text";
		animationStartKey = "animationstart";
		borderColorGradientKey = "borderColorGradient";
		directionKey = "direction";
		animDelayKey = "animDelay";
		hExpandKey = "hexpand";
		defaultKey = "default";
		animateNowKey = "animatenow";
		// opacityKey holds the native transform (a LuaTableHolder); numeric opacity is alphaKey, and
		// "transform" is transformKey's, so the key is spelled like its field.
		opacityKey = "opacityKey";
		swipeLeftKey = "swipeLeft";
		callbackKey = "callback";
		gestureStateKey = "gestureState";
		// Keys with no known spelling hold their own field name. Literals are interned, so the
		// identity comparisons match, and no lookup meets a null key.
		endCallbackKey = "endCallbackKey";
		secondAnimationKey = "secondAnimationKey";
		durationSecondsKey = "durationSecondsKey";
		excludedName1 = "excludedName1";
		rotateYInType = "rotateYInType";
		startCallbackKey = "startCallbackKey";
		rotateYOutType = "rotateYOutType";
		delaySecondsKey = "delaySecondsKey";
		excludedName2 = "excludedName2";
		animationTypeKey = "animationTypeKey";
		heightKey2 = "heightKey2";
		propertiesKey = "propertiesKey";
		startOffsetKey = "startOffsetKey";
		listenerKey = "listenerKey";
		alignKey = "alignKey";
		marginEndKey = "marginEndKey";
		anchorKey = "anchorKey";
		pivotKey = "pivotKey";
		gradientAngleKey = "gradientAngleKey";
		prefixKey = "prefixKey";
		gravityKey = "gravityKey";
		suffixKey = "suffixKey";
		opacity = "opacity";
		baseValueKey = "baseValueKey";
		cornerKey = "cornerKey";
		borderKey = "borderKey";
		hiddenKey = "hiddenKey";
		clipKey = "clipKey";
		gradientPositionKey = "gradientPositionKey";
		titleKey = "titleKey";
		endKey2 = "endKey2";
		contentKey = "contentKey";
		boundsCallbackKey = "boundsCallbackKey";
		durationKey3 = "durationKey3";
		gradientKey = "gradientKey";
		alphaKey = "alphaKey";
		animationTableKey = "animationTableKey";
		backgroundKey = "backgroundKey";
		enabledKey = "enabledKey";
		pixelUnitsKey = "pixelUnitsKey";
		startKey = "startKey";
		endKey = "endKey";
		gestureKey = "gestureKey";
		pendingPropertyKey = "pendingPropertyKey";
		firstSwapKey = "firstSwapKey";
		secondSwapKey = "secondSwapKey";
		inheritedKey = "inheritedKey";
		tagKey = "tagKey";
		weightKey = "weightKey";
		boundsKey = "boundsKey";
		insetPixelUnitsKey = "insetPixelUnitsKey";
		touchEnabledKey = "touchEnabledKey";
		keyframeCallbackKey = "keyframeCallbackKey";
		swipeThresholdKey = "swipeThresholdKey";
		swipeRangeKey = "swipeRangeKey";
		rightKeyframesKey = "rightKeyframesKey";
		valueKey = "valueKey";
		rangeKey = "rangeKey";
		// Same spelling as gestureStateKey, so the gesture phase is read and written under the
		// gestureState entry of an event table.
		modeKey = "gestureState";
		leftKeyframesKey = "leftKeyframesKey";
		dragEnabledKey = "dragEnabledKey";
		// swipeConfigKey is the swipe-move config that TranslationListener reads, so it takes
		// widgetSwipeMoveKey's spelling.
		swipeConfigKey = "widgetSwipeMove";
		// Newer API versions use camel-case property names
		if (KonyMain.usesCamelCaseKeys()) {
			focusSkinKey = "focusSkin";
			isVisibleKey = "isVisible";
			containerWeightKey = "containerWeight";
			hExpandKey = "hExpand";
			vExpandKey = "vExpand";
			widgetAlignmentKey = "widgetAlignment";
			contentAlignmentKey = "contentAlignment";
			// In camel-case mode widgetAlignKey and widgetAlignmentKey share one spelling; in
			// lowercase mode they are "widgetalign" and "widgetalignment".
			widgetAlignKey = "widgetAlignment";
			marginInPixelKey = "marginInPixel";
			paddingInPixelKey = "paddingInPixel";
			a11yConfigKey = "accessibilityConfig";
			animateNowKey = "animateNow";
			animationEventsKey = "animationEvents";
			animationStartKey = "animationStart";
			animationEndKey = "animationEnd";
			animationIdKey = "animationId";
			animationIterationEndKey = "animationIterationEnd";
			animationConfigKey = "animationConfig";
			animationCallbacksKey = "animationCallbacks";
			containerHeightRefKey = "containerHeightReference";
			containerHeightKey = "containerHeight";
		}
		DEFAULT_STATE = 0;
		LAYOUT_READY = 1;
		// Milliseconds, the unit of Animation.setDuration.
		ANIMATION_DURATION_DEFAULT = 800;
		NO_VALUE = -1;
		NO_VALUE_INT = -1;
		// The two lifecycle states compared with currentState: a new widget starts in
		// DEFAULT_ORIENTATION, and the framework sets attachedState once the widget is attached.
		DEFAULT_ORIENTATION = DEFAULT_STATE;
		attachedState = LAYOUT_READY;
		// Default duration of the slide animations when their config gives none.
		animationDuration = ANIMATION_DURATION_DEFAULT;
	}

	public LuaWidget() {
		super();
	}

	public LuaWidget(int list, int map) {
		super(list, map);
	}

	public LuaWidget(int list, int map, float growFactor, boolean value) {
		super(list, map, growFactor, value);
	}

	public LuaWidget(int list, int map, boolean value) {
		super(list, map, value);
	}

	/**
	 * Gives the copy its own Vector and Hashtable, so later writes to one widget's table don't
	 * show in the other, but the stored values themselves are shared. Widget fields such as state,
	 * layout record and children are not copied and start at their defaults.
	 */
	public LuaWidget(LuaWidget table) {
		super();
		list = new Vector(table.list);
		map = new Hashtable(table.map);
	}

	/**
	 * Sizes the map for both sources, fills it from a copy of metatable and then writes each
	 * widget property over it, so a key present in both keeps the widget's value. Both arguments
	 * are dereferenced, so neither may be null.
	 */
	public LuaWidget(LuaTable properties, Hashtable metatable) {
		super(0,
				(properties != null ? properties.map.size() : 0)
						+ (metatable != null ? metatable.size() : 0));
		// Copy the metatable
		map = new Hashtable(metatable);

		// Override the metatable properties with widget properties
		Hashtable newmetaTable = properties.map;

		// super.setTable stores each entry without this class's setTable override, so no layout
		// notification or main-thread dispatch happens during construction.
		for (Object key : newmetaTable.keySet()) {
			super.setTable(key, newmetaTable.get(key));
		}
	}

	public LuaWidget(Object[] values) {
		super();
	}

    /**
     * Compares the index and weight arrays of a and b pair by pair, then their modes. b's arrays
     * must be at least as long as a's. When a has no indices the result is false without any
     * comparison. For example, indices {1,2} against {1,3} return true at the second pair.
     */
    private boolean hasTransformChanged(TransformState a, TransformState b) {

        boolean changed = false;
        int[] ai = a.getIndices();
        int[] bi = b.getIndices();
        float[] ad = a.getWeights();
        float[] bd = b.getWeights();
        if (ai != null) {
            for (int i = 0; i < ai.length; i++) {
                if ((ai[i] != bi[i]) || ad[i] != bd[i])
                    return true;
            }
            if (a.getMode() != b.getMode())
                return true;
        }
        return changed;
    }

    /**
     * Static bridge used by the Runnable that setTable posts, so the posted code can reach the
     * private handleProperty.
     */
    public static void dispatchTranslation(LuaWidget widget, Object inputTable, Object outputTable) {
        widget.handleProperty(inputTable, outputTable);
    }

    /**
     * Turns a child position into a view position by counting the AnimatedChild views that occupy
     * slots in front of it. index grows as these are found, so the scan reaches further. With
     * views [A, animated, B] and index 1, the animated view at 1 raises index to 2, B is not
     * counted, and the result is 2. A widget that is neither kind of container gets the index back
     * unchanged.
     */
    private int countRenderedChildren(int index) {
        LayoutContainer group = null;
        if (this instanceof ContainerWidget) {
            ViewGroup cw = ((ContainerWidget) this).container.getContainerGroup();
            if (cw instanceof LayoutContainer)
                group = (LayoutContainer) cw;
        } else if (this instanceof FlexContainerWidget) {
            group = ((FlexContainerWidget) this).getLayoutContainer();
        }

        if (group != null) {
            int max = group.getChildCount();
            for (int i = 0; index >= i && i < max; i++) {
                View v = group.getChildAt(i);
                if (v instanceof LayoutAnimator.AnimatedChild)
                    index++;
            }
        }
        return index;
    }

    /**
     * Queues the widget for the shared refresh only when refreshing is on, a refresh handler
     * exists, the widget is attached and enabledFlag is false. notifyProperty calls it after each
     * layout dimension changes.
     */
    private void registerForRefresh() {
        if (KonyMain.refreshEnabled && ContainerWidget.getRefreshHandler() != null) {
            if (currentState == attachedState && !enabledFlag) {
                ContainerWidget.getRefreshHandler();
                ContainerWidget.pendingRefresh.add(this);
            }
        }
    }

    /**
     * Sums getTop() up the parent chain until it reaches the direct child of the root view, giving
     * the top offset relative to the root. The view must have a parent, and each parent must be a
     * View.
     */
    private int getAbsoluteTop(View v) {
        return v.getParent() == v.getRootView() ? v.getTop() : v.getTop() + getAbsoluteTop((View) v.getParent());
    }

    /**
     * Configures and starts a view Animation from a script config table. Delay and duration are in
     * seconds and multiplied by 1000: a delay of 0.25 becomes 250 ms, a negative or missing delay
     * becomes 0, and a negative or missing duration becomes 1000 ms. Values must be Doubles. The
     * easing code is truncated, so 1.9 selects decelerate; a missing code leaves the animation's
     * own interpolator in place. reverse wraps the chosen interpolator in InterpolatorWrapper.
     */
    private void runAnimation(Animation transform, LuaTable configTable, final AnimationCallback callback, boolean reverse) {
        // The view's alpha is captured even when there is no animation to run.
        saveWidgetState();
        if (transform == null) {
            return;
        }

        Object time = configTable.getTable(delaySecondsKey);

        if (time != LuaNil.nil) {
            double value = (Double) time;
            if (value >= 0)
                transform.setStartOffset((long) (value * 1000));
            else
                transform.setStartOffset(0);
        } else {
            transform.setStartOffset(0);
        }

        time = configTable.getTable(durationSecondsKey);

        if (time != LuaNil.nil) {
            double value = (Double) time;
            if (value >= 0)
                transform.setDuration((long) (value * 1000));
            else
                transform.setDuration(1000);
        } else {
            transform.setDuration(1000);
        }

        time = configTable.getTable(interpolatorKey);

        if (time != LuaNil.nil) {
            Interpolator interpolator;
            double value = (Double) time;
            switch ((int) value) {
                case 0:
                    interpolator = reverse ? new InterpolatorWrapper(new AccelerateInterpolator()) : new AccelerateInterpolator();
                    break;
                case 1:
                    interpolator = reverse ? new InterpolatorWrapper(new DecelerateInterpolator()) : new DecelerateInterpolator();
                    break;
                case 2:
                    interpolator = reverse ? new InterpolatorWrapper(new AccelerateDecelerateInterpolator()) : new AccelerateDecelerateInterpolator();
                    break;
                case 3:
                default:
                    interpolator = reverse ? new InterpolatorWrapper(new LinearInterpolator()) : new LinearInterpolator();
                    break;
            }
            transform.setInterpolator(interpolator);
        }
        transform.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The native callback hears of the start before the script callback is queued.
                if (callback != null)
                    callback.notifyStart();
                Object listener = null;
                Object callbacks = configTable.getTable(callbackKey);
                if (callbacks != LuaNil.nil) {
                    listener = ((LuaTable) callbacks).getTable(startCallbackKey);
                }
                // The script start callback is posted to the UI handler as message 1, with the
                // widget under "key0", and only while the widget is attached.
                if (listener != null && listener != LuaNil.nil) {
                    if (currentState == attachedState) {
                        Message m = Message.obtain();
                        m.what = 1;
                        m.obj = listener;
                        Bundle bundle = new Bundle(1);
                        bundle.putSerializable("key0", LuaWidget.this);
                        m.setData(bundle);
                        KonyMain.getUiHandler().sendMessage(m);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On end, the script end callback is queued first, then the native callback is
                // told, and finally the alpha saved before the animation is restored through the
                // view's queue.
                Object listener = null;
                Object callbacks = configTable.getTable(callbackKey);
                if (callbacks != LuaNil.nil) {
                    listener = ((LuaTable) callbacks).getTable(endCallbackKey);
                }
                if (listener != null && listener != LuaNil.nil) {
                    if (currentState== attachedState) {
                        Message m = Message.obtain();
                        m.what = 1;
                        m.obj = listener;
                        Bundle bundle = new Bundle(1);
                        bundle.putSerializable("key0", LuaWidget.this);
                        m.setData(bundle);
                        KonyMain.getUiHandler().sendMessage(m);
                    }
                }

                if (callback != null) {
                    callback.notifyEnd();
                }
                // Posted to the view's queue, so the restore runs after this listener returns; it
                // is skipped if the widget is no longer attached by then.
                getWidget().post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentState == attachedState) {
                            applyAlpha();
                        }
                    }
                });
            }
        });

        // Without attachment the timing and listener are set, but nothing plays and neither
        // callback fires.
        if (currentState == attachedState)
            getWidget().startAnimation(transform);
    }

    /**
     * Records the view's alpha for applyAlpha on API 11 and later, together with the measured
     * height in animationMode.
     */
    private void saveWidgetState() {
        if (KonyMain.sdkVersion >= 11) {

            animationMode = LuaWidget.this.measuredHeight();
            alpha = getWidget().getAlpha();
        }
    }

    /**
     * Chooses and starts an animation from the config table. A slide named under animationTypeKey
     * starts first, as a view Animation. Then secondAnimationKey picks the effect: known names
     * build an animator or Animation and return, excluded or empty names only report start and
     * end, and other names are looked up in AnimationFactory. With no second animation, the
     * callback hears start and end at once.
     */
    private void playAnimation(LuaTable configTable, final AnimationCallback callback, boolean reverse) {
        Animation transform = null;
        AnimatorSet transformSet = null;
        View widget = getWidget();
        Object type = configTable.getTable(animationTypeKey);
        if (type != LuaNil.nil) {
            String typeStr = (String) type;
            // Names match case-insensitively, so "Collapse" and "COLLAPSE" both select
            // slideInType.
            if (typeStr.equalsIgnoreCase(slideInType)) {
                AnimationSet slideAnim = new AnimationSet(KonyMain.getActivityContext(), null);
                // Measures the view at most as wide as the parent, with unbounded height, before
                // the slide is built. getParent() must not be null here.
                widget.measure(View.MeasureSpec.makeMeasureSpec(getParent().getWidget().getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final Animation animation = new SlideAnimation(widget, false);

                slideAnim.addAnimation(animation);
                slideAnim.setDuration(LuaWidget.animationDuration);
                applyAnimationConfig(slideAnim, configTable);
            } else if (typeStr.equalsIgnoreCase(slideOutType)) {
                AnimationSet slideAnim = new AnimationSet(KonyMain.getActivityContext(), null);
                widget.measure(View.MeasureSpec.makeMeasureSpec(getParent().getWidget().getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final Animation animation = new SlideAnimation(widget, true);
                slideAnim.addAnimation(animation);
                slideAnim.setInterpolator(new LinearInterpolator());
                slideAnim.setDuration(LuaWidget.animationDuration);
                applyAnimationConfig(slideAnim, configTable);
            }
        }

        Object secondAnim = configTable.getTable(secondAnimationKey);

        if (secondAnim != LuaNil.nil) {
            String secondAnimStr = (String) secondAnim;
            // Below API 11 the fade names fall through to the AnimationFactory lookup at the end
            // of this chain.
            if (secondAnimStr.equalsIgnoreCase(fadeOutType)) {
                if (KonyMain.sdkVersion >= 11) {
                    transformSet = new AnimatorSet();
                    transformSet.play(ObjectAnimator.ofFloat(getWidget(), "alpha", 1.0f, 0.0f));
                    playAnimatorSet(transformSet, configTable, callback, reverse);
                    return;
                }
            } else if (secondAnimStr.equalsIgnoreCase(fadeInType)) {
                if (KonyMain.sdkVersion >= 11) {
                    transformSet = new AnimatorSet();
                    transformSet.play(ObjectAnimator.ofFloat(getWidget(), "alpha", 0.0f, 1.0f));
                    playAnimatorSet(transformSet, configTable, callback, reverse);
                    return;
                }
            } else if (secondAnimStr.equalsIgnoreCase(rotateYOutType)) {
                if (KonyMain.sdkVersion >= 11) {
                    transformSet = new AnimatorSet();
                    ObjectAnimator rotationAnimator;
                    // rotateYOutType turns the view about its vertical axis from 0 to -90 degrees,
                    // or to 90 when reversed, while shrinking it around its centre to 40% of its
                    // width and 90% of its height.
                    if (reverse)
                        rotationAnimator = ObjectAnimator.ofFloat(getWidget(), "rotationY", 0, 90);
                    else
                        rotationAnimator = ObjectAnimator.ofFloat(getWidget(), "rotationY", 0, -90);
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(getWidget(), "scaleX", 1, 0.40f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(getWidget(), "scaleY", 1, 0.90f);
                    // Integer division: a measured width of 301 puts the pivot at 150.
                    widget.setPivotX(widget.getMeasuredWidth() / 2);
                    widget.setPivotY(widget.getMeasuredHeight() / 2);
                    transformSet.playTogether(rotationAnimator, scaleX, scaleY);
                    playAnimatorSet(transformSet, configTable, callback, reverse);
                    return;
                } else {
                    // Before API 11 the same turn uses RotateYAnimation through runAnimation,
                    // without the scaling.
                    int width = getParent() != null ? getParent().getWidget().getMeasuredWidth() : 0;
                    widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                    if (reverse) {
                        transform = new RotateYAnimation(widget, 0, 90);
                    } else {
                        transform = new RotateYAnimation(widget, 0, -90);
                    }
                    animSet.addAnimation(transform);
                    runAnimation(transform, configTable, callback, reverse);
                    return;
                }
            } else if (secondAnimStr.equalsIgnoreCase(rotateYInType)) {
                // rotateYInType turns the other way from rotateYOutType: 0 to 90 degrees, or to
                // -90 when reversed, with the same scaling.
                if (KonyMain.sdkVersion >= 11) {
                    transformSet = new AnimatorSet();
                    ObjectAnimator rotationAnimator;
                    if (reverse)
                        rotationAnimator = ObjectAnimator.ofFloat(getWidget(), "rotationY", 0, -90);
                    else
                        rotationAnimator = ObjectAnimator.ofFloat(getWidget(), "rotationY", 0, 90);
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(getWidget(), "scaleX", 1, 0.40f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(getWidget(), "scaleY", 1, 0.90f);
                    widget.setPivotX(widget.getMeasuredWidth() / 2);
                    widget.setPivotY(widget.getMeasuredHeight() / 2);
                    transformSet.playTogether(rotationAnimator, scaleX, scaleY);
                    playAnimatorSet(transformSet, configTable, callback, reverse);
                    return;
                } else {
                    int width = getParent() != null ? getParent().getWidget().getMeasuredWidth() : 0;
                    widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                    if (reverse) {
                        transform = new RotateYAnimation(widget, 0, -90);
                    } else {
                        transform = new RotateYAnimation(widget, 0, 90);
                    }
                    animSet.addAnimation(transform);
                    runAnimation(transform, configTable, callback, reverse);
                    return;
                }
            } else if (secondAnimStr.equalsIgnoreCase("Rotate0To90CW")) {
                AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                transform = new RotateAnimation(widget, 0, 90);
                animSet.addAnimation(transform);
                runAnimation(transform, configTable, callback, reverse);
                return;
            } else if (secondAnimStr.equalsIgnoreCase("Rotate0To90CCW")) {
                AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                transform = new RotateAnimation(widget, 0, 90);
                animSet.addAnimation(transform);
                animSet.setInterpolator(new InterpolatorWrapper());
                runAnimation(animSet, configTable, callback, reverse);
                return;
            } else if (secondAnimStr.equalsIgnoreCase("RotateFrom90To0CW")) {
                AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                transform = new RotateAnimation(widget, -90, 0);
                animSet.addAnimation(transform);
                runAnimation(animSet, configTable, callback, reverse);
                return;
            } else if (secondAnimStr.equalsIgnoreCase("RotateFrom90To0CCW")) {
                AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                transform = new RotateAnimation(widget, -90, 0);
                animSet.addAnimation(transform);
                animSet.setInterpolator(new InterpolatorWrapper());
                runAnimation(animSet, configTable, callback, reverse);
                return;
            } else if (secondAnimStr.equalsIgnoreCase(slideInType)) {

                // Unlike the typed slide above, these branches accept a missing parent and measure
                // against width 0.
                int width = getParent() != null ? getParent().getWidget().getMeasuredWidth() : 0;
                widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                if (KonyMain.sdkVersion >= 11) {
                    transformSet = new AnimatorSet();
                    // Animates the "height" property of this widget object rather than of the
                    // view. ObjectAnimator calls setHeight(int), which writes the view's layout
                    // height, so the target passed to configureAnimatorSet is this.
                    ObjectAnimator animation = ObjectAnimator.ofInt(this, "height", getWidget().getHeight(), 0);
                    transformSet.play(animation);
                    configureAnimatorSet(transformSet, configTable, callback, reverse, this);
                    return;
                } else {
                    AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                    final Animation animation = new SlideAnimation(widget, false);
                    animSet.addAnimation(animation);
                    runAnimation(animSet, configTable, callback, reverse);
                    return;
                }

            } else if (secondAnimStr.equalsIgnoreCase(slideOutType)) {
                int width = getParent() != null ? getParent().getWidget().getMeasuredWidth() : 0;
                widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                if (KonyMain.sdkVersion >= 11) {
                    transformSet = new AnimatorSet();

                    // Grows from 0 to the height measured just above.
                    ObjectAnimator animation = ObjectAnimator.ofInt(this, "height", 0, measuredHeight());
                    transformSet.play(animation);
                    configureAnimatorSet(transformSet, configTable, callback, reverse, this);
                    return;
                } else {
                    AnimationSet animSet = new AnimationSet(KonyMain.getActivityContext(), null);
                    final Animation animation = new SlideAnimation(widget, true);
                    animSet.addAnimation(animation);
                    runAnimation(animSet, configTable, callback, reverse);
                    return;
                }
            } else {
                // An excluded or empty name plays nothing but still reports start and end, so
                // callers waiting on the end are released.
                if (secondAnimStr.equalsIgnoreCase(excludedName2) || secondAnimStr.equalsIgnoreCase(excludedName1) || secondAnimStr.equalsIgnoreCase("")) {
                    if (callback != null) {
                        callback.notifyStart();
                        callback.notifyEnd();
                    }
                    return;
                }
                if (KonyMain.sdkVersion >= 11) {
                    // When the factory has no animator for the name, the code falls back to a view
                    // Animation below.
                    transformSet = AnimationFactory.createAnimatorSet(secondAnimStr);
                    if (transformSet != null) {
                        playAnimatorSet(transformSet, configTable, callback, reverse);
                        return;
                    }
                }
            }
            // If the factory returns null as well, runAnimation only records alpha and returns,
            // and no callback is told.
            runAnimation(AnimationFactory.createAnimation(secondAnimStr), configTable, callback, reverse);
        } else if (callback != null) {
            callback.notifyStart();
            callback.notifyEnd();
        }
    }

    /**
     * Target of the "height" ObjectAnimator in the slide animations above: sets the view's layout
     * height in pixels and asks for a new layout.
     */
    public void setHeight(int height) {
        View view = getWidget();
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // With no layout params nothing changes and no layout is requested.
        if (params != null) {
            params.height = height;
            view.requestLayout();
        }
    }

    /**
     * A null target makes configureAnimatorSet aim the animators at the view.
     */
    private void playAnimatorSet(AnimatorSet transformSet, LuaTable configTable, AnimationCallback callback, boolean reverse) {
        configureAnimatorSet(transformSet, configTable, callback, reverse, null);
    }

    /**
     * Takes the entry out of the queue, cancels its handler with the given flag and drops its
     * keyframes. remove(Object) uses equals, which PendingAnimation does not override, so only
     * this exact entry is removed.
     */
    private void releasePendingAnimation(PendingAnimation p, boolean cancel) {
        if (p != null) {
            pendingAnimations.remove(p);
            cancelPendingAnimation(p, cancel);

            if (p.keyframes != null) {
                p.keyframes = null;
            }
        }
    }

    /**
     * Appends a new entry whose handler suits the platform (the modern one from API 14 on) and
     * returns that handler so the caller can start it. The entry is not started here.
     */
    private AnimationHandler addPendingAnimation(SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes, Object onComplete, Object argument) {

        AnimationHandler animationTarget = null;

        if (KonyMain.sdkVersion >= 14) {
            animationTarget = new ModernAnimationHandler(this);
        } else {
            animationTarget = new LegacyAnimationHandler(this);
        }

        PendingAnimation p = new PendingAnimation(animationTarget, keyframes, onComplete, argument);
        pendingAnimations.add(p);
        return animationTarget;
    }

/**
 * Milliseconds. The field is static, so every widget's later slide animations use the new value.
 */
public static void setGlobalDuration(int n) {
    LuaWidget.animationDuration = n;
}

    public int getState() {
        return currentState;
    }

/**
 * Returns luaWidget2 when it has no gesture detector or shares luaWidget's. Otherwise detaches
 * luaWidget2's detector and returns luaWidget.
 */
public static LuaWidget linkWidgets(LuaWidget luaWidget, LuaWidget luaWidget2) {
    return luaWidget.replaceLayout(luaWidget2);
}

/**
 * Sends scroll positions to each child of a ParentLayout. Nested ParentLayouts recurse through
 * dispatchScrollPosition, so the whole subtree is visited, and every level reads the scroll flags
 * of this widget rather than those of the child.
 */
private void applyToChildren(LuaWidget luaWidget) {
    ArrayList<LuaWidget> arrayList = ((ParentLayout) luaWidget).children;
    int n = arrayList.size();
    int n2 = 0;
    while (n2 < n) {
        this.dispatchScrollPosition(arrayList.get(n2));
        ++n2;
    }
}

/**
 * Sends the text as an accessibility announcement, using the given view, the active screen,
 * the first widget of the current call or the activity's root view as source.
 */
public static void announceForAccessibility(String text, View view) {
    // Returns without sending when accessibility is off, the text is null or no activity exists.
    AccessibilityManager manager = (AccessibilityManager) KonyMain.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    if (!manager.isEnabled()) {
        return;
    }
    if (text == null) {
        return;
    }
    KonyMain konyMain = KonyMain.getActContext();
    if (konyMain == null) {
        return;
    }
    if (view == null && ActiveScreen.hasActiveScreen()) {
        view = ActiveScreen.getActiveScreen().getRootView();
    }
    if (view == null) {
        // The first call argument, when present, must be a LuaWidget; any other type fails the
        // cast.
        Object[] args = LuaCallContext.getCallArguments();
        if (args != null && args.length > 0 && args[0] != null) {
            view = ((LuaWidget) args[0]).getWidget();
        }
    }
    if (view == null) {
        view = konyMain.getRootContentView();
    }
    if (view == null) {
        return;
    }
    // TYPE_ANNOUNCEMENT from API 16 on, TYPE_VIEW_FOCUSED before
    AccessibilityEvent event = AccessibilityEvent.obtain(KonyMain.sdkVersion < 16 ? AccessibilityEvent.TYPE_VIEW_FOCUSED : AccessibilityEvent.TYPE_ANNOUNCEMENT);
    event.getText().add(text);
    event.setEnabled(true);
    event.setClassName(view.getClass().getName());
    event.setPackageName(KonyMain.getActContext().getPackageName());
    // The compat wrapper sets the source view on the event's record.
    new AccessibilityRecordCompat(event).setSource(view);
    manager.sendAccessibilityEvent(event);
}

/**
 * Supplies defaults for missing values. getTable calls it only when widgetType is set and the
 * stored value is nil or null. opacityKey yields a fresh empty LuaTableHolder and alignKey the
 * centre {x=0.5, y=0.5}; other keys pass through unchanged. Defaults are not stored, so every read
 * builds a new object and, with a dispatcher and sink set, reports the property again.
 */
private Object convertValue(String key, Object value) {
    if (key == opacityKey) {
        value = new LuaTableHolder();
    } else if (key == alignKey) {
        LuaTable luaTable = new LuaTable();
        value = luaTable;
        luaTable.setTable("x", 0.5);
        luaTable.setTable("y", 0.5);
    }
    // Only a non-nil result is reported. Since getTable passes only nil or null here, that happens
    // just for the two defaulted keys.
    if (!(value == LuaNil.nil || value == null || this.eventDispatcher == null || this.eventSink == null)) {
        this.eventDispatcher.dispatchPropertyChange(this.getWidgetType(), key);
    }
    return value;
}

/**
 * Applies timing and listeners from the config to a view Animation, then starts it. startOffset
 * and duration are read in milliseconds and truncated, unlike runAnimation's seconds, so 300.5
 * gives 300 ms. The listener table's "animationStart" and "animationEnd" functions are called
 * directly, not posted, with the widget as argument. Any exception they throw is logged, not
 * rethrown.
 */
private void applyAnimationConfig(Animation animation, LuaTable config) {
    if (animation == null) {
        return;
    }
    Object startOffset = config.getTable(startOffsetKey);
    if (startOffset != LuaNil.nil) {
        animation.setStartOffset(((Double) startOffset).intValue());
    }
    Object duration = config.getTable(durationKey);
    if (duration != LuaNil.nil) {
        animation.setDuration(((Double) duration).intValue());
    }
    Object listeners = config.getTable(listenerKey);
    if (listeners != LuaNil.nil) {
        LuaTable listenerTable = (LuaTable) listeners;
        final Object endCallback = listenerTable.getTable("animationEnd");
        final Object startCallback = listenerTable.getTable("animationStart");
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationStart(Animation anim) {
                if (startCallback != null && startCallback != LuaNil.nil) {
                    try {
                        ((Function) startCallback).execute(new Object[]{LuaWidget.this});
                    } catch (Exception e) {
                        KonyApplication.getLogger().log(2, LUA_WIDGET_NAME, Log.getStackTraceString(e));
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                if (endCallback != null && endCallback != LuaNil.nil) {
                    try {
                        ((Function) endCallback).execute(new Object[]{LuaWidget.this});
                    } catch (Exception e) {
                        KonyApplication.getLogger().log(2, LUA_WIDGET_NAME, Log.getStackTraceString(e));
                    }
                }
            }
        });
    }
    // The config is applied in any case, but the animation only starts when the widget is in
    // attachedState.
    if (this.currentState == attachedState) {
        this.getWidget().startAnimation(animation);
    }
}

/**
 * Alpha for views without View.setAlpha. It converts the fraction to 0-255 (0.5 → 50% → 127) and
 * applies it to drawables and text colours. A ViewGroup recurses into every child before its own
 * background; an ImageView gets its image and background; a TextView gets its text colours and
 * background.
 */
private void applyAlphaRecursive(View view, float f) {
    int n = LuaWidget.percentToAlpha((int)(100.0f * f));
    if (view instanceof ViewGroup) {
        int n2 = 0;
        while (n2 < ((ViewGroup)view).getChildCount()) {
            this.applyAlphaRecursive(((ViewGroup)view).getChildAt(n2), f);
            ++n2;
        }
        if (((ViewGroup)view).getBackground() == null) return;
        ((ViewGroup)view).getBackground().setAlpha(n);
        return;
    }
    if (view instanceof ImageView) {
        if (((ImageView)view).getDrawable() != null) {
            ((ImageView)view).getDrawable().setAlpha(n);
        }
        if (((ImageView)view).getBackground() == null) return;
        ((ImageView)view).getBackground().setAlpha(n);
        return;
    }
    if (view instanceof TextView) {
        ((TextView)view).setTextColor(((TextView)view).getTextColors().withAlpha(n));
        if (((TextView)view).getBackground() == null) return;
        ((TextView)view).getBackground().setAlpha(n);
        return;
    }
    if (!(view instanceof EditText)) return;
    ((EditText)view).setTextColor(((TextView)view).getTextColors().withAlpha(n));
    if (((TextView)view).getBackground() == null) return;
    ((TextView)view).getBackground().setAlpha(n);
}

// Maps a percentage, clamped to 0..100, to an alpha value of 0..255.
private static int percentToAlpha(int n) {
    if (n < 0) {
        n = 0;
    }
    if (n > 100) {
        n = 100;
    }
    // Integer division rounds down: 50 gives 127, 40 gives 102 and 100 gives 255.
    return n * 255 / 100;
}

/**
 * From API 21, clips the view to an outline built from the table's entries. Earlier versions and a
 * missing view leave the view unchanged.
 */
private void applyClipOutline(LuaTable luaTable) {
    if (Build.VERSION.SDK_INT < 21) {
        return;
    }
    View view = this.getWidget();
    if (view == null) return;
    view.setOutlineProvider(OutlineProviderFactory.createOutlineProvider(luaTable.map, this));
    view.setClipToOutline(true);
}

/**
 * Selects one of the ViewOutlineProvider presets that shape the view's outline and its elevation
 * shadow. Below API 21 nothing is done.
 */
private void setOutlineShape(int n) {
    if (Build.VERSION.SDK_INT < 21) {
        return;
    }
    View view = this.getWidget();
    if (view == null) return;
    ViewOutlineProvider viewOutlineProvider = ViewOutlineProvider.BACKGROUND;
    if (n == 1) {
        viewOutlineProvider = ViewOutlineProvider.BOUNDS;
    } else if (n == 2) {
        viewOutlineProvider = ViewOutlineProvider.PADDED_BOUNDS;
    }
    view.setOutlineProvider(viewOutlineProvider);
}

/**
 * Sets the elevation from a depth converted by TransformState.toPixels, on API 21 and later only.
 */
private void applyElevation(int n) {
    if (Build.VERSION.SDK_INT < 21) {
        return;
    }
    View view = this.getWidget();
    if (view == null) return;
    view.setElevation(TransformState.toPixels(n));
}

/**
 * True when the two states would paint differently. "ms_gradient" states compare colours and stop
 * positions pair by pair, then the angle; second's arrays must be at least as long as first's. Any
 * other type compares the single colour.
 */
private boolean isGradientChanged(TransformState first, TransformState second) {
    if (first.getType().equals("ms_gradient")) {
        int[] firstColors = first.getColors();
        int[] secondColors = second.getColors();
        float[] firstPositions = first.getPositions();
        float[] secondPositions = second.getPositions();
        if (firstColors != null) {
            for (int n = 0; n < firstColors.length; n++) {
                if (firstColors[n] != secondColors[n] || firstPositions[n] != secondPositions[n]) {
                    return true;
                }
            }
        }
        if (first.getAngle() != second.getAngle()) {
            return true;
        }
    } else if (first.getColor() != second.getColor()) {
        return true;
    }
    return false;
}

// Left offset of the view relative to the root view.
private int computeAbsoluteLeft(View view) {
    if (view.getParent() == view.getRootView()) {
        return view.getLeft();
    }
    return view.getLeft() + this.computeAbsoluteLeft((View)view.getParent());
}

private LuaWidget replaceLayout(LuaWidget luaWidget) {
    if (luaWidget.gestureDetector == null) return luaWidget;
    if (luaWidget.gestureDetector == this.gestureDetector) return luaWidget;
    luaWidget.gestureDetector.detach();
    return this;
}

/**
 * The Animator counterpart of runAnimation. Delay and duration are seconds × 1000 with the same
 * defaults (delay 0, duration 1000 ms), but a missing easing code here means linear instead of
 * leaving the default. Script callbacks go to the main handler, native ones to callback.onStart
 * and onEnd, and after the end the saved alpha is restored. target, when given, receives the
 * animators instead of the view.
 */
private void configureAnimatorSet(AnimatorSet animatorSet, final LuaTable config, final AnimationCallback callback,
        boolean wrapInterpolator, Object target) {
    this.saveWidgetState();
    if (animatorSet == null) {
        return;
    }
    // A null result from getOrDefault is treated as a missing delay.
    Object delay = LuaTableUtils.getOrDefault(config.getTable(delaySecondsKey), 1);
    long l = 0L;
    if (delay != null) {
        double delaySeconds = (Double) delay;
        if (delaySeconds >= 0.0) {
            l = (long)(delaySeconds * 1000.0);
        }
    }
    animatorSet.setStartDelay(l);
    Object duration = LuaTableUtils.getOrDefault(config.getTable(durationSecondsKey), 1);
    double durationSeconds;
    // A duration of 0.3 gives 300 ms; a negative or missing value gives 1000 ms.
    if (duration != null && (durationSeconds = (Double) duration) >= 0.0) {
        animatorSet.setDuration((long)(durationSeconds * 1000.0));
    } else {
        animatorSet.setDuration(1000L);
    }
    Object interpolatorType = LuaTableUtils.getOrDefault(config.getTable(interpolatorKey), 1);
    TimeInterpolator timeInterpolator;
    if (interpolatorType != null) {
        switch (((Double) interpolatorType).intValue()) {
            case 0: {
                timeInterpolator = wrapInterpolator ? new InterpolatorWrapper(new AccelerateInterpolator()) : new AccelerateInterpolator();
                break;
            }
            case 1: {
                timeInterpolator = wrapInterpolator ? new InterpolatorWrapper(new DecelerateInterpolator()) : new DecelerateInterpolator();
                break;
            }
            case 2: {
                timeInterpolator = wrapInterpolator ? new InterpolatorWrapper(new AccelerateDecelerateInterpolator()) : new AccelerateDecelerateInterpolator();
                break;
            }
            default: {
                timeInterpolator = wrapInterpolator ? new InterpolatorWrapper(new LinearInterpolator()) : new LinearInterpolator();
                break;
            }
        }
    } else {
        timeInterpolator = wrapInterpolator ? new InterpolatorWrapper(new LinearInterpolator()) : new LinearInterpolator();
    }
    animatorSet.setInterpolator(timeInterpolator);
    animatorSet.addListener(new Animator.AnimatorListener(){

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
            if (callback != null) {
                callback.onStart();
            }
            Object startCallback = null;
            Object callbacks = config.getTable(LuaWidget.callbackKey);
            if (callbacks != LuaNil.nil) {
                startCallback = ((LuaTable) callbacks).getTable(LuaWidget.startCallbackKey);
            }
            // The start callback is not run here. It is posted to the main handler as message 1,
            // with the widget stored under "key0", and only while the widget is in attachedState.
            if (startCallback != null && startCallback != LuaNil.nil
                    && LuaWidget.this.currentState == LuaWidget.attachedState) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = startCallback;
                Bundle bundle = new Bundle(1);
                bundle.putSerializable("key0", LuaWidget.this);
                message.setData(bundle);
                KonyMain.getMainHandler().sendMessage(message);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // End order: the script callback is queued, the alpha restore is posted, then the
            // native callback runs.
            Object callbacks = config.getTable(LuaWidget.callbackKey);
            Object endCallback;
            if (callbacks != LuaNil.nil) {
                endCallback = ((LuaTable) callbacks).getTable(LuaWidget.endCallbackKey);
            } else {
                endCallback = null;
            }
            if (endCallback != null && endCallback != LuaNil.nil
                    && LuaWidget.this.currentState == LuaWidget.attachedState) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = endCallback;
                Bundle bundle = new Bundle(1);
                bundle.putSerializable("key0", LuaWidget.this);
                message.setData(bundle);
                KonyMain.getMainHandler().sendMessage(message);
            }
            LuaWidget.this.getWidget().post(new Runnable(){

                @Override
                public void run() {
                    if (LuaWidget.this.currentState == LuaWidget.attachedState) {
                        LuaWidget.this.applyAlpha();
                    }
                }
            });
            if (callback != null) {
                callback.onEnd();
            }
        }
    });
    // Listeners are attached in any case, but the animator is only targeted and started while the
    // widget is in attachedState.
    if (this.currentState != attachedState) return;
    // Property animators such as the "height" one need this widget as target; all others animate
    // the view.
    if (target == null) {
        animatorSet.setTarget(this.getWidget());
    } else {
        animatorSet.setTarget(target);
    }
    animatorSet.start();
}

/**
 * Plays a slide named "Collapse" or "Expand", in any case, and ignores other names. The duration
 * starts at animationDuration; applyAnimationConfig may then override it and the start offset in
 * milliseconds, and starts the set. The parent must exist, since its width bounds the measurement.
 */
private void applyExpandCollapse(LuaTable config) {
    View view = this.getWidget();
    Object type = config.getTable(animationTypeKey);
    if (type == LuaNil.nil) {
        return;
    }
    String typeName = (String) type;
    AnimationSet animationSet;
    if (typeName.equalsIgnoreCase("Collapse")) {
        animationSet = new AnimationSet(KonyMain.getActivityContext(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(this.getParent().getWidget().getMeasuredWidth(),
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animationSet.addAnimation(new SlideAnimation(view, false));
    } else {
        if (!typeName.equalsIgnoreCase("Expand")) {
            return;
        }
        animationSet = new AnimationSet(KonyMain.getActivityContext(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(this.getParent().getWidget().getMeasuredWidth(),
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animationSet.addAnimation(new SlideAnimation(view, true));
        animationSet.setInterpolator(new LinearInterpolator());
    }
    animationSet.setDuration(animationDuration);
    this.applyAnimationConfig(animationSet, config);
}

/**
 * Main-thread handler for property writes posted by setTable or runOnMainThread. properties
 * applies a table of values; animation replays the stored animation table, not value; the
 * percentage keys resize against the parent. A width of 50 with a parent measured at 720 px passes
 * 360 to setGravityValue. heightKey2 does the same with the parent's height and setLayoutAxis.
 */
private void handleProperty(Object key, Object value) {
    // Properties are ignored until the widget has left DEFAULT_ORIENTATION.
    if (this.currentState == DEFAULT_ORIENTATION) {
        return;
    }
    // Interning lets the == comparisons below match any equal string, not only the key constants.
    String name = ((String) key).intern();
    if (name == propertiesKey && value != LuaNil.nil) {
        this.applyProperties((LuaTable) value);
    }
    if (name == animationKey && value != LuaNil.nil) {
        this.applyAnimationTable();
    }
    if (name == widthKey && value != LuaNil.nil) {
        double fraction = (Double) value / 100.0;
        double parentWidth = this.getParent().getWidget().getMeasuredWidth();
        this.setGravityValue((int)(fraction * parentWidth));
    }
    if (name == heightKey2 && value != LuaNil.nil) {
        double fraction = (Double) value / 100.0;
        double parentHeight = this.getParent().getWidget().getMeasuredHeight();
        this.setLayoutAxis((int)(fraction * parentHeight));
    }
}

    /**
     * Applies the retained layout options found in the given table and, when the widget
     * can render now, rewrites the pivot entry of the table.
     */
    public void applyRetainedProperties(LuaTable table) {
        if (table == null) return;

        Object retainFlex = table.getTable(retainFlexPositionPropertiesKey);
        if (retainFlex != LuaNil.nil && retainFlex instanceof Boolean) {
            this.focusable = ((Boolean) retainFlex).booleanValue();
        }

        Object retainAlign = table.getTable(retainContentAlignmentKey);
        if (retainAlign != LuaNil.nil && retainAlign instanceof Boolean) {
            this.hidden = ((Boolean) retainAlign).booleanValue();
        }

        // canRenderNow reads focusable, which was just set from retainFlexPositionProperties, so a
        // true value there prevents the swap and the reorder.
        if (canRenderNow()) {
            swapFieldValues();
            Object items = table.getTable(pivotKey);
            if (items != LuaNil.nil) {
                // The stored pivot list {a, b, c, d} becomes {c, b, a, d}.
                table.setTable(pivotKey, reorderTableItems(items));
            }
            this.animating = true;
        }
    }

    /**
     * Full handler for a script write with an Object-typed key. A call whose key is typed String
     * resolves to the String overload further down, which only stores the value.
     */
    public void setProperty(Object key, Object value) {
        // All property writes are ignored in DEFAULT_ORIENTATION, which is also the starting state. No
        // handler, event or internal update runs until the state changes.
        if (currentState == DEFAULT_ORIENTATION) {
            return;
        }
        // 1. Notify internal property handlers
        if ((this instanceof FlexContainer) || isNestedInContainer()) {
            // notifyProperty writes into layoutParams, so updateLayoutParams must have created the
            // record before a flex or nested widget receives writes.
            notifyProperty(key, value);
        }

        // 2. Report the change to the registered event sink
        if (!eventsSuppressed && eventDispatcher != null && eventSink != null) {
            // The change goes out as a one-entry table. nil is sent as JSNull, so the sink
            // receives an explicit null.
            LuaTable event = new LuaTable();
            if (value == LuaNil.nil) {
                event.setTable(key, JSNull.jsNull);
            } else {
                event.setTable(key, value);
            }
            eventDispatcher.dispatchPropertyChange(this, eventSink, event);

            // Also notify a parent CollectionView
            String parentType = null;
            String keyStr = (String) key;
            String keyInterned = keyStr.intern();
            if (getParent() != null) {
                parentType = getParent().getType();
                // A CollectionView parent is told of changes to its item, except cloneId changes
                // and while enabledFlag is set. getParent().getType() must not be null.
                if (parentType.intern() == "CollectionView" && !keyInterned.equalsIgnoreCase(cloneIdKey) && !enabledFlag) {
                    ((CollectionWidget) getParent()).onItemChanged(this);
                }
            }
        }

        Exception error;
        // 3. Handle specific internal properties
        if (key == centerXKey) {
            // centerXKey carries the background. A table becomes a gradient through
            // onTableItemSet, a string becomes a parsed colour through onPropertyReset, and a
            // value ViewUtils rejects clears it with LuaNil. A colour that fails to parse is
            // ignored, so the previous background stays.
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
            // gradientKey tables go to onIndexChanged. The following branches pass the base value,
            // the gradient-position colour and the angle to further hooks that do nothing here and
            // that subclasses can override. Clip, elevation, outline and blur are applied
            // directly.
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
        } else if (key == clipViewKey && value != LuaNil.nil) {
            applyClipOutline((LuaTable) value);
        } else if (key == shadowDepthKey && value != LuaNil.nil) {
            applyElevation(((Double) value).intValue());
        } else if (key == shadowTypeKey && value != LuaNil.nil) {
            setOutlineShape(((Double) value).intValue());
        } else if (key == blurKey && value != LuaNil.nil) {
            applyEnabledValue(value);
        } else if (key == swipeConfigKey) {
            // A non-nil swipe config installs the drag listener once. nil removes the bindings,
            // unregisters from the gesture detector and allows a later install.
            if (value != LuaNil.nil) {
                registerSwipeGesture();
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

    /**
     * Builds a display string. A title wins outright, and a true hidden flag gives null. Otherwise
     * the prefix, or source when there is no prefix, is followed by content and suffix. Content
     * "Smith" with prefix "Mr " gives "Mr Smith"; without a prefix but with source "Dr " it gives
     * "Dr Smith". Null data gives "", and all values must be Strings.
     */
    public String buildDisplayText(LuaTable data, String source) {
        String base = "";
        if (data == null) {
            return base;
        }
        Object titleValue = data.getTable(titleKey);
        if (titleValue != LuaNil.nil) {
            return base + ((String) titleValue);
        }
        Object isHidden = data.getTable(hiddenKey);
        if (isHidden != LuaNil.nil && ((Boolean) isHidden).booleanValue()) {
            return null;
        }
        Object prefix = data.getTable(prefixKey);
        if (prefix != LuaNil.nil) {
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
        // The record is created with WRAP_CONTENT for both sizes and linked to this widget before
        // any field is copied.
        if (layoutParams == null) {
            layoutParams = new LayoutContainer.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setWidget(this);
        }
        // super.getTable bypasses the override, so missing keys stay nil instead of getting
        // defaults. A missing key leaves its field as it was, whereas notifyProperty writes a
        // cleared marker for nil.
        Object value = super.getTable(widthKey);
        if (value != LuaNil.nil) {
            layoutParams.width = LayoutContainer.Dimension.parse(value);
        }
        value = super.getTable(heightKey2);
        if (value != LuaNil.nil) {
            layoutParams.height2 = LayoutContainer.Dimension.parse(value);
        }
        value = super.getTable(heightKey);
        if (value != LuaNil.nil) {
            layoutParams.height = LayoutContainer.Dimension.parse(value);
        }
        value = super.getTable(borderKey);
        if (value != LuaNil.nil) {
            layoutParams.border = LayoutContainer.Dimension.parse(value);
        }
        value = super.getTable(marginEndKey);
        if (value != LuaNil.nil) {
            layoutParams.marginEnd = LayoutContainer.Dimension.parse(value);
        }
        value = super.getTable(durationKey3);
        if (value != LuaNil.nil) {
            layoutParams.duration = LayoutContainer.Dimension.parse(value);
        }
        value = super.getTable(opacity);
        if (value != LuaNil.nil) {
            layoutParams.opacity = LayoutContainer.Dimension.parse(value);
        }
        value = super.getTable(clipKey);
        if (value != LuaNil.nil) {
            layoutParams.clip = LayoutContainer.Dimension.parse(value);
        }
        value = super.getTable(anchorKey);
        if (value != LuaNil.nil) {
            layoutParams.anchor = LayoutContainer.Dimension.parse(value);
        }
        value = super.getTable(endKey2);
        if (value != LuaNil.nil) {
            layoutParams.end = LayoutContainer.Dimension.parse(value);
        }
        value = super.getTable(gravityKey);
        if (value != LuaNil.nil) {
            // A value that is not a number leaves gravity unchanged.
            Object result = LuaTableUtils.toNumber(value, 1);
            if (result != null) {
                layoutParams.gravity = ((Double) result).intValue();
            }
        }
        value = super.getTable(cornerKey);
        if (value != LuaNil.nil) {
            layoutParams.corner = LayoutContainer.Dimension.parse(value);
        }
        value = super.getTable(centerYKey);
        if (value != LuaNil.nil) {
            layoutParams.centerY = LayoutContainer.Dimension.parse(value);
        }
        value = super.getTable(boundsCallbackKey);
        if (value != LuaNil.nil) {
            callback = (Function) value;
        }
        // Records the alpha without touching the view; registerTouchEvents and notifyProperty
        // apply it through setViewAlpha.
        value = super.getTable(alphaKey);
        if (value != LuaNil.nil) {
            Object result = LuaTableUtils.toNumber(value, 1);
            if (result != null) {
                cleaned = true;
                alphaValue = (float) ((Double) result).doubleValue();
            }
        }
        value = super.getTable(opacityKey);
        if (value != LuaNil.nil && value != null) {
            extraData = value;
        }
        value = super.getTable(alignKey);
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
        // The result is this widget's absolute left plus the resolved x, minus the other widget's
        // absolute left, and likewise for y. For example, this widget at left 100, the other at 40
        // and x resolving to 10 px give x = 70.
        if (!(coord instanceof LuaTable) || !(widget instanceof LuaWidget)) {
            return null;
        }
        LuaTable point = (LuaTable) coord;
        LuaWidget other = (LuaWidget) widget;
        if (currentState == DEFAULT_ORIENTATION || other.currentState == DEFAULT_ORIENTATION) {
            return null;
        }
        if (point == null) {
            return null;
        }
        if (point.getTable("x") == LuaNil.nil) {
            return null;
        }
        if (point.getTable("y") == LuaNil.nil) {
            return null;
        }
        long encodedX = 0L;
        long encodedY = 0L;
        int offsetX = 0;
        int offsetY = 0;
        // x and y are resolved against this container's layout reference when this is a flex
        // container, against the parent's reference when the parent is one, and against a fixed
        // reference value otherwise. The widget's own width and height are the base in each case.
        if (this instanceof FlexContainer) {
            encodedX = LayoutContainer.Dimension.parse(point.getTable("x"));
            encodedY = LayoutContainer.Dimension.parse(point.getTable("y"));
            offsetX = (int) LayoutContainer.Dimension.toPixels(encodedX, ((ParentLayout) this).getLayoutReference(), this.getWidget().getWidth());
            offsetY = (int) LayoutContainer.Dimension.toPixels(encodedY, ((ParentLayout) this).getLayoutReference(), this.getWidget().getHeight());
        } else if (this.parentWidget instanceof FlexContainer) {
            encodedX = LayoutContainer.Dimension.parse(point.getTable("x"));
            encodedY = LayoutContainer.Dimension.parse(point.getTable("y"));
            offsetX = (int) LayoutContainer.Dimension.toPixels(encodedX, ((ParentLayout) this.parentWidget).getLayoutReference(), this.getWidget().getWidth());
            encodedX = LayoutContainer.Dimension.parse(point.getTable("y"));
            offsetY = (int) LayoutContainer.Dimension.toPixels(encodedX, ((ParentLayout) this.parentWidget).getLayoutReference(), this.getWidget().getHeight());
        } else {
            encodedX = LayoutContainer.Dimension.parse(point.getTable("x"));
            encodedY = LayoutContainer.Dimension.parse(point.getTable("y"));
            offsetX = (int) LayoutContainer.Dimension.toPixels(encodedX, 268435456L, this.getWidget().getWidth());
            offsetY = (int) LayoutContainer.Dimension.toPixels(encodedY, 268435456L, this.getWidget().getHeight());
        }
        int otherLeft = computeAbsoluteLeft(other.getWidget());
        int otherTop = getAbsoluteTop(other.getWidget());
        int numericLeft = computeAbsoluteLeft(this.getWidget());
        int numericTop = getAbsoluteTop(this.getWidget());

        LuaTable result = new LuaTable();
        result.setTable("x", LuaTableUtils.toLuaNumber((otherLeft - numericLeft - offsetX) * -1));
        result.setTable("y", LuaTableUtils.toLuaNumber((otherTop - numericTop - offsetY) * -1));
        return result;
    }

    /**
     * Stores the visibility and applies it, animated with the given parameters when they
     * call for it. An optional delay in seconds is taken from the parameters.
     */
    public void setVisibilityAnimated(final boolean visible, final Object params) {
        // The new visibility is stored before anything else, whatever the state.
        super.setTable(visibleKey, new Boolean(visible));
        // The visibility is applied only in attachedState. In any other state it is only
        // stored.
        if (this.currentState == attachedState) {
            long delay;
            // Only a named, non-excluded animation takes the animated path; otherwise the
            // visibility changes at once.
            if (this.hasCustomName(params)) {
                delay = 0L;
                LuaTable table = (LuaTable) params;
                if (table.getTable(delaySecondsKey) != LuaNil.nil) {
                    // Seconds become a delay in milliseconds (0.5 gives 500), and the table's
                    // delay is zeroed so the animation started later does not wait a second time.
                    delay = (long) ((Double) table.getTable(delaySecondsKey) * 1000.0);
                    table.setTable(delaySecondsKey, 0.0);
                }
                if (this.parentWidget != null) {
                    // The widget leaves its parent's children array before the animation starts.
                    this.parentWidget.removeChild(this);
                }
                this.getWidget().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (currentState == DEFAULT_ORIENTATION) {
                            return;
                        }
                        // When showing, the view becomes visible first so the animation has
                        // something to draw. When hiding, the change waits for the animation's
                        // end.
                        if (visible) {
                            LuaWidget.this.setVisibility(visible);
                        }
                        // The animation starts in the next pre-draw pass, after layout has given
                        // the view its size.
                        LuaWidget.this.getWidget().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                // The listener runs once. Returning false cancels the current draw
                                // pass in every case.
                                LuaWidget.this.getWidget().getViewTreeObserver().removeOnPreDrawListener(this);
                                if (currentState == DEFAULT_ORIENTATION) {
                                    return false;
                                }
                                LuaWidget.this.applyLayoutTable((LuaTable) params, new AnimationCallback() {

                                    @Override
                                    public void onAnimationEnd() {
                                        if (currentState == attachedState && !visible) {
                                            LuaWidget.this.setVisibility(visible);
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel() {
                                    }
                                });
                                return false;
                            }
                        });
                        // Requesting a layout makes sure that pre-draw pass happens.
                        if (currentState == attachedState) {
                            LuaWidget.this.getWidget().requestLayout();
                        }
                    }
                }, delay);
            } else {
                this.setVisibility(visible);
            }
        }
    }

    /**
     * Empties the animation queue, releasing each entry with animate as the cancel flag. cleanup
     * and onAnimationEnd on a detached widget use it.
     */
    public void applyToChildren(boolean animate) {
        if (this.pendingAnimations != null) {
            // releasePendingAnimation must remove the first entry, or this loop never ends. An
            // empty list does nothing.
            while (this.pendingAnimations.size() > 0) {
                this.releasePendingAnimation(this.pendingAnimations.get(0), animate);
            }
        }
    }

    /**
     * Subclass hook for the background colour: receives the parsed colour, or LuaNil to clear it.
     */
    public void onPropertyReset(Object value) {
    }

    /**
     * Subclass hook for a background gradient: the colours, the angle in degrees and the stop
     * fractions.
     */
    public void onTableItemSet(Object value1, int value2, Object value3) {
    }

    /**
     * Reads the stored badge text without defaults; when present it must be a String.
     */
    public String getBadgeText() {
        Object text = super.getTable(badgeTextKey);
        if (text != LuaNil.nil) {
            return (String) text;
        }
        return null;
    }

    /**
     * Subclass hook for the colour under gradientPositionKey, or LuaNil when it was cleared.
     */
    public void onSkinChanged(Object value) {
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * Reads a blur table {enabled = Boolean, value = number}. Both entries must be valid or
     * neither is applied: {enabled = true, value = 5} sets blurEnabled and blurValue 5.0, while a
     * missing value changes nothing.
     */
    public void applyEnabledValue(Object value) {
        if(value instanceof LuaTable){
            Object enabledValue=((LuaTable)value).getTable("enabled");
            Object amount=((LuaTable)value).getTable("value");
            if(enabledValue!=null&&enabledValue!=LuaNil.nil&&enabledValue instanceof Boolean&&amount!=null&&amount!=LuaNil.nil&&amount instanceof Double){
                this.blurEnabled=((Boolean)enabledValue).booleanValue();
                this.blurValue=((Double)amount).floatValue();
            }
        }
    }

    /**
     * Inserts into the children array. index == childCount appends, a smaller index shifts the
     * tail right, and a larger one is ignored; index must not be negative. A full array grows by
     * 12: inserting at 5 into 12 full slots makes 24 slots, copies 0-4, moves 5-11 to 6-12 and
     * leaves 13 children.
     */
    public void insertChild(LuaWidget child, int index) {
        if (children == null)
            children = new LuaWidget[12];
        LuaWidget[] container = children;
        int count = childCount;
        int oldSize = container.length;
        if (index == count) {
            if (oldSize == count) {
                children = new LuaWidget[oldSize+12];
                System.arraycopy(container, 0, children, 0, oldSize);
                container = children;
            }
            container[childCount++] = child;
        } else if ( index < count) {
            if ( oldSize == count) {
                children = new LuaWidget[oldSize+12];
                System.arraycopy(container, 0, children, 0, index);
                System.arraycopy(container, index, children, index+1, count-index);
                container = children;
            } else {
                System.arraycopy(container, index, container, index+1, count-index);
            }
            container[index] = child;
            ++childCount;
        }

    }

    /**
     * Removes by position. The last slot is simply cleared; any other removal shifts the tail
     * left. Out-of-range indexes are ignored, and the array keeps its capacity.
     */
    public void removeChildAt(int index) {
        if (children == null)
            return;
        LuaWidget[] container = children;
        int count = childCount;
        if (index >= 0 && index == count-1) {
            container[--childCount] = null;
        } else if ( index >= 0 && index < count) {
            System.arraycopy(container, index+1, container, index, count-index-1);
            container[--childCount] = null;
        }

    }

    /**
     * Removes the child found by indexOfChild; a widget that is not a child is ignored.
     */
    public void removeChild(LuaWidget child) {
        int index = indexOfChild(child);
        if (index >= 0) {
            removeChildAt(index);
        }
    }

    /**
     * Linear search by identity among the used slots; -1 when the child is absent or no array
     * exists.
     */
    public int indexOfChild(LuaWidget child) {
        if (children == null)
            return -1;
        int children = childCount;
        LuaWidget[] widgets = this.children;
        for (int i = 0; i < children ; ++i) {
            if (widgets[i] == child)
                return i;
        }
        return -1;
    }

    /**
     * Comparisons use the requested index, not the shifted one: with childIndices {2, 5} and index
     * 5, both entries apply and 7 goes on to countRenderedChildren.
     */
    public int toViewIndex(int index) {
        if(!childIndices.isEmpty()) {
            // each listed index at or below the requested one shifts it by one
            int shifted = index;
            for(int i=0; i<childIndices.size(); i++) {
                if(index >= childIndices.get(i))
                    shifted++;
            }
            index = shifted;
        }

        return countRenderedChildren(index);
    }

    /**
     * Exposes the inherited toString.
     */
    public String toString2() {
        return super.toString();
    }
    public void applyClipView() {
        Object clipval = super.getTable(clipViewKey); //to access super method. Avoid call to this implementation .
        if (clipval != LuaNil.nil) {
            applyClipOutline((LuaTable) clipval);
        }
    }

    /**
     * Reports the scroll position to one widget and, for a ParentLayout, to its subtree.
     * Propagation reads this widget's flags: if its scroll events are on, only a true child-scroll
     * flag propagates; if they are off or missing, propagation always happens. The callback gets
     * the widget, its screen x and y below the status bar, and its x and y in the parent, posted
     * to the main handler.
     */
    public void dispatchScrollPosition(LuaWidget widget) {
        if (widget instanceof ParentLayout) {
            Object scrollEvents = super.getTable(FlexContainerWidget.scrollEventsKey);
            Object enabledValue;
            boolean propagate;
            if (scrollEvents != LuaNil.nil && (enabledValue = LuaTableUtils.getListItem(scrollEvents, 0)) != null && (Boolean) enabledValue) {
                Object childScrollEvents = super.getTable(FlexContainerWidget.childScrollEventsKey);
                Object childValue;
                if (childScrollEvents != LuaNil.nil && (childValue = LuaTableUtils.getListItem(childScrollEvents, 0)) != null) {
                    propagate = (Boolean) childValue;
                } else {
                    propagate = false;
                }
            } else {
                propagate = true;
            }
            if (propagate) {
                applyToChildren(widget);
            }
        }
        Object callback = widget.getTable(onScrollWidgetPositionKey);
        if (callback != LuaNil.nil) {
            View view = widget.getWidget();
            // getX and getY include translation and are rounded to whole pixels.
            int x = Math.round(view.getX());
            int y = Math.round(view.getY());
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int screenX = location[0];
            // screen position relative to the area below the status bar
            int screenY = location[1] - KonyMain.statusBarHeight;
            Message message = Message.obtain();
            message.what = 1;
            // The stored value must be a Function.
            message.obj = (Function) callback;
            Bundle bundle = new Bundle(1);
            bundle.putSerializable("key0", widget);
            bundle.putSerializable("key1", LuaTableUtils.toLuaNumber(screenX));
            bundle.putSerializable("key2", LuaTableUtils.toLuaNumber(screenY));
            bundle.putSerializable("key3", LuaTableUtils.toLuaNumber(x));
            bundle.putSerializable("key4", LuaTableUtils.toLuaNumber(y));
            bundle.putSerializable("hideProgress", true);
            bundle.putSerializable("keepVKBOpen", true);
            message.setData(bundle);
            KonyMain.getMainHandler().sendMessage(message);
        }
    }

    /**
     * Left margin of an attached widget. displayType -1 returns the stored value; any other
     * displayType converts it to pixels with the parent's layout metrics and
     * getParentContainerWidth. A detached widget, a missing view or other params give the Integer
     * -1, so the result may be the raw value, a Double or -1.
     */
    public Object getMarginLeft(long displayType) {
        Object ret = -1;
        if (currentState == attachedState) {
            final View self = getWidget();
            if (self == null) {
                return ret;
            }
            final ViewGroup.LayoutParams lp = self.getLayoutParams();

            if (lp != null && lp instanceof LayoutContainer.MarginParams) {
                if (displayType == -1) {
                    ret = ((LayoutContainer.MarginParams)lp).marginLeft;
                } else {
                    ret = (double) LayoutContainer.MarginUtils.toPixels(((LayoutContainer.MarginParams)lp).marginLeft, ((ParentLayout) getParent()).getLayoutMetrics(), getParentContainerWidth());
                }
            }
        }
        return ret;
    }

    /**
     * Same as getMarginLeft for the top margin; the pixel conversion also uses
     * getParentContainerWidth.
     */
    public Object getMarginTop(long displayType) {
        Object ret = -1;
        if (currentState == attachedState) {
            final View self = getWidget();
            if (self == null) {
                return ret;
            }
            final ViewGroup.LayoutParams lp = self.getLayoutParams();

            if (lp != null && lp instanceof LayoutContainer.MarginParams) {
                if (displayType == -1) {
                    ret = ((LayoutContainer.MarginParams)lp).marginTop;
                } else {
                    ret = (double) LayoutContainer.MarginUtils.toPixels(((LayoutContainer.MarginParams)lp).marginTop, ((ParentLayout) getParent()).getLayoutMetrics(), getParentContainerWidth());
                }
            }
        }
        return ret;
    }

    /**
     * Same as getMarginLeft for the bottom margin, but the pixel conversion uses getParentWidth.
     */
    public Object getMarginBottom(long displayType) {
        Object ret = -1;
        if (currentState == attachedState) {
            final View self = getWidget();
            if (self == null) {
                return ret;
            }
            final ViewGroup.LayoutParams lp = self.getLayoutParams();

            if (lp != null && lp instanceof LayoutContainer.MarginParams) {
                if (displayType == -1) {
                    ret = ((LayoutContainer.MarginParams)lp).marginBottom;
                } else {
                    ret = (double) LayoutContainer.MarginUtils.toPixels(((LayoutContainer.MarginParams)lp).marginBottom, ((ParentLayout) getParent()).getLayoutMetrics(), getParentWidth());
                }
            }
        }
        return ret;
    }

    /**
     * Same as getMarginBottom for the right margin.
     */
    public Object getMarginRight(long displayType) {
        Object ret = -1;
        if (currentState == attachedState) {
            final View self = getWidget();
            if (self == null) {
                return ret;
            }
            final ViewGroup.LayoutParams lp = self.getLayoutParams();

            if (lp != null && lp instanceof LayoutContainer.MarginParams) {
                if (displayType == -1) {
                    ret = ((LayoutContainer.MarginParams)lp).marginRight;
                } else {
                    ret = (double) LayoutContainer.MarginUtils.toPixels(((LayoutContainer.MarginParams)lp).marginRight, ((ParentLayout) getParent()).getLayoutMetrics(), getParentWidth());
                }
            }
        }
        return ret;
    }

    /**
     * Returns alphaValue, 1 by default, only while attached; -1 otherwise.
     */
    public float getOpacity() {

        if (currentState == attachedState) {
            return alphaValue;
        }
        return -1;
    }

    /**
     * Native rendering needs the renderer ready, focusable false and native rendering switched on.
     */
    public boolean canRenderNow() {
        return KonyMain.renderReady && !focusable && RenderConfig.useNativeRender;
    }

    /**
     * Handler of the queue head, or null for an empty queue or a cancelled head.
     */
    public AnimationHandler getFirstEntryTarget() {
        return pendingAnimations.size()>0 ? pendingAnimations.get(0).animationTarget : null;
    }

    /**
     * Stop positions as fractions: a table of percentages {0, 50, 100} gives 0.0, 0.5, 1.0, and a
     * float[] stored under "colorStops" is returned as is. Null when there is no table or no
     * stops.
     */
    public float[] getColorStops(Object position) {
        if (position instanceof LuaTable) {
            Hashtable map = ((com.solvavo.vm.LuaTable) position).map;
            if (map.containsKey("colorStops")) {
                float[] colorStops;
                if (map.get("colorStops") instanceof LuaTable) {
                    colorStops = new float[((LuaTable) map.get("colorStops")).list.size()];
                    for (int i = 0; i < ((LuaTable) map.get("colorStops")).list.size(); i++) {
                        colorStops[i] = ((Double) ((LuaTable) map.get("colorStops")).list.get(i)).floatValue() / 100;
                    }
                } else {
                    colorStops = (float[]) map.get("colorStops");
                }
                return colorStops;
            }
        }
        return null;
    }

    /**
     * Needs animator, which buildGradientSpec builds. With colours present it returns {angle,
     * colors, colorStops} holding the raw arrays; otherwise it returns the state's own table form.
     */
    public Object getGradientAsTable() {
        int[] colors = animator.getColors();
        float[] colorStops = animator.getColorStops();
        int angle = animator.getAngle();
        if (colors != null) {
            LuaTable returnTable = new LuaTable();
            returnTable.setTable("angle", (double) angle);
            returnTable.setTable("colors", colors);
            returnTable.setTable("colorStops", colorStops);
            return returnTable;
        } else {
            return animator.toTableValue();
        }
    }

    /**
     * Shares the other widget's native view object; nothing is copied.
     */
    public void copyNativeView(LuaWidget widget) {
        nativeView = widget.nativeView;
    }

    /**
     * Rotation stored in the margin params of an attached widget, -1 otherwise.
     */
    public float getRotation() {
        if (currentState == attachedState) {
            final View self = getWidget();
            if (self == null) {
                return -1;
            }
            final ViewGroup.LayoutParams lp = self.getLayoutParams();
            if (lp != null && lp instanceof LayoutContainer.MarginParams) {
                return ((LayoutContainer.MarginParams)lp).rotation;
            }

        }
        return -1;
    }

    /**
     * Creates the native view once, named by the clone id or else the widget id. The flag is set
     * even if the factory returned null, so no second attempt is made.
     */
    public void initNativeView(boolean createForSelector) {
        if(!nativeViewInitialized) { //Allow init of native view only once.
            String id = getCloneId();
            if(id == null) {
                id = getID();
            }
            KonyMain.getActContext();
            nativeView = KonyMain.getNativeViewFactory().createNativeView(this, id,createForSelector);
            nativeViewInitialized = true;
        }
    }

    /**
     * Stores without the setTable override, so nothing is dispatched; attachToParent registers
     * children this way.
     */
    public void putTableValue(Object key, Object value) {
        super.setTable(key, value);
    }

    public Object getPositionTable() {
        return super.getTable(gradientPositionKey);
    }

    /**
     * Goes through the getTable override, so parent, bounds and the defaulted keys are resolved.
     */
    public Object getTableByKey(String key){
        return getTable(key);
    }
    public Object getShapeValue() {
        return super.getTable(backgroundKey);
    }
    public LuaWidget getParentWidget() {
        return parentWidget;
    }

    /**
     * With a working animator and a number, sets its base value truncated (2.7 → 2) and returns
     * the animator; otherwise returns a fresh state read from transformKey.
     */
    public TransformState selectGradientStop(Object position) {
        TransformState state = getCurrentAnimation();
        if(animator!=null&& position!=null&&position !=LuaNil.nil){
            animator.setBaseValue(((Double)position).intValue());
            return animator;
        }
        return state;
    }

    /**
     * Runs the keyframes at once on a new handler, the modern one from API 11 (addPendingAnimation
     * uses 14); nothing is queued in pendingAnimations.
     */
    public void applyGradientTable(LuaTable table,Object baseValue, Object angle) {
        SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> semantics = AnimationFactory.buildAnimationArray(table);
        (KonyMain.sdkVersion >= 11 ? new ModernAnimationHandler(this) : new LegacyAnimationHandler(this))
                .applyAnimation(semantics, true, baseValue, angle);
    }

    /**
     * Rebuilds animator from the skin, or from a blank state when there is no skin, then overlays
     * the stored colour, base value, angle, background and stops. A table colour becomes a linear
     * gradient and a string a solid colour. Returns animator when a skin existed or anything was
     * overlaid, else null; animator itself is replaced in both cases.
     */
    public TransformState buildGradientSpec() {

        TransformState transforms = null;
        boolean modified = false;
        Object skin = super.getTable(skinKey);
        if (skin != LuaNil.nil) {
             transforms = TransformParser.parseTransformState(skin);
        }
        animator = copyAnimation(transforms);

        Object colorVal=super.getTable(animationTableKey);
        if(colorVal !=LuaNil.nil) {
            if(colorVal instanceof LuaTable){
                modified=true;
                animator.setGradientType("linear");
                animator.setGradientColors(null, getGradientAngle(colorVal), parseColors(colorVal),
                        getColorStops(colorVal));
                animator.setGradientSpec(null);
            }
            else if(colorVal instanceof String){
                final int color = ColorParser.parseColor(colorVal);
                modified=true;
                animator.setColor(color);
                animator.setGradientSpec(null);
            }
        }

        colorVal=super.getTable( baseValueKey);
        if (colorVal != LuaNil.nil) {
            if(colorVal instanceof Double){
                modified=true;
                animator.setBaseValue(((Double)colorVal).intValue());
            }
        }
        colorVal=super.getTable(  gradientAngleKey);
        if (colorVal != LuaNil.nil) {
            if(colorVal instanceof Double){
                modified=true;
                animator.setGradientAngle(((Double)colorVal).intValue());
            }
        }

        colorVal=super.getTable(  backgroundKey);
        if (colorVal != LuaNil.nil) {
            if(colorVal instanceof String){
                animator.setBackgroundColor(ColorParser.parseColor(colorVal));
                modified = true;
            }
        }
        colorVal=super.getTable( gradientPositionKey);
        if (colorVal != LuaNil.nil) {
            if(colorVal instanceof LuaTable){
                modified = true;
                animator.setGradientStops(null, getGradientAngle(colorVal),
                        parseColors(colorVal), getColorStops(colorVal));
            }
        }
        if (transforms != null || modified) {
            return animator;
        }
        return null;
    }

    /**
     * Reads the first four list entries as top, right, bottom, left. Pixel-unit values go through
     * TransformState.toPixels. Otherwise they are percentages of the activity width, scaled by a
     * WeightedContainer parent's weight: width 1080 and top 5 give 54, or 27 with weight 0.5. A
     * nested widget with a style holder under another parent keeps its raw values. Integer
     * division rounds down, so 1080 × 3 / 100 gives 32.
     */
    public int[] resolveInsets(Object insets, LuaWidget parentWidget, boolean isInset) {
        int totalWidth;
        int top,right,bottom,left;

        top = (int) ((Double)((LuaTable)insets).list.get(0)).floatValue();
        right = (int) ((Double)((LuaTable)insets).list.get(1)).floatValue();
        bottom = (int) ((Double)((LuaTable)insets).list.get(2)).floatValue();
        left = (int) ((Double)((LuaTable)insets).list.get(3)).floatValue();

        if(isInset) {
            return new int[] { TransformState.toPixels(top),
                    TransformState.toPixels(right), TransformState.toPixels(bottom), TransformState.toPixels(left)};
        }
        totalWidth = KonyMain.getActContext().getWidth();
        if (parentWidget != null) {
            if (parentWidget instanceof WeightedContainer) {
                totalWidth = (int) (totalWidth * ((WeightedContainer) parentWidget).getWeight());
            } else if(isNestedInContainer() && styleHolder != null ) {
                return new int[] {top, right, bottom, left};
            }
        }
        return new int[] { (totalWidth * top) / 100,
                (totalWidth * right) / 100, (totalWidth * bottom) / 100, (totalWidth * left) / 100 };
    }

    /**
     * A ContainerWidget counts only with orientation 1 or 3; FlexContainerWidget always counts.
     */
    public boolean isLayoutContainer() {
        if (this instanceof FlexContainerWidget) {
            return true;
        } else if (this instanceof ContainerWidget &&
                (  ((ContainerWidget) this).getOrientation() == 1
                || ((ContainerWidget) this).getOrientation() == 3)) {
            return true;
        }

        return false;
    }

    /**
     * Falls back to the parent's measured width, or 0 with no parent; the view itself must exist.
     */
    public int getParentWidth() {
        if (isNestedInContainer() && getWidget().getParent() instanceof LayoutContainer) {
            return ((LayoutContainer) getWidget().getParent()).getContentWidth();
        }

        return getWidget().getParent() != null ? ((ViewGroup) getWidget().getParent()).getMeasuredWidth() : 0;
    }

    /**
     * The height counterpart of getParentWidth: the parent's content height when nested in a
     * layout container, otherwise its measured height, and 0 with no parent.
     */
    public int getParentHeight() {
        if (isNestedInContainer() && getWidget().getParent() instanceof LayoutContainer) {
            return ((LayoutContainer) getWidget().getParent()).getContentHeight();
        }

        return getWidget().getParent() != null ? ((ViewGroup) getWidget().getParent()).getMeasuredHeight() : 0;
    }

   /**
    * With a working animator, non-null durations and values and a non-negative delay, turns the
    * animator into a linear keyframe state, finishes it and returns it. Otherwise returns a fresh
    * state from transformKey.
    */
   public TransformState createLinearAnimation(int[] durations, int delay, float[] fromValues) {
      TransformState animation = this.getCurrentAnimation();
      if(this.animator != null && durations != null && fromValues != null && delay >= 0) {
         this.animator.setType("linear");
         this.animator.setKeyframes(null, delay, durations, fromValues);
         this.animator.finish(null);
         return this.animator;
      } else {
         return animation;
      }
   }

   /**
    * Layout position of an attached widget with container params. -1 as index gives the stored
    * value; any other index resolves it against the parent's layout width and getParentHeight.
    * Otherwise the result is the Integer -1.
    */
   public Object getLayoutPosition(long index) {
      if(this.currentState == attachedState) {
         View view = this.getWidget();
         if(view == null) {
            return Integer.valueOf(-1);
         }

         ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
         if(layoutParams != null && layoutParams instanceof LayoutContainer.ContainerLayoutParams) {
            if(index == -1L) {
               return ((LayoutContainer.ContainerLayoutParams)layoutParams).layoutPosition;
            } else {
               return Double.valueOf((double)LayoutContainer.LayoutUtils.computeLayoutValue(((LayoutContainer.ContainerLayoutParams)layoutParams).layoutPosition, ((ParentLayout)this.getParent()).getLayoutWidth(), this.getParentHeight()));
            }
         }
      }
      return Integer.valueOf(-1);
   }

   /**
    * True only when secondAnimationKey holds a name other than the two excluded ones or "",
    * compared ignoring case.
    */
   public boolean hasCustomName(Object animationTable) {
      if(animationTable != null && animationTable != LuaNil.nil) {
         Object id = ((LuaTable)animationTable).getTable(secondAnimationKey);
         if(id != LuaNil.nil) {
            String idString = (String)id;
            return !idString.equalsIgnoreCase(excludedName2) && !idString.equalsIgnoreCase(excludedName1) && !idString.equalsIgnoreCase("")?true:false;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Like createLinearAnimation, but only sets relative keyframes, without changing the type or
    * finishing.
    */
   public TransformState createRelativeAnimation(int[] durations, int delay, float[] fromValues) {
      TransformState animation = this.getCurrentAnimation();
      if(this.animator != null && durations != null && fromValues != null && delay >= 0) {
         this.animator.setRelativeKeyframes(null, delay, durations, fromValues);
         return this.animator;
      } else {
         return animation;
      }
   }

   /**
    * enabledKey must hold a Boolean; a missing value is LuaNil and fails the cast. Returns 1 or 0.
    */
   public int isEnabled() {
      return ((Boolean)super.getTable(enabledKey)).booleanValue()?1:0;
   }

   /**
    * Same pattern as getLayoutPosition for the layout size, resolved against getParentWidth.
    */
   public Object getLayoutSize(long index) {
      if(this.currentState == attachedState) {
         View view = this.getWidget();
         if(view == null) {
            return Integer.valueOf(-1);
         }

         ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
         if(layoutParams != null && layoutParams instanceof LayoutContainer.ContainerLayoutParams) {
            if(index == -1L) {
               return ((LayoutContainer.ContainerLayoutParams)layoutParams).layoutSize;
            } else {
               return Double.valueOf((double)LayoutContainer.LayoutUtils.computeLayoutValue(((LayoutContainer.ContainerLayoutParams)layoutParams).layoutSize, ((ParentLayout)this.getParent()).getLayoutWidth(), this.getParentWidth()));
            }
         }
      }
      return Integer.valueOf(-1);
   }

   /**
    * True when the state read from transformKey differs from the working animator in one aspect:
    * 29 compares gradients, 31 transform indices, weights and mode, 32 and 33 translation X and Y,
    * 34 rotation. Any other code, or a missing state or animator, gives false.
    */
   public boolean matchesAnimationProperty(int propertyEnum) {
      TransformState tableAnimator = this.getCurrentAnimation();
      if(tableAnimator != null && this.animator != null) {
         switch(propertyEnum) {
         case 29:
            return this.isGradientChanged(tableAnimator, this.animator);
         case 31:
            return this.hasTransformChanged(tableAnimator, this.animator);
         case 32:
            return tableAnimator.getTranslationX() != this.animator.getTranslationX();
         case 33:
            return tableAnimator.getTranslationY() != this.animator.getTranslationY();
         case 34:
            return tableAnimator.getRotation() != this.animator.getRotation();
         default:
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * pixelUnitsKey, when present, must be a Boolean; it selects the pixel path of resolveInsets.
    */
   public int[] getMargins(Object margins, LuaWidget widget) {
      Object pixelUnits = super.getTable(pixelUnitsKey);
      return this.resolveInsets(margins, widget, pixelUnits != LuaNil.nil ? ((Boolean)pixelUnits).booleanValue() : false);
   }

   /**
    * Same pattern as getLayoutSize for the span.
    */
   public Object getLayoutSpan(long index) {
      if(this.currentState == attachedState) {
         View view = this.getWidget();
         if(view == null) {
            return Integer.valueOf(-1);
         }

         ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
         if(layoutParams != null && layoutParams instanceof LayoutContainer.ContainerLayoutParams) {
            if(index == -1L) {
               return ((LayoutContainer.ContainerLayoutParams)layoutParams).layoutSpan;
            } else {
               double value = LayoutContainer.LayoutUtils.computeLayoutValue(((LayoutContainer.ContainerLayoutParams)layoutParams).layoutSpan, ((ParentLayout)this.getParent()).getLayoutWidth(), this.getParentWidth());
               // -2 (wrap content) resolves to the measured width
               if(value == -2.0D) {
                  return Double.valueOf(this.getWidget().getMeasuredWidth());
               } else {
                  return Double.valueOf(value);
               }
            }
         }
      }
      return Integer.valueOf(-1);
   }

   /**
    * Builds a new state from the stored transform on every call.
    */
   public TransformState getCurrentAnimation() {
      return TransformStateFactory.createFromTable(super.getTable(transformKey));
   }

   /**
    * Copy of source, or a blank state for null.
    */
   public TransformState copyAnimation(TransformState source) {
      return source != null?new TransformState(source):new TransformState();
   }

   /**
    * Attached: releases the finished head without cancelling it, marks the end, and starts the
    * next entry when the widget is nested or a flex container. Detached: empties the queue.
    */
   @Override
   public void onAnimationEnd() {
      if(this.currentState == attachedState) {
         if(this.pendingAnimations != null && this.pendingAnimations.size() > 0) {
            this.releasePendingAnimation(this.pendingAnimations.get(0), false);
            KonyApplication.getInstance().log(0, LuaWidget.class.getSimpleName(), "onAnimationEnd");
            this.animationEnded = true;
            if(this.pendingAnimations.size() > 0) {
               PendingAnimation next = this.pendingAnimations.get(0);
               if(next != null && next.animationTarget != null && (this.isNestedInContainer() || this instanceof FlexContainerWidget)) {
                  next.animationTarget.animate(next.keyframes, true, next.onComplete, next.argument);
               }
            }
         }
      } else {
         this.applyToChildren(false);
      }

   }

   /**
    * Raw store only. Overload resolution sends any call whose key is typed String here, so the
    * property handling of setProperty(Object, Object) runs only for Object-typed keys.
    */
   @Override
   public void setProperty(String key, Object value) {
      super.setTable(key, value);
   }

   public int[] getDefaultMargins() {
      return new int[]{0, 0, 0, 0};
   }

   /**
    * Replays the stored animation table on a new handler, passing the stored start and end values
    * where queued entries pass their completion callback and argument. Nothing is queued.
    */
   public void applyAnimationTable() {
      Object animationTable = super.getTable(animationKey);
      if(animationTable != LuaNil.nil) {
         Object freeze = super.getTable(startKey);
         Object finish = super.getTable(endKey);
         SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes = AnimationFactory.parseKeyframes((LuaTable)animationTable);
         (KonyMain.apiLevel >= 11?new ModernAnimationHandler(this):new LegacyAnimationHandler(this)).animate(keyframes, true, freeze, finish);
      }
   }

   /**
    * -1 as index stores an already encoded Long; any other index converts a Float with that unit.
    * No new layout is requested here; refreshLayoutParams does that.
    */
   public void setLayoutSize(Object size, long index) {
      if(this.currentState == attachedState) {
         View view = this.getWidget();
         if(view == null) {
            return;
         }

         ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
         if(layoutParams != null && layoutParams instanceof LayoutContainer.ContainerLayoutParams) {
            if(index == -1L) {
               ((LayoutContainer.ContainerLayoutParams)layoutParams).layoutSize = ((Long)size).longValue();
            } else {
               ((LayoutContainer.ContainerLayoutParams)layoutParams).layoutSize = LayoutContainer.LayoutUtils.fromFloatValue((double)((Float)size).floatValue(), index);
            }
         }
      }

   }

   /**
    * Assigning the same params again makes the view request a layout, which picks up fields
    * changed in place.
    */
   public void refreshLayoutParams() {
      View view = this.getWidget();
      if(view != null) {
         ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
         if(layoutParams != null && layoutParams instanceof LayoutContainer.ContainerLayoutParams) {
            view.setLayoutParams(layoutParams);
         }

      }
   }

   /**
    * Same index convention as setLayoutSize, written to the layout position.
    */
   public void setLayoutPosition(Object position, long index) {
      if(this.currentState == attachedState) {
         View view = this.getWidget();
         if(view == null) {
            return;
         }

         ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
         if(layoutParams != null && layoutParams instanceof LayoutContainer.ContainerLayoutParams) {
            if(index == -1L) {
               ((LayoutContainer.ContainerLayoutParams)layoutParams).layoutPosition = ((Long)position).longValue();
            } else {
               ((LayoutContainer.ContainerLayoutParams)layoutParams).layoutPosition = LayoutContainer.LayoutUtils.fromFloatValue((double)((Float)position).floatValue(), index);
            }
         }
      }

   }

   /**
    * On the main thread the property is handled at once; on other threads it is posted, and the
    * caller returns before it runs.
    */
   public void runOnMainThread(Object index, Object value) {
      if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
         this.handleProperty(index, value);
      } else {
         KonyMain.postToMainThread(MainThreadTask.create(this, index, value));
      }

   }

   /**
    * Restores the layer type and the alpha saved before an animation, on API 11 and later.
    */
   public void applyAlpha() {
      if(KonyMain.apiLevel >= 11) {
         this.applyLayerType(this.layerType);
         this.getWidget().setAlpha(this.alpha);
      }

   }

   public void applyLayerType(int layerType) {
      this.getWidget().setLayerType(layerType, null);
   }

  
  /**
   * Applies one layout or touch property to the layout record and the view. For the dimension
   * keys, nil writes one fixed cleared marker and any other value is encoded by toLayoutValue,
   * after which the widget asks for a refresh. gravity and align request a layout at once. Touch
   * keys store or clear a handler and install the listener; alpha and native data go to the view.
   * Unknown keys are ignored, and layoutParams must exist.
   */
  public void notifyProperty(Object name, Object value) {
    if (name == widthKey) {
      if (value != LuaNil.nil) {
        this.layoutParams.width = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
        // The same constant marks every cleared dimension below.
        this.layoutParams.width = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == heightKey2) {
      if (value != LuaNil.nil) {
        this.layoutParams.height2 = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
       this.layoutParams.height2 = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == heightKey) {
      if (value != LuaNil.nil) {
        this.layoutParams.height = LayoutContainer.LayoutUtils.toLayoutValue(value);
      }   else {
        this.layoutParams.height = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == borderKey) {
      if (value != LuaNil.nil) {
          this.layoutParams.border = LayoutContainer.LayoutUtils.toLayoutValue(value);
      }   else {
          this.layoutParams.border = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == marginEndKey) {
      if (value != LuaNil.nil) {
          this.layoutParams.marginEnd = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
          this.layoutParams.marginEnd = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == durationKey3) {
      if (value != LuaNil.nil) {
          this.layoutParams.duration = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
          this.layoutParams.duration = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == opacity) {
      if (value != LuaNil.nil) {
          this.layoutParams.opacity = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
          this.layoutParams.opacity = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == clipKey) {
      if (value != LuaNil.nil) {
          this.layoutParams.clip = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
          this.layoutParams.clip = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == anchorKey) {
      if (value != LuaNil.nil) {
          this.layoutParams.anchor = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
          this.layoutParams.anchor = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == endKey2) {
      if (value != LuaNil.nil) {
        this.layoutParams.end = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
        this.layoutParams.end = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == gravityKey) {
      // A non-numeric gravity becomes -1.
      Object number = LuaTableUtils.getNumber(value, 1);
      if(number != null) {
        this.layoutParams.gravity = ((Double)number).intValue(); 
      } else {
        this.layoutParams.gravity = -1;
      }
      // A nested widget also flags its parent container for another layout pass.
      if(isNestedInContainer() && (this.getWidget().getParent() instanceof LayoutContainer)) {
        ((LayoutContainer)(this.getWidget().getParent())).needsLayout = true;
      }
      this.getWidget().requestLayout();
    } else if (name == cornerKey) {
      if (value != LuaNil.nil) {
        this.layoutParams.corner = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
        this.layoutParams.corner = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == centerYKey) {
      if (value != LuaNil.nil) {
        this.layoutParams.centerY = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
        this.layoutParams.centerY = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == boundsCallbackKey) {
      if (value != null && value != LuaNil.nil) {
        this.callback = (Function)value;
      }
    } else if (name == gestureKey) {
        if (value != null && value != LuaNil.nil) {
          this.focusCallback = (Function)value;
          this.installTouchListener();
        } else {
          this.focusCallback = null;
        }
    } else if (name == onTouchStartKey) {
        if (value != null && value != LuaNil.nil) {
          this.onFocus = (Function)value;
          this.installTouchListener();
        } else {
          this.onFocus = null;
        }
    } else if (name == onTouchMoveKey) {
        if (value != null && value != LuaNil.nil) {
          this.onTouchFunction = (Function)value;
          this.installTouchListener();
        } else {
          this.onTouchFunction = null;
        }
    } else if (name == onTouchEndKey) {
        if (value != null && value != LuaNil.nil) {
          this.layoutCallback = (Function)value;
          this.installTouchListener();
        } else {
          this.layoutCallback = null;
        }
    } else if (name == onTouchCancelKey) {
        if (value != null && value != LuaNil.nil) {
          this.animationCallback = (Function)value;
          this.installTouchListener();
        } else {
          this.animationCallback = null;
        }
    } else if (name == alphaKey) {
      // A non-numeric value keeps the previous alpha; nil resets it to 1.
      if (value != null && value != LuaNil.nil) {
        Object number = LuaTableUtils.getNumber(value, 1);
        if (number != null) {
          // This flag gates the recursive alpha path used on SDK versions below 11 in setViewAlpha.
          // Only a numeric alpha turns it on.
          this.cleaned = true;
          this.alphaValue = ((Double)number).floatValue();
        }
      } else {
        this.alphaValue = 1.0F;
      }
      this.setViewAlpha(this.alphaValue);
    } else if (name == opacityKey) {
      // A non-table value is replaced by an empty holder, so extraData ends up a LuaTableHolder
      // bound to this widget.
      if (ViewUtils.isTableValue(value)) {
        this.extraData = value;
      } else {
        this.extraData = new LuaTableHolder();
      }
      ((LuaTableHolder)this.extraData).attach(this);
      this.applyNativeData(this.extraData);
    } else if (name == alignKey) {
        // A non-table align value resets both coordinates to the centre.
        if (value instanceof LuaTable) {
            LuaTable val = (LuaTable) value;
            Object number = LuaTableUtils.getNumber(val.getTable("x"), 1);
            if (number !=  null) {
                this.layoutParams.alignX = ((Double)number).floatValue();
              } else {
                this.layoutParams.alignX = 0.5F;
              }
            number = LuaTableUtils.getNumber(val.getTable("y"), 1);
            if (number !=  null) {
                this.layoutParams.alignY = ((Double)number).floatValue();
              } else {
                this.layoutParams.alignY = 0.5F;
              }
          } else {
            this.layoutParams.alignX = 0.5F;
            this.layoutParams.alignY = 0.5F;
          }
        this.getWidget().requestLayout();
    } else {
        return;
    }
  }
  
  /**
   * Applied only when attached, with a view, on API 11 or later, and only for a LuaTableHolder.
   */
  public void applyNativeData(Object value) {
    if (this.currentState == attachedState) {
      View widget = this.getWidget();
      if (widget == null) {
        return;
      }
      if (KonyMain.sdkVersion >= 11) {
        if (value instanceof LuaTableHolder) {
          ViewUtils.applyTable(widget, (LuaTableHolder)value);
        }
      }
    }
  }
  
  /**
   * Reapplies a stored percentage width against the parent's measured width: 25 with 800 px gives
   * 200, passed to setGravityValue.
   */
  public void updateSizeFromParent() {
    Object number = LuaTableUtils.getNumber(super.getTable(widthKey), 1);
    if(number != null && number != LuaNil.nil) {
      Double fraction = (Double) number;
      setGravityValue((int) (fraction / 100 * this.getParent().getWidget().getMeasuredWidth()));
    } 
  }
  
  /**
   * Writes the width field of container params: -1 stores an encoded Long, and any other value
   * scales a Float with that unit. Attached widgets only.
   */
  public void setLayoutGravity(Object value, long gravity) {
    if (this.currentState == attachedState) {
      View widget = this.getWidget();
      if (widget == null) {
        return;
      }
      ViewGroup.LayoutParams lP = widget.getLayoutParams();
      if(lP != null && lP instanceof LayoutContainer.ContainerLayoutParams) {
        ((LayoutContainer.ContainerLayoutParams)lP).width = 
            (gravity == -1) ? (Long)value :
              LayoutContainer.LayoutUtils.scaleToLayout((Float)value, gravity); 
      }
    }
  }
  
  /**
   * Same as setLayoutGravity, writing the end field.
   */
  public void setLayoutAlignment(Object value, long alignment) {
    if (this.currentState == attachedState) {
      View widget = this.getWidget();
      if (widget == null) {
        return;
      }
      ViewGroup.LayoutParams lP = widget.getLayoutParams();
      if(lP != null && lP instanceof LayoutContainer.ContainerLayoutParams) {
        ((LayoutContainer.ContainerLayoutParams)lP).end = 
            (alignment == -1) ? (Long)value :
              LayoutContainer.LayoutUtils.scaleToLayout((Float)value, alignment); 
      }
    }
  }
  
  /**
   * Copies the layout keys from target through setTable. target.getTable may supply defaults for
   * opacityKey and alignKey, so those arrive as a fresh holder and the centre when target lacks
   * them. Before attachment and with a layout record, each dimension key also reaches
   * notifyProperty; updateLayoutParams then re-reads all of them.
   */
  public void copyFrom(LuaWidget target) {
    // eventsSuppressed stays true for the whole copy and is reset only after updateLayoutParams. The lock
    // on this keeps other synchronized callers from seeing it mid-copy. Touch handler keys are not
    // copied.
    synchronized(this) {
      this.eventsSuppressed = true; 
      this.setTable(widthKey, target.getTable(widthKey));
      this.setTable(heightKey2, target.getTable(heightKey2));
      this.setTable(heightKey, target.getTable(heightKey));
      this.setTable(borderKey, target.getTable(borderKey));
      this.setTable(marginEndKey, target.getTable(marginEndKey));
      this.setTable(durationKey3, target.getTable(durationKey3));
      this.setTable(opacity, target.getTable(opacity));
      this.setTable(clipKey, target.getTable(clipKey));
      this.setTable(anchorKey, target.getTable(anchorKey));
      this.setTable(endKey2, target.getTable(endKey2));
      this.setTable(gravityKey, target.getTable(gravityKey));
      this.setTable(cornerKey, target.getTable(cornerKey));
      this.setTable(centerYKey, target.getTable(centerYKey));
      this.setTable(opacityKey, target.getTable(opacityKey));
      this.setTable(alignKey, target.getTable(alignKey));
      updateLayoutParams();
      this.eventsSuppressed = false;
    }
  }
  
  /**
   * Binds the five touch handlers from the stored table, clears any that are missing, and installs
   * the view listener when at least one exists. It then snapshots the matrix for containers,
   * applies alpha and native data, and runs applyPendingProperty when a pending property is
   * stored.
   */
  public void registerTouchEvents() {
    Object fn = super.getTable(gestureKey);
    if(fn != LuaNil.nil) {
      focusCallback = (Function) fn;
      installTouchListener();
    } else {
      this.focusCallback = null;
    }
    
    /*register various touch events*/
    Object touchStart = super.getTable(onTouchStartKey);
    if(touchStart != LuaNil.nil) {
      onFocus = (Function) touchStart;
      installTouchListener();
    } else {
      this.onFocus = null;
    }
    Object touchMove = super.getTable(onTouchMoveKey);
    if(touchMove != LuaNil.nil) {
      onTouchFunction = (Function) touchMove;
      installTouchListener();
    } else {
      this.onTouchFunction = null;
    }
    Object touchEnd = super.getTable(onTouchEndKey);
    if(touchEnd != LuaNil.nil) {
      layoutCallback = (Function) touchEnd;
      installTouchListener();
    } else {
      this.layoutCallback = null;
    }
    Object touchCancel = super.getTable(onTouchCancelKey);
    if(touchCancel != LuaNil.nil) {
      animationCallback = (Function) touchCancel;
      installTouchListener();
    }  else {
      this.animationCallback = null;
    }
    
    
    if ((this.isLayoutContainer() || (this.isNestedInContainer()))
        && KonyMain.sdkVersion >= 11) {
      this.transformMatrix = new Matrix(this.getWidget().getMatrix());
    }
    if ((this.isLayoutContainer() || (this.isNestedInContainer()))) {
      // extraData must be a LuaTableHolder; it is bound here only once the layout record exists.
      if (this.layoutParams != null) {
        ((LuaTableHolder)this.extraData).attach(this);
      } 
    }
    this.setViewAlpha(this.alphaValue);
    this.applyNativeData(this.extraData);
    
    if((super.getTable(LuaWidget.pendingPropertyKey) != LuaNil.nil)) {
      this.applyPendingProperty();
    } 
  }
  
  /**
   * Hook for subclasses, run by registerTouchEvents when a pending property is set. By default it
   * does nothing.
   */
  public void applyPendingProperty() {
  }
  
  /**
   * Queues a keyframe animation on an attached widget. If entries wait and none is running, the
   * head is replaced: released when sizeChanged, otherwise only its handler is cancelled while the
   * entry stays, and the new entry goes behind it. Otherwise, for nested or flex widgets, the
   * entry is queued and run at once when sizeChanged.
   */
  public void setAlignmentTable(Object alignmentTable, Object onComplete, Object arg, boolean sizeChanged) {
    if(alignmentTable != LuaNil.nil && this.currentState == attachedState) {
      SparseArray alignment = (SparseArray)alignmentTable;
      if(this.pendingAnimations != null && pendingAnimations.size() > 0 && !this.animationRunning) {
        // a new animation replaces the one still pending
        if(sizeChanged) {
          this.releasePendingAnimation(this.pendingAnimations.get(0), false);
        } else {
          this.cancelPendingAnimation(this.pendingAnimations.get(0), true);
        }
        KonyApplication.getInstance().log(0, LUA_WIDGET_NAME, "animation called again when one is running");
        this.addPendingAnimation(alignment, onComplete, arg);
      } else if(this.isNestedInContainer() || this instanceof FlexContainerWidget) {
        AnimationHandler aHandler = this.addPendingAnimation(alignment, onComplete, arg);
        if(sizeChanged) {
          aHandler.run(alignment, sizeChanged, onComplete, arg);
        } 
      }
    }
  }
  
  /**
   * Moves the view vertically by the offset from its laid-out top, or scrolls its content below
   * API 11.
   */
  public void setVisible(float alpha) {
    if (KonyMain.sdkVersion >= 11) {
      this.getWidget().setY(alpha + this.getWidget().getTop());
    } else {
      this.getWidget().scrollTo(this.getWidget().getScrollX(), (int)alpha);
    }
  }
  
  /**
   * Only sets ignoreTouch; the view's visibility is not changed.
   */
  public void setVisible(boolean bVisible) {
    this.ignoreTouch = bVisible;
  }
  
  /**
   * Applied only when attached, with a view and a real number; NaN is ignored.
   */
  public void setViewAlpha(float arg) {
    if (!(this.currentState == attachedState)) {
      return;
    }
    View widget = this.getWidget();
    if (widget == null) {
      return;
    }
    if(Float.isNaN(arg)) {
    	return;
    }
    if (KonyMain.sdkVersion >= 11) {
      widget.setAlpha(arg);
    } else {
      // Below SDK 11 alpha is applied only after a numeric alpha has set cleaned.
      if (this.cleaned) {
        this.applyAlphaRecursive(widget, arg);
      } 
    }
  }
  
  public void resetTranslation() {
    View widget = this.getWidget();
    if(widget == null) {
      return;
    }
    widget.setTranslationX(0);
  }
  
  /**
   * Needs at least four entries; any extra entries are dropped, so {a, b, c, d, e} gives {c, b, a,
   * d}.
   */
  public Object reorderTableItems(Object tableObject) {
    LuaTable table = new LuaTable();
    LuaTable inputTable = (LuaTable) tableObject;
    Vector list = inputTable.list;
    table.add(list.get(2));
    table.add(list.get(1));
    table.add(list.get(0));
    table.add(list.get(3));
    
    return table;
  }

    public void setLayoutParamValue(final Object layoutData, final long layoutFlags) {
        if (this.currentState == LuaWidget.attachedState) {
            final View widget = this.getWidget();
            if (widget == null) {
                return;
            }
            final ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams == null || !(layoutParams instanceof LayoutContainer.LayoutParams)) {
                return;
            }
            // A layoutFlags of -1 means layoutData is already an encoded Long and is stored as is.
            // Any other layoutFlags is the unit for converting the Float in layoutData. The write is
            // skipped silently unless the widget is attached and its params are
            // LayoutContainer.LayoutParams.
            if (layoutFlags == -1L) {
                ((LayoutContainer.LayoutParams)layoutParams).auxiliaryValue = (Long)layoutData;
            }
            else {
                ((LayoutContainer.LayoutParams)layoutParams).auxiliaryValue = LayoutContainer.Units.fromValue((double)(Float)layoutData, layoutFlags);
            }
        }
    }

    /**
     * Binds the swipe listener for one finger with continuous events.
     */
    public void registerSwipeGesture() {
        // The hasAnimation flag keeps a second touch listener from being registered. It is set
        // only after addTouchBinding returns.
        if (this.hasAnimation) {
            return;
        }
        final LuaTable luaTable = new LuaTable();
        luaTable.setTable("fingers", 1.0);
        luaTable.setTable("continuousEvents", true);
        this.animation = new TranslationListener();
        this.addTouchBinding(GestureData.TOUCH_GESTURE, luaTable, this.animation);
        this.hasAnimation = true;
    }

    /**
     * Sets the view's pivot from a table of fractions of its size, with missing coordinates
     * defaulting to 0.5, the centre. Needs an attached widget on API 11 or later and an existing
     * layoutParams.
     */
    public void applyPivot(final Object o) {
        if (this.currentState == LuaWidget.attachedState && KonyMain.apiLevel >= 11 && o instanceof LuaTable) {
            final View widget = this.getWidget();
            final LuaTable luaTable = (LuaTable)o;
            final Object x = LuaTableUtils.toNumber(luaTable.getTable("x"), 1);
            if (x != null) {
                this.layoutParams.pivotX = (float)(double)x;
            }
            else {
                this.layoutParams.pivotX = 0.5f;
            }
            final Object y = LuaTableUtils.toNumber(luaTable.getTable("y"), 1);
            if (y != null) {
                this.layoutParams.pivotY = (float)(double)y;
            }
            else {
                this.layoutParams.pivotY = 0.5f;
            }
            ViewUtils.setPivot(widget, this.layoutParams.pivotX, this.layoutParams.pivotY);
        }
    }

    /**
     * Reapplies the stored shadow depth and outline type, on API 21 and later.
     */
    public void applyShadow() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        final Object shadowDepth = super.getTable(shadowDepthKey);
        if (shadowDepth != LuaNil.nil) {
            this.applyElevation(((Double)shadowDepth).intValue());
        }
        final Object shadowType = super.getTable(shadowTypeKey);
        if (shadowType != LuaNil.nil) {
            this.setOutlineShape(((Double)shadowType).intValue());
        }
    }

    /**
     * Plays the table forwards; null does nothing, and the callback is not told.
     */
    public void applyLayoutTable(final LuaTable luaTable, final AnimationCallback animationCallback) {
        if (luaTable == null) {
            return;
        }
        this.playAnimation(luaTable, animationCallback, false);
    }

    public void setLayoutOffsetValue(final Object layoutData, final long layoutFlags) {
        if (this.currentState == LuaWidget.attachedState) {
            final View widget = this.getWidget();
            if (widget == null) {
                return;
            }
            final ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams == null || !(layoutParams instanceof LayoutContainer.LayoutParams)) {
                return;
            }
            // Same layoutFlags convention as setLayoutParamValue, applied to horizontalOffset.
            if (layoutFlags == -1L) {
                ((LayoutContainer.LayoutParams)layoutParams).horizontalOffset = (Long)layoutData;
            }
            else {
                ((LayoutContainer.LayoutParams)layoutParams).horizontalOffset = LayoutContainer.Units.fromValue((double)(Float)layoutData, layoutFlags);
            }
        }
    }

    public void logEvent(final String s, final String s2) {
        if (DebugLog.isEnabled()) {
            DebugLog.log(this, s, s2);
        }
    }

    /**
     * Any state change re-assigns the layout params, which requests a layout, unless the widget is
     * in DEFAULT_ORIENTATION.
     */
    @Override
    public void onStateChanged(final int n) {
        if (this.currentState == LuaWidget.DEFAULT_ORIENTATION) {
            return;
        }
        this.refreshLayoutParams();
    }

    /**
     * Receives a height in pixels computed from a percentage of the parent's height.
     */
    public abstract void setLayoutAxis(final int value);

    /**
     * Receives a width in pixels computed from a percentage of the parent's width.
     */
    public abstract void setGravityValue(final int value);

    /**
     * Swaps two stored values directly in the table; a nil on either side moves across too.
     */
    public void swapFieldValues() {
        final Object table = super.getTable(LuaWidget.firstSwapKey);
        super.setTable(LuaWidget.firstSwapKey, super.getTable(LuaWidget.secondSwapKey));
        super.setTable(LuaWidget.secondSwapKey, table);
    }

    /**
     * Queues the animation with sizeChanged true.
     */
    public void setPropertyTriple(final Object o, final Object o2, final Object o3) {
        this.setAlignmentTable(o, o2, o3, true);
    }

    public LuaTable findChildTable(final Object coord, final Object widget) {
        // Returns null unless widget is a LuaWidget. The position is computed by widget relative to
        // this widget.
        return !(widget instanceof LuaWidget) ? null : ((LuaWidget)widget).computeRelativePosition(coord, this);
    }

    /**
     * Removes this widget from a ParentLayout parent and returns that parent; parentWidget is not
     * cleared here.
     */
    public LuaWidget detachFromParent() {
        if (this.parentWidget != null && this.parentWidget instanceof ParentLayout) {
            ((ParentLayout)this.parentWidget).remove(this, null);
            return this.parentWidget;
        }
        return null;
    }

    /**
     * Further calls keep the first listener.
     */
    public void installTouchListener() {
        if (this.touchListener != null) {
            return;
        }
        this.touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // While ignoreTouch is set, events still reach dispatchTouch but are never
                // consumed, so the view's normal handling carries on.
                if (LuaWidget.this.ignoreTouch) {
                    // ACTION_CANCEL is not forwarded
                    if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        return false;
                    }
                    LuaWidget.this.dispatchTouch(motionEvent);
                }
                else {
                    LuaWidget.this.dispatchTouch(motionEvent);
                    // Consuming the event when the view would not claim it itself keeps later MOVE
                    // and UP events coming to this listener. Clickable views and text fields keep
                    // their own handling.
                    if (!view.isClickable() && !(view instanceof EditText)) {
                        return true;
                    }
                }
                return false;
            }
        };
        this.getWidget().setOnTouchListener(this.touchListener);
    }

    public void onPropertyChanged(final Object o) {
    }

    /**
     * Nested means the parent is a flex container, or a ContainerWidget with layout type 1 or 3.
     */
    public boolean isNestedInContainer() {
        if (this.parentWidget instanceof FlexContainerWidget) {
            return true;
        }
        if (!(this.parentWidget instanceof ContainerWidget)) {
            return false;
        }
        final ContainerWidget parentWidget = (ContainerWidget)this.parentWidget;
        return parentWidget.getLayoutType() == 1 || parentWidget.getLayoutType() == 3;
    }

    public void onStringPropertyChanged(final String s, final String s2) {
    }

    public void onIndexChanged(final Object o, final int n, final Object o2) {
    }

    public String getTagKey() {
        return LuaWidget.tagKey;
    }

    /**
     * Stored only in a weighted parent with orientation 0 that uses weights. Going through
     * Float.toString keeps the decimal form: 0.1f becomes 0.1, not 0.10000000149011612.
     */
    public void setWeightValue(final float f) {
        if (this.getParent() instanceof WeightedContainer && ((WeightedContainer)this.getParent()).orientation == 0
                && ((WeightedContainer)this.getParent()).useWeight) {
            super.setTable(LuaWidget.weightKey, Double.parseDouble(Float.toString(f)));
            this.setWeight();
        }
    }

    /**
     * true gives VISIBLE; false gives GONE unless the INVISIBLE case applies.
     */
    public int resolveVisibility(final boolean b) {
        if (b) {
            return View.VISIBLE;
        }
        if (this.consumeTouch && LuaWidget.displayMode == 1) {
            return View.INVISIBLE;
        }
        return View.GONE;
    }

    /**
     * Sets the view id resolved from the widget's id when it is positive; the stored id must not
     * be null.
     */
    public void applyViewId(final View view) {
        final int viewId = KonyMain.resolveViewId(super.getTable(LuaWidget.idKey).toString());
        if (viewId > 0) {
            view.setId(viewId);
        }
    }

    public void onDataChanged(final Object o) {
    }

    public View getWidgetView() {
        return this.getWidget();
    }

    /**
     * Recycles each binding's tracker and drops its touch listener and options. The shared gesture
     * handler is removed once a binding has no listeners left.
     */
    public void clearChildBindings() {
        final LuaWidget parent = this.getParent();
        final int size = this.childBindings.size();
        // Runs only when the parent is a FlexContainerWidget and bindings exist. Otherwise the list
        // and gestureHandler are left as they are.
        if (!(parent instanceof FlexContainerWidget) || size <= 0) {
            return;
        }
        for (int i = 0; i < size; ++i) {
            final ChildEntry childEntry = this.childBindings.elementAt(i);
            if (childEntry != null) {
                final GestureData gesture = childEntry.gesture;
                if (gesture != null) {
                    if (gesture.tracker != null) {
                        gesture.tracker.recycle();
                        gesture.tracker = null;
                    }
                    if (gesture.listeners.get(GestureData.TOUCH_GESTURE) != null) {
                        gesture.listeners.remove(GestureData.TOUCH_GESTURE);
                        gesture.options.remove(GestureData.TOUCH_GESTURE);
                    }
                    // Once no gesture listeners remain, the shared handler is removed from the
                    // container. That container is this widget's own view when it is a
                    // FlexContainerWidget, otherwise the parent's view.
                    if (gesture.listeners.isEmpty()) {
                        ((LayoutContainer)((this instanceof FlexContainerWidget) ? this.getWidget() : ((FlexContainerWidget)parent).getWidget())).removeGestureHandler(this.gestureHandler);
                    }
                }
            }
        }
        this.childBindings.clear();
        this.gestureHandler = null;
    }

    public Object getPrimaryValue() {
        return super.getTable(LuaWidget.baseValueKey);
    }

    // Measures the widget on the main thread and waits for the result table.
    public Object measureSize(final Object size) {
        final LuaTable result = new LuaTable();
        // The caller holds this widget's lock while waiting for the main thread, so it must not be
        // called on the main thread itself.
        synchronized (this) {
            final MainThreadTask task = new MainThreadTask(new Runnable() {
                @Override
                public void run() {
                    if (LuaWidget.this.currentState == LuaWidget.attachedState
                            && LuaWidget.this.isNestedInContainer() && size instanceof LuaTable) {
                        final LuaTable table = (LuaTable)size;
                        final Object width = LuaTableUtils.toNumber(table.getTable(LuaWidget.widthKey), 1);
                        final Object height = LuaTableUtils.toNumber(table.getTable(LuaWidget.heightKey), 1);
                        int heightMode = View.MeasureSpec.AT_MOST;
                        int heightSize = 0;
                        int widthSize;
                        int widthMode;
                        // Double.MAX_VALUE means unconstrained and gives mode 0, UNSPECIFIED. A
                        // size converting to 0 gives EXACTLY 0; any other size gives AT_MOST that
                        // size, so 300 px gives AT_MOST 300.
                        if (width != null && ((Double)width).doubleValue() != Double.MAX_VALUE) {
                            widthSize = (int)LayoutContainer.Units.toPixels(LayoutContainer.Units.parse(width),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getScale(),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getContentWidth());
                            widthMode = widthSize == 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
                        }
                        else {
                            widthSize = 0;
                            widthMode = 0;
                        }
                        if (height != null && ((Double)height).doubleValue() != Double.MAX_VALUE) {
                            heightSize = (int)LayoutContainer.Units.toPixels(LayoutContainer.Units.parse(height),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getScale(),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getContentHeight());
                            if (heightSize == 0) {
                                heightMode = View.MeasureSpec.EXACTLY;
                            }
                        }
                        else {
                            heightMode = 0;
                        }
                        final int widthSpec = View.MeasureSpec.makeMeasureSpec(widthSize, widthMode);
                        final int heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);
                        int measuredWidth;
                        int measuredHeight;
                        // A MeasurableWidget reports its declared size, converted with the
                        // parent's scale, instead of being measured.
                        if (LuaWidget.this.getWidget() instanceof MeasurableWidget) {
                            measuredWidth = (int)LayoutContainer.Units.toPixels(((MeasurableWidget)LuaWidget.this.getWidget()).getWidthValue(),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getScale(),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getContentWidth());
                            measuredHeight = (int)LayoutContainer.Units.toPixels(((MeasurableWidget)LuaWidget.this.getWidget()).getHeightValue(),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getScale(),
                                    ((LayoutContainer)LuaWidget.this.parentWidget.getWidget()).getContentHeight());
                        }
                        else {
                            final View widget = LuaWidget.this.getWidget();
                            widget.measure(widthSpec, heightSpec);
                            measuredWidth = widget.getMeasuredWidth();
                            measuredHeight = widget.getMeasuredHeight();
                        }
                        // A detached or non-nested widget, or a size that is not a table, leaves
                        // the result empty.
                        result.setTable(LuaWidget.widthKey, LuaTableUtils.toLuaNumber(measuredWidth));
                        result.setTable(LuaWidget.heightKey, LuaTableUtils.toLuaNumber(measuredHeight));
                    }
                }
            });
            new Handler(Looper.getMainLooper()).post(task);
            task.await();
            return result;
        }
    }

    /**
     * Copies through createClone, which returns null here, so only subclasses that override it get
     * a clone. Prefix "row1_" and id "lbl" give "row1_lbl" as both id and clone id.
     */
    public LuaWidget cloneWithId(final String prefix) {
        final LuaWidget clone = this.createClone();
        String id;
        if (prefix != null) {
            id = prefix + this.getID();
        }
        else {
            id = this.getID();
        }
        if (clone == null) {
            return null;
        }
        clone.setTable(LuaWidget.idKey, id);
        clone.setTable(cloneIdKey, id);
        LuaTableUtils.initializeWidget(clone, null, false);
        return clone;
    }

    public boolean hasEventHandlers() {
        return this.animationCallback != null || this.focusCallback != null || this.layoutCallback != null
                || this.onTouchFunction != null || this.onFocus != null;
    }

    public Object getLayoutValue(final long displayType) {
        if (this.currentState == LuaWidget.attachedState) {
            final View widget = this.getWidget();
            if (widget == null) {
                return -1;
            }
            final ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.LayoutParams) {
                // A displayType of -1 returns the stored encoded offset. Any other displayType
                // returns it in pixels against the parent's scale and width. -1 is also the result
                // when the widget is detached or has other params.
                if (displayType == -1L) {
                    return ((LayoutContainer.LayoutParams)layoutParams).horizontalOffset;
                }
                return (double)LayoutContainer.Units.toPixels(((LayoutContainer.LayoutParams)layoutParams).horizontalOffset, ((ParentLayout)this.getParent()).getScale(), this.getParentWidth());
            }
        }
        return -1;
    }

    /**
     * False only under a WeightedContainer with orientation 0 that does not use weights.
     */
    public boolean isUnweighted() {
        return !(this.parentWidget instanceof WeightedContainer) || ((WeightedContainer)this.parentWidget).orientation != 0 || ((WeightedContainer)this.parentWidget).useWeight;
    }

    /**
     * A colour list is parsed entry by entry with ColorParser, and an int[] stored under "colors"
     * is returned as is. Null without a table or a "colors" entry.
     */
    public int[] parseColors(final Object o) {
        if (o instanceof LuaTable) {
            final Hashtable map = ((LuaTable)o).map;
            if (map.containsKey("colors")) {
                int[] array;
                if (map.get("colors") instanceof LuaTable) {
                    final Vector list = ((LuaTable)map.get("colors")).list;
                    array = new int[list.size()];
                    for (int i = 0; i < list.size(); ++i) {
                        array[i] = ColorParser.parseColor(list.get(i));
                    }
                }
                else {
                    array = (int[])map.get("colors");
                }
                return array;
            }
        }
        return null;
    }

    /**
     * extraData while attached, -1 otherwise.
     */
    public Object getExtraData() {
        if (this.currentState == LuaWidget.attachedState) {
            return this.extraData;
        }
        return -1;
    }

    /**
     * Same pattern as getLayoutValue for the horizontal extent.
     */
    public Object getLayoutAltValue(final long displayType) {
        if (this.currentState == LuaWidget.attachedState) {
            final View widget = this.getWidget();
            if (widget == null) {
                return -1;
            }
            final ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.LayoutParams) {
                if (displayType == -1L) {
                    return ((LayoutContainer.LayoutParams)layoutParams).horizontalExtent;
                }
                return (double)LayoutContainer.Units.toPixels(((LayoutContainer.LayoutParams)layoutParams).horizontalExtent, ((ParentLayout)this.getParent()).getScale(), this.getParentWidth());
            }
        }
        return -1;
    }

    public Object getAlignValue() {
        return super.getTable(LuaWidget.alignKey);
    }

    /**
     * Walks up the parents until a value is found; at the root, the root's own missing value is
     * returned.
     */
    public Object getInheritedValue() {
        Object o = super.getTable(LuaWidget.inheritedKey);
        if ((o == null || o == LuaNil.nil) && this.parentWidget != null) {
            o = this.parentWidget.getInheritedValue();
        }
        return o;
    }

    /**
     * weightKey must hold a Double, as setWeightValue stores it.
     */
    public float getWeight() {
        return (float)(double)super.getTable(LuaWidget.weightKey);
    }

    /**
     * Same pattern as getLayoutValue for the vertical offset, converted against getParentHeight.
     */
    public Object getLayoutOffsetValue(final long displayType) {
        if (this.currentState == LuaWidget.attachedState) {
            final View widget = this.getWidget();
            if (widget == null) {
                return -1;
            }
            final ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.LayoutParams) {
                if (displayType == -1L) {
                    return ((LayoutContainer.LayoutParams)layoutParams).verticalOffset;
                }
                return (double)LayoutContainer.Units.toPixels(((LayoutContainer.LayoutParams)layoutParams).verticalOffset, ((ParentLayout)this.getParent()).getScale(), this.getParentHeight());
            }
        }
        return -1;
    }

    /**
     * A missing insetPixelUnitsKey counts as false. Any other value must be a Boolean. The flag is
     * pushed to styleHolder before resolving, so both use the same value.
     */
    public int[] computeColors(Object colors, LuaWidget widget) {
        Object enabled;
        Object value = super.getTable(insetPixelUnitsKey);
        if (value != LuaNil.nil) {
            enabled = (Boolean) value;
        } else {
            enabled = false;
        }
        if(styleHolder != null){
            styleHolder.setFlag((boolean) enabled);
        }
        return resolveInsets(colors, widget, (boolean) enabled);
    }

    /**
     * Unlike getCurrentAnimation, returns null when no transform is stored.
     */
    public TransformState getTransform() {
        TransformState transform = null;
        Object ref = super.getTable(transformKey);
        if (ref != LuaNil.nil) {
            transform = TransformFactory.fromTable(ref);
        }
        return transform;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public Object getCustomValue() {
        return super.getTable(gradientAngleKey);
    }

    /**
     * Cancels the handler and clears it, so a second cancel does nothing; the entry itself stays
     * queued.
     */
    public void cancelPendingAnimation(PendingAnimation pendingAnimation, boolean cancelled) {
        if (pendingAnimation != null && pendingAnimation.animationTarget != null) {
            pendingAnimation.animationTarget.cancelAnimation(cancelled);
            pendingAnimation.animationTarget = null;
        }
    }

    public Object getCenterX() {
        return super.getTable(centerXKey);
    }

    /**
     * Like getParentWidth, but a nested widget uses the container width instead of the content
     * width.
     */
    public int getParentContainerWidth() {
        if (isNestedInContainer() && getWidget().getParent() instanceof LayoutContainer) {
            return ((LayoutContainer) getWidget().getParent()).getContainerWidth();
        } else if (getWidget().getParent() != null) {
            return ((ViewGroup) getWidget().getParent()).getMeasuredWidth();
        } else {
            return 0;
        }
    }

    /**
     * Starts the queue head with false as the flag, for nested or flex widgets.
     */
    public void invokePendingCallback() {
        if (pendingAnimations.size() > 0) {
            PendingAnimation pendingAnimation = pendingAnimations.get(0);
            if (pendingAnimation != null && pendingAnimation.animationTarget != null && (isNestedInContainer() || this instanceof FlexContainerWidget)) {
                pendingAnimation.animationTarget.startAnimation(pendingAnimation.keyframes, false, pendingAnimation.onComplete, pendingAnimation.argument);
            }
        }
    }

    /**
     * Same pattern as getScaledHeight for the width value, resolved against
     * getParentContainerWidth.
     */
    public Object getDimension(long index) {
        if (currentState == attachedState) {
            View widget = this.getWidget();
            if (widget == null) {
                return -1;
            }
            ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams != null && (layoutParams instanceof LayoutContainer.ContainerParams)) {
                // -1 asks for the raw value instead of the resolved one
                if (index == -1L) {
                    return ((LayoutContainer.ContainerParams) layoutParams).widthValue;
                } else {
                    return LayoutContainer.MeasureUtils.resolveDimension(((LayoutContainer.ContainerParams) layoutParams).widthValue, ((ParentLayout) this.getParent()).getLayoutWidth(), getParentContainerWidth());
                }
            }
        }
        return -1;
    }

    /**
     * A detached or suspended embedded widget never counts. Otherwise weighted containers and the
     * Map, Browser, SegmentUI2 and TabPane types count, compared by interned identity.
     */
    public boolean isEmbeddedView(LuaWidget currentWidget) {
        boolean isTrue = false;
        if(currentWidget instanceof EmbeddedWidget){
            if (((EmbeddedWidget) currentWidget).isDetached() || ((EmbeddedWidget) currentWidget).isSuspended())
                return false;
        }
        if (currentWidget != null) {
            String internedType = currentWidget.getType().intern();
            isTrue = currentWidget instanceof WeightedContainer
            || internedType == "Map"
            || internedType == "Browser"
            || internedType == "SegmentUI2"
            || internedType == "TabPane";
        }
        return isTrue;
    }

    /**
     * 0 for a non-table, -1 for a table without "angle", otherwise the angle truncated, so 45.9
     * gives 45.
     */
    public int getGradientAngle(Object angle) {
        int angleVal = 0;
        if (angle instanceof LuaTable) {
            Hashtable ht = ((LuaTable) angle).map;
            if (ht.containsKey("angle")) {
                angleVal = ((Double) ht.get("angle")).intValue();
            } else {
                return -1;
            }
        }
        return angleVal;
    }

    /**
     * index must be an Integer.
     */
    public TransformState applyGradientStopIndex(Object index) {
        TransformState value = getCurrentAnimation();
        if (animator != null && index != null && index != LuaNil.nil) {
            animator.selectStop((Integer) index);
            animator.resetStops(null);
            return animator;
        }
        return value;
    }

    /**
     * Like getGradientAsTable, but always in table form; needs animator.
     */
    public Object buildGradientTable() {
        int[] colors = animator.getColors();
        float[] offsets = animator.getColorStops();
        int angle = animator.getAngle();
        LuaTable gradientTable = new LuaTable();
        gradientTable.setTable("angle", (double) angle);
        gradientTable.setTable("colors", colors);
        gradientTable.setTable("colorStops", offsets);
        return gradientTable;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * The bounds are written into the boundsKey table before the callback runs, so the callback
     * sees the new values. Missing bounds are written as 0.
     */
    @Override
    public void updateBounds() {
        Object obj = super.getTable(boundsKey);
        LuaTable styleTable = obj instanceof LuaTable ? (LuaTable) obj : new LuaTable();
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;

        // A nested widget swaps the record for the view's own container params before the bounds
        // are read.
        if (isNestedInContainer()) {
            this.layoutParams = (LayoutContainer.ContainerParams) this.getWidget().getLayoutParams();
        }

        if (layoutParams != null && layoutParams.bounds != null) {
            x = LuaTableUtils.toIntValue(layoutParams.bounds.x);
            y = LuaTableUtils.toIntValue(layoutParams.bounds.y);
            width = LuaTableUtils.toIntValue(layoutParams.bounds.width);
            height = LuaTableUtils.toIntValue(layoutParams.bounds.height);
        }

        styleTable.setTable("x", (double) x);
        styleTable.setTable("y", (double) y);
        styleTable.setTable("width", (double) width);
        styleTable.setTable("height", (double) height);
        super.setTable(boundsKey, styleTable);
        if (callback != null) {
            try {
                LuaTable l = null;
                // The second callback argument is a table from animationHost, or null when there
                // is no host.
                if (this.animationHost != null) {
                    l = this.animationHost.buildTable(getWidget(), this.gestureDetector, false);
                }
                callback.execute(new Object[]{this,l});
            } catch (Exception e) {
                KonyApplication.getLogger().log(2, LUA_WIDGET_NAME, Log.getStackTraceString(e));
            }
        }
    }

    public TransformState setGradientPosition(Object index) {
        TransformState stateValue = getCurrentAnimation();

        if (animator != null && index != null && index != LuaNil.nil) {
            animator.setStopIndex((Integer) index);
            return animator;
        }
        return stateValue;
    }

    /**
     * offset must be a Double.
     */
    public TransformState applyGradientOffset(Object offset) {
        TransformState stateValue = getCurrentAnimation();
        if (animator != null && offset != null && offset != LuaNil.nil) {
            animator.setAngle((Double) offset);
            return animator;
        }
        return stateValue;
    }

    /**
     * Does nothing unless the parent is a FlexContainerWidget. The finger count defaults to 1, and
     * "fingers" must be a Double, truncated so that 2.7 becomes 2.
     */
    public void addTouchBinding(int action, Object bindings, Object callable) {
        View nestedWidget;
        int numFingers = 1;
        LuaWidget parent = this.getParent();
        if (!(parent instanceof FlexContainerWidget)) {
            return;
        }
        if (bindings !=  LuaNil.nil) {
            Object fingers = ((LuaTable) bindings).getTable("fingers");
            if (fingers != LuaNil.nil) {
                numFingers = ((Double) fingers).intValue();
            }
        }
        TouchState state = new TouchState(numFingers);
        state.attachTo(this);
        ChildEntry childTouchEntry = new ChildEntry(numFingers, state);
        TouchState touchState = childTouchEntry.touchState;
        // Only an action equal to TouchState.actionKey records the callable and its options.
        if (action == TouchState.actionKey) {
            touchState.valueByAction.put(new Integer(action), callable);
            touchState.tableByAction.put(new Integer(action), bindings);
        }
        this.childBindings.add(childTouchEntry);
        // The shared handler is built once and reused for every later binding.
        if (gestureHandler == null) {
            gestureHandler = new ViewBinding() {
                @Override
                public void handleTouch(MotionEvent motionEvent) {
                    int bindingIndex = 0;
                    for (int index = LuaWidget.this.childBindings.size(); bindingIndex < index; bindingIndex++) {
                        // ACTION_UP and ACTION_CANCEL resend the stored move table with mode 3 to
                        // the swipe listener, once per binding; other actions go to each binding's
                        // detector.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                            if (LuaWidget.this.eventTable != null) {
                                LuaWidget.this.eventTable.setTable(LuaWidget.modeKey, LuaWidget.TOUCH_EVENT_END);
                                if (animation != null) {
                                    LuaWidget.this.animation.dispatchEvent(LuaWidget.this, LuaWidget.this.eventTable);
                                }
                            }
                        } else {
                            // A new press re-links lastTouchedWidget through linkWidgets with this
                            // widget.
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && LuaWidget.lastTouchedWidget != null) {
                                LuaWidget.lastTouchedWidget = LuaWidget.linkWidgets(LuaWidget.this, LuaWidget.lastTouchedWidget);
                            }
                            LuaWidget.this.childBindings.elementAt(bindingIndex).touchDetector.onTouchEvent(motionEvent);
                        }
                    }
                }
            };
            // A flex container or widget host takes the handler itself; other widgets put it on
            // their flex parent.
            if ((this instanceof FlexContainerWidget) || (this instanceof WidgetHost)) {
                nestedWidget = this.getWidget();
            } else {
                nestedWidget = ((FlexContainerWidget) parent).getWidget();
            }
            ((LayoutContainer) nestedWidget).setGestureHandler(gestureHandler);
        }
    }

    /**
     * Height value of an attached widget's container params, -1 otherwise.
     */
    public Object getScaledHeight(long index) {
        if (currentState == attachedState) {
            View widget = this.getWidget();
            if (widget == null) {
                return -1;
            }
            ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            if (layoutParams != null && (layoutParams instanceof LayoutContainer.ContainerParams)) {
                // -1 asks for the raw value instead of the resolved one
                if (index == -1L) {
                    return ((LayoutContainer.ContainerParams) layoutParams).heightValue;
                } else {
                    double heightValue = LayoutContainer.MeasureUtils.resolveDimension(((LayoutContainer.ContainerParams) layoutParams).heightValue, ((ParentLayout) this.getParent()).getLayoutWidth(), getParentHeight());
                    // -2 stands for an automatic height, so the measured one is reported
                    if (heightValue == -2.0) {
                        return (double) this.getWidget().getMeasuredHeight();
                    } else {
                        return heightValue;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The table gives both the properties and the retained options.
     */
    public void applyProperties(LuaTable table) {
        applyProperties(table, table, null);
    }

    /**
     * Copies a fixed list of keys from table into the raw store when they are present, where
     * updateLayoutParams and registerTouchEvents read them. nil entries are skipped and clear
     * nothing. The retained options are then read from fallbackTable.
     */
    public void applyProperties(LuaTable table, LuaTable fallbackTable, LuaTable args) {
        if (table != null) {
            Object value = table.getTable(gestureKey);
            if (value != LuaNil.nil) {
                super.setTable(gestureKey, value);
            }
            value = table.getTable(onTouchStartKey);
            if (value != LuaNil.nil) {
                super.setTable(onTouchStartKey, value);
            }
            value = table.getTable(onTouchMoveKey);
            if (value != LuaNil.nil) {
                super.setTable(onTouchMoveKey, value);
            }
            value = table.getTable(onTouchEndKey);
            if (value != LuaNil.nil) {
                super.setTable(onTouchEndKey, value);
            }
            value = table.getTable(onTouchCancelKey);
            if (value != LuaNil.nil) {
                super.setTable(onTouchCancelKey, value);
            }
            value = table.getTable(alphaKey);
            if (value != LuaNil.nil) {
                super.setTable(alphaKey, value);
            }
            value = table.getTable(opacityKey);
            if (value != LuaNil.nil) {
                super.setTable(opacityKey, value);
            }
            value = table.getTable(alignKey);
            if (value != LuaNil.nil) {
                super.setTable(alignKey, value);
            }
            value = table.getTable(widthKey);
            if (value != LuaNil.nil) {
                super.setTable(widthKey, value);
            }
            value = table.getTable(heightKey2);
            if (value != LuaNil.nil) {
                super.setTable(heightKey2, value);
            }
            value = table.getTable(heightKey);
            if (value != LuaNil.nil) {
                super.setTable(heightKey, value);
            }
            value = table.getTable(borderKey);
            if (value != LuaNil.nil) {
                super.setTable(borderKey, value);
            }
            value = table.getTable(marginEndKey);
            if (value != LuaNil.nil) {
                super.setTable(marginEndKey, value);
            }
            value = table.getTable(durationKey3);
            if (value != LuaNil.nil) {
                super.setTable(durationKey3, value);
            }
            value = table.getTable(opacity);
            if (value != LuaNil.nil) {
                super.setTable(opacity, value);
            }
            value = table.getTable(clipKey);
            if (value != LuaNil.nil) {
                super.setTable(clipKey, value);
            }
            value = table.getTable(anchorKey);
            if (value != LuaNil.nil) {
                super.setTable(anchorKey, value);
            }
            value = table.getTable(endKey2);
            if (value != LuaNil.nil) {
                super.setTable(endKey2, value);
            }
            value = table.getTable(gravityKey);
            if (value != LuaNil.nil) {
                super.setTable(gravityKey, value);
            }
            value = table.getTable(cornerKey);
            if (value != LuaNil.nil) {
                super.setTable(cornerKey, value);
            }
            value = table.getTable(centerYKey);
            if (value != LuaNil.nil) {
                super.setTable(centerYKey, value);
            }
            value = table.getTable(boundsCallbackKey);
            if (value != LuaNil.nil) {
                super.setTable(boundsCallbackKey, value);
            }
            value = table.getTable(centerXKey);
            if (value != LuaNil.nil) {
                super.setTable(centerXKey, value);
            }
            value = table.getTable(onScrollWidgetPositionKey);
            if (value != LuaNil.nil) {
                super.setTable(onScrollWidgetPositionKey, value);
            }
            value = table.getTable(swipeConfigKey);
            if (value != LuaNil.nil) {
                super.setTable(swipeConfigKey, value);
            }
        }
        applyRetainedProperties(fallbackTable);
    }

    public long getDensityValue(int propertyId, long defaultValue) {
        return LayoutContainer.MeasureUtils.convertDensity(propertyId);
    }

    public String getCloneId() {
        Object cloneId = super.getTable(cloneIdKey);
        return cloneId != LuaNil.nil ? cloneId.toString() : null;
    }

    @Override
    public void resetAnimationEnded() {
        this.animationEnded = false;
    }

    /**
     * Registers the widget under its id on the parent (a ProxyWidget's id goes through the
     * getTable override) and tracks embedded views on a ContainerWidget parent. A null parent
     * removes an embedded view from its current container. An embedded view under any
     * OverlayContainer ancestor gets zOrder 2; zOrder is never lowered here.
     */
    public void attachToParent(LuaWidget parent) {
        if (parent != null) {
            parent.putTableValue(this instanceof ProxyWidget ? this.getTable(idKey) : super.getTable(idKey), this);
            if (parent instanceof ContainerWidget && this.isEmbeddedView(this)) {
                ((ContainerWidget) parent).addEmbeddedChild(this);
            }
        }

        if (parent == null && this.getParent() instanceof ContainerWidget && this.isEmbeddedView(this)) {
            ((ContainerWidget) this.getParent()).removeEmbeddedChild(this);
        }

        // An embedded view with an overlay container among its ancestors gets the higher z-order
        if (this.isEmbeddedView(this)) {
            for (; parent != null; parent = parent.getParent()) {
                if (parent instanceof OverlayContainer) {
                    this.zOrder = 2;
                }
            }
        }
    }

    public int measuredHeight() {
        return this.getWidget().getMeasuredHeight();
    }

    @Override
    public Object getRawTable(String key) {
        return super.getTable(key);
    }

    public int[] defaultPadding() {
        return new int[]{0, 0, 0, 0};
    }

    public void onWidgetReady() {
    }

    /**
     * Plays the nearest inherited table as an animation without a callback; that table must be a
     * LuaTable.
     */
    public void reapplyInheritedLayout(LuaWidget widget) {
        Object inherited = this.getInheritedValue();
        if (inherited != null && inherited != LuaNil.nil) {
            this.applyLayoutTable((LuaTable) this.getInheritedValue(), null);
        }
    }

    // A unit of -1 means the value is already packed as a Long.
    public void setLayoutLeft(Object layoutData, long layoutFlags) {
        if (this.currentState == attachedState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                LayoutContainer.ExtendedLayoutParams params = (LayoutContainer.ExtendedLayoutParams) layoutParams;
                if (layoutFlags == -1) {
                    params.left = (Long) layoutData;
                } else {
                    params.left = LayoutContainer.LayoutUnits.encode((Float) layoutData, layoutFlags);
                }
            }
        }
    }

    public void setAnimationContext(AnimationHost animationHost, ParentLayout gestureDetector) {
        this.animationHost = animationHost;
        this.gestureDetector = gestureDetector;
    }

    /**
     * Stores the truncated size and marks a nested widget's container for layout; no layout is
     * requested here.
     */
    public void setLayoutSize(float size) {
        if (this.currentState == attachedState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                ((LayoutContainer.ExtendedLayoutParams) layoutParams).layoutSize = (int) size;
                if (this.isNestedInContainer() && this.getWidget().getParent() instanceof LayoutContainer) {
                    ((LayoutContainer) this.getWidget().getParent()).needsLayout = true;
                }
            }
        }
    }

    /**
     * Sets measured only when the value coerces to a Boolean.
     */
    public void setMeasuredValue(Object measuredObj) {
        measuredObj = LuaTableUtils.coerce(measuredObj, 0);
        if (measuredObj != null) {
            this.measured = ((Boolean) measuredObj).booleanValue();
        }
    }

    /**
     * Final raw store: subclasses cannot reroute it, and the setTable override is skipped.
     */
    public final void setTableRaw(Object key, Object value) {
        super.setTable(key, value);
    }

    /**
     * Copies only the listed keys; a key missing in source is copied as nil and so clears the
     * value here. Writes go through setTable with reporting suppressed.
     */
    public void copyProperties(LuaWidget source, HashSet<String> updatedKeys) {
        if (updatedKeys != null) {
            Iterator<String> iterator = updatedKeys.iterator();
            Hashtable sourceMap = source.map;

            synchronized (this) {
                this.eventsSuppressed = true;

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object sourceValue = sourceMap.get(key);
                    if (sourceValue == null) {
                        sourceValue = LuaNil.nil;
                    }

                    this.setTable(key, sourceValue);
                }

                this.eventsSuppressed = false;
            }
        }
    }

    /**
     * Pivot for source's view. A stored value under opacityKey centres it at 0.5, 0.5 and is
     * applied as native data when it is a holder. Otherwise the alignKey table gives x and y, each
     * defaulting to 0.5. Runs on API 11 and later, and a new empty holder is applied when none was
     * stored.
     */
    public void applyPivot(LuaWidget source, LuaTable config) {
        Object pivotValue = config.getTable(opacityKey);
        LuaTableHolder nativePivot = null;
        float pivotX;
        float pivotY = 0.5F;

        if (pivotValue != LuaNil.nil) {
            if (ViewUtils.isTableHolder(pivotValue)) {
                nativePivot = (LuaTableHolder) pivotValue;
            }

            pivotX = 0.5F;
        } else {
            pivotValue = config.getTable(alignKey);
            if (pivotValue != LuaNil.nil && pivotValue instanceof LuaTable) {
                LuaTable pivotTable = (LuaTable) pivotValue;
                Object xValue = LuaTableUtils.coerce(pivotTable.getTable("x"), 1);
                if (xValue != null) {
                    pivotX = ((Double) xValue).floatValue();
                } else {
                    pivotX = 0.5F;
                }

                Object yValue = LuaTableUtils.coerce(pivotTable.getTable("y"), 1);
                if (yValue != null) {
                    pivotY = ((Double) yValue).floatValue();
                }
            } else {
                pivotX = 0.5F;
            }
        }

        View targetView = source.getWidget();
        if (KonyMain.sdkInt >= 11) {
            ViewUtils.setPivot(targetView, pivotX, pivotY);
            if (nativePivot == null) {
                nativePivot = new LuaTableHolder();
            }

            source.applyNativeData(nativePivot);
        }
    }

    /**
     * Same rules as setLayoutLeft, but this writes the top edge.
     */
    public void setLayoutTop(Object layoutData, long layoutFlags) {
        if (this.currentState == attachedState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                LayoutContainer.ExtendedLayoutParams params = (LayoutContainer.ExtendedLayoutParams) layoutParams;
                if (layoutFlags == -1) {
                    params.top = (Long) layoutData;
                } else {
                    params.top = LayoutContainer.LayoutUnits.encode((Float) layoutData, layoutFlags);
                }
            }
        }
    }

    /**
     * The instanceof checks come first, so containers get BOX or FLEX whatever their type name. An
     * unlisted type leaves widgetType as it was.
     */
    public void resolveWidgetType() {
        String type = this.getType().intern();
        if (this instanceof WeightedContainer) {
            this.widgetType = WidgetType.BOX;
        } else if (this instanceof FlexContainerWidget) {
            this.widgetType = WidgetType.FLEX;
        } else if (type == "Label") {
            this.widgetType = WidgetType.LABEL;
        } else if (type == "Button") {
            this.widgetType = WidgetType.BUTTON;
        } else if (type == "Image") {
            this.widgetType = WidgetType.IMAGE;
        } else if (type == "Image2") {
            this.widgetType = WidgetType.IMAGE2;
        } else if (type == "Link") {
            this.widgetType = WidgetType.LINK;
        } else if (type == "RichText") {
            this.widgetType = WidgetType.RICHTEXT;
        } else if (type == "TextBox2") {
            this.widgetType = WidgetType.TEXTFIELD2;
        } else if (type == "Line") {
            this.widgetType = WidgetType.LINE;
        } else if (type == "TextArea2") {
            this.widgetType = WidgetType.TEXTAREA2;
        } else if (type == "Calendar") {
            this.widgetType = WidgetType.CALENDER;
        } else if (type == "Slider") {
            this.widgetType = WidgetType.SLIDER;
        } else if (type == "PickerView") {
            this.widgetType = WidgetType.PICKERVIEW;
        } else if (type == "Switch") {
            this.widgetType = WidgetType.SWITCH;
        } else if (type == "ListBox") {
            this.widgetType = WidgetType.LISTBOX;
        }
    }

    /**
     * applyLayout is passed on as playAnimation's reverse flag.
     */
    public void animate(LuaTable animation, AnimationCallback callback, boolean applyLayout) {
        if (animation != null) {
            this.playAnimation(animation, callback, applyLayout);
        }
    }

    /**
     * Same rules as setLayoutLeft, but this writes the right edge.
     */
    public void setLayoutRight(Object layoutData, long layoutFlags) {
        if (this.currentState == attachedState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                LayoutContainer.ExtendedLayoutParams params = (LayoutContainer.ExtendedLayoutParams) layoutParams;
                if (layoutFlags == -1) {
                    params.right = (Long) layoutData;
                } else {
                    params.right = LayoutContainer.LayoutUnits.encode((Float) layoutData, layoutFlags);
                }
            }
        }
    }

    public void logEvent(String eventType, String eventName, JSONObject eventData) {
        if (DebugLog.isEnabled()) {
            DebugLog.record(this, eventType, eventName, eventData);
        }
    }

    /**
     * Same rules as setLayoutLeft, but this writes the bottom edge.
     */
    public void setLayoutBottom(Object layoutData, long layoutFlags) {
        if (this.currentState == attachedState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                LayoutContainer.ExtendedLayoutParams params = (LayoutContainer.ExtendedLayoutParams) layoutParams;
                if (layoutFlags == -1) {
                    params.bottom = (Long) layoutData;
                } else {
                    params.bottom = LayoutContainer.LayoutUnits.encode((Float) layoutData, layoutFlags);
                }
            }
        }
    }

    /**
     * 0 hides the widget; any other value shows it.
     */
    public void setVisibilityInt(int visibility) {
        this.setVisibility(visibility != 0);
    }

    /**
     * Horizontal counterpart of setVisible(float).
     */
    public void setScrollX(float offset) {
        if (KonyMain.sdkInt >= 11) {
            this.getWidget().setX(offset + (float) this.getWidget().getLeft());
        } else {
            this.getWidget().scrollTo((int) offset, this.getWidget().getScrollY());
        }
    }

    /**
     * 30 with a parent measured at 1000 px gives 300, passed to setLayoutAxis.
     */
    public void applyPercentHeight() {
        Object heightObj = LuaTableUtils.coerce(super.getTable(heightKey2), 1);
        if (heightObj != null && heightObj != LuaNil.nil) {
            Double heightPercent = (Double) heightObj;
            heightPercent = Double.valueOf(heightPercent.doubleValue() / 100.0D);
            double parentHeight = (double) this.getParent().getWidget().getMeasuredHeight();
            double calculatedHeight;
            calculatedHeight = parentHeight * heightPercent.doubleValue();
            this.setLayoutAxis((int) calculatedHeight);
        }
    }

    // Swaps the horizontal alignments 1/3, 4/6 and 7/9 when mirroring is active.
    public int mapAlignment(int alignment) {
        // Mirroring applies only to right-to-left layouts, with mirroring on and hidden false; the
        // centre column codes 2, 5 and 8 never change.
        if (KonyMain.isRtl && !this.hidden && PlatformFlags.mirrorEnabled) {
            switch (alignment) {
                case ALIGN_TOP_LEFT:
                    alignment = ALIGN_TOP_RIGHT;
                    break;
                case ALIGN_TOP_RIGHT:
                    alignment = ALIGN_TOP_LEFT;
                    break;
                case ALIGN_MIDDLE_LEFT:
                    alignment = ALIGN_MIDDLE_RIGHT;
                    break;
                case ALIGN_MIDDLE_RIGHT:
                    alignment = ALIGN_MIDDLE_LEFT;
                    break;
                case ALIGN_BOTTOM_LEFT:
                    alignment = ALIGN_BOTTOM_RIGHT;
                    break;
                case ALIGN_BOTTOM_RIGHT:
                    alignment = ALIGN_BOTTOM_LEFT;
            }
        }

        return alignment;
    }

    /**
     * Same rules as setLayoutLeft, but this writes the width.
     */
    public void setLayoutWidth(Object layoutData, long layoutFlags) {
        if (this.currentState == attachedState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                LayoutContainer.ExtendedLayoutParams params = (LayoutContainer.ExtendedLayoutParams) layoutParams;
                if (layoutFlags == -1) {
                    params.width = (Long) layoutData;
                } else {
                    params.width = LayoutContainer.LayoutUnits.encode((Float) layoutData, layoutFlags);
                }
            }
        }
    }

    public void expandCollapse(LuaTable animationConfig) {
        this.applyExpandCollapse(animationConfig);
    }

    /**
     * Same rules as setLayoutLeft, but this writes the height.
     */
    public void setLayoutHeight(Object layoutData, long layoutFlags) {
        if (this.currentState == attachedState) {
            View view = this.getWidget();
            if (view == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LayoutContainer.ExtendedLayoutParams) {
                LayoutContainer.ExtendedLayoutParams params = (LayoutContainer.ExtendedLayoutParams) layoutParams;
                if (layoutFlags == -1) {
                    params.height = (Long) layoutData;
                } else {
                    params.height = LayoutContainer.LayoutUnits.encode((Float) layoutData, layoutFlags);
                }
            }
        }
    }

    /**
     * Both must be set before setProperty reports anything.
     */
    public void setEventHandlers(EventDispatcher dispatcher, EventSink sink) {
        this.eventDispatcher = dispatcher;
        this.eventSink = sink;
    }

    // A reset returns a fresh id; otherwise one id is kept and reused until it is cleared.
    public String generateId(String key, boolean resetPending) {
        // Records the key in the widget context on every call.
        WidgetContext.currentKey = key;
        if (resetPending) {
            this.pendingName = null;
            return UUID.randomUUID().toString();
        } else {
            if (this.pendingName == null) {
                this.pendingName = UUID.randomUUID().toString();
            }

            return this.pendingName;
        }
    }

    public String buildDisplayText(LuaTable state) {
        return this.buildDisplayText(state, null);
    }

    /**
     * Routes one touch event to the script. The start, move and end handlers run synchronously
     * with the widget and the local x and y. A JS callback exception is rethrown as a LuaError
     * with code 605 and its stack traces; other exceptions are only logged. Then the gesture
     * handler, if set, is posted with parent coordinates and the phase string, which is empty for
     * other actions.
     */
    public void dispatchTouch(MotionEvent event) {
        Object enabled = this.getTable(touchEnabledKey);
        // With enabled true, events pass; with false they are blocked; with nil, visibleFlag
        // decides.
        if ((enabled == LuaNil.nil || (Boolean) enabled) && (enabled != LuaNil.nil || this.visibleFlag)) {
            int action = event.getAction();
            String eventName = "";
            Function callback = null;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    eventName = "1";
                    this.pendingName = null;
                    this.ignoreLayout = true;
                    if (this.onFocus != null) {
                        callback = this.onFocus;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    eventName = "3";
                    if (this.ignoreLayout) {
                        this.ignoreLayout = false;
                        if (this.layoutCallback != null) {
                            callback = this.layoutCallback;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    eventName = "2";
                    if (this.onTouchFunction != null) {
                        callback = this.onTouchFunction;
                    }
            }

            if (callback != null) {
                try {
                    KonyMain.getActivityContext().onWidgetCallback();
                    Object[] args = new Object[]{this, LuaTableUtils.toLuaNumber((int) event.getX()), LuaTableUtils.toLuaNumber((int) event.getY())};
                    callback.execute(args);
                } catch (Exception ex) {
                    KonyApplication.getLogger().log(2, LUA_WIDGET_NAME, Log.getStackTraceString(ex));
                    String callbackStack = "";
                    boolean fromNative = false;
                    if (ex instanceof KonyJSException) {
                        KonyJSException jsEx = (KonyJSException) ex;
                        Throwable cause = jsEx.getCoreException();
                        if (cause != null) {
                            // Only the first frame of the native stack goes into the message.
                            callbackStack = "\n Native Stacktrace: \n" + cause.getStackTrace()[0] + "\n *************** ";
                            fromNative = true;
                        }

                        callbackStack = callbackStack + "\nJS Stacktrace: \n" + jsEx.stackTrace();
                        LuaError callbackError = new LuaError("Error in JavaScript callback invocation at " + ex.getMessage() + callbackStack, 605);
                        if (fromNative) {
                            callbackError.setNativeStackTrace(cause.getStackTrace());
                        }

                        throw callbackError;
                    }
                }
            }

            if (this.focusCallback != null) {
                try {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = this.focusCallback;
                    Bundle bundle = new Bundle(4);
                    bundle.putSerializable("hideProgress", true);
                    bundle.putSerializable("key0", this);
                    // The view's left and top are added to the local position, giving coordinates
                    // relative to the parent.
                    bundle.putSerializable("key1", LuaTableUtils.toLuaNumber(this.getWidget().getLeft() + (int) event.getX()));
                    bundle.putSerializable("key2", LuaTableUtils.toLuaNumber(this.getWidget().getTop() + (int) event.getY()));
                    bundle.putSerializable("key3", eventName);
                    message.setData(bundle);
                    KonyMain.getMainHandler().sendMessage(message);
                } catch (Exception ex) {
                    KonyApplication.getLogger().log(2, LUA_WIDGET_NAME, Log.getStackTraceString(ex));
                }
            }

        }
    }

    public boolean canPropagateChildrenToParent() {
        return true;
    }

    public abstract LuaWidget getChildWidget(String str);

    public abstract ArrayList<LuaWidget> getChildWidgets();

    public abstract String getID();

    public abstract LuaWidget getParent();

    public abstract Hashtable getProperties();

    public abstract Object getProperty(String name);

    public abstract String getType();

    /**
     * Many methods here dereference this view without a null check.
     */
    public abstract View getWidget();

    public abstract int getWidth();

    public abstract void handleOrientationChange(int i);

    public abstract void setEnabled(boolean enabled);

    public abstract void setFocus();

    public abstract void setFontColor(Object[] objArr);

    public abstract void setVisibility(boolean visible);

    public abstract void setWeight();

    // Moves a widget horizontally while dragging and snaps it to the configured positions on release.
    public class TranslationListener implements EventListener {
        /**
         * Read from the config at each gesture start, and from the matched keyframe at each
         * release.
         */
        private boolean dragEnabled = false;
        /**
         * Default threshold in pixels, replaced from the config at gesture start.
         */
        private double threshold = 30.0d;
        /**
         * View translation when the current gesture started. It decides between left and right
         * keyframes, and the view returns to it when no keyframe matches.
         */
        private double startX = 0.0d;
        /**
         * Without a swipe range both limits stay 0, so every target clamps to 0 and moves are
         * dropped.
         */
        public double lowerLimit = 0.0d;
        public double upperLimit = 0.0d;

        private double clamp(double x, double lower, double upper) {
            if (x < lower) {
                return lower;
            }
            return x > upper ? upper : x;
        }

        /**
         * Resolves a size against the parent's layout width and getParentWidth; the parent must be
         * a ParentLayout.
         */
        private double evaluateValue(LuaWidget widget, Object value) {
            return LayoutContainer.SizeUtils.resolveSize(LayoutContainer.SizeUtils.parseNumber(value), ((ParentLayout) widget.getParent()).getLayoutWidth(), widget.getParentWidth());
        }

        /**
         * Returns the first keyframe whose range contains the position, both ends included, or
         * null.
         */
        private LuaTable findKeyframe(LuaWidget widget, double position, LuaTable buffer) {
            // Positions left of the gesture's starting translation are looked up in the
            // leftKeyframesKey list. All others are looked up in the rightKeyframesKey list.
            Object holder = this.startX > position ? buffer.getTable(LuaWidget.leftKeyframesKey) : buffer.getTable(LuaWidget.rightKeyframesKey);
            if (holder != LuaNil.nil) {
                LuaTable container = (LuaTable) holder;
                int count = container.size();
                for (int i = 0; i < count; i++) {
                    Object segment = ((LuaTable) container.list.get(i)).getTable(LuaWidget.rangeKey);
                    if (segment != LuaNil.nil) {
                        double segStart = evaluateValue(widget, ((LuaTable) segment).list.get(0));
                        double segEnd = evaluateValue(widget, ((LuaTable) segment).list.get(1));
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
            // Only widgets that carry a config under the swipe config key react to drags.
            if (host.getTable(LuaWidget.swipeConfigKey) != LuaNil.nil) {
                if (LuaWidget.lastTouchedWidget == null) {
                    LuaWidget.lastTouchedWidget = host;
                } else {
                    LuaWidget.lastTouchedWidget = LuaWidget.linkWidgets(LuaWidget.this, LuaWidget.lastTouchedWidget);
                }
                LuaTable config = (LuaTable) host.getTable(LuaWidget.swipeConfigKey);
                View view = host.getWidget();
                // mode 1: gesture start
                if (((Integer) call.getTable(LuaWidget.modeKey)).intValue() == LuaWidget.TOUCH_EVENT_START) {
                    // Range, drag flag and threshold are read only when present, so missing
                    // entries keep the previous gesture's values.
                    if (config.getTable(LuaWidget.swipeRangeKey) != LuaNil.nil) {
                        LuaTable range = (LuaTable) config.getTable(LuaWidget.swipeRangeKey);
                        this.lowerLimit = evaluateValue(host, range.list.get(0));
                        this.upperLimit = evaluateValue(host, range.list.get(1));
                    }
                    if (config.getTable(LuaWidget.dragEnabledKey) != LuaNil.nil) {
                        this.dragEnabled = ((Boolean) config.getTable(LuaWidget.dragEnabledKey)).booleanValue();
                    }
                    if (config.getTable(LuaWidget.swipeThresholdKey) != LuaNil.nil) {
                        this.threshold = evaluateValue(host, config.getTable(LuaWidget.swipeThresholdKey));
                    }
                    this.startX = (double) view.getTranslationX();
                    return;
                }
                // mode 2: gesture move
                if (((Integer) call.getTable(LuaWidget.modeKey)).intValue() == LuaWidget.TOUCH_EVENT_MOVE) {
                    // The distance under delayKey is parsed from its string form, so numbers and
                    // numeric strings both work.
                    double distance = Double.parseDouble(call.getTable(LuaWidget.delayKey).toString());
                    double currentX = (double) view.getTranslationX();
                    // ParentLayout hosts add the distance to the current translation, other hosts
                    // to the start translation; the limits then apply. Start 0, distance 50 and
                    // limits -200..200 give 50.
                    double targetX = clamp(host instanceof ParentLayout ? currentX + distance : this.startX + distance, this.lowerLimit, this.upperLimit);
                    if (targetX == 0.0d) {
                        return;
                    }
                    // A move is applied only when the clamped target lies strictly beyond threshold
                    // on either side of zero. With threshold 30, a target of 25 or -30 is ignored,
                    // while 31 or -31 is applied.
                    if ((targetX >= 0.0d || targetX < (-this.threshold)) && (targetX <= 0.0d || targetX > this.threshold)) {
                        // The event table is recorded for every move past the threshold, even when
                        // dragEnabled is false and stops the translation.
                        LuaWidget.this.eventTable = call;
                        if (!this.dragEnabled) {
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
                if (((Integer) call.getTable(LuaWidget.modeKey)).intValue() == LuaWidget.TOUCH_EVENT_END) {
                    LuaWidget.this.eventTable = null;
                    double distance = 0.0d;
                    if (call.getTable(LuaWidget.delayKey) != LuaNil.nil) {
                        distance = Double.parseDouble(call.getTable(LuaWidget.delayKey).toString());
                    }
                    double currentX = (double) view.getTranslationX();
                    // The release position is clamped the same way and then looked up among the
                    // keyframes.
                    LuaTable rule = findKeyframe(host, clamp(host instanceof ParentLayout ? currentX + distance : this.startX + distance, this.lowerLimit, this.upperLimit), config);
                    if (rule != null) {
                        if (rule.getTable(LuaWidget.valueKey) != LuaNil.nil) {
                            // A keyframe value snaps the view to that position and sets the drag
                            // flag for the next gesture from the keyframe.
                            view.setTranslationX((float) evaluateValue(host, (String) rule.getTable(LuaWidget.valueKey)));
                            this.dragEnabled = Boolean.parseBoolean(rule.getTable(LuaWidget.dragEnabledKey).toString());
                        }
                        final Object callback = rule.getTable(LuaWidget.keyframeCallbackKey);
                        if (callback != LuaNil.nil) {
                            LuaTable touchTable = null;
                            if (LuaWidget.this.animationHost != null) {
                                touchTable = LuaWidget.this.animationHost.buildTouchTable(view, LuaWidget.this.gestureDetector, true);
                            }
                            // The keyframe callback is posted to the main handler with the widget
                            // under "key0" and, when available, the touch table under "key1".
                            Message notify = Message.obtain();
                            notify.what = 1;
                            notify.obj = callback;
                            Bundle b = new Bundle(3);
                            b.putSerializable("key0", LuaWidget.this);
                            if (touchTable != null) {
                                b.putSerializable("key1", touchTable);
                            }
                            notify.setData(b);
                            KonyMain.getActContext();
                            KonyMain.getMainHandler().sendMessage(notify);
                        }
                        return;
                    }
                    // With no matching keyframe, the view returns to where the gesture started.
                    view.setTranslationX((float) this.startX);
                }
            }
        }
    }

    /**
     * Releases view-bound state: the queue is emptied with the cancel flag false, listeners and
     * native helpers are dropped, and any swipe binding is removed, so the widget can be set up
     * again.
     */
    public void cleanup() {
        this.cleaned = false;
        this.transformMatrix = null;
        applyToChildren(false);
        this.touchListener = null;
        this.widgetView = null;
        this.styleHolder = null;
        this.animator = null;
        this.clickable = false;
        if (this.hasAnimation) {
            clearChildBindings();
            this.animation = null;
        }
        this.hasAnimation = false;
    }

    /**
     * parentKey returns the parent widget object when an id is stored under it. boundsKey returns
     * a new table with the current frame once the widget has left DEFAULT_ORIENTATION. Every other
     * key is read raw, and a missing value then goes through convertValue when widgetType is set.
     */
    @Override
    public Object getTable(Object key) {
        String name = ((String) key).intern();
        Object obj;
        if (name == parentKey) {
            obj = super.getTable(key);
            if (obj != LuaNil.nil) {
                obj = this.parentWidget;
            }
        } else if (name == boundsKey) {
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
                obj = super.getTable(boundsKey);
            }
        } else {
            obj = super.getTable(key);
        }
        // A missing alignKey on a typed widget reads as {x=0.5, y=0.5}; an untyped widget reads
        // LuaNil.
        return (this.widgetType == null || !(obj == null || obj == LuaNil.nil)) ? obj : convertValue(name, obj);
    }

    @Override
    public void setTable(final Object key, final Object value) {
        // The value is stored first, so the posted handler and notifyProperty see the new value.
        super.setTable(key, value);
        String name = ((String) key).intern();
        if (this.currentState != DEFAULT_ORIENTATION) {
            // After the initial state, properties and animation tables are handled on the main
            // thread.
            if (name == propertiesKey || name == animationKey) {
                KonyMain.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LuaWidget.dispatchTranslation(LuaWidget.this, name, value);
                    }
                });
            }
        } else if (this.layoutParams != null && (name == widthKey || name == heightKey2 || name == heightKey || name == borderKey || name == marginEndKey || name == durationKey3 || name == opacity || name == clipKey || name == anchorKey || name == endKey2 || name == cornerKey || name == centerYKey)) {
            // In the initial state, the listed layout dimensions go straight to notifyProperty
            // once a layout record exists; gravity, align and the other keys are only stored.
            notifyProperty(name, value);
        }
    }

    /**
     * The table keeps the parent's id, and getTable(parentKey) maps it back to the widget object;
     * a null parent stores LuaNil.
     */
    public void setParent(LuaWidget parent) {
        this.parentWidget = parent;
        super.setTable(parentKey, parent == null ? LuaNil.nil : parent.getID());
    }

    /**
     * Subclasses return a copy. The base class returns none, so cloneWithId returns null.
     */
    @Override
    public LuaWidget createClone() {
        return null;
    }
}

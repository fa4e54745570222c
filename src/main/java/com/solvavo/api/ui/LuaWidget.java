package com.solvavo.api.ui;

import android.graphics.Matrix;
import android.util.SparseArray;
import android.view.View;

import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;
import widgetsupport.Animatable;
import widgetsupport.AnimationHandler;
import widgetsupport.AnimationHost;
import widgetsupport.AnimationParams;
import widgetsupport.ChildEntry;
import widgetsupport.Displayable;
import widgetsupport.EventDispatcher;
import widgetsupport.EventListener;
import widgetsupport.EventSink;
import widgetsupport.GestureTracker;
import widgetsupport.LayoutContainer;
import widgetsupport.LuaTableHolder;
import widgetsupport.Positionable;
import widgetsupport.StateHolder;
import widgetsupport.TouchObserver;
import widgetsupport.TransformState;
import widgetsupport.ViewBinding;

public abstract class LuaWidget extends KonyJSObject implements Positionable,
		Displayable, Animatable, LayoutContainer.LayoutParamsHost {

	/**
	 * This is an inner, non-static class, so each instance keeps a reference to the widget that
	 * created it.
	 */
	public class PendingAnimation {
		public TransformState animationTarget;
		public Object arg1;
		public Object arg2;
		/**
		 * The TreeMap keys are floats iterated in ascending order, so the keyframes of each int
		 * slot come out sorted by that key.
		 */
		public SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes;

		public PendingAnimation(TransformState transformState,
				SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> paramsMap,
				Object object, Object object2) {
			this.animationTarget = transformState;
			this.arg1 = object;
			this.arg2 = object2;
			this.keyframes = paramsMap;
		}
	}

	public enum widgetType {
		BOX, LABEL, BUTTON, IMAGE, IMAGE2, LINK, RICHTEXT, TEXTFIELD2, LINE, FLEX, TEXTAREA2, CALENDER, SLIDER, PICKERVIEW, SWITCH, LISTBOX;

		public static widgetType fromName(String name) {
			// The name must match a constant exactly, with the same case, for example "FLEX". An
			// unknown name throws IllegalArgumentException, and null throws NullPointerException.
			return Enum.valueOf(widgetType.class, name);
		}
	}

	/**
	 * Keys given an initializer here are never reassigned in the static block. They have one
	 * spelling regardless of the camel-case setting.
	 */
	public static String centerYKey = "centerY";
	public static String flipccwReverseKey = "flipccw_reverse";
	public static String animationKey = "animation";
	public static final String THREE_STRING = "3";
	public static String interpolatorKey;
	public static final String retainContentAlignmentKey = "retainContentAlignment";
	public static String topKey;
	public static final int TOUCH_EVENT_END = 3;
	public static String enableKey;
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
	/**
	 * Touch event codes run 1 to 3 for start, move and end, so 0 is not a touch event.
	 */
	public static final int TOUCH_EVENT_START = 1;
	public static String a11yHintKey;
	public static String parentKey;
	public static final String blurKey = "blur";
	public static String minWidthKey;
	public static String slideInType;
	public static String i18nKey;
	public static final String onTouchStartKey = "onTouchStart";
	public static String borderWidthKey;
	private static final String LUA_WIDGET_NAME = "LuaWidget";
	public static final String clipViewKey = "clipView";
	public static String fillModeKey;
	public static String animDurationKey;
	public static String noneKey;
	public static String transformKey;
	/**
	 * This is static, so one value is shared by every widget instance.
	 */
	public static LuaWidget currentWidget;
	public static final int GRAVITY_MIDDLE_LEFT = 19;
	public static final int ALIGN_BOTTOM_CENTER = 8;
	public static final int NO_INDEX = -1;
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
	public static final String cloneIdKey = "cloneId";
	public static String translateRangeKey;
	public static final int STATE_ENABLED = 1;
	public static final int LAYOUT_FREE_FORM = 0;
	public static final int ALIGN_TOP_CENTER = 2;
	/**
	 * The margin indices run left=0, top=1, right=2, bottom=3, and MARGIN_COUNT (4) is the array
	 * length they fit in. PADDING_ uses the same order for left, top and right.
	 */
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
	/**
	 * These match android.view.Gravity combinations. For example, 51 = TOP(48)|LEFT(3), 17 =
	 * CENTER, 49 = TOP|CENTER_HORIZONTAL(1), 83 = BOTTOM(80)|LEFT, 21 =
	 * CENTER_VERTICAL(16)|RIGHT(5).
	 */
	public static final int GRAVITY_TOP_LEFT = 51;
	public static final int ALIGN_CENTER = 5;
	public static final int MARGIN_BOTTOM = 3;
	public static final int GRAVITY_BOTTOM_RIGHT = 85;
	public static String gestureStateKey;
	public static final int STATE_DISABLED = 0;
	public static final int PADDING_RIGHT = 2;
	/**
	 * The ALIGN_ values number a 3x3 grid row by row. The top row is 1 to 3, the middle row is 4
	 * to 6, and the bottom row is 7 to 9, each running left, center, right.
	 */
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
	public static int DEFAULT_STATE;
	public static int LAYOUT_READY;
	public static int ANIMATION_DURATION_DEFAULT;
	public static int NO_VALUE;
	public static int NO_VALUE_INT;
	public EventDispatcher eventDispatcher;
	private float alpha;
	public Function onFocus;
	public GestureTracker gestureDetector;
	private widgetType widgetType;
	public LayoutContainer.LayoutParamsEntry layoutParams;
	public Function onTouchFunction;
	public LuaTable animationTable;
	public LuaWidget parentWidget;
	public Function layoutCallback;
	public LuaTable propertyTable;
	public Function focusCallback;
	public LuaTable skinTable;
	private int widgetIndex;
	public Function callback;
	public AnimationHost animationHost;
	public EventSink eventSink;
	public Function animationCallback;
	public LuaTable eventTable;
	public LuaWidget containerWidget;
	public View.OnTouchListener touchListener;
	/**
	 * This starts at DEFAULT_STATE (0), so layoutRunnable does nothing until the state is set to
	 * LAYOUT_READY (1).
	 */
	public int visibilityState = LuaWidget.DEFAULT_STATE;
	public Boolean visibleFlag = true;
	public boolean hasPendingLayout = false;
	public boolean consumeTouch = false;
	public View widgetView = null;
	public StateHolder currentState = null;
	public boolean clickable = false;
	public boolean enabledFlag = false;
	public boolean focusable = false;
	public boolean hidden = false;
	public boolean enabled = false;
	public boolean animating = false;
	public float alphaValue2 = 0.0F;
	public boolean measured = false;
	public boolean ignoreTouch = false;
	public int containerHeightPx = 0;
	public int containerWidthPx = 0;
	private boolean cleaned = false;
	public Matrix transformMatrix = null;
	private float alphaValue = 1.0F;
	private Object tableHolder = new LuaTableHolder();
	private boolean ignoreLayout = false;
	// Requests a new layout once the widget has reached the layout-ready state
	public Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			// visibilityState is read when the runnable runs, not when it is posted. A widget that
			// leaves LAYOUT_READY in between skips the layout request.
			if (visibilityState == LAYOUT_READY) {
				getWidget().requestLayout();
			}
		}
	};
	public int childCount = 0;
	public LuaWidget[] children = null;
	public Vector<Integer> childIndices = new Vector<>();
	public boolean hasAnimation = false;
	public EventListener animation = null;
	private boolean eventsSuppressed = false;
	public int repeatCount = 1;
	public float alphaOverride = -1.0F;
	public ArrayList<PendingAnimation> pendingAnimations = new ArrayList<>();
	public boolean animationPending = false;
	public AnimationHandler animator = null;
	public boolean animationEnded = false;
	private String pendingName = null;
	public Vector<ChildEntry> childBindings = new Vector<>();
	public ViewBinding gestureHandler = null;
	public TouchObserver touchObserver = new TouchObserver() {

		@Override
		public void onContainerSizeChanged(int width, int height) {
			containerWidthPx = width;
			containerHeightPx = height;
		}

	};

	static {
		animationCallbacksKey = "animationcallbacks";
		interpolatorKey = "animCurve";
		containerWeightKey = "containerweight";
		// These lowercase spellings are the defaults. The camel-case block below replaces some of
		// them when KonyMain reports camel-case keys.
		topKey = "top";
		enableKey = "enable";
		animationEventsKey = "animationevents";
		bgColorKey = "backgroundColor";
		widgetSwipeMoveKey = "widgetSwipeMove";
		minHeightKey = "minHeight";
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
		centerXKey = "centerX";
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
		opacityKey = "opacity";
		swipeLeftKey = "swipeLeft";
		callbackKey = "callback";
		gestureStateKey = "gestureState";
		// Newer API versions use camel-case property names
		if (KonyMain.usesCamelCaseKeys()) {
			focusSkinKey = "focusSkin";
			isVisibleKey = "isVisible";
			containerWeightKey = "containerWeight";
			hExpandKey = "hExpand";
			vExpandKey = "vExpand";
			widgetAlignmentKey = "widgetAlignment";
			contentAlignmentKey = "contentAlignment";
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
		// These are assigned here rather than declared final, so they are not compile-time
		// constants. Instance fields that read them, like visibilityState, see the values set here
		// because class initialization finishes before any constructor runs.
		DEFAULT_STATE = 0;
		LAYOUT_READY = 1;
		ANIMATION_DURATION_DEFAULT = 800;
		NO_VALUE = -1;
		NO_VALUE_INT = -1;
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

	public LuaWidget(LuaWidget table) {
		super();
		// This is a shallow copy. The new Vector and Hashtable are separate containers, but the
		// elements and values are the same objects as in the source table.
		list = new Vector(table.list);
		map = new Hashtable(table.map);
	}

	public LuaWidget(LuaTable properties, Hashtable metatable) {
		// The initial capacity is the sum of both sizes, for example 3 properties and 5 metatable
		// entries give 8.
		super(0,
				(properties != null ? properties.map.size() : 0)
						+ (metatable != null ? metatable.size() : 0));
		// Copy the metatable
		map = new Hashtable(metatable);

		// Override the metatable properties with widget properties
		Hashtable newmetaTable = properties.map;

		// Both arguments must be non-null. The null checks above only size the table, while the
		// Hashtable copy and properties.map still dereference them. The metatable is copied first
		// and the properties are written over it, so a key present in both keeps the property
		// value.
		for (Object key : newmetaTable.keySet()) {
			// This goes through the parent's setTable directly, so any override of setTable in
			// this class or a subclass is not run for these entries.
			super.setTable(key, newmetaTable.get(key));
		}
	}

	public LuaWidget(Object[] values) {
		super();
	}
}

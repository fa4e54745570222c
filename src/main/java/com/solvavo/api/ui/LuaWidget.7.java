package com.solvavo.api.ui;

import android.graphics.Matrix;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Vector;
import uisupport.AnimationHandler;
import uisupport.Animatable;
import uisupport.ContainerWidget2;
import uisupport.LayoutContainer;
import uisupport.LuaTableHolder;
import uisupport.LuaTableUtils;
import uisupport.Displayable;
import uisupport.Positionable;
import uisupport.ViewUtils;

public abstract class LuaWidget extends KonyJSObject implements Positionable, Displayable, Animatable, LayoutContainer.LayoutParamsHost {
  public Function callback;
  public static String callbackKey2;
  public Function layoutCallback;
  public static String onGesture;
  public static String gravityKey;
  public static String heightKey;
  public static String heightKey2;
  public static String widthKey;
  public static String borderKey;
  public static String marginEndKey;
  public static String durationKey3;
  public static String opacity;
  public static String clipKey;
  public static String centerYKey = "centerY";
  public static String pendingPropertyKey;
  public static String bottom;
  public static String cornerKey;
  public static String alignKey;
  public static String anchorKey;
  public static String opacityKey;
  public static String alpha2;
  public static int attachedState;
  public LayoutContainer.ContainerLayoutParams layoutParams;
  public Function onFocus;
  public Function onTouchFunction;
  public Function focusCallback;
  public Function animationCallback;
  public int currentState = LuaWidget.DEFAULT_ORIENTATION;
  public boolean ignoreTouch = false;
  private boolean eventsSuppressed = false;
  public Matrix transformMatrix = null;
  private float alphaValue = 1.0F;
  private Object extraData = new LuaTableHolder();
  private boolean cleaned = false;
  public ArrayList<PendingAnimation> pendingAnimations = new ArrayList<>();
  public boolean animationRunning = false;
  
  public void notifyProperty(Object name, Object value) {
    // Every nil layout value below writes the same sentinel constant, so code reading these fields
    // can tell "unset" apart from any real converted value.
    if (name == widthKey) {
      if (value != LuaNil.nil) {
        this.layoutParams.width = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
        // Same unset sentinel as the other layout fields; keep all nil branches identical.
        this.layoutParams.width = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == heightKey2) {
      if (value != LuaNil.nil) {
        this.layoutParams.height = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
       this.layoutParams.height = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == heightKey) {
      if (value != LuaNil.nil) {
        this.layoutParams.heightUnit = LayoutContainer.LayoutUtils.toLayoutValue(value);
      }   else {
        this.layoutParams.heightUnit = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == borderKey) {
      if (value != LuaNil.nil) {
          this.layoutParams.borderSize = LayoutContainer.LayoutUtils.toLayoutValue(value);
      }   else {
          this.layoutParams.borderSize = 9221120237041090560L;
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
    } else if (name == gravityKey) {
      if (value != LuaNil.nil) {
        this.layoutParams.end = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
        this.layoutParams.end = 9221120237041090560L;
      }
      this.registerForRefresh();
    } else if (name == bottom) {
      // Only the first number is read. When none is present, gravity becomes -1.
      Object number = LuaTableUtils.getNumber(value, 1);
      if(number != null) {
        this.layoutParams.gravity = ((Double)number).intValue(); 
      } else {
        this.layoutParams.gravity = -1;
      }
      // The parent container is flagged as well as this view, so the parent relays out its
      // children rather than reusing cached positions.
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
    } else if (name == centerYKey) {
      if (value != LuaNil.nil) {
        this.layoutParams.centerY = LayoutContainer.LayoutUtils.toLayoutValue(value);
      } else {
        this.layoutParams.centerY = 9221120237041090560L;
      }
    } else if (name == callbackKey2) {
      // Unlike the touch handlers below, a nil value leaves the existing callback in place instead
      // of clearing it.
      if (value != null && value != LuaNil.nil) {
        this.callback = (Function)value;
      }
    } else if (name == onGesture) {
        if (value != null && value != LuaNil.nil) {
          this.focusCallback = (Function)value;
          this.installTouchListener();
        } else {
          this.focusCallback = null;
        }
    } else if (name == "onTouchStart") {
        if (value != null && value != LuaNil.nil) {
          this.onFocus = (Function)value;
          this.installTouchListener();
        } else {
          this.onFocus = null;
        }
    } else if (name == "onTouchMove") {
        if (value != null && value != LuaNil.nil) {
          this.onTouchFunction = (Function)value;
          this.installTouchListener();
        } else {
          this.onTouchFunction = null;
        }
    } else if (name == "onTouchEnd") {
        if (value != null && value != LuaNil.nil) {
          this.layoutCallback = (Function)value;
          this.installTouchListener();
        } else {
          this.layoutCallback = null;
        }
    } else if (name == "onTouchCancel") {
        if (value != null && value != LuaNil.nil) {
          this.animationCallback = (Function)value;
          this.installTouchListener();
        } else {
          this.animationCallback = null;
        }
    } else if (name == alpha2) {
      if (value != null && value != LuaNil.nil) {
        Object number = LuaTableUtils.getNumber(value, 1);
        if (number != null) {
          // This flag gates the recursive alpha path used on SDK versions below 11 in setAlpha2.
          // Only a numeric alpha turns it on.
          this.eventsSuppressed = true;
          this.alphaValue = ((Double)number).floatValue();
        }
      } else {
        this.alphaValue = 1.0F;
      }
      this.setAlpha2(this.alphaValue);
    } else if (name == opacityKey) {
      // A non-table value is replaced with a fresh empty holder, so extraData is never left null
      // before the cast below.
      if (ViewUtils.isTableValue(value)) {
        this.extraData = value;
      } else {
        this.extraData = new LuaTableHolder();
      }
      ((LuaTableHolder)this.extraData).attach(this);
      this.applyNativeData(this.extraData);
    } else if (name == alignKey) {
        if (value instanceof LuaTable) {
            LuaTable val = (LuaTable) value;
            Object xtable = val.getTable("x");
            Object number = LuaTableUtils.getNumber(xtable, 1);
            if (number !=  null) {
                this.layoutParams.alignX = ((Double)number).floatValue();
              } else {
                // Each missing axis falls back to 0.5 on its own. For example, {x=0} yields alignX
                // 0 and alignY 0.5.
                this.layoutParams.alignX = 0.5F;
              }
            Object ytable = val.getTable("y");
            number = LuaTableUtils.getNumber(ytable, 1);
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
   * Does nothing unless attached, the view exists, the SDK is at least 11 and the value is a
   * LuaTableHolder.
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
  
  public void updateSizeFromParent() {
    Object number = LuaTableUtils.getNumber(super.getTable((Object)(widthKey)), 1);
    if(number != null && number != LuaNil.nil) {
      Double fraction = (Double) number;
      // The stored width is read as a percentage of the parent's measured width, then truncated to
      // int. For example, 50 with a 720px parent gives 360.
      setGravityValue((int) (fraction / 100 * this.getParent().getWidget().getMeasuredWidth()));
    } 
  }
  
  public void setLayoutGravity(Object value, long gravity) {
    if (this.currentState == attachedState) {
      View widget = this.getWidget();
      if (widget == null) {
        return;
      }
      ViewGroup.LayoutParams lP = widget.getLayoutParams();
      // A value of -1 means the value is already a Long and is stored as is. Any other unit means
      // it is a Float scaled by that unit.
      if(lP != null && lP instanceof LayoutContainer.ContainerLayoutParams) {
        ((LayoutContainer.ContainerLayoutParams)lP).width = 
            (gravity == -1) ? (Long)value :
              LayoutContainer.LayoutUtils.scaleToLayout((Float)value, gravity); 
      }
    }
  }
  
  public void setLayoutAlignment(Object value, long alignment) {
    if (this.currentState == attachedState) {
      View widget = this.getWidget();
      if (widget == null) {
        return;
      }
      ViewGroup.LayoutParams lP = widget.getLayoutParams();
      // Same rule as setLayoutGravity: -1 stores a Long directly, otherwise a Float is scaled by
      // the alignment unit.
      if(lP != null && lP instanceof LayoutContainer.ContainerLayoutParams) {
        ((LayoutContainer.ContainerLayoutParams)lP).end = 
            (alignment == -1) ? (Long)value :
              LayoutContainer.LayoutUtils.scaleToLayout((Float)value, alignment); 
      }
    }
  }
  
  public void copyFrom(LuaWidget target) {
    // cleaned stays true for the whole copy and is reset only after updateLayoutParams. The lock
    // on this keeps other synchronized callers from seeing it mid-copy. Touch handler keys are not
    // copied.
    synchronized(this) {
      this.cleaned = true; 
      this.setTable((Object)(widthKey), target.getTable((Object)widthKey));
      this.setTable((Object)(heightKey2), target.getTable((Object)heightKey2));
      this.setTable((Object)(heightKey), target.getTable((Object)heightKey));
      this.setTable((Object)(borderKey), target.getTable((Object)borderKey));
      this.setTable((Object)(marginEndKey), target.getTable((Object)marginEndKey));
      this.setTable((Object)durationKey3, target.getTable((Object)durationKey3));
      this.setTable((Object)(opacity), target.getTable((Object)opacity));
      this.setTable((Object)(clipKey), target.getTable((Object)clipKey));
      this.setTable((Object)(anchorKey), target.getTable((Object)anchorKey));
      this.setTable((Object)(gravityKey), target.getTable((Object)gravityKey));
      this.setTable((Object)(bottom), target.getTable((Object)bottom));
      this.setTable((Object)(cornerKey), target.getTable((Object)cornerKey));
      this.setTable((Object)(centerYKey), target.getTable((Object)centerYKey));
      this.setTable((Object)(opacityKey), target.getTable((Object)opacityKey));
      this.setTable((Object)(alignKey), target.getTable((Object)alignKey));
      updateLayoutParams();
      this.cleaned = false;
    }
  }
  
  public void registerTouchEvents() {
    // Any non-nil value is cast to Function, so a non-function value throws here. Each present
    // handler calls installTouchListener again.
    Object fn = super.getTable(onGesture);
    if(fn != LuaNil.nil) {
      focusCallback = (Function) fn;
      installTouchListener();
    } else {
      this.focusCallback = null;
    }
    
    /*register various touch events*/
    Object touchStart = super.getTable("onTouchStart");
    if(touchStart != LuaNil.nil) {
      onFocus = (Function) touchStart;
      installTouchListener();
    } else {
      this.onFocus = null;
    }
    Object touchMove = super.getTable("onTouchMove");
    if(touchMove != LuaNil.nil) {
      onTouchFunction = (Function) touchMove;
      installTouchListener();
    } else {
      this.onTouchFunction = null;
    }
    Object touchEnd = super.getTable("onTouchEnd");
    if(touchEnd != LuaNil.nil) {
      layoutCallback = (Function) touchEnd;
      installTouchListener();
    } else {
      this.layoutCallback = null;
    }
    Object touchCancel = super.getTable("onTouchCancel");
    if(touchCancel != LuaNil.nil) {
      animationCallback = (Function) touchCancel;
      installTouchListener();
    }  else {
      this.animationCallback = null;
    }
    
    
    if ((this.isLayoutContainer() || (this.isNestedInContainer()))
        && KonyMain.sdkVersion >= 11) {
      // The matrix is a copy of the view's current matrix, taken only on SDK 11 or later.
      this.transformMatrix = new Matrix(this.getWidget().getMatrix());
    }
    if ((this.isLayoutContainer() || (this.isNestedInContainer()))) {
      if (this.layoutParams != null) {
        ((LuaTableHolder)this.extraData).attach(this);
      } 
    }
    // Alpha and native data are reapplied here because both are no-ops until the widget is
    // attached. The pending property is applied last, after them.
    this.setAlpha2(this.alphaValue);
    this.applyNativeData(this.extraData);
    
    if((super.getTable(LuaWidget.pendingPropertyKey) != LuaNil.nil)) {
      this.applyPendingProperty();
    } 
  }
  
  public void setAlignmentTable(Object alignmentTable, Object onComplete, Object arg, boolean sizeChanged) {
    // The table is cast to SparseArray, so any other non-nil type throws. Nothing happens while
    // the widget is not attached.
    if(alignmentTable != LuaNil.nil && this.currentState == attachedState) {
      SparseArray alignment = (SparseArray)alignmentTable;
      // When animations are queued but none is running, only the first queued one is dropped. A
      // size change removes it and other changes cancel it. The new animation is then queued.
      if(this.pendingAnimations != null && pendingAnimations.size() > 0 && !this.animationRunning) {
        // a new animation replaces the one still pending
        if(sizeChanged) {
          this.removePendingAnimation(this.pendingAnimations.get(0), false);
        } else {
          this.cancelPendingAnimation(this.pendingAnimations.get(0), true);
        }
        KonyApplication.getInstance().log(0, "LuaWidget", "animation called again when one is running");
        this.addPendingAnimation(alignment, onComplete, arg);
      } else if(this.isNestedInContainer() || this instanceof ContainerWidget2) {
        AnimationHandler aHandler = this.addPendingAnimation(alignment, onComplete, arg);
        if(sizeChanged) {
          aHandler.run(alignment, sizeChanged, onComplete, arg);
        } 
      }
    }
  }
  
  public void setVisible(float alpha) {
    if (KonyMain.sdkVersion >= 11) {
      // On SDK 11 and later the value is an offset from the view's top. Older versions scroll the
      // content by it instead, truncated to int.
      this.getWidget().setY(alpha + this.getWidget().getTop());
    } else {
      this.getWidget().scrollTo(this.getWidget().getScrollX(), (int)alpha);
    }
  }
  
  public void setVisible(boolean bVisible) {
    this.ignoreTouch = bVisible;
  }
  
  public void setAlpha2(float arg) {
    if (!(this.currentState == attachedState)) {
      return;
    }
    View widget = this.getWidget();
    if (widget == null) {
      return;
    }
    // A NaN alpha is ignored and leaves the current alpha in place.
    if(Float.isNaN(arg)) {
    	return;
    }
    if (KonyMain.sdkVersion >= 11) {
      widget.setAlpha((float)arg);
    } else {
      // Below SDK 11 alpha is applied only after a numeric alpha has set eventsSuppressed.
      if (this.eventsSuppressed) {
        this.applyAlphaRecursive(widget, arg);
      } 
    }
  }
  
  public void resetTranslation() {
    View widget = this.getWidget();
    if(widget == null) {
      return;
    }
    // Only the X translation is reset. Y is left unchanged.
    widget.setTranslationX(0);
  }
  
  public Object reorderTableItems(Object tableObject) {
    LuaTable table = new LuaTable();
    LuaTable inputTable = (LuaTable) tableObject;
    // The input needs at least four list entries or get throws. Entries after the fourth are
    // dropped.
    Vector list = inputTable.list;
    // The first three entries are reversed and the fourth is kept. For example, [a, b, c, d]
    // becomes [c, b, a, d].
    table.add(list.get(2));
    table.add(list.get(1));
    table.add(list.get(0));
    table.add(list.get(3));
    
    return table;
  }

}

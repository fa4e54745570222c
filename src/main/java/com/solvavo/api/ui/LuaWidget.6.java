package com.solvavo.api.ui;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.TreeMap;
import uicore.LegacyAnimationHandler;
import uicore.ModernAnimationHandler;
import uicore.AnimationFactory;
import uicore.MainThreadTask;
import uicore.TransformStateFactory;
import uicore.Animatable;
import uicore.TransformState;
import uicore.ContainerWidget2;
import uicore.LayoutContainer;
import uicore.AnimationParams;
import uicore.ParentLayout;
import uicore.Displayable;
import uicore.Positionable;
import uicore.AnimationHandler;

/**
 * Base for script-backed widgets: properties live in the script table and are mirrored onto the
 * Android view for layout and animation.
 */
public abstract class LuaWidget extends KonyJSObject implements Positionable, Displayable, Animatable, LayoutContainer.LayoutParamsHost {
   public static String animationKey = "animation";
   public static String transformKey;
   public static String secondAnimationKey;
   public static String excludedName1;
   public static String excludedName2;
   public static String enabledKey;
   public static String pixelUnitsKey;
   public static String startKey;
   public static String endKey;
   public static int attachedState;
   private float alpha;
   private int layerType;
   /**
    * The layout getters and setters act only while this equals attachedState. Otherwise they
    * return -1 or do nothing.
    */
   public int currentState = LuaWidget.defaultState;
   /**
    * Queue of animations; the entry at index 0 is the one currently running.
    */
   public ArrayList<PendingAnimation> pendingAnimations = new ArrayList<>();
   public TransformState animator = null;
   public boolean animationEnded = false;

   public class PendingAnimation {
      public AnimationHandler animationTarget;
      public Object arg1;
      public Object arg2;
      public SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes;

      public PendingAnimation(AnimationHandler animationTarget, SparseArray<TreeMap<Float, SparseArray<AnimationParams>>> keyframes, Object arg1, Object arg2) {
         this.animationTarget = animationTarget;
         this.arg1 = arg1;
         this.arg2 = arg2;
         this.keyframes = keyframes;
      }
   }

   /**
    * The animator is reused and switched to linear only when it exists, both arrays are non-null
    * and the delay is not negative. Otherwise a state freshly parsed from the transform property
    * is returned.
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
    * Index -1 returns the raw stored position. Any other index resolves it against the parent's
    * layout width and this widget's reference height. -1 means not attached, no view, or layout
    * params not of the container type.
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
               // The parent must be a ParentLayout here, or the cast throws.
               return Double.valueOf((double)LayoutContainer.LayoutUtils.computeLayoutValue(((LayoutContainer.ContainerLayoutParams)layoutParams).layoutPosition, ((ParentLayout)this.getParent()).getLayoutWidth(), this.getReferenceHeight()));
            }
         }
      }
      return Integer.valueOf(-1);
   }

   /**
    * True only for a non-nil table whose name entry is a non-empty string other than the two
    * excluded names, compared ignoring case. A non-string entry throws on the cast.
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
    * Same guard as createLinearAnimation, but the keyframes are set as relative values and the
    * animator's type is left unchanged.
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
    * The enabled entry must hold a Boolean. Nil or any other type throws on the cast.
    */
   public int isEnabled() {
      return ((Boolean)super.getTable(enabledKey)).booleanValue()?1:0;
   }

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
               // Size resolves against the reference width, while position uses the reference
               // height.
               return Double.valueOf((double)LayoutContainer.LayoutUtils.computeLayoutValue(((LayoutContainer.ContainerLayoutParams)layoutParams).layoutSize, ((ParentLayout)this.getParent()).getLayoutWidth(), this.getReferenceWidth()));
            }
         }
      }
      return Integer.valueOf(-1);
   }

   /**
    * Compares the state parsed from the table with the live animator, using exact float
    * inequality. Property codes not listed, such as 30, always give false.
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

   public int[] getMargins(Object margins, LuaWidget widget) {
      Object pixelUnits = super.getTable(pixelUnitsKey);
      // A nil pixel-units entry means false.
      return this.computeMargins(margins, widget, pixelUnits != LuaNil.nil ? ((Boolean)pixelUnits).booleanValue() : false);
   }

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
               double value = LayoutContainer.LayoutUtils.computeLayoutValue(((LayoutContainer.ContainerLayoutParams)layoutParams).layoutSpan, ((ParentLayout)this.getParent()).getLayoutWidth(), this.getReferenceWidth());
               // -2 (wrap content) resolves to the measured width
               if(value == -2.0D) {
                  int measuredWidth = this.getWidget().getMeasuredWidth();
                  return Double.valueOf((double)measuredWidth);
               } else {
                  return Double.valueOf(value);
               }
            }
         }
      }
      return Integer.valueOf(-1);
   }

   public TransformState getCurrentAnimation() {
      return TransformStateFactory.createFromTable(super.getTable(transformKey));
   }

   public TransformState copyAnimation(TransformState source) {
      return source != null?new TransformState(source):new TransformState();
   }

   @Override
   public void onAnimationEnd2() {
      // When attached, the finished head entry is removed first, so the next animation moves to
      // index 0. It starts only inside a container or when this is itself a container.
      if(this.currentState == attachedState) {
         if(this.pendingAnimations != null && this.pendingAnimations.size() > 0) {
            this.removePendingAnimation(this.pendingAnimations.get(0), false);
            KonyApplication.getInstance().log(0, LuaWidget.class.getSimpleName(), "onAnimationEnd");
            this.animationEnded = true;
            if(this.pendingAnimations.size() > 0) {
               PendingAnimation form = this.pendingAnimations.get(0);
               if(form != null && form.animationTarget != null && (this.isNestedInContainer() || this instanceof ContainerWidget2)) {
                  form.animationTarget.animate(form.keyframes, true, form.arg1, form.arg2);
               }
            }
         }
      } else {
         // When not attached, nothing is dequeued; the children are updated instead.
         this.applyToChildren(false);
      }

   }

   @Override
   public void setProperty(String key, Object value) {
      super.setTable(key, value);
   }

   public int[] getDefaultMargins() {
      return new int[]{0, 0, 0, 0};
   }

   /**
    * A nil animation entry does nothing. The start and end entries are passed to the handler
    * unchanged.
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
    * Index -1 expects a Long raw value; any other index expects a Float encoded with that index. A
    * different type throws on the cast.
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
               ((LayoutContainer.ContainerLayoutParams)layoutParams).layoutSizeRaw = ((Long)size).longValue();
            } else {
               ((LayoutContainer.ContainerLayoutParams)layoutParams).layoutSizeRaw = LayoutContainer.LayoutUtils.fromFloatValue((double)((Float)size).floatValue(), index);
            }
         }
      }

   }

   /**
    * Setting the same params again makes the view request a new layout. Unlike the setters, this
    * does not check the attached state.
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
    * Same type rules as setLayoutSize: a Long for index -1, otherwise a Float.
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
    * On the main thread the update runs at once. From any other thread it is posted and runs
    * later, after this returns.
    */
   public void runOnMainThread(Object index, Object value) {
      if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
         this.updateProperty(index, value);
      } else {
         KonyMain.postToMainThread(MainThreadTask.create(this, index, value));
      }

   }

   /**
    * View.setAlpha exists only from API 11, so on older levels nothing is applied. The layer type
    * is set before the alpha.
    */
   public void applyAlpha() {
      if(KonyMain.apiLevel >= 11) {
         this.applyLayerType(this.layerType);
         this.getWidget().setAlpha(this.alpha);
      }

   }
}

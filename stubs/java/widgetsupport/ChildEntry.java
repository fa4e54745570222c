// Stand-in for the host UI framework's gesture binding of one widget inside a container.
package widgetsupport;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

/**
 * Turns the touches the container passes on into drag events for the widget's listener: a table
 * with the state under LuaWidget.modeKey (Integer 1 start, 2 move; the widget itself reports 3,
 * the end), the distance dragged in pixels since the start under LuaWidget.delayKey, "fingers"
 * and "velocityX" (pixels per second). Moves are reported only when the gesture's settings table
 * has "continuousEvents" set to true.
 */
public class ChildEntry {
    public final TouchState touchState;
    public final GestureData gesture;
    public final GestureDetector touchDetector;

    public ChildEntry(final int fingers, TouchState touchState) {
        this.touchState = touchState;
        this.gesture = new GestureData(touchState.valueByAction, touchState.tableByAction);
        View view = touchState.widget != null ? touchState.widget.getWidget() : null;
        this.touchDetector = new GestureDetector(view != null ? view.getContext() : null,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent event) {
                        if (gesture.tracker != null) {
                            gesture.tracker.recycle();
                        }
                        gesture.tracker = VelocityTracker.obtain();
                        gesture.tracker.addMovement(event);
                        dispatch(LuaWidget.TOUCH_EVENT_START, 0, fingers);
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent start, MotionEvent event, float dx, float dy) {
                        if (start == null || event.getPointerCount() != fingers || !continuous()) {
                            return false;
                        }
                        if (gesture.tracker != null) {
                            gesture.tracker.addMovement(event);
                        }
                        dispatch(LuaWidget.TOUCH_EVENT_MOVE, event.getRawX() - start.getRawX(), fingers);
                        return true;
                    }
                });
    }

    private boolean continuous() {
        Object options = gesture.options.get(GestureData.TOUCH_GESTURE);
        return options instanceof LuaTable && Boolean.TRUE.equals(((LuaTable) options).getTable("continuousEvents"));
    }

    private void dispatch(int state, double distance, int fingers) {
        Object listener = gesture.listeners.get(GestureData.TOUCH_GESTURE);
        if (listener == null) {
            return;
        }
        LuaTable event = new LuaTable();
        event.setTable(LuaWidget.modeKey, state);
        event.setTable(LuaWidget.delayKey, distance);
        event.setTable("fingers", (double) fingers);
        if (gesture.tracker != null) {
            gesture.tracker.computeCurrentVelocity(1000);
            event.setTable("velocityX", (double) gesture.tracker.getXVelocity());
        }
        if (listener instanceof EventListener) {
            ((EventListener) listener).dispatchEvent(touchState.widget, event);
        } else if (listener instanceof Function) {
            try {
                ((Function) listener).execute(new Object[]{touchState.widget, event});
            } catch (Exception e) {
                KonyApplication.getLogger().log(2, "ChildEntry", Log.getStackTraceString(e));
            }
        }
    }
}

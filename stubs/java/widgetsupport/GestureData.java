// Stand-in for the host UI framework's record of the gesture listeners bound to a widget.
package widgetsupport;

import android.view.VelocityTracker;

import java.util.Hashtable;

public class GestureData {
    /** The gesture type of a continuous one-finger drag. */
    public static final int TOUCH_GESTURE = 4;
    /** Gesture type -> listener (an EventListener or a script Function). */
    public Hashtable<Integer, Object> listeners;
    /** Gesture type -> its settings table. */
    public Hashtable<Integer, Object> options;
    /** Tracks the speed of the current drag; null between drags. */
    public VelocityTracker tracker;

    GestureData(Hashtable<Integer, Object> listeners, Hashtable<Integer, Object> options) {
        this.listeners = listeners;
        this.options = options;
    }
}

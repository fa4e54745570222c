// Stand-in for the host UI framework's touch binding state of a widget: its listeners by gesture type.
package widgetsupport;

import com.solvavo.api.ui.LuaWidget;

import java.util.Hashtable;

public class TouchState {
    /** The gesture type whose listener and settings are kept (GestureData.TOUCH_GESTURE). */
    public static int actionKey = GestureData.TOUCH_GESTURE;
    public final int fingers;
    public Hashtable<Integer, Object> valueByAction = new Hashtable<>();
    public Hashtable<Integer, Object> tableByAction = new Hashtable<>();
    LuaWidget widget;

    public TouchState(int fingers) {
        this.fingers = fingers;
    }

    public void attachTo(LuaWidget widget) {
        this.widget = widget;
    }
}

// Stand-in for the host UI framework's touch handler that a container passes its touches to.
package widgetsupport;

import android.view.MotionEvent;

public interface ViewBinding {
    void handleTouch(MotionEvent event);
}

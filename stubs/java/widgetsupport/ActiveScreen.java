// Stand-in for the host UI framework's screen currently shown to the user.
package widgetsupport;

import android.view.View;

import com.solvavo.android.KonyMain;

public class ActiveScreen {
    private final KonyMain activity;

    private ActiveScreen(KonyMain activity) {
        this.activity = activity;
    }

    /** A screen is active while the host activity is resumed. */
    public static boolean hasActiveScreen() {
        return KonyMain.renderReady && KonyMain.getActContext() != null;
    }

    public static ActiveScreen getActiveScreen() {
        return hasActiveScreen() ? new ActiveScreen(KonyMain.getActContext()) : null;
    }

    public View getRootView() {
        return activity.getWindow().getDecorView();
    }
}

// Stand-in for the host UI framework's main activity and its process-wide state.
package com.solvavo.android;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.Function;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The host's activity. The framework's screens run in a subclass; the static members give
 * widgets the current activity, the main-thread handlers and the platform's version.
 */
public class KonyMain extends Activity {
    public static int sdkVersion = Build.VERSION.SDK_INT;
    public static int apiLevel = Build.VERSION.SDK_INT;
    public static int sdkInt = Build.VERSION.SDK_INT;
    public static boolean isRtl =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    public static boolean refreshEnabled = true;
    /** True while an activity is resumed and can draw. */
    public static boolean renderReady = false;
    public static int statusBarHeight = 0;

    private static KonyMain current;
    private static Context appContext;
    private static Handler mainHandler;
    private static boolean camelCaseKeys = true;
    private static NativeViewFactory nativeViewFactory = new NativeViewFactory() {
        @Override
        public Object createNativeView(LuaWidget widget, String id, boolean forSelector) {
            // A plain host view tagged with the widget's id, in the current activity.
            KonyMain activity = getActContext();
            if (activity == null) {
                return null;
            }
            FrameLayout view = new FrameLayout(activity);
            view.setTag(id);
            return view;
        }
    };

    /** Creates the native view that backs a widget. */
    public interface NativeViewFactory {
        Object createNativeView(LuaWidget widget, String id, boolean forSelector);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        appContext = getApplicationContext();
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
        renderReady = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        renderReady = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static KonyMain getActContext() {
        return current;
    }

    public static KonyMain getActivityContext() {
        return current;
    }

    /**
     * Main-thread handler for script callbacks: a message with what = 1 carries the Function in
     * obj and its arguments in the data bundle under "key0", "key1", ... in order.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what != 1 || !(msg.obj instanceof Function)) {
                        return;
                    }
                    Bundle data = msg.getData();
                    ArrayList<Object> args = new ArrayList<>();
                    for (int i = 0; data.containsKey("key" + i); i++) {
                        args.add(data.getSerializable("key" + i));
                    }
                    try {
                        ((Function) msg.obj).execute(args.toArray());
                    } catch (Exception e) {
                        KonyApplication.getLogger().log(2, "KonyMain", Log.getStackTraceString(e));
                    }
                }
            };
        }
        return mainHandler;
    }

    public static Handler getUiHandler() {
        return getMainHandler();
    }

    public static NativeViewFactory getNativeViewFactory() {
        return nativeViewFactory;
    }

    /** Whether the script API spells its property keys in camel case (newer API versions). */
    public static boolean usesCamelCaseKeys() {
        return camelCaseKeys;
    }

    /** The resource id named by the given view id, or 0 when there is none. */
    public static int resolveViewId(String id) {
        Context context = current != null ? current : appContext;
        if (context == null || id == null) {
            return 0;
        }
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    public static void postOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void postToMainThread(Runnable task) {
        postOnMainThread(task);
    }

    public View getRootContentView() {
        return findViewById(android.R.id.content);
    }

    /** Width of the screen the activity shows on, in pixels. */
    public int getWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /** Called before a widget runs a script callback for a user's touch. */
    public void onWidgetCallback() {
        onUserInteraction();
    }
}

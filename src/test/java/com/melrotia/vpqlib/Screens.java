package com.melrotia.vpqlib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrotia.stubserver.StubServer;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.model.merchant.Merchant;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part under Robolectric: starts the activity an Intent asked for (pausing the
 * one below, as the system does), destroys finished ones, and runs the main looper while real
 * threads do the HTTP work.
 */
public final class Screens {

    /** A base URL where nothing listens, so a request fails before any reply. */
    public static final String UNREACHABLE = "http://127.0.0.1:1/";

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private Screens() {
    }

    /**
     * Forgets the activities of an earlier test and installs the manifest's content provider, as the
     * system does when the app starts.
     */
    public static void reset() {
        stack.clear();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The SDK takes the backend's address once per process, at the host's first begin(); a test
        // that opens a screen directly may run first, so the address is fixed here the same way.
        if (Merchant.mUniqueI == null) {
            Merchant.setmUniqueI(new Merchant("Demo shop", StubServer.shared().url()));
            Log.i("URLMAIN", APIUrl.URL_MAIN);
        }
    }

    /** Starts the activity of the last startActivity call and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return (T) start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            shadowOf(getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys the activity and starts a new one with its saved state, as the system does on rotation. */
    public static Activity recreate(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                controller.recreate();
                shadowOf(getMainLooper()).idle();
                return controller.get();
            }
        }
        throw new AssertionError("not started by Screens");
    }

    /** Destroys every finished activity, as the system does after finish(). */
    public static void closeFinished() {
        shadowOf(getMainLooper()).idle();
        int top = stack.size() - 1;
        for (int i = top; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                // only the top one is still resumed; the ones below were paused when it started
                ActivityController<? extends Activity> controller = i == top ? stack.remove(i).pause() : stack.remove(i);
                controller.stop().destroy();
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** How many receivers the app's local broadcast manager still holds for this screen or fragment. */
    public static int receiversOf(Object owner) {
        try {
            Field table = LocalBroadcastManager.class.getDeclaredField("mReceivers");
            table.setAccessible(true);
            int count = 0;
            for (Object receiver : ((Map<?, ?>) table.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).keySet()) {
                for (Field field : receiver.getClass().getDeclaredFields()) {
                    field.setAccessible(true);
                    if (field.getName().startsWith("this$") && field.get(receiver) == owner) {
                        count++;
                    }
                }
            }
            return count;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The texts of every TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}

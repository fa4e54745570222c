// Stand-in for the host UI framework's task that runs on the main thread while a caller waits.
package widgetsupport;

import android.os.Looper;

import com.solvavo.api.ui.LuaWidget;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs its work once, on whichever run comes first; await() returns when the work is done. */
public class MainThreadTask implements Runnable {
    private final Runnable work;
    private final AtomicBoolean started = new AtomicBoolean();
    private final CountDownLatch done = new CountDownLatch(1);

    public MainThreadTask(Runnable work) {
        this.work = work;
    }

    /** A task that hands a property change to the widget's own handling. */
    public static MainThreadTask create(final LuaWidget widget, final Object key, final Object value) {
        return new MainThreadTask(new Runnable() {
            @Override
            public void run() {
                LuaWidget.dispatchTranslation(widget, key, value);
            }
        });
    }

    @Override
    public void run() {
        if (started.compareAndSet(false, true)) {
            try {
                work.run();
            } finally {
                done.countDown();
            }
        }
    }

    /** Waits for the work; on the main thread, which would run it, it runs here instead. */
    public void await() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run();
            return;
        }
        boolean interrupted = false;
        while (true) {
            try {
                done.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}

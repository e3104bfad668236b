package cn.rongcloud.im;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import rx.Scheduler;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rx work runs on real background threads and posts back to the main looper: this idles the main
 * looper until a condition holds.
 */
public final class Wait {

    /** Rx's io work, counted from being handed to a thread until it has run. */
    private static final AtomicInteger running = new AtomicInteger();

    static {
        ExecutorService threads = Executors.newCachedThreadPool(work -> {
            Thread thread = new Thread(work, "io");
            // Daemon threads, so a stuck task cannot keep the JVM alive after the tests.
            thread.setDaemon(true);
            return thread;
        });
        Scheduler io = Schedulers.from(work -> {
            // Counted before the hand-off, so settle never sees zero while work is queued but not
            // yet started.
            running.incrementAndGet();
            threads.execute(() -> {
                try {
                    work.run();
                } finally {
                    // In finally, so a task that throws still lowers the count and settle cannot
                    // hang.
                    running.decrementAndGet();
                }
            });
        });
        // Every request for Rx's io scheduler gets this one counted scheduler.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
    }

    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        // 15 seconds in all; the assert below fails the test once that passes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first lets posts from finished work be handled before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // A short sleep lets the background threads make progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Ends each test once the io work it started has run and the main looper has handled what that
     * posted. Otherwise it runs on into the next test of the sandbox: a late request leaves this
     * test's login in BaseAction's static cache for the next user, a late callback toasts, starts
     * or broadcasts among the next test's screens. Each test class holds
     * {@code @Rule public final TestRule settled = Wait.settledAtEnd();}
     */
    public static TestRule settledAtEnd() {
        return new ExternalResource() {
            @Override
            protected void after() {
                settle();
            }
        };
    }

    /** Waits until the io work started so far has run and the main looper has handled what it posted. */
    public static void settle() {
        // Both must hold in the same poll, since finished io work may still post to the looper.
        until(() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }
}

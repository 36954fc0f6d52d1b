/*
 * Creates one Handler per slot on first request and reuses it afterwards, so every postDelayed for
 * a slot lands on the same looper. The executor, by contrast, is created when the class loads.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared threads: handler 0 runs on the main looper, handler 1 on a background thread; executor
 * runs work on a small pool.
 */
public final class AppExecutors {
    public static final Executor executor = Executors.newFixedThreadPool(2);
    private static final Handler[] handlers = new Handler[2];

    /**
     * Synchronized so that two first callers cannot create two handlers, or two background
     * threads, for one slot. Index 1 gets a newly started HandlerThread; a value outside 0..1
     * throws ArrayIndexOutOfBoundsException.
     */
    public static synchronized Handler getHandler(int which) {
        if (handlers[which] == null) {
            Looper looper;
            if (which == 0) {
                looper = Looper.getMainLooper();
            } else {
                HandlerThread thread = new HandlerThread("app-worker");
                // getLooper waits until the started thread has prepared its looper, so start must
                // come first.
                thread.start();
                looper = thread.getLooper();
            }
            handlers[which] = new Handler(looper);
        }
        return handlers[which];
    }

    public static void postDelayed(int which, Runnable task, long delayMillis) {
        getHandler(which).postDelayed(task, delayMillis);
    }
}

/*
 * A single shared instance serves every caller through getInstance, and the main-thread check
 * compares the current thread with the main looper's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs disk work on a two-thread pool and posts to the main thread through a lazily created handler.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TaskExecutor extends android.arch.core.executor.TaskExecutor {

    private static final TaskExecutor sInstance = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return sInstance;
    }

    private final Object mLock = new Object();

    /**
     * At most two disk tasks run at once; further ones wait in the pool's queue.
     */
    private ExecutorService diskExecutor = Executors.newFixedThreadPool(2);
    @Nullable
    private volatile Handler mainHandler;

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        diskExecutor.execute(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second null check inside it stops two racing threads from each creating a handler.
        if (mainHandler == null) {
            synchronized (mLock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}

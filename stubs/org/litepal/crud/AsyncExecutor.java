// Stand-in for the LitePal library, which no package registry serves: only the members this app calls.
package org.litepal.crud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs one database job on the stand-in's background thread and hands its result to the listener
 * on the main thread. The job starts at once, whether or not a listener is ever set; the result
 * is delivered once both the result and the listener are there, so listen() may be called before
 * or after the job ends. Jobs run one at a time, in the order they were started.
 */
public abstract class AsyncExecutor<R, L> {

    private static final String TAG = "LitePal";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "litepal-async");
            thread.setDaemon(true);
            return thread;
        }
    });

    private R mResult;
    private boolean mDone;
    private L mListener;
    private boolean mDelivered;

    AsyncExecutor(final Callable<R> job, final R failed) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                R result;
                try {
                    result = job.call();
                } catch (Exception e) {
                    Log.e(TAG, "asynchronous database job failed", e);
                    result = failed;
                }
                synchronized (AsyncExecutor.this) {
                    mResult = result;
                    mDone = true;
                }
                deliver();
            }
        });
    }

    void setListener(L listener) {
        synchronized (this) {
            mListener = listener;
        }
        deliver();
    }

    abstract void onResult(L listener, R result);

    private void deliver() {
        final L listener;
        final R result;
        synchronized (this) {
            if (!mDone || mListener == null || mDelivered) {
                return;
            }
            mDelivered = true;
            listener = mListener;
            result = mResult;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResult(listener, result);
            }
        });
    }
}

package com.quarirex.box.upload.http.download;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Settings of the download engine: its own fixed pool of threadPoolSize threads running at
 * threadPriority.
 */
public class FileDownloadConfiguration {

    private final Executor mTaskExecutor;

    private FileDownloadConfiguration(Builder builder) {
        final int priority = builder.mThreadPriority;
        mTaskExecutor = Executors.newFixedThreadPool(builder.mThreadPoolSize, new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "download-" + mCount.incrementAndGet());
                thread.setPriority(priority);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public Executor getTaskExecutor() {
        return mTaskExecutor;
    }

    public static class Builder {

        private int mThreadPoolSize = 1;
        private int mThreadPriority = Thread.NORM_PRIORITY;

        public Builder(Context context) {
        }

        public Builder setThreadPoolSize(int threadPoolSize) {
            this.mThreadPoolSize = Math.max(1, threadPoolSize);
            return this;
        }

        public Builder setThreadPriority(int threadPriority) {
            this.mThreadPriority = Math.min(Thread.MAX_PRIORITY, Math.max(Thread.MIN_PRIORITY, threadPriority));
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}

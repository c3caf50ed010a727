/*
 * The Builder collects pool size and priority, and build passes itself to the private constructor,
 * which creates the fixed pool at once. Each build call makes a new executor, whose threads are
 * made on demand by a factory that names them, sets their priority and marks them daemon.
 */
package com.quarirex.box.upload.http.upload;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Settings of a transfer engine: each configuration owns its own fixed pool of threadPoolSize
 * threads running at threadPriority, so backup and upload, which both use this class, do not
 * share threads.
 */
public class FileUploadConfiguration {

    private final Executor mTaskExecutor;

    private FileUploadConfiguration(Builder builder) {
        // Copied to a final local so the factory gets the priority as it was at build time; later
        // setter calls on the builder do not change this pool's threads.
        final int priority = builder.mThreadPriority;
        // A size of zero or below makes newFixedThreadPool throw IllegalArgumentException here.
        mTaskExecutor = Executors.newFixedThreadPool(builder.mThreadPoolSize, new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // The counter belongs to this factory, so each pool names its threads
                // "transfer-1", "transfer-2" and so on; thread names repeat across pools.
                Thread thread = new Thread(r, "transfer-" + mCount.incrementAndGet());
                // A priority outside Thread.MIN_PRIORITY to Thread.MAX_PRIORITY (1 to 10) throws
                // IllegalArgumentException when the first thread is made.
                thread.setPriority(priority);
                // Daemon threads do not keep the JVM running once other threads end.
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
            this.mThreadPoolSize = threadPoolSize;
            return this;
        }

        public Builder setThreadPriority(int threadPriority) {
            this.mThreadPriority = threadPriority;
            return this;
        }

        public FileUploadConfiguration build() {
            return new FileUploadConfiguration(this);
        }
    }
}

/*
 * Builds a download configuration by passing the pool size and priority to a
 * FileUploadConfiguration.Builder and keeping only the executor from the configuration it builds.
 * Unset values take that builder's defaults: one thread at normal priority.
 */
package com.quarirex.box.upload.http.download;

import android.content.Context;

import com.quarirex.box.upload.http.upload.FileUploadConfiguration;

import java.util.concurrent.Executor;

/**
 * Settings of the download engine: its own fixed pool of threadPoolSize threads running at
 * threadPriority, made as the upload engine's pool is.
 */
public class FileDownloadConfiguration {

    private final Executor mTaskExecutor;

    private FileDownloadConfiguration(Executor taskExecutor) {
        mTaskExecutor = taskExecutor;
    }

    public Executor getTaskExecutor() {
        return mTaskExecutor;
    }

    public static class Builder {

        /**
         * The upload builder holds the settings, so both engines' pools are made by the same code.
         */
        private final FileUploadConfiguration.Builder mPool;

        public Builder(Context context) {
            mPool = new FileUploadConfiguration.Builder(context);
        }

        public Builder setThreadPoolSize(int threadPoolSize) {
            mPool.setThreadPoolSize(threadPoolSize);
            return this;
        }

        public Builder setThreadPriority(int threadPriority) {
            mPool.setThreadPriority(threadPriority);
            return this;
        }

        public FileDownloadConfiguration build() {
            // Each build call makes a new configuration and so a new thread pool; building twice
            // gives two separate pools.
            return new FileDownloadConfiguration(mPool.build().getTaskExecutor());
        }
    }
}

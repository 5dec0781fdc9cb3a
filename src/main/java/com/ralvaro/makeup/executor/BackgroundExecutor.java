package com.ralvaro.makeup.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's one background pool. It is unbounded (a cached pool): tasks on it block waiting for
 * sub-tasks they put on it (HairStyleDownloadTask.awaitItem), which a small fixed pool would
 * starve.
 */
public class BackgroundExecutor {

    private static BackgroundExecutor instance;

    private final ExecutorService pool = Executors.newCachedThreadPool();

    protected BackgroundExecutor() {
    }

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return pool.submit(task);
    }
}

package com.ralvaro.makeup.task;

import java.util.concurrent.Future;

/**
 * Second name of {@link com.ralvaro.makeup.executor.BackgroundExecutor}: runs on the same pool.
 */
public class BackgroundExecutor {

    private static final BackgroundExecutor instance = new BackgroundExecutor();

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        com.ralvaro.makeup.executor.BackgroundExecutor.getInstance().execute(task);
    }

    public Future<?> submit(FeedbackRequest request) {
        return com.ralvaro.makeup.executor.BackgroundExecutor.getInstance().submit(request);
    }
}

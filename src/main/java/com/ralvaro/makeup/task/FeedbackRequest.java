package com.ralvaro.makeup.task;

/**
 * The feedback upload as a task for the background executor's submit: runs the given submit
 * task.
 */
public class FeedbackRequest implements Runnable {

    private final Runnable task;

    public FeedbackRequest(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}

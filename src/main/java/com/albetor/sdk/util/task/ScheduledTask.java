package com.albetor.sdk.util.task;

import java.util.concurrent.ScheduledFuture;

/** Handle of a task scheduled on the {@link TaskScheduler}. */
public final class ScheduledTask {

    private final PeriodicTask task;

    private final ScheduledFuture<?> future;

    ScheduledTask(PeriodicTask task, ScheduledFuture<?> future) {
        this.task = task;
        this.future = future;
    }

    public PeriodicTask getTask() {
        return this.task;
    }

    public void cancel() {
        this.future.cancel(false);
    }
}

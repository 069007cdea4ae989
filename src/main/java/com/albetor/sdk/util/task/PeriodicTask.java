package com.albetor.sdk.util.task;

/** Work run by the {@link TaskScheduler} at a fixed rate. */
public abstract class PeriodicTask {

    /** Milliseconds between two ticks. */
    protected abstract long getPeriod();

    /** Milliseconds before the first tick. */
    protected abstract long getInitialDelay();

    protected abstract void onTick();
}

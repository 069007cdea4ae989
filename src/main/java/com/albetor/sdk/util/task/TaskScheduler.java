package com.albetor.sdk.util.task;

import com.albetor.sdk.core.ErrorTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** Runs the SDK's periodic tasks on one background thread. */
public final class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "maa-scheduler");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final List<ScheduledTask> scheduled = new ArrayList<>();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public synchronized ScheduledTask schedule(final PeriodicTask task) {
        ScheduledFuture<?> future = this.executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    task.onTick();
                } catch (Throwable e) {
                    ErrorTracker.get().report(e);
                }
            }
        }, task.getInitialDelay(), task.getPeriod(), TimeUnit.MILLISECONDS);
        ScheduledTask handle = new ScheduledTask(task, future);
        this.scheduled.add(handle);
        return handle;
    }

    public synchronized void cancelAll() {
        for (ScheduledTask handle : this.scheduled) {
            handle.cancel();
        }
        this.scheduled.clear();
    }
}

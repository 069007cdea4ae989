package com.albetor.sdk.core;

import com.albetor.sdk.config.LogConfig;
import com.albetor.sdk.util.task.PeriodicTask;
import com.albetor.sdk.util.task.ScheduledTask;
import com.albetor.sdk.util.task.TaskScheduler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** Tails a log file every 10 s and hands the new lines to a callback. */
public final class LogCollector {

    /** Receives the lines written since the last look. */
    public interface Callback {
        void onLines(List<String> lines);
    }

    private static final long PERIOD_MS = 10000L;

    private final LogConfig config;

    private final File file;

    private final Callback callback;

    private long offset;

    private ScheduledTask task;

    public LogCollector(LogConfig config, String path, Callback callback) {
        this.config = config;
        this.file = new File(path);
        this.callback = callback;
    }

    /** Starts at the current end of the file, so only new lines are collected. */
    public synchronized void start() {
        if (this.task == null) {
            this.offset = this.file.length();
            this.task = TaskScheduler.getInstance().schedule(new PeriodicTask() {
                @Override
                protected long getPeriod() {
                    return PERIOD_MS;
                }

                @Override
                protected long getInitialDelay() {
                    return PERIOD_MS;
                }

                @Override
                protected void onTick() {
                    collect();
                }
            });
        }
    }

    public synchronized void stop() {
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
    }

    synchronized void collect() {
        long length = this.file.length();
        if (length < this.offset) {
            this.offset = 0;
        }
        if (length == this.offset) {
            return;
        }
        List<String> lines = new ArrayList<>();
        int maxLines = this.config.getMaxLines();
        String filter = this.config.getFilter();
        try {
            RandomAccessFile in = new RandomAccessFile(this.file, "r");
            try {
                in.seek(this.offset);
                long end = this.offset;
                String line;
                while ((maxLines < 0 || lines.size() < maxLines) && (line = in.readLine()) != null) {
                    // a line not yet ended by its newline is left for the next look
                    in.seek(in.getFilePointer() - 1);
                    int last = in.read();
                    if (last != '\n' && last != '\r') {
                        break;
                    }
                    end = in.getFilePointer();
                    if (filter == null || line.contains(filter)) {
                        lines.add(line);
                    }
                }
                this.offset = end;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            ErrorTracker.get().report(e);
        }
        if (!lines.isEmpty()) {
            this.callback.onLines(lines);
        }
    }
}

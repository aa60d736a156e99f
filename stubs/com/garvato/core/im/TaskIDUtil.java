// Part of the host-app stand-in: the host's task-id source (an increasing counter).
package com.garvato.core.im;

import java.util.concurrent.atomic.AtomicLong;

public class TaskIDUtil {
    private static final TaskIDUtil INSTANCE = new TaskIDUtil();

    private final AtomicLong counter = new AtomicLong();

    public static TaskIDUtil getInstance() {
        return INSTANCE;
    }

    public long generateTaskId() {
        return counter.incrementAndGet();
    }
}

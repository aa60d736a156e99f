// Part of the host-app stand-in: the host's template manager (templates by id; runs tasks on the main thread).
package com.yy.mobile.ui.basicchanneltemplate;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TemplateManager {
    private static final TemplateManager INSTANCE = new TemplateManager();

    private final Map<Long, Template> templates = new HashMap<>();

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    /** The template with this id, made on first use. */
    public synchronized Template getTemplate(long id) {
        Template template = templates.get(id);
        if (template == null) {
            template = new Template();
            templates.put(id, template);
        }
        return template;
    }

    /** Runs the task on the main thread (posted to the main looper). */
    public void addTask(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}

// Part of the host-app stand-in: the host's API registry.
package com.yy.mobile.ylink.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoreApiManager {
    private static final CoreApiManager INSTANCE = new CoreApiManager();

    private final Map<Class<?>, Object> apis = new ConcurrentHashMap<>();

    public static CoreApiManager getInstance() {
        return INSTANCE;
    }

    /** The registered implementation, or null. */
    public <T> T getApi(Class<T> clazz) {
        return clazz.cast(apis.get(clazz));
    }

    /** Host side: hands in the implementation of an API (null removes it). */
    public <T> void registerApi(Class<T> clazz, T impl) {
        if (impl == null) {
            apis.remove(clazz);
        } else {
            apis.put(clazz, impl);
        }
    }
}

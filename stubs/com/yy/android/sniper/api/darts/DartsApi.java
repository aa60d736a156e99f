// Part of the host-app stand-in: the host's "darts" service registry.
package com.yy.android.sniper.api.darts;

import com.yy.android.sniper.api.utils.CompatOptional;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartsApi {
    private static final Map<Class<?>, Object> DARTS = new ConcurrentHashMap<>();

    public static <T> CompatOptional<T> getDarts(Class<T> clazz) {
        return new CompatOptional<>(clazz.cast(DARTS.get(clazz)));
    }

    /** Host side: hands in the implementation of a service (null removes it). */
    public static <T> void registerDarts(Class<T> clazz, T impl) {
        if (impl == null) {
            DARTS.remove(clazz);
        } else {
            DARTS.put(clazz, impl);
        }
    }
}

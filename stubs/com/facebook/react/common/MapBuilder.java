// Part of the React Native stand-in (stubs/): stands in for RN's MapBuilder. builder() returns the
// raw Builder so that its result can be assigned to a Map<String, Object>.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    public static <K, V> Map<K, V> of(K k1, V v1) {
        Map<K, V> map = new HashMap<>();
        map.put(k1, v1);
        return map;
    }

    @SuppressWarnings("rawtypes")
    public static Builder builder() {
        return new Builder<Object, Object>();
    }

    public static final class Builder<K, V> {
        private final Map<K, V> map = new HashMap<>();

        private Builder() {
        }

        public Builder<K, V> put(K k, V v) {
            map.put(k, v);
            return this;
        }

        public Map<K, V> build() {
            return map;
        }
    }
}

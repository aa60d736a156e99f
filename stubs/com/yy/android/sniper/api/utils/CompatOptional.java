// Part of the host-app stand-in: the host's optional value, as handed out by DartsApi.
package com.yy.android.sniper.api.utils;

public class CompatOptional<T> {
    private final T value;

    public CompatOptional(T value) {
        this.value = value;
    }

    /** Runs the function with the value only when a value is present. */
    public void notNull(Function<T> function) {
        if (value != null) {
            function.apply(value);
        }
    }

    public interface Function<T> {
        void apply(T value);
    }
}

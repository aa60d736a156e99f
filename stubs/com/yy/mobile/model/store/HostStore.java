// Part of the host-app stand-in: the host's state store. HostStore.instance and HostStore.INSTANCE are the same object.
package com.yy.mobile.model.store;

public class HostStore {
    public static final HostStore instance = new HostStore();
    public static final HostStore INSTANCE = instance;

    private final HostState state = new HostState();

    public HostState getState() {
        return state;
    }
}

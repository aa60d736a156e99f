// Part of the host-app stand-in: the host's location core (implemented by the host).
package com.garvato.core.foundation;

public interface ILocationCore {
    LocationCache getLastLocation();

    LocationCache requestLocation(long taskId, int type);
}

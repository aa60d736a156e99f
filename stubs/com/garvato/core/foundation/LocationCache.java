// Part of the host-app stand-in: a location the host's location core knows.
package com.garvato.core.foundation;

public class LocationCache {
    public double longitude;
    public double latitude;
}

// Part of the host-app stand-in: the marker for the host core's event clients.
package com.garvato.core;

public interface ICoreClient {
}

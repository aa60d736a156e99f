// Part of the host-app stand-in: an error reported by the host's cores.
package com.garvato.core;

public class CoreError {
}

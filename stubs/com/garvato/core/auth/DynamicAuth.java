// Part of the host-app stand-in: a dynamic-token challenge from the host's auth core.
package com.garvato.core.auth;

public class DynamicAuth {
}

// Part of the host-app stand-in: an account known to the host's auth core.
package com.garvato.core.auth;

public class AccountInfo {
}

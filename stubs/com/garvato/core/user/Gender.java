// Part of the host-app stand-in: a user's gender (only Unknown is named by the plug-in).
package com.garvato.core.user;

public enum Gender {
    Unknown
}

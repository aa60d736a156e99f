// Part of the host-app stand-in: the host's noble identity (the current user's noble level).
package com.garvato.core.noble;

public class EntIdentity {
    public static class UserNobleInfo {
        public static int nobleLevel;
    }
}

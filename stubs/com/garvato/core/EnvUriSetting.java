// Part of the host-app stand-in: the host's server environment setting (Product unless the host sets another).
package com.garvato.core;

public enum EnvUriSetting {
    Dev,
    Test,
    Product;

    private static volatile EnvUriSetting current = Product;

    public static EnvUriSetting getUriSetting() {
        return current;
    }

    /** Host side: the environment in use. */
    public static void setUriSetting(EnvUriSetting setting) {
        current = setting;
    }
}

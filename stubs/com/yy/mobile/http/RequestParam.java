// Part of the host-app stand-in: the host HTTP library's request parameters.
package com.yy.mobile.http;

import java.util.Map;

public interface RequestParam {
    void put(String key, String value);

    /** The parameters, in the order they were put. */
    Map<String, String> getParams();
}

// Part of the host-app stand-in: the host HTTP library's error callback.
package com.yy.mobile.http;

public interface ResponseErrorListener {
    void onErrorResponse(RequestError error);
}

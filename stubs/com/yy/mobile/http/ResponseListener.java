// Part of the host-app stand-in: the host HTTP library's success callback.
package com.yy.mobile.http;

public interface ResponseListener<T> {
    void onResponse(T response);
}

// Part of the host-app stand-in: the host's navigation core (implemented by the host).
package com.yy.mobile.ui.utils.rest.base;

public interface INavRestCore {
    void addInterceptor(INavInterceptor interceptor);
}

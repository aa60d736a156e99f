// Part of the host-app stand-in: the host's answer callback for its RN services.
package com.yy.peiwan;

public interface IPromiseInterface {
    void onSuccess();

    void onFailure();
}

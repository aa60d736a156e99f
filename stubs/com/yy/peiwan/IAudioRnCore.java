// Part of the host-app stand-in: the host's audio service for RN pages (implemented by the host, via DartsApi).
package com.yy.peiwan;

public interface IAudioRnCore {
    void playAudio(String url, int channel, int flag, IPromiseInterface promise);

    void stopAudio(IPromiseInterface promise);
}

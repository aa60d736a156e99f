// Part of the host-app stand-in: the host's channel core (implemented by the host).
package com.garvato.core.basechannel;

import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;

import java.util.HashMap;

public interface IChannelLinkCore {
    void joinChannel(long topSid, long subSid, boolean multiKick, byte[] appKey, byte[] appToken,
            String templateId, String from, HashMap<String, String> extendInfo);

    void quitChannel();

    ChannelState getChannelState();

    ChannelInfo getCurrentChannelInfo();

    long getTopMicUid();
}

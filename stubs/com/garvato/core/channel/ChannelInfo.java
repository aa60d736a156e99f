// Part of the host-app stand-in: a channel as the host's channel core describes it.
package com.garvato.core.channel;

import java.util.List;

public class ChannelInfo {
    public String id;
    public long topASid;
    public long topSid;
    public long subSid;
    public String channelTopName;
    public String channelLogo;
    public String channelName;
    public long parentSid;
    public ChannelType channelType;
    public ChannelMode channelMode;
    public boolean hasPassWord;
    public boolean isRootChannel;
    public int onlineCount;
    public int order;
    public String templateid;
    public List<ChannelInfo> subChannelList;
    public boolean forbidGuestSendUrl;
    public boolean forbidMemberSendUrl;
    public boolean isGuestLimited;
    public boolean guestJoinMaixu;
    public int guestWaitingTime;
    public int guestMaxLength;
    public boolean forbidGuestVoice;
    public boolean isTxtLimit;
    public int txtLimitTime;
}

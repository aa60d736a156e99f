// Part of the host-app stand-in: a user in the current channel.
package com.garvato.core.channel;

public class ChannelUserInfo {
    public long userId;
    public String name;
    public int gender;
    public String sign;
}

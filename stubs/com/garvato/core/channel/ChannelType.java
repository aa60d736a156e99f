// Part of the host-app stand-in: the type of ChannelInfo.channelType (no constant is named by the plug-in).
package com.garvato.core.channel;

public enum ChannelType {
}

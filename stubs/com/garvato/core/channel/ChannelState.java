// Part of the host-app stand-in: whether the user is in a channel.
package com.garvato.core.channel;

public enum ChannelState {
    No_Channel,
    In_Channel
}

// Part of the host-app stand-in: the host channel core's event client type, named by @CoreEvent handlers.
package com.garvato.core.basechannel;

public interface IChannelLinkClient {
}

// Part of the host-app stand-in: the host's share-info core (implemented by the host).
package com.garvato.core.share;

public interface IShareInfoCore {
    long getTimestamp();
}

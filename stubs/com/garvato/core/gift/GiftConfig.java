// Part of the host-app stand-in: one gift's config, as the host's live plug-in core gives it.
package com.garvato.core.gift;

public interface GiftConfig {
    GiftConfigType getType();
}

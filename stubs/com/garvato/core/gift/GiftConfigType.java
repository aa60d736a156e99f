// Part of the host-app stand-in: the kind of a gift in the host's gift config.
package com.garvato.core.gift;

public enum GiftConfigType {
    FreeGift
}

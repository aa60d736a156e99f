// Part of the host-app stand-in: the host's live plug-in core, which sends gifts (implemented by the host).
package com.garvato.core.mobilelive;

import com.garvato.core.gift.GiftConfig;

public interface ILivePluginCore {
    GiftConfig getGiftConfig(int giftId);

    void sendFreeGift(int giftId, long giftNum, int bulletScreenId);

    void sendPaidGift(int giftId, long giftNum, int bulletScreenId, int extra);
}

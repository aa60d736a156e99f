// Part of the host-app stand-in: the host's home-screen navigation service (implemented by the host, via DartsApi).
package com.yy.peiwan;

import org.json.JSONObject;

public interface IMainRnCore {
    void toSearch();

    void openDrawer();

    void gotoChannelList();

    void gotoHotRecommendMore();

    void gotoTopicItem(JSONObject json, int requestCode);

    void gotoTopicHeader(JSONObject json, int requestCode);

    void gotoChannelRoom(JSONObject json);

    void gotoCategoryItem(JSONObject json, int requestCode);

    void gotoUserCardInfoItem(JSONObject json, int requestCode);

    void gotoRecommenDetail(JSONObject json, int requestCode);

    void openLink(String link);

    void gotoHotRecommendItem(JSONObject json, int requestCode);

    void gotoCategoryRecommendMore(JSONObject json);

    void gotoCategoryRecommendItem(JSONObject json, int requestCode);

    void gotoDiscountItem(JSONObject json, int requestCode);

    void gotoDiscountMore(int discountType);

    void gotoPressVideo(JSONObject json);
}

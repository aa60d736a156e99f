/*
 * Bridges React Native JavaScript calls, exported under the module name "RNHome", to navigation
 * actions on an IMainRnCore instance looked up through DartsApi. Each exported method logs its
 * entry, asks DartsApi for IMainRnCore and passes a callback to notNull on the result; the core
 * work happens only inside that callback. Methods that take a ReadableMap copy just the keys that
 * are present into a new JSONObject, turning JavaScript numbers into long or int. They then hand
 * that JSON, plus any requestCode, to the core method of the same name. The methods share no
 * state, since every call builds its own JSONObject and looks the core up again.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.utils.CompatOptional;
import com.yy.mobile.util.log.LogHelper;
import com.yy.peiwan.IMainRnCore;

import org.json.JSONObject;

public class RNHome extends ReactContextBaseJavaModule implements ReactApplication {

    /**
     * The context is stored by the base class; nothing else in this module reads it.
     */
    public RNHome(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this module by this exact string, for example as NativeModules.RNHome,
        // so renaming it breaks every JavaScript caller.
        return "RNHome";
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Returns null, so nothing can obtain a ReactNativeHost through this object.
        return null;
    }

    /**
     * Takes no arguments and has no try block, so an exception thrown by core.toSearch is not
     * caught here, unlike in most methods below.
     */
    @ReactMethod
    public void toSearch() {
        LogHelper.debug("RNHome", "->toSearch ");
        // The core is looked up on every call rather than cached, so a core registered after this
        // module was created is still found.
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        core.toSearch();
                        LogHelper.debug("RNHome", "->toSearch apply ");
                    }
                });
    }

    /**
     * Same shape as toSearch, with no payload and no try block around core.openDrawer.
     */
    @ReactMethod
    public void openDrawer() {
        LogHelper.debug("RNHome", "->openDrawer ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        core.openDrawer();
                        LogHelper.debug("RNHome", "->openDrawer apply ");
                    }
                });
    }

    /**
     * map and requestCode are final because the anonymous callback captures them. requestCode
     * passes through unchanged, and the void return gives JavaScript no result, so the caller
     * cannot tell whether navigation happened.
     */
    @ReactMethod
    public void gotoTopicItem(final ReadableMap map, final int requestCode) {
        LogHelper.debug("RNHome", "->gotoTopicItem ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        // Any throw while reading map, for example a key holding a value of the
                        // wrong type, lands in the catch below, so core.gotoTopicItem is skipped
                        // and only a debug line records it.
                        try {
                            // A fresh JSONObject is built on each call and only keys present in
                            // map are copied, so an empty map yields {} and the core is still
                            // called with it.
                            JSONObject jsonObject = new JSONObject();
                            if (map.hasKey("uid")) {
                                // JavaScript numbers arrive as doubles, so uid is read with
                                // getDouble and cast to long. The cast drops any fraction, so
                                // 10086.9 becomes 10086, and ids above 2^53 cannot be held exactly
                                // in a double anyway.
                                jsonObject.put("uid", (long) map.getDouble("uid"));
                            }
                            if (map.hasKey("link")) {
                                // If getString yields null here, JSONObject.put with a null value
                                // removes the key instead of storing it, so the core sees no link
                                // at all.
                                jsonObject.put("link", map.getString("link"));
                            }
                            core.gotoTopicItem(jsonObject, requestCode);
                        } catch (Exception e) {
                            // This handler and the one in gotoChannelRoom append the exception
                            // text; the other handlers log a fixed message, so their cause is
                            // lost.
                            LogHelper.debug("RNHome", "->gotoTopicItem Exception " + e);
                        }
                        // Logged after the try, so it appears even when the exception path skipped
                        // the core call; it does not prove that navigation happened.
                        LogHelper.debug("RNHome", "->gotoTopicItem apply ");
                    }
                });

    }

    /**
     * Copies only link, so any other keys in map are ignored; requestCode is forwarded unchanged
     * as in gotoTopicItem.
     */
    @ReactMethod
    public void gotoTopicHeader(final ReadableMap map, final int requestCode) {
        LogHelper.debug("RNHome", "->gotoTopicHeader ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (map.hasKey("link")) {
                                jsonObject.put("link", map.getString("link"));
                            }
                            core.gotoTopicHeader(jsonObject, requestCode);
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoTopicHeader Exception ");
                        }
                        LogHelper.debug("RNHome", "->gotoTopicHeader apply ");
                    }
                });
    }

    /**
     * Takes no requestCode, so the core method receives only the JSON.
     */
    @ReactMethod
    public void gotoChannelRoom(final ReadableMap map) {
        LogHelper.debug("RNHome", "->gotoChannelRoom ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (map.hasKey("channelType")) {
                                // channelType goes through getInt, while channelId and channelCid
                                // take the double-to-long path so that large ids survive; for
                                // example, 2200000000 is beyond int range but fits a long.
                                jsonObject.put("channelType", map.getInt("channelType"));
                            }
                            if (map.hasKey("channelId")) {
                                jsonObject.put("channelId", (long) map.getDouble("channelId"));
                            }
                            if (map.hasKey("channelCid")) {
                                jsonObject.put("channelCid", (long) map.getDouble("channelCid"));
                            }
                            core.gotoChannelRoom(jsonObject);
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoChannelRoom Exception " + e);
                        }
                        LogHelper.debug("RNHome", "->gotoChannelRoom apply ");
                    }
                });
    }

    /**
     * Takes no payload, but unlike toSearch the core call sits inside a try, so its exceptions are
     * logged and swallowed.
     */
    @ReactMethod
    public void gotoChannelList() {
        LogHelper.debug("RNHome", "->gotoChannelList ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        try {
                            core.gotoChannelList();
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoChannelList Exception ");
                        }
                        LogHelper.debug("RNHome", "->gotoChannelList apply ");
                    }
                });
    }

    @ReactMethod
    public void gotoCategoryItem(final ReadableMap map, final int requestCode) {
        // This entry log prints the map itself, while the other entry logs print only the method
        // name.
        LogHelper.debug("RNHome", "->gotoCategoryItem " + map);
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    @Override
                    public void apply(IMainRnCore core) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (map.hasKey("imgUrl")) {
                                jsonObject.put("imgUrl", map.getString("imgUrl"));
                            }
                            if (map.hasKey("categoryId")) {
                                // categoryId is read as an int here, whereas
                                // gotoCategoryRecommendMore expects it as a string and parses it.
                                jsonObject.put("categoryId", map.getInt("categoryId"));
                            }
                            if (map.hasKey("categoryName")) {
                                jsonObject.put("categoryName", map.getString("categoryName"));
                            }
                            if (map.hasKey("link")) {
                                jsonObject.put("link", map.getString("link"));
                            }
                            core.gotoCategoryItem(jsonObject, requestCode);
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoCategoryItem Exception ");
                        }
                        LogHelper.debug("RNHome", "->gotoCategoryItem apply ");
                    }
                });
    }

    /**
     * Copies up to nine keys. gotoHotRecommendItem and gotoPressVideo read the same nine, and
     * gotoCategoryRecommendItem reads eight of them plus chCategoryId.
     */
    @ReactMethod
    public void gotoUserCardInfoItem(final ReadableMap map, final int requestCode) {
        // From here on the entry line is logged at info level, while the callbacks still log at
        // debug.
        LogHelper.info("RNHome", "->gotoUserCardInfoItem ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (map.hasKey("uid")) {
                                jsonObject.put("uid", (long) map.getDouble("uid"));
                            }
                            if (map.hasKey("imgUrl")) {
                                jsonObject.put("imgUrl", map.getString("imgUrl"));
                            }
                            if (map.hasKey("nick")) {
                                jsonObject.put("nick", map.getString("nick"));
                            }
                            if (map.hasKey("price")) {
                                // price goes through getInt and so stays an int in the JSON,
                                // unlike uid, which becomes a long.
                                jsonObject.put("price", map.getInt("price"));
                            }
                            if (map.hasKey("unit")) {
                                jsonObject.put("unit", map.getString("unit"));
                            }
                            if (map.hasKey("categoryName")) {
                                jsonObject.put("categoryName", map.getString("categoryName"));
                            }
                            if (map.hasKey("link")) {
                                jsonObject.put("link", map.getString("link"));
                            }
                            if (map.hasKey("medalPic")) {
                                jsonObject.put("medalPic", map.getString("medalPic"));
                            }
                            if (map.hasKey("categoryId")) {
                                jsonObject.put("categoryId", map.getInt("categoryId"));
                            }
                            // A key missing from map is simply absent from the JSON and never
                            // defaulted, so the core can tell an absent field from a zero.
                            core.gotoUserCardInfoItem(jsonObject, requestCode);
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoUserCardInfoItem Exception ");
                        }
                        LogHelper.debug("RNHome", "->gotoUserCardInfoItem apply ");
                    }
                });
    }

    /**
     * Reads its own set of keys: video, topImg, id, title and secondTitle, together with uid,
     * categoryId, medalPic and link.
     */
    @ReactMethod
    public void gotoRecommenDetail(final ReadableMap map, final int requestCode) {
        LogHelper.info("RNHome", "->gotoRecommenDetail ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (map.hasKey("uid")) {
                                jsonObject.put("uid", (long) map.getDouble("uid"));
                            }
                            if (map.hasKey("video")) {
                                jsonObject.put("video", map.getString("video"));
                            }
                            if (map.hasKey("topImg")) {
                                jsonObject.put("topImg", map.getString("topImg"));
                            }
                            if (map.hasKey("categoryId")) {
                                jsonObject.put("categoryId", map.getInt("categoryId"));
                            }
                            if (map.hasKey("id")) {
                                // id is read with getInt rather than through the double-to-long
                                // cast used for uid, so it must fit an int.
                                jsonObject.put("id", map.getInt("id"));
                            }
                            if (map.hasKey("title")) {
                                jsonObject.put("title", map.getString("title"));
                            }
                            if (map.hasKey("secondTitle")) {
                                jsonObject.put("secondTitle", map.getString("secondTitle"));
                            }
                            if (map.hasKey("medalPic")) {
                                jsonObject.put("medalPic", map.getString("medalPic"));
                            }
                            if (map.hasKey("link")) {
                                jsonObject.put("link", map.getString("link"));
                            }
                            // requestCode reaches the core exactly as JavaScript sent it; this
                            // module never reads or changes it.
                            core.gotoRecommenDetail(jsonObject, requestCode);
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoRecommenDetail Exception ");
                        }
                        LogHelper.debug("RNHome", "->gotoRecommenDetail apply ");
                    }
                });
    }

    /**
     * The raw string goes straight to the core with no JSON built, and this method makes no check
     * for a null or empty link.
     */
    @ReactMethod
    public void openLink(final String link) {
        LogHelper.info("RNHome", "->openLink ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        try {
                            core.openLink(link);
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->openLink Exception ");
                        }
                        LogHelper.debug("RNHome", "->openLink apply ");
                    }
                });
    }

    /**
     * Takes no payload; core exceptions are caught and logged at debug.
     */
    @ReactMethod
    public void gotoHotRecommendMore() {
        LogHelper.info("RNHome", "->gotoHotRecommendMore ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    @Override
                    public void apply(IMainRnCore core) {
                        try {
                            core.gotoHotRecommendMore();
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoHotRecommendMore Exception ");
                        }
                        LogHelper.debug("RNHome", "->gotoHotRecommendMore apply ");
                    }
                });
    }

    /**
     * Builds the same nine-key payload as gotoUserCardInfoItem but sends it to
     * core.gotoHotRecommendItem.
     */
    @ReactMethod
    public void gotoHotRecommendItem(final ReadableMap map, final int requestCode) {
        LogHelper.info("RNHome", "->gotoHotRecommendItem ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (map.hasKey("uid")) {
                                jsonObject.put("uid", (long) map.getDouble("uid"));
                            }
                            if (map.hasKey("imgUrl")) {
                                jsonObject.put("imgUrl", map.getString("imgUrl"));
                            }
                            if (map.hasKey("nick")) {
                                jsonObject.put("nick", map.getString("nick"));
                            }
                            if (map.hasKey("price")) {
                                jsonObject.put("price", map.getInt("price"));
                            }
                            if (map.hasKey("unit")) {
                                jsonObject.put("unit", map.getString("unit"));
                            }
                            if (map.hasKey("categoryName")) {
                                jsonObject.put("categoryName", map.getString("categoryName"));
                            }
                            if (map.hasKey("link")) {
                                jsonObject.put("link", map.getString("link"));
                            }
                            if (map.hasKey("medalPic")) {
                                jsonObject.put("medalPic", map.getString("medalPic"));
                            }
                            if (map.hasKey("categoryId")) {
                                jsonObject.put("categoryId", map.getInt("categoryId"));
                            }
                            core.gotoHotRecommendItem(jsonObject, requestCode);
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoHotRecommendItem Exception ");
                        }
                        LogHelper.debug("RNHome", "->gotoHotRecommendItem apply ");
                    }
                });
    }

    /**
     * Takes no requestCode and copies only categoryName and categoryId.
     */
    @ReactMethod
    public void gotoCategoryRecommendMore(final ReadableMap map) {
        LogHelper.info("RNHome", "->gotoCategoryRecommendMore ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (map.hasKey("categoryName")) {
                                jsonObject.put("categoryName", map.getString("categoryName"));
                            }
                            // here the category id is passed in as a string
                            if (map.hasKey("categoryId")) {
                                // parseInt accepts only plain integer text, so "42" becomes 42.
                                // "42.0" or "" throws NumberFormatException, which sends control
                                // to the catch and skips the core call.
                                jsonObject.put("categoryId", Integer.parseInt(map.getString("categoryId")));
                            }
                            core.gotoCategoryRecommendMore(jsonObject);
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoCategoryRecommendMore Exception ");
                        }
                        LogHelper.debug("RNHome", "->gotoCategoryRecommendMore apply ");
                    }
                });
    }

    /**
     * Any plain categoryId key in map is never read here; only chCategoryId fills the categoryId
     * slot, through getInt.
     */
    @ReactMethod
    public void gotoCategoryRecommendItem(final ReadableMap map, final int requestCode) {
        LogHelper.info("RNHome", "->gotoCategoryRecommendItem ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (map.hasKey("uid")) {
                                jsonObject.put("uid", (long) map.getDouble("uid"));
                            }
                            if (map.hasKey("imgUrl")) {
                                jsonObject.put("imgUrl", map.getString("imgUrl"));
                            }
                            if (map.hasKey("nick")) {
                                jsonObject.put("nick", map.getString("nick"));
                            }
                            if (map.hasKey("price")) {
                                jsonObject.put("price", map.getInt("price"));
                            }
                            if (map.hasKey("unit")) {
                                jsonObject.put("unit", map.getString("unit"));
                            }
                            if (map.hasKey("categoryName")) {
                                jsonObject.put("categoryName", map.getString("categoryName"));
                            }
                            if (map.hasKey("link")) {
                                jsonObject.put("link", map.getString("link"));
                            }
                            if (map.hasKey("medalPic")) {
                                jsonObject.put("medalPic", map.getString("medalPic"));
                            }
                            // chCategoryId is forwarded under the categoryId key
                            if (map.hasKey("chCategoryId")) {
                                jsonObject.put("categoryId", map.getInt("chCategoryId"));
                            }
                            core.gotoCategoryRecommendItem(jsonObject, requestCode);
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoCategoryRecommendItem Exception ");
                        }
                        LogHelper.debug("RNHome", "->gotoCategoryRecommendItem apply ");
                    }
                });
    }

    /**
     * Copies only uid, categoryName and categoryId, using the same conversions as the methods
     * above.
     */
    @ReactMethod
    public void gotoDiscountItem(final ReadableMap map, final int requestCode) {
        LogHelper.info("RNHome", "->gotoDiscountItem ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (map.hasKey("uid")) {
                                jsonObject.put("uid", (long) map.getDouble("uid"));
                            }
                            if (map.hasKey("categoryName")) {
                                jsonObject.put("categoryName", map.getString("categoryName"));
                            }
                            if (map.hasKey("categoryId")) {
                                jsonObject.put("categoryId", map.getInt("categoryId"));
                            }
                            core.gotoDiscountItem(jsonObject, requestCode);
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoDiscountItem Exception ");
                        }
                        LogHelper.debug("RNHome", "->gotoDiscountItem apply ");
                    }
                });
    }

    /**
     * discountType arrives from JavaScript as an int and is passed on untouched; no JSON is built.
     */
    @ReactMethod
    public void gotoDiscountMore(final int discountType) {
        LogHelper.info("RNHome", "->gotoDiscountMore ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        try {
                            core.gotoDiscountMore(discountType);
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoDiscountMore Exception ");
                        }
                        LogHelper.debug("RNHome", "->gotoDiscountMore apply ");
                    }
                });
    }

    /**
     * Reads the same nine keys as gotoUserCardInfoItem but takes no requestCode, so the core call
     * receives only the JSON.
     */
    @ReactMethod
    public void gotoPressVideo(final ReadableMap map) {
        LogHelper.info("RNHome", "->gotoPressVideo ");
        DartsApi.getDarts(IMainRnCore.class)
                .notNull(new CompatOptional.Function<IMainRnCore>() {
                    public void apply(IMainRnCore core) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (map.hasKey("uid")) {
                                jsonObject.put("uid", (long) map.getDouble("uid"));
                            }
                            if (map.hasKey("imgUrl")) {
                                jsonObject.put("imgUrl", map.getString("imgUrl"));
                            }
                            if (map.hasKey("nick")) {
                                jsonObject.put("nick", map.getString("nick"));
                            }
                            if (map.hasKey("price")) {
                                jsonObject.put("price", map.getInt("price"));
                            }
                            if (map.hasKey("unit")) {
                                jsonObject.put("unit", map.getString("unit"));
                            }
                            if (map.hasKey("categoryName")) {
                                jsonObject.put("categoryName", map.getString("categoryName"));
                            }
                            if (map.hasKey("link")) {
                                jsonObject.put("link", map.getString("link"));
                            }
                            if (map.hasKey("medalPic")) {
                                jsonObject.put("medalPic", map.getString("medalPic"));
                            }
                            if (map.hasKey("categoryId")) {
                                jsonObject.put("categoryId", map.getInt("categoryId"));
                            }
                            core.gotoPressVideo(jsonObject);
                        } catch (Exception e) {
                            LogHelper.debug("RNHome", "->gotoPressVideo Exception ");
                        }
                        LogHelper.debug("RNHome", "->gotoPressVideo apply ");
                    }
                });
    }
}

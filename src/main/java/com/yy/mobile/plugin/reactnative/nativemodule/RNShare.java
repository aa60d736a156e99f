/*
 * Passes a share request from JavaScript to the host ShareApi. getShareRequest builds a
 * ShareRequest with the application context and a timestamp from IShareInfoCore. It then copies
 * each recognised key from the props, and keys it does not know are skipped. share resolves true
 * right after showShare returns, without waiting for the user to finish sharing.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.share.IShareInfoCore;

public class RNShare extends ReactContextBaseJavaModule {

    private static final String REACT_CLASS = "RNShare";

    public RNShare(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * The promise resolves true once the share is handed to the host.
     */
    @ReactMethod
    public void share(ReadableMap props, final Promise callback) {
        CoreApiManager.getInstance().getApi(ShareApi.class).
                showShare(getReactApplicationContext(), getShareRequest(props));
        callback.resolve(true);
    }

    private ShareRequest getShareRequest(ReadableMap props) {
        ShareRequest request = new ShareRequest();
        request.context = getReactApplicationContext();
        // The timestamp always comes from the share info core, never from the props.
        request.timestamp = ICoreManagerBase.getCore(
                IShareInfoCore.class).getTimestamp();
        String key;
        // Iterating the keys that are present means absent fields keep the defaults of
        // ShareRequest.
        for (ReadableMapKeySetIterator iterator = props.keySetIterator();iterator.hasNextKey();) {
            key = iterator.nextKey();
            switch (key) {
                case "title":
                    request.title = props.getString(key);
                    break;
                case "titleUrl":
                    request.titleUrl = props.getString(key);
                    break;
                case "text":
                    request.text = props.getString(key);
                    break;
                case "url":
                    request.url = props.getString(key);
                    break;
                case "imageUrl":
                    request.imageUrl = props.getString(key);
                    break;
                case "showText":
                    // showText is read as a boolean, so JavaScript must pass true or false for it.
                    request.showText = props.getBoolean(key);
                    break;
                case "aid":
                    // JavaScript numbers arrive as doubles; the cast to long drops any fraction,
                    // e.g. 123.9 becomes 123.
                    request.aid = (long) props.getDouble(key);
                    break;
                case "sid":
                    request.sid = (long) props.getDouble(key);
                    break;
                case "ssid":
                    request.ssid = (long) props.getDouble(key);
                    break;
            }
        }

        return request;
    }
}

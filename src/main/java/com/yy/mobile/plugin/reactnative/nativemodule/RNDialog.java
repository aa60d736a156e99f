/*
 * Shows native dialogs for JavaScript. show moves to the UI thread, reads the parameters into
 * DialogParams, requires a first button, and then shows a one-button or two-button dialog through
 * DialogLinkManager. The promise resolves with an "index" field for the tapped button.
 * showLoginDialog checks the activity and BaseFragmentApi on the calling thread, then shows the
 * login dialog on the UI thread. Bad parameters or a missing activity reject the promise.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;

public class RNDialog extends ReactContextBaseJavaModule {

    private static final String REACT_CLASS = "RNDialog";

    public RNDialog(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * 显示提示框
     */
    @ReactMethod
    public void show(final ReadableMap params, final Promise callback) {
        // Dialog work has to happen on the UI thread; bridge methods are not called there.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTitleMessageDialog(params, callback);
            }
        });
    }

    @ReactMethod
    public void showLoginDialog(final Promise callback) {
        final Activity activity = getCurrentActivity();
        if (null == activity) {
            callback.reject("10000", "当前Activity为空，请在Activity可视状态下调用此方法!");
            return;
        }

        // Both checks run before posting, so a missing API rejects right away on the calling
        // thread.
        if (CoreApiManager.getInstance() == null
                || CoreApiManager.getInstance().getApi(BaseFragmentApi.class) == null) {
            callback.reject("10002", "未注册接口, 无法进入登录模块");
            return;
        }

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may start finishing between the post and the run; then the promise
                // is rejected as for a missing activity.
                if (null == activity || activity.isFinishing()) {
                    callback.reject("10000", "当前Activity为空，请在Activity可视状态下调用此方法!");
                    return;
                }

                // The login dialog text is fixed here; JavaScript cannot change it.
                CoreApiManager
                        .getInstance()
                        .getApi(BaseFragmentApi.class).showLoginDialogWithText(
                        activity, "请先登录");
                callback.resolve(true);
            }
        });
    }

    private void showTitleMessageDialog(ReadableMap params, final Promise callback) {
        // The activity is looked up when this runs on the UI thread, not when JavaScript called
        // show.
        Activity activity = getCurrentActivity();
        if (params == null || activity == null) {
            callback.reject("error", "显示对话框异常");
            return;
        }

        final DialogParams dialogParams = new DialogParams();
        // Keys that are absent keep the DialogParams defaults: empty text, and cancelable by
        // outside touch and by back.
        dialogParams.readFrom(params);

        // 至少需要一个按钮
        if (TextUtils.isEmpty(dialogParams.button1)) {
            callback.reject("error", "buttons参数异常");
            return;
        }

        // This post runs after the current UI task, so the activity is fetched again inside it
        // instead of reusing the earlier one.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogLinkManager dialogLinkManager = new DialogLinkManager(
                        getCurrentActivity());
                // When the current activity cannot host a dialog, the promise rejects and nothing
                // is shown.
                if (!dialogLinkManager.isActivityAvailable()) {
                    callback.reject("error", "当前 activity 显示异常");
                    return;
                }

                // The second button decides the layout: a non-empty button2 gives an OK/Cancel
                // dialog, otherwise only the first button is shown.
                if (!TextUtils.isEmpty(dialogParams.button2)) {
                    dialogLinkManager.showOkCancelDialog(dialogParams.title,
                            dialogParams.message, dialogParams.button1,
                            dialogParams.button2, dialogParams.outsideCancelable,
                            dialogParams.backCancelable,
                            new DialogLinkManager.OkCancelDialogListener() {
                                @Override
                                public void onOk() {
                                    WritableMap data = Arguments.createMap();
                                    // Index 0 stands for the first button in the buttons array.
                                    data.putInt("index", 0);
                                    callback.resolve(data);
                                }

                                @Override
                                public void onCancel() {
                                    WritableMap data = Arguments.createMap();
                                    // Index 1 stands for the second button in the buttons array.
                                    data.putInt("index", 1);
                                    callback.resolve(data);
                                }
                            });
                } else {
                    dialogLinkManager.showOkDialog(dialogParams.title,
                            dialogParams.message, dialogParams.button1,
                            dialogParams.backCancelable,
                            dialogParams.outsideCancelable,
                            new DialogLinkManager.OkDialogListener() {
                                @Override
                                public void onOk() {
                                    // The single-button dialog can only report index 0.
                                    WritableMap data = Arguments.createMap();
                                    data.putInt("index", 0);
                                    callback.resolve(data);
                                }
                            });

                }
            }
        });
    }

    /**
     * Holds dialog settings with defaults: empty strings, and both cancel options on. readFrom
     * overwrites only the keys that are present.
     */
    private static class DialogParams {
        public String title = "";
        public String message = "";
        public String button1 = "";
        public String button2 = "";
        public boolean outsideCancelable = true;
        public boolean backCancelable = true;

        public void readFrom(ReadableMap props) {
            if (props.hasKey("title")) {
                title = props.getString("title");
            }

            if (props.hasKey("message")) {
                message = props.getString("message");
            }

            if (props.hasKey("outsideCancelable")) {
                outsideCancelable = props.getBoolean("outsideCancelable");
            }

            if (props.hasKey("backCancelable")) {
                backCancelable = props.getBoolean("backCancelable");
            }

            // Only the first two entries are used. For example, ["OK","Cancel","More"] gives
            // button1 "OK", button2 "Cancel", and "More" is ignored.
            if (props.hasKey("buttons")) {
                ReadableArray buttons = props.getArray("buttons");
                if (buttons != null) {
                    int size = buttons.size();
                    for (int i = 0; i < size; i++) {
                        // The switch ignores every index above 1; each pass copies at most one
                        // button.
                        switch (i) {
                            case 0:
                                button1 = buttons.getString(0);
                                break;
                            case 1:
                                button2 = buttons.getString(1);
                                break;
                        }
                    }
                }
            }
        }
    }
}

/*
 * Exposes a set of argument-free navigation calls to JavaScript. Each call is moved from the
 * bridge thread to the Android main thread and then forwarded to the method of the same name on
 * the IRouterRnCore instance looked up through ICoreManagerBase. The module registers itself with
 * ICoreManagerBase when the bridge initializes it and unregisters when the bridge is destroyed. No
 * method returns a result or invokes a callback, so JavaScript cannot tell whether a navigation
 * happened.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.yy.peiwan.IRouterRnCore;
import com.garvato.core.ICoreManagerBase;

/**
 * @Description RN 中路由的跳转统一采用原生进行跳转
 * 所有的方法接口通过 class.method 的名称进行调用
 */
public class RNRouter extends ReactContextBaseJavaModule implements ReactApplication {
    public RNRouter(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return null;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.RNRouter, so changing this string breaks
        // every JS caller.
        return "RNRouter";
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registration happens after the base initialization and is paired with the removal in
        // onCatalystInstanceDestroy, so the client is held only while this bridge instance lives.
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Without this removal the manager would keep a reference to a module whose bridge is
        // already gone.
        ICoreManagerBase.removeClient(this);
    }

    /**
     * 跳转到 余额页面
     */
    @ReactMethod
    public void toUserBalance() {
        // React methods are invoked on the native-modules thread, not the main thread, so the
        // navigation is posted to the UI thread; the JS call returns before the navigation runs.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The core is fetched each time the runnable runs, not cached, so whatever
                // instance ICoreManagerBase holds at that moment receives the call.
                ICoreManagerBase.getCore(IRouterRnCore.class).toUserBalance();
            }
        });
    }

    /**
     * 跳转到 消费券页面
     */
    @ReactMethod
    public void toUserCoupon() {
        // Same thread hop and fresh core lookup as toUserBalance; every navigation method below
        // follows this pattern.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ICoreManagerBase.getCore(IRouterRnCore.class).toUserCoupon();
            }
        });
    }

    /**
     * 跳转到 用户收益页面
     */
    @ReactMethod
    public void toUserGains() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ICoreManagerBase.getCore(IRouterRnCore.class).toUserGains();
            }
        });
    }

    /**
     * 跳转到 下单记录
     */
    @ReactMethod
    public void toOrderHistory() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ICoreManagerBase.getCore(IRouterRnCore.class).toOrderHistory();
            }
        });
    }

    /**
     * 跳转到 服务管理
     */
    @ReactMethod
    public void toSkillManager() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ICoreManagerBase.getCore(IRouterRnCore.class).toSkillManager();
            }
        });
    }

    /**
     * 跳转到 设置
     */
    @ReactMethod
    public void toSetting() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ICoreManagerBase.getCore(IRouterRnCore.class).toSetting();
            }
        });
    }

    /**
     * 跳转到 聊天室
     */
    @ReactMethod
    public void toChatRoom() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ICoreManagerBase.getCore(IRouterRnCore.class).toChatRoom();
            }
        });
    }

    /**
     * 跳转到 个人信息
     */
    @ReactMethod
    public void toPersonal() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ICoreManagerBase.getCore(IRouterRnCore.class).toPersonal();
            }
        });
    }

    /**
     * 跳转到 等级说明
     */
    @ReactMethod
    public void toGradeDesc() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ICoreManagerBase.getCore(IRouterRnCore.class).toGradeDesc();
            }
        });
    }

    /**
     * 跳转到 主播加入佩佩页面
     */
    @ReactMethod
    public void toJoinPeiPei() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like the other methods, this gives no completion signal back to JavaScript.
                ICoreManagerBase.getCore(IRouterRnCore.class).toJoinPeiPei();
            }
        });
    }
}

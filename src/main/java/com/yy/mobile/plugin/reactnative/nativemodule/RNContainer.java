/*
 * Exposes navigation and session actions to JavaScript: opening a plugin page, following an action
 * link, showing the login screen, logging out, closing the current activity and opening a web
 * view. Most methods first look up the current activity and reject the promise with code "10000"
 * when there is none. They then hand the work to a host API fetched from CoreApiManager and
 * resolve the promise with true. The module keeps no state between calls. toWebView takes no
 * promise, so JavaScript gets no result from it.
 */
package com.yy.mobile.plugin.reactnative.nativemodule;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.reactnative.base.ReactArgumentConverter;
import com.yy.mobile.plugin.reactnative.base.ReactNativePluginManager;
import com.yy.mobile.sdkwrapper.login.LoginSdkWrapper;
import com.yy.mobile.ui.notify.NotifyHelper;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.ICoreManagerBase;

import java.util.Locale;

public class RNContainer extends ReactContextBaseJavaModule {

	private static final String REACT_CLASS = "RNContainer";

	public RNContainer(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	/**
	 * 打开某个子页面
	 */
	@ReactMethod
	public void openModule(ReadableMap props, final Promise callback) {
		Activity activity = getCurrentActivity();
		if (null == activity) {
			callback.reject("10000", "当前Activity为空，请在Activity可视状态下调用此方法!");
			return;
		}

		// Without a "pluginId" key, the id of the plugin that owns this React context is used, so
		// a page can open a sibling module of its own plugin.
		String pluginId = props.hasKey("pluginId") ? props.getString("pluginId")
				: ReactNativePluginManager.getInstance().getPluginId(
						getReactApplicationContext());
		String page = props.getString("module");
		// launchOptions become the Bundle for the started page; when the key is absent the page
		// gets null arguments.
		Bundle arguments = props.hasKey("launchOptions") ? ReactArgumentConverter
				.readableMapToBundle(props.getMap("launchOptions")) : null;
		// startPlugin returning false means no page matched the id and module; that case rejects
		// with "10002".
		boolean result = ReactNativePluginManager.getInstance().startPlugin(
				activity, pluginId, page, arguments);
		if (result) {
			callback.resolve(true);
		} else {
			// The Locale.US format fills both values, e.g. pluginId "a" and module "b" give a
			// message containing [id: a] and [module: b].
			callback.reject("10002", String.format(Locale.US,
					"不存在[id: %s]插件对应页面[module: %s]", pluginId, page));
		}
	}

	/**
	 * 跳转到指定页面
	 */
	@ReactMethod
	public void gotoAction(String action, Promise callback) {
		// Only actions with the "garvato" prefix are accepted; empty, null or other schemes
		// reject before any activity lookup.
		if (TextUtils.isEmpty(action) || !action.startsWith("garvato")) {
			callback.reject("error", "跳转参数错误");
			return;
		}
		Activity activity = this.getCurrentActivity();
		if (activity != null) {
			// The promise resolves true once navTo returns; this method has no navigation result
			// to check.
			CoreApiManager.getInstance().getApi(
					NavigationUtilApi.class).navTo(activity, action);
			callback.resolve(true);
		} else {
			callback.reject("error", "跳转失败");
		}
	}

	/**
	 * 前往登录界面
	 */
	@ReactMethod
	public void gotoLogin(ReadableMap props, final Promise callback) {
		Activity activity = getCurrentActivity();
		if (null == activity) {
			callback.reject("10000", "当前Activity为空，请在Activity可视状态下调用此方法!");
			return;
		}
		// The registration check comes before use, so a missing LoginApi rejects with "10002"
		// instead of throwing.
		if (CoreApiManager.getInstance().getApi(LoginApi.class) != null) {
			LoginApi api = CoreApiManager.getInstance().getApi(
					LoginApi.class);
			api.goToLogin(activity);
			callback.resolve(true);
		} else {
			callback.reject("10002", "未注册LoginApi，无法进入登录模块!");
		}
	}

	/**
	 * 退出登录
	 */
	@ReactMethod
	public void logout(ReadableMap props, Promise callback) {
		// The steps run in order: clear the stored credential for the current uid, log out the
		// core, cancel the notification, then broadcast. Any exception rejects with "error", and
		// steps already done are not undone.
		try {
			LoginSdkWrapper.instance.getLoginClient().clearCredit(
					LoginUtil.getUid());
			ILoginCore loginCore = ICoreManagerBase
					.getCore(ILoginCore.class);
			loginCore.logout();
			NotificationManager notificationManager = (NotificationManager) getReactApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id comes from the holder in NotifyHelper, read at the moment of
			// logout.
			notificationManager.cancel(NotifyHelper.getInstance().notificationId
					.get());

			getReactApplicationContext().sendBroadcast(
					new Intent("com.yy.meplus.CLEAR_IM_MSG"));
			callback.resolve(true);
		} catch (Exception e) {
			callback.reject("error", "退出登录失败");
		}
	}

	/**
	 * 关闭当前Activity
	 */
	@ReactMethod
	public void exit(ReadableMap props, final Promise callback) {
		Activity activity = getCurrentActivity();
		if (null == activity) {
			callback.reject("10000", "当前Activity为空，请在Activity可视状态下调用此方法!");
			return;
		}
		// The isFinishing check avoids calling finish twice. The promise resolves true even when
		// the activity was already finishing.
		if (!activity.isFinishing()) {
			activity.finish();
		}
		callback.resolve(true);
	}

	/**
	 * 打开WebView
	 */
	@ReactMethod
	public void toWebView(ReadableMap props) {
		Activity activity = getCurrentActivity();
		if (activity == null) {
			return;
		}

		String url = props.getString("url");
		String title = null;
		if (props.hasKey("title")) {
			title = props.getString("title");
		}

		// A non-empty title marks the page as a plugin page; a missing or empty title gives false.
		boolean isPlugin = !TextUtils.isEmpty(title);
		// Each flag is false unless its key is present and true.
		boolean disableRefresh = props.hasKey("disableRefresh")
				&& props.getBoolean("disableRefresh");
		boolean autoFinish = props.hasKey("autoFinish")
				&& props.getBoolean("autoFinish");
		CoreApiManager.getInstance().getApi(
				NavigationUtilApi.class).toJSSupportedWebView(activity, url,
				title, isPlugin, disableRefresh, autoFinish);
	}
}

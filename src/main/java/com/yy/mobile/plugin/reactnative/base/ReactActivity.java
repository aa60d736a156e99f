/*
 * Hosts one React Native component in a FragmentActivity, driven by the ReactInstanceManager that
 * the plugin manager returns for the intent's plugin id. onCreate reads the intent extras and may
 * open the overlay settings screen when dev support is asked for. It then prepares launch options
 * tagged with a fresh instance id and mounts a ReactRootView. Lifecycle, key, intent and
 * activity-result callbacks are forwarded to the instance manager, along with ViewWillAppear and
 * ViewWillDisappear events carrying that id. Back presses go first to a stack of weakly held
 * listeners and then to React, and permission results wait for the next onResume.
 */
package com.yy.mobile.plugin.reactnative.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedDispatcher;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.Template;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.UUID;

public class ReactActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity, BackPressedDispatcher {
    private String pluginId;
    private String componentName;
    private Bundle launchOptions;

    /**
     * Set anew by prepareLaunchOptions. It is passed to JS as the "uuid" launch option and as
     * "sender" in every emitted event, so scripts can tell which screen an event came from.
     */
    public String instanceId;
    private ReactRootView rootView;
    private ReactInstanceManager reactInstance;
    private PermissionListener permissionListener;
    // Permission results are delivered to the listener on the next onResume
    private Callback pendingPermissionCallback;

    /**
     * Cached in onResume so that onConfigurationChanged emits an event only when the orientation
     * really differs from the last known value.
     */
    private int orientation;

    private Template mTemplate;
    /**
     * onActivityResult compares against this code to choose between creating the root view and
     * forwarding the result to React.
     */
    private final int overlayRequestCode = 1111;

    /**
     * The top of the stack is the most recently registered listener. Weak references keep
     * registration from holding listeners alive, and entries whose referent has been cleared are
     * dropped lazily in onBackPressed.
     */
    private Stack<WeakReference<BackPressedListener>> backPressedListeners = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        pluginId = intent.getStringExtra("plugin_id");
        componentName = intent.getStringExtra("component_name");
        launchOptions = intent.getBundleExtra("launch_options");

        ReactNativePluginManager pluginManager = ReactNativePluginManager.getInstance();
        reactInstance = pluginManager.getInstanceManager(pluginId);

        boolean overlayPermissionRequested = false;
        // The check runs only when the intent sets dev_support and the device is API 23 or later,
        // because Settings.canDrawOverlays exists only from M.
        if (intent.getBooleanExtra("dev_support", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                overlayPermissionRequested = true;
                Uri uri = Uri.parse("package:" + getPackageName());
                Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                startActivityForResult(permissionIntent, overlayRequestCode);
            }
        }

        // A missing instance manager or an empty component name ends the activity before launch
        // options, the view or mTemplate are set. onDestroy tolerates this through its null
        // checks.
        if (reactInstance == null || TextUtils.isEmpty(componentName)) {
            finish();
            return;
        }

        prepareLaunchOptions();

        // While the overlay settings screen is open, the root view is not created here;
        // onActivityResult creates it once the permission is granted.
        if (!overlayPermissionRequested) {
            createReactView();
        }

        // Registers this activity as the template's back-pressed dispatcher. onDestroy undoes this
        // by passing null.
        mTemplate = TemplateManager.getInstance().getTemplate(10000L);
        mTemplate.careBackPressed(this);
    }

    private void prepareLaunchOptions() {
        BundleUtils.normalizeBundleArrays(launchOptions);
        if (launchOptions == null) {
            launchOptions = new Bundle();
        }
        // A random UUID is 36 characters, and removing its 4 hyphens leaves 32 hex characters.
        instanceId = UUID.randomUUID().toString().replace("-", "");
        launchOptions.putString("uuid", instanceId);
        launchOptions.putString("pluginId", pluginId);

        int color = Color.WHITE;
        String bgColor = launchOptions.getString("backgroundColor");
        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or names like "red". It
        // throws IllegalArgumentException for anything it cannot parse, for example "#GGG".
        if (!TextUtils.isEmpty(bgColor)) color = Color.parseColor(bgColor);
        // The translucent format lets an alpha channel in the chosen background color show what
        // lies behind the window.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    private void createReactView() {
        rootView = new ReactRootView(this);
        // Reads launchOptions, so prepareLaunchOptions must have run before this.
        rootView.startReactApplication(reactInstance, componentName, launchOptions);

        setContentView(rootView);
    }

    private WritableMap createEventParams() {
        WritableMap params = Arguments.createMap();
        params.putString("sender", instanceId);
        return params;
    }

    private void sendEvent(String eventName) {
        if (reactInstance != null) {
            ReactContext reactContext = reactInstance.getCurrentReactContext();
            // Before the React context exists, the event is dropped without notice.
            if (reactContext != null) reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, createEventParams());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        orientation = getResources().getConfiguration().orientation;

        if (reactInstance != null) reactInstance.onHostResume(this, this);
        sendEvent("ViewWillAppear");

        // Runs after onHostResume, so listeners see a resumed host. Clearing the field makes each
        // stored result run once.
        if (pendingPermissionCallback != null) {
            pendingPermissionCallback.invoke();
            pendingPermissionCallback = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        sendEvent("ViewWillDisappear");
        if (reactInstance != null) reactInstance.onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getWindow().setBackgroundDrawable(null);

        if (backPressedListeners != null) backPressedListeners.clear();
        if (mTemplate != null) mTemplate.careBackPressed(null);

        // Unmounts the root view before the host-destroy notice, detaching this screen's component
        // while the instance manager is still attached to the activity.
        if (rootView != null) rootView.unmountReactApplication();
        if (reactInstance != null) reactInstance.onHostDestroy(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user leaves overlay permission off, this result falls through to the instance
        // manager and no root view is created.
        if (requestCode == overlayRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            createReactView();
        }
        else if (reactInstance != null) {
            reactInstance.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        boolean accept = true;
        // The menu key opens the React dev options dialog and reports the key as handled. Every
        // other key takes the default path.
        if (KeyEvent.KEYCODE_MENU == keyCode && reactInstance != null) {
            reactInstance.showDevOptionsDialog();
        }
        else {
            accept = super.onKeyUp(keyCode, event);
        }

        return accept;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (reactInstance != null) {
            reactInstance.onNewIntent(intent);
        }
        else {
            super.onNewIntent(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only one listener is held, so a new request replaces the listener of an earlier pending
        // one.
        permissionListener = listener;
        super.requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // The result is wrapped and run on the next onResume. A listener that returns true is
        // released; one that returns false stays for later results.
        pendingPermissionCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (permissionListener == null) {
                    return;
                }
                if (permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    permissionListener = null;
                }
            }
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation != orientation) {
            // Maps portrait to 1 and landscape to 3. Undefined, or any other value such as
            // ORIENTATION_SQUARE, is sent as 0.
            int val = 0;
            orientation = newConfig.orientation;
            if (orientation == Configuration.ORIENTATION_UNDEFINED) val = 0;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) val = 1;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) val = 3;

            ReactContext reactContext = reactInstance.getCurrentReactContext();
            if (reactContext != null) reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit("RNEventOrientationChanged", val);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React calls this when JS does not consume a back press. It goes straight to
        // FragmentActivity and bypasses the listener stack.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With no listeners, React sees the press first and may hand it back through
        // invokeDefaultOnBackPressed.
        if (backPressedListeners == null || backPressedListeners.isEmpty()) {
            if (reactInstance != null) {
                reactInstance.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
        else {
            // Only the top listener is consulted on each press.
            BackPressedListener listener = backPressedListeners.peek().get();
            if (listener == null) {
                // Listener was collected; drop it and retry with the next one
                backPressedListeners.pop();
                // The recursion skips runs of cleared entries until a live listener is found or
                // the stack empties and React takes the press.
                onBackPressed();
            } else {
                // Pops only when the listener handled the press and is not persistent. A press the
                // listener does not handle goes no further.
                if (listener.onBackPressed() && !listener.persist())
                    backPressedListeners.pop();
            }
        }
    }

    /**
     * Returns the listener's hashCode as a token for cancel, or -1 for null so that cancel ignores
     * it.
     */
    public int careBackPressed(BackPressedListener listener) {
        if (listener == null) {
            return -1;
        } else {
            if (backPressedListeners != null)
                backPressedListeners.push(new WeakReference<>(listener));
            return listener.hashCode();
        }
    }

    public void cancel(int hashCode) {
        // Removes only the top entry, and only if its hashCode matches. A matching listener lower
        // in the stack stays registered.
        if (hashCode != -1 && backPressedListeners != null && !backPressedListeners.isEmpty()) {
            BackPressedListener listener = backPressedListeners.peek().get();
            if (listener != null && listener.hashCode() == hashCode)
                backPressedListeners.pop();
        }
    }
}

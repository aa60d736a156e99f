/*
 * Holds the React page state for a Fragment and is driven by the fragment's lifecycle calls.
 * onCreate reads the plug-in id, page name and launch options from the arguments and looks up the
 * plug-in's ReactInstanceManager. onCreateView mounts the page in a ReactRootView only when both
 * were found, and the resume, pause, destroy and result calls forward to that instance. onCreate
 * must run first; without arguments every later call does nothing beyond returning an empty
 * container view.
 */
package com.yy.mobile.plugin.reactnative.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * ReactFragment's counterpart of ReactActivity: mounts the page named by the fragment's arguments
 * (the extras startPlugin writes) and forwards the lifecycle to the plugin's instance.
 */
public class ReactDelegate {
    /**
     * The fragment whose arguments and current activity every call reads.
     */
    private final Fragment fragment;
    private String componentName;
    private Bundle launchOptions;
    /**
     * Null when the arguments were missing or no instance is registered for the plug-in id.
     */
    private ReactInstanceManager reactInstance;
    /**
     * Set only when a page was mounted, so onDestroy unmounts only what was started.
     */
    private ReactRootView rootView;

    public ReactDelegate(Fragment fragment) {
        this.fragment = fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            return;
        }
        String pluginId = args.getString("plugin_id");
        componentName = args.getString("component_name");
        launchOptions = args.getBundle("launch_options");
        // Arrays of Bundles come back from arguments as Parcelable[]; this turns them into
        // Bundle[] before React reads them.
        BundleUtils.normalizeBundleArrays(launchOptions);
        reactInstance = ReactNativePluginManager.getInstance().getInstanceManager(pluginId);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returned even when nothing is mounted, so the fragment always has a view.
        ReactComponentView componentView = new ReactComponentView(fragment.getActivity());
        if (reactInstance != null && !TextUtils.isEmpty(componentName)) {
            rootView = new ReactRootView(fragment.getActivity());
            // The launch options become the page's initial properties.
            rootView.startReactApplication(reactInstance, componentName, launchOptions);
            componentView.addView(rootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return componentView;
    }

    public void onResume() {
        if (reactInstance == null) {
            return;
        }
        // Final so the anonymous handler below can call back into the activity.
        final Activity activity = fragment.getActivity();
        // A host activity that is no back handler gets its own back press once React is done.
        DefaultHardwareBackBtnHandler backHandler = activity instanceof DefaultHardwareBackBtnHandler
                ? (DefaultHardwareBackBtnHandler) activity
                : new DefaultHardwareBackBtnHandler() {
                    @Override
                    public void invokeDefaultOnBackPressed() {
                        activity.onBackPressed();
                    }
                };
        // Tells the instance its host is in front, with the handler it calls when JS leaves the
        // back press unhandled.
        reactInstance.onHostResume(activity, backHandler);
    }

    public void onPause() {
        if (reactInstance != null) reactInstance.onHostPause(fragment.getActivity());
    }

    /**
     * The page is unmounted before the instance is told its host is destroyed.
     */
    public void onDestroy() {
        if (rootView != null) rootView.unmountReactApplication();
        if (reactInstance != null) reactInstance.onHostDestroy(fragment.getActivity());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (reactInstance != null) {
            // Passes results of activities started from JS back to the instance.
            reactInstance.onActivityResult(fragment.getActivity(), requestCode, resultCode, data);
        }
    }
}

package com.yy.mobile.plugin.reactnative.base;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Bundle helpers for launch options that came through an Intent.
 */
public class BundleUtils {

    /**
     * An Intent hands an array of Bundles back as a Parcelable[]; this turns each such array that
     * holds only Bundles into a Bundle[], through nested Bundles too. Null does nothing.
     */
    public static void normalizeBundleArrays(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Only values of keys already present are replaced, so the key set keeps its size while it
        // is walked.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                normalizeBundleArrays((Bundle) value);
            } else if (value instanceof Parcelable[] && !(value instanceof Bundle[])) {
                Parcelable[] items = (Parcelable[]) value;
                Bundle[] bundles = new Bundle[items.length];
                for (int i = 0; i < items.length; i++) {
                    // A mixed array stays Parcelable[]. Bundles before the first non-Bundle have
                    // still been normalized in place.
                    if (!(items[i] instanceof Bundle)) {
                        bundles = null;
                        break;
                    }
                    bundles[i] = (Bundle) items[i];
                    normalizeBundleArrays(bundles[i]);
                }
                if (bundles != null) {
                    bundle.putParcelableArray(key, bundles);
                }
            }
        }
    }
}

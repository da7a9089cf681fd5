/*
 * Stand-in for the MoPub ads SDK (an ad service, not rebuilt here): only the members this app
 * calls. It shows no ads and uses no network; initializing marks it ready and calls back at once.
 */
package com.mopub.common;

import android.app.Activity;
import android.content.Context;

public class MoPub {

    private static boolean sdkInitialized;

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        sdkInitialized = true;
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}

/*
 * Stand-in for the MoPub ads SDK (see MoPub.java): the callback of initializeSdk.
 */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}

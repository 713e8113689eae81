/*
 * Stand-in for the old Weibo SDK's setup (the Weibo SDK is not served here).
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** The app's registration, or null before install. */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}

/*
 * Stand-in for the old Weibo SDK's single sign-on (the Weibo SDK is not served here).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * authorize asks the Weibo app to sign in; its answer reaches authorizeCallBack through the
 * activity's onActivityResult (RESULT_OK with uid, access_token and expires_in, or cancelled).
 */
public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the Weibo app is asked here. The Weibo SDK's authorize instead falls back to a web
     * sign-in page when the app is absent.
     */
    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent("com.sina.weibo.action.SSO_AUTH").setPackage("com.sina.weibo");
        intent.putExtra("appKey", WbSdk.getAuthInfo().getAppKey());
        intent.putExtra("redirectUri", WbSdk.getAuthInfo().getRedirectUrl());
        intent.putExtra("scope", WbSdk.getAuthInfo().getScope());
        activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
            listener.onSuccess(new Oauth2AccessToken(data.getStringExtra("uid"),
                    data.getStringExtra("access_token"), data.getLongExtra("expires_in", 0)));
        } else {
            listener.onFailure(new WbConnectErrorMessage(String.valueOf(resultCode), "sso failed"));
        }
    }
}

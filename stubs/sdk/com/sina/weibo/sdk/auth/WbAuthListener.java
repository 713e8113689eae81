/*
 * Stand-in for the old Weibo SDK's sign-in listener (the Weibo SDK is not served here).
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}

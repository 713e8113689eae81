/*
 * Stand-in for the old Weibo SDK's share listener (the Weibo SDK is not served here).
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}

/*
 * Stand-in for the old Weibo SDK's share handler (the Weibo SDK is not served here).
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * shareMessage starts the Weibo app with the message's parts; the app answers with a new intent
 * to the sharing activity, whose "_weibo_resp_errcode" (0 ok, 1 cancel, 2 fail) doResultIntent
 * reads back.
 */
public class WbShareHandler {
    public static final String EXTRA_RESULT_CODE = "_weibo_resp_errcode";

    private final Activity activity;
    private String appKey;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        appKey = WbSdk.getAuthInfo() == null ? null : WbSdk.getAuthInfo().getAppKey();
        return appKey != null;
    }

    /**
     * clientOnly is ignored here. In the Weibo SDK, false lets the share go through a web page
     * when the Weibo app is absent.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY").setPackage("com.sina.weibo");
        intent.putExtra("appKey", appKey);
        intent.putExtra("callerPackage", activity.getPackageName());
        if (message.textObject != null) {
            intent.putExtra("text", message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("image", message.imageObject.imageData);
        }
        if (message.mediaObject != null) {
            intent.putExtra("webpageTitle", message.mediaObject.title);
            intent.putExtra("webpageUrl", message.mediaObject.actionUrl);
            intent.putExtra("webpageThumb", message.mediaObject.thumbData);
        }
        if (message.videoSourceObject != null) {
            intent.putExtra("video", message.videoSourceObject.videoPath);
        }
        if (message.multiImageObject != null) {
            intent.putParcelableArrayListExtra("images", message.multiImageObject.imageList);
        }
        activity.startActivity(intent);
    }

    /** An intent that is not Weibo's answer is left alone. */
    public boolean doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_RESULT_CODE)) {
            return false;
        }
        switch (intent.getIntExtra(EXTRA_RESULT_CODE, -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
        return true;
    }
}

/*
 * Sends a ShareMessage to QQ or QZone through the Tencent SDK. initSdk creates the Tencent object
 * from the configured QQ app ID. showShare checks that the QQ app is installed, maps the message's
 * share type to a req_type code, and calls sendToQQ or sendToQzone, which fill a Bundle from the
 * message's non-null fields. The outcome arrives in uiListener, either directly or via
 * onActivityResult, and is passed to the listener.
 */
package com.bratadex.sharesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class ShareToQQ extends ShareSDK{

    private Tencent tencent;
    /**
     * Set by initSdk; true only when Tencent.createInstance returned non-null, and read by
     * ShareSDK.initChannel to skip reloading.
     */
    boolean initialized;
    /**
     * Turns SDK callbacks into listener.onResult codes: 0 on completion, 1 on cancel, -1 on error
     * with the SDK's error message appended.
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            Logger.logger.debugFormat("onComplete","onCancel");
            if (listener != null) {
                listener.onResult(1, "SHARED CANCELED");
            }
        }

        @Override
        public void onComplete(Object o) {
            Logger.logger.debugFormat("onComplete",o.toString());
            if (listener!= null) {
                listener.onResult(0, "SHARED SUCCESS");
            }
        }

        @Override
        public void onError(UiError uiError) {
            Logger.logger.debug("onError" + uiError);
            Logger.logger.debug("onError" + uiError.errorMessage);
            if (listener != null) {
                listener.onResult(-1, "SHARED FAILED : " + uiError.errorMessage);
            }
        }
    };

    /**
     * Hands the returned intent and uiListener to the Tencent SDK so the share outcome is
     * delivered to uiListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.logger.debug("onActivityResult");
        Tencent.handleResultData(intent, uiListener);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
    }

    /**
     * Scans every installed package for QQ's package name; a null package list counts as not
     * installed.
     */
    private boolean hasQqApp(Context activity) {
        List<PackageInfo> packageInfo = activity.getPackageManager().getInstalledPackages(0);
        boolean hasQQApp = false;
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                if (packageInfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    hasQQApp = true;
                    break;
                }
            }
        }
        return hasQQApp;
    }

    /**
     * Set by showShare just before sendToQQ or sendToQzone, which put it in the bundle as
     * req_type.
     */
    private int qqShareType;
    private void sendToQQ() {
        if (!tencent.isQQInstalled(activity) && listener != null) {
            listener.onResult(2, "SHARED CHANNEL APP NOT INSTALLED");
        }
        Logger.logger.debug("QQTyoe:  " + qqShareType);
        Logger.logger.debug("imageurl:  " + message.getImageUrl());
        Bundle bundle = new Bundle();

        // Each optional field is added only when non-null, so unset message fields are left out of
        // the bundle.
        bundle.putInt("req_type", qqShareType);
        if (message.getTitle() != null) {
            bundle.putString("title", message.getTitle());
        }
        if (message.getText() != null) {
            bundle.putString("summary", message.getText());
        }
        if (message.getTargetUrl() != null) {
            bundle.putString("targetUrl", message.getTargetUrl());
        }
        // The same path goes under both the remote and the local image keys.
        if (message.getImageUrl() != null){
            bundle.putString("imageUrl", message.getImageUrl());
            bundle.putString("imageLocalUrl", message.getImageUrl());
        }

        // appName defaults to the empty string, which is skipped here.
        if (!"".equals(message.getAppName())) {
            bundle.putString("appName", message.getAppName());
        }

        tencent.shareToQQ(activity, bundle, uiListener);
    }
    private void sendToQzone(){

        Logger.logger.debug("QQTyoe:  "+qqShareType);
        Logger.logger.debug("imageurl:  " + message.getImageUrl());

        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", qqShareType);
        if (message.getTitle() != null) {
            bundle.putString("title", message.getTitle());
        }
        if (message.getText() != null) {
            bundle.putString("summary", message.getText());
        }
        if (message.getTargetUrl() != null) {
            bundle.putString("targetUrl", message.getTargetUrl());
        }
        if (message.getImageUrl() != null){
            // QZone takes images as a list; the single image URL becomes a one-element list.
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(message.getImageUrl());
            bundle.putStringArrayList("imageUrl", imageUrls);
        }
        tencent.shareToQzone(activity,bundle,uiListener);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {


    }

    @Override
    public void onStop() {

    }

    private int unusedType = 0;




    /**
     * Runs after initChannel has copied activity and listener onto this object, and creates the
     * Tencent instance from the application context rather than the activity. A null result
     * reports onInit(-1) and leaves initialized false, so the next share loads a fresh ShareToQQ.
     */
    @Override
    void initSdk() {
        super.initSdk();
        Logger.logger.debug("QQ init");

        tencent = Tencent.createInstance(SdkConfig.getInstance().getQQAppId(), activity.getApplicationContext());
        if (tencent != null) {
            if(listener !=null){
                listener.onInit(0, "INIT SUCCESS");
            }
            initialized = true;
        } else {
            if(listener !=null) {
                listener.onInit(-1, "INIT FAILED");
            }
            initialized = false;
        }
    }

    @Override
    void showShare(String channelName) {

        // When the package scan finds no QQ, the listener gets code 2 and nothing is sent.
        if (!hasQqApp(activity)) {
            if (listener != null) {
                    listener.onResult(2, "SHARED CHANNEL APP NOT INSTALLED");
            }
        } else {
            if(channelName.equals(ShareConstants.CHANNEL_QQ)) {
                // QQ mapping: APP to 6, DEFAULT and TEXT to 1, IMAGE to 5, MUSIC to 2, and
                // anything else, such as VIDEO or WEBPAGE, to 1. For example, an image message
                // (type 2) is sent with req_type 5.
                switch (message.getShareType()) {
                    case ShareConstants.SHARE_TYPE_APP:
                        qqShareType = 6;
                        break;
                    case ShareConstants.SHARE_TYPE_DEFAULT:
                    case ShareConstants.SHARE_TYPE_TEXT:
                        qqShareType = 1;
                        break;
                    case ShareConstants.SHARE_TYPE_IMAGE:
                        qqShareType = 5;
                        break;
                    case ShareConstants.SHARE_TYPE_MUSIC:
                        qqShareType = 2;
                        break;
                    default:
                        qqShareType = 1;
                        break;
                }
                sendToQQ();
            } else if(channelName.equals(ShareConstants.CHANNEL_QQZONE)) {
                // QZone uses the same codes, except that MUSIC, VIDEO, WEBPAGE and unknown types
                // fall to 0.
                switch (message.getShareType()) {
                    case ShareConstants.SHARE_TYPE_APP:
                        qqShareType = 6;
                        break;
                    case ShareConstants.SHARE_TYPE_DEFAULT:
                    case ShareConstants.SHARE_TYPE_TEXT:
                        qqShareType = 1;
                        break;
                    case ShareConstants.SHARE_TYPE_IMAGE:
                        qqShareType = 5;
                        break;
                    default:
                        qqShareType = 0;
                        break;
                }
                sendToQzone();
            }

        }
    }
}

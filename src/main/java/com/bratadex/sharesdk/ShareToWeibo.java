/*
 * Weibo share channel: initSdk registers the app with the Weibo SDK, starts SSO authorization and
 * reports its outcome through the listener's onInit, and showShare turns the message's share type
 * into a WeiboMultiMessage handed to WbShareHandler. The share outcome comes back through
 * onNewIntent, which hands it to doResultIntent and so to the onWbShare callbacks, while
 * onActivityResult forwards authorization results to the SSO handler. Both handlers exist only
 * when Weibo was installed at initSdk time. Result codes are 0 success, 1 cancel, -1 failure and 2
 * app missing.
 */
package com.bratadex.sharesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareToWeibo extends ShareSDK implements WbShareCallback {
    private WbShareHandler shareHandler;
    private SsoHandler ssoHandler;
    /**
     * Becomes true in the authorization success callback.
     */
    boolean initialized;

    private MultiImageObject createMultiImageObject(ArrayList<Uri> uris){
        MultiImageObject multi = new MultiImageObject();
        multi.setImageList(uris);
        return multi;
    }

    /**
     * Scans every installed package and compares its lowercased name with com.sina.weibo;
     * Locale.ENGLISH keeps the lowercasing independent of the device language. A null
     * PackageManager counts as not installed.
     */
    private boolean isWeiboInstalled(Context context){
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (packageManager != null){
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            for (PackageInfo item : packageInfoList) {
                if ("com.sina.weibo".equals(item.packageName.toLowerCase(Locale.ENGLISH))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The lifecycle hooks do nothing for this channel; only onNewIntent and onActivityResult carry
     * Weibo callbacks.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    void initSdk() {
        super.initSdk();
        Logger.logger.debug("Weibo init");

        // When Weibo is missing nothing is set up and this method calls no onInit, so shareHandler
        // and ssoHandler stay null.
        if (isWeiboInstalled(activity)){
            // The AuthInfo carries the app key from SdkConfig, the redirect URL and the requested
            // permission scopes, so SdkConfig.loadConfig must have run first.
            WbSdk.install(activity, new AuthInfo(
                    activity
                    , SdkConfig.getInstance().getWeiboAppId()
                    , "https://api.weibo.com/oauth2/default.html"
                    , "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));

            ssoHandler = new SsoHandler(activity);
            // The authorization answer reaches this listener after onActivityResult forwards it to
            // authorizeCallBack.
            ssoHandler.authorize(new WbAuthListener() {
                @Override
                public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                    // The token is saved only when its session is valid, yet init is reported as
                    // success either way.
                    if (oauth2AccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(activity, oauth2AccessToken);
                    }

                    if (listener != null){
                        listener.onInit(0, "INIT SUCCESS");
                    }
                    initialized = true;
                }

                @Override
                public void cancel() {
                    if (listener != null){
                        listener.onInit(1, "INIT FAILED");
                        initialized = false;
                    }
                }

                @Override
                public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                    if (listener != null){
                        listener.onInit(-1, "INIT FAILED");
                        initialized = false;
                    }
                }
            });

            // The share handler is created and registered here whatever the authorization outcome
            // turns out to be.
            shareHandler = new WbShareHandler(activity);
            shareHandler.registerApp();
        }
    }

    @Override
    void showShare(String channelName){
        // Checked again on each share, since Weibo may have been removed after init; code 2 tells
        // the caller the app is missing.
        if (!isWeiboInstalled(activity))
        {
            if (listener != null){
                listener.onResult(2, "SHARED CHANNEL APP NOT INSTALLED");
            }

            return;
        }

        // channelName must not be null. Only CHANNEL_WEIBO triggers a share.
        if (channelName.equals(ShareConstants.CHANNEL_WEIBO)){
            Logger.logger.debug("showShare");
            // Text sends text only, default and image send text with an image, webpage a web
            // page, music the image in the multi-image slot and video a video. Any other type
            // sends nothing.
            switch (message.getShareType()){
                case ShareConstants.SHARE_TYPE_TEXT:{
                    shareContent(true, false, false, false, false);
                    break;
                }
                case ShareConstants.SHARE_TYPE_DEFAULT:
                case ShareConstants.SHARE_TYPE_IMAGE:{
                    shareContent(true, true, false, false, false);
                    break;
                }
                case ShareConstants.SHARE_TYPE_WEBPAGE:{
                    shareContent(false, false, true, false, false);
                    break;
                }
                case ShareConstants.SHARE_TYPE_MUSIC:{
                    shareContent(false, false, false, true, false);
                    break;
                }
                case ShareConstants.SHARE_TYPE_VIDEO:{
                    shareContent(false, false, false, false, true);
                    break;
                }
                default:break;
            }
        }
    }

    private void shareContent(boolean isText, boolean isImage, boolean isWebPage, boolean isMultiImageObject, boolean isVideo){
        sendMessage(isText, isImage, isWebPage, isMultiImageObject, isVideo);
    }

    /**
     * Each true flag fills its own slot of one WeiboMultiMessage, so several slots can go out
     * together, e.g. text plus image for the default type. The image, web page and multi-image
     * builders read the message's image URL as a local file path.
     */
    private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebPage, boolean hasMultiImage, boolean hasVideo) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = createTextObject();
        }

        if (hasImage) {
            weiboMessage.imageObject = createImageObject();
        }

        if (hasWebPage) {
            weiboMessage.mediaObject = createWebpageObject();
        }

        if (hasVideo) {
            weiboMessage.videoSourceObject = createVideoObject();
        }

        if (hasMultiImage) {
            ArrayList<Uri> uris = new ArrayList<>();
            // Wraps the single file path in a one-element list, as MultiImageObject takes a list
            // of URIs.
            uris.add(Uri.fromFile(new File(message.getImageUrl())));
            weiboMessage.multiImageObject = createMultiImageObject(uris);
        }

        shareHandler.shareMessage(weiboMessage, false);
    }

    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = message.getText();
        return textObject;
    }

    private ImageObject createImageObject() {
        ImageObject imageObject = new ImageObject();
        // decodeFile returns null for a missing or undecodable file, and that null is passed on as
        // is.
        Bitmap bitmap = BitmapFactory.decodeFile(message.getImageUrl());
        imageObject.setImageObject(bitmap);

        return imageObject;
    }

    private WebpageObject createWebpageObject() {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID per share gives each web page object its own identifier; the message text
        // serves as both description and default text.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = message.getTitle();
        mediaObject.description = message.getText();
        Bitmap bitmap = BitmapFactory.decodeFile(message.getImageUrl());
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = message.getTargetUrl();
        mediaObject.defaultText = message.getText();

        return mediaObject;
    }

    private VideoSourceObject createVideoObject() {
        // 创建视频源消息对象
        VideoSourceObject videoObject = new VideoSourceObject();
        videoObject.videoPath = Uri.parse(this.message.getTargetUrl());
        return videoObject;
    }

    /**
     * The three share callbacks map the Weibo outcome to listener codes 0, 1 and -1, the same
     * codes the Wechat callback activity reports.
     */
    @Override
    public void onWbShareSuccess() {
        Logger.logger.debug("Weibo share success：");
        if (listener != null){
            listener.onResult(0, "SHARED SUCCESS");
        }
    }

    @Override
    public void onWbShareCancel() {
        Logger.logger.debug("Weibo share cancel：");
        if (listener != null){
            listener.onResult(1, "SHARED CANCELED");
        }
    }

    @Override
    public void onWbShareFail() {
        Logger.logger.debug("Weibo share fail：");
        if (listener != null){
            listener.onResult(-1, "SHARED FAILED");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.logger.debug("onNewIntent：");
        // The Weibo app's share result comes back through this intent. This is skipped when Weibo
        // was missing at init, as then nothing was shared.
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, this);
        }
        Logger.logger.debug("onNewIntent end：");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logger.debug("onActivityResult：");
        if(ssoHandler != null){
            // ssoHandler is null when Weibo was missing at initSdk, and the call is then skipped.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}

/*
 * Sends a ShareMessage to the WeChat session, timeline or favorite scene through the WeChat
 * OpenSDK. initSdk creates and registers the IWXAPI with the configured app ID. showShare checks
 * that WeChat is installed, then picks a send method by share type. Each send method builds a
 * WXMediaMessage, attaches a thumbnail where it has one, and submits a SendMessageToWX request
 * whose scene comes from the channel name. Image sends finish on the shared single-thread
 * executor, while the other sends run on the calling thread.
 */
package com.bratadex.sharesdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareToWechat extends ShareSDK {
    private IWXAPI wxApi;
    /**
     * Set by initSdk from the registerApp result and read by ShareSDK.initChannel to avoid
     * re-creating this object.
     */
    boolean initialized;
    /**
     * The lifecycle hooks here do nothing beyond logging in onResume, onStart and onStop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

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
        Logger.logger.debug("wechat onResume");

    }

    @Override
    public void onStart() {
        Logger.logger.debug("wechat onStart");

    }

    @Override
    public void onStop() {
        Logger.logger.debug("wechat onStop");

    }

    /**
     * The text goes in both the text object and the description.
     */
    private void sendText(String channel) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = message.getText();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = message.getText();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("text");
        req.message = msg;
        req.scene = toScene(channel);
        wxApi.sendReq(req);
    }

    /**
     * Expects a non-null image URL: http and https URLs are downloaded, and anything else is
     * decoded as a local file path. A null bitmap reports code 3 and returns before anything is
     * queued.
     */
    private void sendImage(final String channel) {
        Bitmap bitmap = null;
        String imageUrl = message.getImageUrl();
        if (imageUrl.startsWith("http://")
                || imageUrl.startsWith("https://")) {
            bitmap = BitmapUtils.downloadBitmap(imageUrl);
        } else {
            bitmap = BitmapFactory.decodeFile(imageUrl);
        }
        if (bitmap == null) {

            Logger.logger.debug("未找到当前文件" + imageUrl);
            if (listener != null) {
                listener.onResult(3, "SHARED FILE NOT FOUND");
            }
            return;
        }
        final Bitmap image = bitmap;
        // The download happens on the caller, but building the message, thumbnail compression and
        // sendReq run on the executor thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                WXImageObject imgObj = new WXImageObject(image);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                //缩略图
                msg.thumbData = BitmapUtils.compressToJpeg(image);
                // Recycled only after both the image object and the thumbnail have been built from
                // it; the bitmap is not used later in this task.
                image.recycle();
                msg.title = message.getTitle();
                msg.description = message.getText();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = createTransaction("img");
                req.message = msg;
                req.scene = toScene(channel);
                wxApi.sendReq(req);
            }
        });

    }


    /**
     * The target URL is the music link, and the image URL is read only as a local file for the PNG
     * thumbnail.
     */
    private void sendMusic(String channel) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = message.getTargetUrl();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = message.getTitle();
        msg.description = message.getText();
        Bitmap bmp = BitmapFactory.decodeFile(message.getImageUrl());
        msg.thumbData = BitmapUtils.compressToPng(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("music");
        req.message = msg;
        req.scene = toScene(channel);
        wxApi.sendReq(req);
    }

    /**
     * Same layout as sendMusic, with the target URL as the video link.
     */
    private void sendVideo(String channel) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = message.getTargetUrl();
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = message.getTitle();
        msg.description = message.getText();
        Bitmap bmp = BitmapFactory.decodeFile(message.getImageUrl());
        msg.thumbData = BitmapUtils.compressToPng(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("video");
        req.message = msg;
        req.scene = toScene(channel);
        wxApi.sendReq(req);
    }

    /**
     * Chooses between download and file decode like sendImage, but runs entirely on the calling
     * thread and uses the bitmap as a JPEG thumbnail for the page link.
     */
    private void sendWebpage(String channel) {
        Bitmap bitmap = null;
        String imageUrl = message.getImageUrl();
        if (imageUrl.startsWith("http://")
                || imageUrl.startsWith("https://")) {
            bitmap = BitmapUtils.downloadBitmap(imageUrl);
        } else {
            bitmap = BitmapFactory.decodeFile(imageUrl);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = message.getTargetUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = message.getTitle();
        msg.description = message.getText();
        msg.thumbData = BitmapUtils.compressToJpeg(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        req.scene = toScene(channel);
        wxApi.sendReq(req);
    }

    /**
     * Maps channel names to scenes; unknown names fall back to the timeline scene.
     */
    private int toScene(String channel) {
        switch (channel) {
            case ShareConstants.CHANNEL_WECHAT:
                return SendMessageToWX.Req.WXSceneSession;
            case ShareConstants.CHANNEL_WECHAT_TIMELINE:
                return SendMessageToWX.Req.WXSceneTimeline;
            case ShareConstants.CHANNEL_WECHAT_FAVORITE:
                return SendMessageToWX.Req.WXSceneFavorite;
            default:
                return SendMessageToWX.Req.WXSceneTimeline;
        }
    }

    /**
     * Builds a request tag from the type followed by the current time in milliseconds, for example
     * "img" plus the millisecond count; a null type gives the bare number. Two sends of one type
     * in the same millisecond get the same tag.
     */
    private String createTransaction(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }

    /**
     * Creates the API object with the activity and the app ID from SdkConfig, then registers the
     * app. registerApp's boolean decides the onInit code (0 or -1) and the initialized flag.
     */
    @Override
    void initSdk() {
        super.initSdk();
        Logger.logger.debug("Wechat init");
        String wechatAppId = SdkConfig.getInstance().getWechatAppId();
        wxApi = WXAPIFactory.createWXAPI(activity, wechatAppId,true);
        if (wxApi.registerApp(wechatAppId)) {
            if(listener !=null){
                listener.onInit(0, "INIT SUCCESS");
            }
            initialized = true;
        } else {
            if(listener !=null){
                listener.onInit(-1, "INIT FAILED");
            }
            initialized = false;
        }
    }

    IWXAPI getWxApi() {
        return wxApi;
    }

    @Override
    public void showShare(String channelName) {
        // When WeChat is missing, the listener gets code 2 and nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            if (listener != null) {
                listener.onResult(2, "SHARED CHANNEL APP NOT INSTALLED");
            }
        } else {
            if (channelName.equals(ShareConstants.CHANNEL_WECHAT) ||
                    channelName.equals(ShareConstants.CHANNEL_WECHAT_TIMELINE) ||
                    channelName.equals(ShareConstants.CHANNEL_WECHAT_FAVORITE)) {
                // DEFAULT is sent as an image. SHARE_TYPE_APP and unrecognised types reach the
                // default branch, which sends nothing and fires no callback.
                switch (message.getShareType()) {
                    case ShareConstants.SHARE_TYPE_IMAGE:
                    case ShareConstants.SHARE_TYPE_DEFAULT:
                        sendImage(channelName);
                        break;
                    case ShareConstants.SHARE_TYPE_MUSIC:
                        sendMusic(channelName);
                        break;
                    case ShareConstants.SHARE_TYPE_TEXT:
                        sendText(channelName);
                        break;
                    case ShareConstants.SHARE_TYPE_VIDEO:
                        sendVideo(channelName);
                        break;
                    case ShareConstants.SHARE_TYPE_WEBPAGE:
                        sendWebpage(channelName);
                        break;
                    default:
                        break;
                }
            }

        }

    }
}

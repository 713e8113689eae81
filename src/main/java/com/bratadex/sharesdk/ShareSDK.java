/*
 * Facade that dispatches shares to a platform subclass. Callers take getInstance, call init with
 * an Activity and listener, then showShare with a channel name and a ShareMessage. showShare loads
 * the matching ShareTo class by reflection, installs it as the static instance, copies over
 * activity, listener and a new executor, and lets it send. Lifecycle calls made on the base object
 * are forwarded to that instance once a channel has been chosen.
 */
package com.bratadex.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ShareSDK {
    /**
     * Single-thread pool from createExecutor; ShareToWechat runs image sends on it.
     */
    ExecutorService executor;
    Activity activity;
    /**
     * Holds the base object until initChannel replaces it with the loaded platform object.
     */
    private static ShareSDK instance = null;
    ShareListener listener;
    /**
     * 0 until initChannel runs, then 1 for QQ or QZone, 2 for the WeChat channels, 3 for Weibo. It
     * is private, so only the object initChannel ran on gets it, and the base lifecycle methods
     * forward only while it is non-zero.
     */
    private int channelType;

    ShareMessage message;

    /**
     * Returns early when instance is already the requested platform class with its initialized
     * flag set. Otherwise it instantiates the class named from the channel, makes it instance,
     * hands it this object's activity and listener plus a new executor, and calls its initSdk.
     */
    private void initChannel(String channelName) {
        String className = null;
        if (channelName.equals(ShareConstants.CHANNEL_QQ)
            || channelName.equals(ShareConstants.CHANNEL_QQZONE)) {

            channelType = 1;
            if (instance instanceof ShareToQQ && ((ShareToQQ) instance).initialized){
                Logger.logger.debug("already init: " + instance);

                return;
            } else {
                className = "com.bratadex.sharesdk.ShareTo" + "QQ";
            }
        } else if (channelName.equals(ShareConstants.CHANNEL_WECHAT)
                || channelName.equals(ShareConstants.CHANNEL_WECHAT_TIMELINE)
                || channelName.equals(ShareConstants.CHANNEL_WECHAT_FAVORITE)) {
            channelType = 2;
            if (instance instanceof ShareToWechat && ((ShareToWechat) instance).initialized
                    ) {
                Logger.logger.debug("already init" + instance);
                return;
            } else {
                className = "com.bratadex.sharesdk.ShareTo" + "Wechat";
            }
        }
        else if (channelName.equals(ShareConstants.CHANNEL_WEIBO)) {
            channelType = 3;
            if (instance instanceof ShareToWeibo && ((ShareToWeibo) instance).initialized
                    ) {

                Logger.logger.debug("already init" + instance);
                return;
            } else {
                // Weibo's class name is built from the channel name, giving ShareToWeibo.
                className = "com.bratadex.sharesdk.ShareTo" + channelName;
            }
        } else {
            // Unrecognised names leave channelType as it was.
            className = "com.bratadex.sharesdk.ShareTo";
        }

        // If Class.forName or newInstance throws, the trace is printed and instance keeps its
        // previous value.
        try {
            Object obj = Class.forName(className).newInstance(); //反射调用
            if (obj instanceof ShareSDK) {
                instance = (ShareSDK) obj;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        createExecutor();
        // Copied from this object, so init must have run on it first; the platform initSdk reads
        // these fields.
        instance.activity = activity;
        instance.listener = listener;
        instance.executor = executor;
        instance.initSdk();
    }

    private void createExecutor() {

        // One thread and an unbounded queue: tasks run one at a time in submission order, on
        // threads named nksdk-pool- plus a counter.
        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder()
                .setNameFormat("nksdk-pool-%d").build();
        executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(),
                namedThreadFactory);
    }
    public static ShareSDK getInstance() {

        if (instance == null) {
            instance = new ShareSDK();
        }
        return instance;
    }
    public static String getVersion() {

        return "2.0.3";
    }

    void initSdk() {
        Logger.logger.debug("sdkInit: "+ instance.getClass().getSimpleName());
    }

    /**
     * Loads share.properties into SdkConfig; the platform initSdk methods read their app IDs from
     * SdkConfig.
     */
    public void init(Activity activity, ShareListener listener) {
        Logger.logger.debug("init: "+ instance.getClass().getSimpleName());
        this.activity = activity;
        this.listener = listener;
        SdkConfig.getInstance().loadConfig(activity, "share.properties");
    }
    /**
     * QQ relies on this forwarding for its share result to reach the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.logger.debug("onActivityResult: "+ instance.getClass().getSimpleName());
        if (channelType != 0) {
            instance.onActivityResult(requestCode, resultCode, intent);
        }
    }
    public void onCreate() {
        Logger.logger.debug("onCreate: "+ instance.getClass().getSimpleName());
        if (channelType != 0) {
            instance.onCreate();
        }
    }
    public void onDestroy() {
        Logger.logger.debug("onDestroy: "+ instance.getClass().getSimpleName());
        if (channelType != 0) {
            instance.onDestroy();
        }
    }
    public void onNewIntent(Intent intent) {
        Logger.logger.debug("onNewIntent: "+ instance.getClass().getSimpleName());
        if (channelType != 0) {
            instance.onNewIntent(intent);
        }
    }
    public void onPause() {
        Logger.logger.debug("onPause: "+ instance.getClass().getSimpleName());
        if (channelType != 0) {
            instance.onPause();
        }
    }
    /**
     * Only logs; this method and onRestart are never forwarded.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.logger.debug("onRequestPermissionsResult: "+ instance.getClass().getSimpleName());
    }
    public void onRestart() {
        Logger.logger.debug("onRestart: "+ instance.getClass().getSimpleName());
    }
    public void onResume() {
        Logger.logger.debug("onResume: "+ instance.getClass().getSimpleName());
        if (channelType != 0) {
            instance.onResume();
        }
    }
    public void onStart() {
        Logger.logger.debug("onStart: "+ instance.getClass().getSimpleName());
        if (channelType != 0) {
            instance.onStart();
        }
    }
    public void onStop() {
        Logger.logger.debug("onStop: "+ instance.getClass().getSimpleName());
        if (channelType != 0) {
            instance.onStop();
        }
    }

    /**
     * Overridden by the subclasses. On the base it sends whatever message the instance already
     * holds; while no platform instance is loaded there is nothing to send it.
     */
    void showShare(String channelName) {
        if (instance != this) {
            instance.showShare(channelName);
        }
    }
    /**
     * initChannel may replace instance, so the message is attached and the send dispatched only
     * afterwards, on the new object.
     */
    public void showShare(String channelName, ShareMessage message) {
        initChannel(channelName);
        instance.message = message;
        instance.showShare(channelName);
    }
    @Deprecated
    public void showShareWithImage(String channelName, String imageUrl,
                                   String title, String text, String targetUrl) {
        // Also overwrites this object's own message field, which showShareWithQRCode reuses.
        message = new ShareMessage();
        message.setShareType(ShareConstants.SHARE_TYPE_IMAGE);

        message.setImageUrl(imageUrl);
        message.setTitle(title);
        message.setText(text);
        message.setTargetUrl(targetUrl);
        showShare(channelName, message);
    }

    /**
     * Reuses this object's existing message, which must already be non-null. The QR file path
     * becomes its image URL, and it goes to the channel's platform instance.
     */
    public void showShareWithQRCode(String channelName, String text, int width, int height,
                                    String logoPath, Activity activity) {
        message.setShareType(ShareConstants.SHARE_TYPE_IMAGE);
        // The path is stored before encoding so the QR file is written exactly where the message's
        // image URL points.
        message.setImageUrl(QrCodeUtils.newQrFilePath(activity));

        // 根据文字生成带logo的二维码
        Bitmap logoBitmap = BitmapFactory.decodeFile(logoPath);

        if (QrCodeUtils.encodeQrToFile(text, width, height, logoBitmap, message.getImageUrl())) {
            showShare(channelName, message);
        } else {
            // On failure nothing is sent and the listener gets no callback; only the alert is
            // shown.
            BitmapUtils.showAlert(activity, "错误提示", "生成二维码时发生错误，请重试");
        }
    }
}

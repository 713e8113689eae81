/*
 * Channel-name strings that ShareSDK.initChannel compares to pick a platform class, and share-type
 * codes that each platform class switches on to choose how a ShareMessage is sent.
 */
package com.bratadex.sharesdk;

public class ShareConstants {
    public static final String CHANNEL_QQ = "QQ";
    public static final String CHANNEL_QQZONE = "QQZone";
    public static final String CHANNEL_WECHAT = "Wechat";
    public static final String CHANNEL_WECHAT_TIMELINE = "WechatTimeline";
    public static final String CHANNEL_WECHAT_FAVORITE = "WechatFavorite";
    public static final String CHANNEL_WEIBO = "Weibo";

    /**
     * Default (0) is sent like text on QQ and QZone, and like an image on WeChat.
     */
    public static final int SHARE_TYPE_DEFAULT = 0;
    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_MUSIC = 3;
    public static final int SHARE_TYPE_VIDEO = 4;
    public static final int SHARE_TYPE_WEBPAGE = 5;
    public static final int SHARE_TYPE_APP = 6;
}

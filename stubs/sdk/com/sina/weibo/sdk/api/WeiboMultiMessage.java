/*
 * Stand-in for the old Weibo SDK's share message (the Weibo SDK is not served here).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
    public VideoSourceObject videoSourceObject;
    public MultiImageObject multiImageObject;
}

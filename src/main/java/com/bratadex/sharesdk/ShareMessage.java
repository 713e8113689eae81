/*
 * Mutable holder for one share request: a type code plus title, text, target URL, image URL and
 * app name, filled by the caller and read by the platform classes when they build their requests.
 */
package com.bratadex.sharesdk;

public class ShareMessage {
    private int shareType = ShareConstants.SHARE_TYPE_TEXT;
    private String title;
    private String targetUrl;
    private String text;
    private String imageUrl;
    /**
     * Starts as the empty string, which ShareToQQ treats as "omit appName"; the other strings
     * start null, and QQ's bundle building skips null fields.
     */
    private String appName = "";

    public String getAppName() {
        return appName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

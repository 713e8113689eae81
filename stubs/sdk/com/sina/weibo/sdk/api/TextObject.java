/*
 * Stand-in for the old Weibo SDK's text part of a share (the Weibo SDK is not served here).
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}

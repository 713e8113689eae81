/*
 * Stand-in for the old Weibo SDK's video part of a share (the Weibo SDK is not served here).
 */
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {
    public Uri videoPath;
}

/*
 * Stand-in for the old Weibo SDK's several-images part of a share (the Weibo SDK is not served here).
 */
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    public ArrayList<Uri> imageList;

    public void setImageList(ArrayList<Uri> list) {
        imageList = list;
    }
}

/*
 * Stand-in for the old Weibo SDK's helpers (the Weibo SDK is not served here).
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

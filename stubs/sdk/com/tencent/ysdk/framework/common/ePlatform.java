/*
 * Stand-in for YSDK's login platforms (YSDK, a sign-in and billing service, is not served here).
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1), WX(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}

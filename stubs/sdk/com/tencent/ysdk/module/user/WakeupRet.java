/*
 * Stand-in for YSDK's wakeup answer (YSDK, a sign-in service, is not served here).
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
}

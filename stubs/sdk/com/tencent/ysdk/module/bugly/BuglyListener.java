/*
 * Stand-in for YSDK's crash-report listener (YSDK is not served here).
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}

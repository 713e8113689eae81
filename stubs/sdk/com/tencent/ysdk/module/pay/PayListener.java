/*
 * Stand-in for YSDK's recharge listener (YSDK, a billing service, is not served here).
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}

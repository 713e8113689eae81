/*
 * Stand-in for YSDK's recharge answer (YSDK, a billing service, is not served here). ret 0 means
 * the call went through, and payState then tells the payment's state; otherwise flag tells why.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + "}";
    }
}

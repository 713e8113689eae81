/*
 * Stand-in for YSDK's login answer (YSDK, a sign-in service, is not served here). flag 0 is a
 * login; platform is 1 for QQ and 2 for WeChat.
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String accessToken = "";
    public String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}

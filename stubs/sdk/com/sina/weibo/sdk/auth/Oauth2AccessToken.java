/*
 * Stand-in for the old Weibo SDK's access token (the Weibo SDK is not served here).
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String uid;
    private final String token;
    private final long expiresTime;

    /** expiresIn is in seconds from now. */
    public Oauth2AccessToken(String uid, String token, long expiresIn) {
        this.uid = uid;
        this.token = token;
        this.expiresTime = System.currentTimeMillis() + expiresIn * 1000;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}

/*
 * Loads a properties file from the app's assets and serves typed lookups of its keys, and before
 * that sets the level of both the MiriRix and gRPC loggers from a one-line asset named "log". init
 * must run before any getter, because properties stays null until then and every getter reads it
 * directly. String getters give "" for a missing key, except the implementation class name, which
 * gives null. Int getters give 0 for a missing or unparsable value.
 */
package com.miririx;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class NKConfig {
    private static final String IMPL_SDK = "ImplSDK";
    private static final String LOGIN_HOST = "LoginHost";
    private static final String LOGIN_PORT = "LoginPort";

    private static final String PAY_HOST = "PayHost";
    private static final String PAY_PORT = "PayPort";

    private static final String PLATFORM_HOST = "PlatformHost";
    private static final String PLATFORM_PORT = "PlatformPort";

    private static final String IAPP_PAY_APP_ID = "IAppPay_AppID";
    private static final String WECHAT_APPID = "Wechat_APPID";
    private static final String PLATFORM_ID = "PlatformID";

    private static final String APP_KEY = "APP_KEY";
    private static final String SECURITY_KEY = "SECURITY_KEY";

    private static final String VERBOSE = "verbose";
    private static final String DEBUG = "debug";

    public static NKConfig instance;

    private Properties properties = null;

    /**
     * One shared instance, created lazily on first call; it holds no properties until init is
     * called on it.
     */
    public static NKConfig getInstance() {
        if (instance == null)
            instance = new NKConfig();
        return instance;
    }

    String getImplSDKClassName(){
        // No default here, so a missing ImplSDK key returns null rather than "".
        return properties.getProperty(IMPL_SDK);
    }

    String getLoginHost(){
        return properties.getProperty(LOGIN_HOST, "");
    }

    int getLoginPort(){
        int port = 0;
        try {
            // A missing key parses the default "0"; a value such as "abc" throws
            // NumberFormatException, which is logged, and 0 is returned.
            port = Integer.parseInt(properties.getProperty(LOGIN_PORT, "0"));
        } catch (Exception e) {
            NKLog.MiriRix.e(e);
        }
        return port;
    }

    String getPayHost(){
        return properties.getProperty(PAY_HOST, "");
    }

    int getPayPort(){
        int port = 0;
        try {
            port = Integer.parseInt(properties.getProperty(PAY_PORT, "0"));
        } catch (Exception e){
            NKLog.MiriRix.e(e);
        }
        return port;
    }

    String getPlatformHost(){
        return properties.getProperty(PLATFORM_HOST, "");
    }

    int getPlatformPort(){
        int port = 0;
        try {
            port = Integer.parseInt(properties.getProperty(PLATFORM_PORT, "0"));
        } catch (Exception e){
            NKLog.MiriRix.e(e);
        }
        return port;
    }

    public String getIAppPayAppID(){
        return properties.getProperty(IAPP_PAY_APP_ID, "");
    }

    public String getWechatAppID(){
        return properties.getProperty(WECHAT_APPID, "");
    }

    public String getPlatformID(){
        return properties.getProperty(PLATFORM_ID, "");
    }

    public String getAppKey(){
        return properties.getProperty(APP_KEY, "");
    }

    public String getAppSecurityKey(){
        return properties.getProperty(SECURITY_KEY, "");
    }

    /**
     * Generic lookup for keys without a dedicated getter; returns "" when the key is absent.
     */
    public String getConfigValue(String parameter){
        return properties.getProperty(parameter, "");
    }

    public int getConfigIntValue(String parameter){
        int value = 0;
        try {
            value = Integer.parseInt(properties.getProperty(parameter, "0"));
        } catch (Exception e) {
            NKLog.MiriRix.e(e);
        }
        return value;
    }

    public void init(Context ctx, String pathConfig){
        // Replaces any earlier Properties object, so a repeated init drops values loaded before.
        properties = new Properties();

        try (InputStreamReader inputStreamReader = new InputStreamReader(ctx.getAssets().open("log"))) {
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            // Only the first line counts: "verbose" or "debug" select those levels. Anything else
            // stays ERROR, including an empty asset, where readLine returns null and the equals
            // checks fail.
            String level = bufferedReader.readLine();
            int lvl = Log.ERROR;
            if (VERBOSE.equals(level))
                lvl = Log.VERBOSE;
            else if (DEBUG.equals(level))
                lvl = Log.DEBUG;
            NKLog.MiriRix.setLevel(lvl);
            NKLog.gRPC.setLevel(lvl);
        } catch (IOException e) {
            // If the log asset cannot be opened, both loggers fall back to ERROR.
            NKLog.MiriRix.setLevel(Log.ERROR);
            NKLog.gRPC.setLevel(Log.ERROR);
            NKLog.MiriRix.e(e);
        }

        try (InputStream inputStream = ctx.getAssets().open(pathConfig)) {
            properties.load(inputStream);
        } catch (IOException e) {
            NKLog.MiriRix.e(e);
            // Without the config file the process ends here with exit status 0.
            System.exit(0);
        }
    }

}

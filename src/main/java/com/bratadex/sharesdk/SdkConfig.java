/*
 * Holds channel app IDs read from a properties asset, behind a lazily created shared instance.
 * loadConfig must run before the getters, which return null for a missing key or before loading.
 */
package com.bratadex.sharesdk;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SdkConfig {
    private Properties properties = new Properties();

    public static SdkConfig instance;

    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public void loadConfig(Activity activity, String sdkSettingFile) {
        properties = new Properties();
        try (InputStream inputStream = activity.getAssets().open(sdkSettingFile)) {
            properties.load(inputStream);
        } catch (IOException e) {
            Logger.logger.logException(e);
            System.exit(0);
        }
    }

    public String getQQAppId() {
        return properties.getProperty("AppId_QQ");
    }

    public String getWechatAppId() {
        return properties.getProperty("AppId_Wechat");
    }

    public String getWeiboAppId() { return properties.getProperty("AppId_Weibo"); }
}

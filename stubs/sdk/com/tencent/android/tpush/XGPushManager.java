/*
 * Stand-in for the XG push SDK's registration (the push service is not served here): an account
 * is registered under a device token made from it, and forgotten on unregister.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static String account;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (account == null || account.isEmpty()) {
            callback.onFail(null, -1, "account is empty");
            return;
        }
        XGPushManager.account = account;
        // The token is made locally and answered at once; the real XG SDK gets its token from its
        // servers.
        String token = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + account).getBytes()).toString();
        if (XGPushConfig.debug) {
            Log.d("XGPush", "registered " + account + " as " + token);
        }
        callback.onSuccess(token, 0);
    }

    public static void unregisterPush(Context context) {
        account = null;
    }
}

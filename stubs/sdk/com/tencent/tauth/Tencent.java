/*
 * Stand-in for the QQ open SDK (the QQ SDK is not served here). A share starts the QQ app with
 * the share's fields; the app's answer intent is read back by handleResultData into the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    /** Extra of the QQ app's answer: "complete", "cancel" or "error". */
    public static final String EXTRA_RESULT = "result";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** No instance without an app id. */
    public static Tencent createInstance(String appId, Context context) {
        return appId == null || appId.isEmpty() ? null : new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The listener is ignored here, so no result comes back through it; the real QQ SDK reports to
     * this listener, while in this stub answers reach a listener only through handleResultData.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "com.tencent.mobileqq.action.SHARE_TO_QQ", params, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "com.tencent.mobileqq.action.SHARE_TO_QZONE", params, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, String action, Bundle params, int requestCode) {
        Intent intent = new Intent(action).setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the QQ app's answer; an intent that is not one (no result extra) is left alone.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        String result = data == null ? null : data.getStringExtra(EXTRA_RESULT);
        if (result == null || listener == null) {
            return false;
        }
        if ("complete".equals(result)) {
            JSONObject response = new JSONObject();
            try {
                response.put("ret", 0);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            listener.onComplete(response);
        } else if ("cancel".equals(result)) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(data.getIntExtra("error_code", -1),
                    data.getStringExtra("error_message"), data.getStringExtra("error_detail")));
        }
        return true;
    }
}

/*
 * Stand-in for YSDK's API (YSDK, a sign-in and billing service, is not served here).
 * Sign-in: login reports a login for the platform to the UserListener and keeps it as the login
 * record until logout. Billing: recharge answers unpaid. Only a test's own call changes either
 * answer (setNextLoginFlag, setPayAnswer).
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDK";
    /** flag of a login record asked for when nobody is logged in. */
    private static final int FLAG_NOT_LOGGED_IN = 3100;
    /** flag that WeChat or QQ puts in the intent that wakes the game up. */
    private static final String EXTRA_WAKEUP_FLAG = "ysdk_wakeup_flag";

    private static UserListener userListener;
    private static BuglyListener buglyListener;
    private static Activity activity;
    private static UserLoginRet record;
    private static int nextLoginFlag = 0;
    /** ret, payState, flag of the next recharge answer: unpaid (cancelled) unless a test sets it. */
    private static int[] payAnswer = {0, 1, 0};

    /**
     * This returns fixed text here, where YSDK returns its own version string.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public static void onCreate(Activity activity) {
        YSDKApi.activity = activity;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * The listener is kept but never called here; YSDK asks it for extra data when it reports a
     * crash.
     */
    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void handleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_WAKEUP_FLAG) || userListener == null) {
            return;
        }
        WakeupRet ret = new WakeupRet();
        ret.flag = intent.getIntExtra(EXTRA_WAKEUP_FLAG, 0);
        userListener.OnWakeupNotify(ret);
    }

    /**
     * The login answer comes later on the main thread, as the platform app's would.
     */
    public static void login(ePlatform platform) {
        // No QQ or WeChat app is opened here: the account is made from the package name and
        // platform, so it is the same on every login, whereas YSDK signs the user in through that
        // app.
        final UserLoginRet ret = new UserLoginRet();
        ret.flag = nextLoginFlag;
        nextLoginFlag = 0;
        if (ret.flag == 0) {
            ret.platform = platform.val();
            ret.open_id = UUID.nameUUIDFromBytes((activity.getPackageName() + "/" + platform)
                    .getBytes()).toString().replace("-", "").toUpperCase();
            ret.pf = platform.name().toLowerCase() + "_m_android";
            ret.pf_key = UUID.randomUUID().toString().replace("-", "");
            ret.accessToken = UUID.randomUUID().toString().replace("-", "");
            ret.payToken = UUID.randomUUID().toString().replace("-", "");
            record = ret;
        }
        Log.d(TAG, "login " + platform + " flag " + ret.flag);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                userListener.OnLoginNotify(ret);
            }
        });
    }

    public static void getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.flag = FLAG_NOT_LOGGED_IN;
            return;
        }
        ret.flag = 0;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.accessToken = record.accessToken;
        ret.payToken = record.payToken;
    }

    public static void logout() {
        record = null;
    }

    /**
     * The billing answer comes later on the main thread, as the payment screen's would.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String midasExt, final PayListener listener) {
        Log.d(TAG, "recharge zone " + zoneId + " value " + saveValue + " icon " + appResData.length + " bytes");
        // No payment screen opens and nothing is paid here; the answer is whatever setPayAnswer
        // last set, where YSDK's comes from the user's payment.
        final PayRet ret = new PayRet();
        ret.ret = payAnswer[0];
        ret.payState = payAnswer[1];
        ret.flag = payAnswer[2];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    /** For a test: the flag the next login reports (0, the default, is a login). */
    public static void setNextLoginFlag(int flag) {
        nextLoginFlag = flag;
    }

    /** For a test: what every later recharge answers. */
    public static void setPayAnswer(int ret, int payState, int flag) {
        payAnswer = new int[] {ret, payState, flag};
    }
}

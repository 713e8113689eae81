/*
 * Adapts the Tencent YSDK to the NKBrataDex interface for login, recharge and activity lifecycle
 * forwarding. Login either replays the saved YSDK login record or opens LoginActivity. Every YSDK
 * login result goes through handleLogin, which has the game server convert the token and stores
 * the session. Recharge saves the order ID under PAY_ORDER_ID before paying, and checkOrderNotify
 * posts it with the stored login fields to the pay callback URL on a background executor until the
 * server answers 200. Results reach the game through the inherited listener.
 */
package com.miririx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.miririx.nano.PlatformProto;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the YSDK adapter for NKBrataDex. It handles QQ or WeChat login validated by the game
 * server, and recharge, with server-side order notification retried until acknowledged.
 */
public class SDKTX extends NKBrataDex{
    /**
     * Key in NKDataCenter for the order whose server notification is still pending; sdkPay writes
     * it, and a 200 reply or a final pay outcome deletes it.
     */
    private static final String PAY_ORDER_ID = "PayOrderID";
    /**
     * Request code shared by both requestPermissions calls and the case in
     * onRequestPermissionsResult, so all three must keep the same value.
     */
    private static final int REQUEST_PERMISSION_CODE = 20180320;
    /**
     * Request code passed to startActivityForResult when LoginActivity is opened.
     */
    private static int CODE_TYPE_PICK_LOGIN =  101;
    /**
     * Filled only after the server accepts a login (in the same block as the three fields below),
     * and then sent as form fields by checkOrderNotify.
     */
    private String pf;
    private String pfKey;
    private String openID;
    private String payToken;
    /**
     * Set at the start of a flag 0 login to qq for platform 1 or wechat for platform 2. Any other
     * platform leaves the previous value in place. Used in the server account name and in the
     * order notification.
     */
    private String loginType;

    /**
     * Guard that stops showLoginActivity from stacking LoginActivity instances. It is set when the
     * activity is started, and cleared after a successful login finishes it or through
     * setOpenedLoginActivity.
     */
    private boolean openedLoginActivity = false;

    @Override
    public int getPlatformID() {
        // The same ID is passed to NKUtil.getPayCallbackUrl in checkOrderNotify, so changing it
        // changes where orders are notified.
        return 13;
    }

    @Override
    public String getVersion() {
        return YSDKApi.getVersion();
    }

    @Override
    public boolean hasUserCenter() {
        return false;
    }

    @Override
    public boolean hasQuitPanel() {
        return false;
    }

    @Override
    public void sdkInit() {
        NKLog.MiriRix.e("gameID="+getGameID()+" gameName="+gameName);
    }

    @Override
    public void login(String lineID, String lineName) {
        NKLog.MiriRix.e("TX.LineID=====" + lineID + "     lineName====" + lineName + "====tencenLog===:" + tencentLoginType + "====ysdk version" + getVersion());
        // A second call while a login is in progress or already done is ignored, so repeated taps
        // do not start parallel YSDK logins.
        if(loginCalled || isLogged){
            return ;
        }
        super.login(lineID, lineName);
        String uuid = NKDataCenter.getInstance().getStringData("uuid");
        // An empty stored uuid means no server session has been saved, so the user must pick QQ or
        // WeChat in LoginActivity. Otherwise the last YSDK login record is read and validated
        // again through handleLogin with no UI.
        if(uuid.isEmpty()){
            showLoginActivity();
        }else{
            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            handleLogin(ret);
        }
    }

    @Override
    public void switchAccount(String lineID, String lineName) {
        // Logout runs first because login returns at once while isLogged or loginCalled is still
        // set, and it also makes the game receive onLogout before the new login result.
        this.logout();
        this.login(lineID, lineName);
    }

    @Override
    public void sdkPay() {
        // Any stored value other than the empty string is an earlier order not yet acknowledged.
        // It is resent before the key is overwritten by the new order, so that ID would otherwise
        // be lost.
        String oldOrderID = NKDataCenter.getInstance().getStringData(PAY_ORDER_ID);
        if(!"".equals(oldOrderID)){
            checkOrderNotify(oldOrderID);
        }
        NKDataCenter.getInstance().putData(PAY_ORDER_ID, this.payInfo.getOrderID());
        // The icon shown in the recharge UI is looked up by drawable name at runtime. It is
        // compressed to PNG, which ignores the quality argument of 100, and the bytes are passed
        // as appResData.
        Bitmap bmp=BitmapFactory.decodeResource(mGameActivity.getApplicationContext().getResources(),
                mGameActivity.getResources()
                        .getIdentifier("zhetian_zuanshi", "drawable", mGameActivity.getPackageName()));

        NKLog.MiriRix.e("开始支付");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();
        NKLog.MiriRix.e("extra="+payInfo.getExtra() + " " +lineID +" "+payInfo.getAmount()/10);
        // The amount goes to YSDK as a string after integer division by 10, so an amount of 65 is
        // sent as "6".
        YSDKApi.recharge(this.lineID, ""+(payInfo.getAmount()/10), false, appResData,
                payInfo.getExtra(),//参数可以自定义传递 比如 统计量
                new PayListener() {
                    @Override
                    public void OnPayNotify(PayRet ret) {
                        NKLog.MiriRix.d(ret.toString());
                        int result = 0;
                        // A ret of 0 means YSDK returned a pay state. Payment state 0 starts the
                        // server notification, leaves result at 0 and keeps the stored order ID
                        // until the server acknowledges it. States 1, 2 and -1 clear the key and
                        // report 1, -1 and -1. An unlisted state keeps the key and reports 0.
                        if (ret.ret == 0){
                            switch (ret.payState){
                                case 0:
                                    //看文档支付成功做不做校验处理
                                    checkOrderNotify(payInfo.getOrderID());
                                    break;
                                case 2:
                                    NKDataCenter.getInstance().delData(PAY_ORDER_ID);
                                    result = -1;
                                    break;
                                case -1:
                                    NKDataCenter.getInstance().delData(PAY_ORDER_ID);
                                    result = -1;
                                    break;
                                case 1:
                                    NKDataCenter.getInstance().delData(PAY_ORDER_ID);
                                    result = 1;
                                    break;
                                default:
                                    break;
                            }
                        }else{
                            // With a nonzero ret, flag 4001 reports 1 and every other flag reports
                            // -1. Both paths drop the pending order ID, so only state 0 above
                            // leaves an order for checkOrderNotify.
                            switch (ret.flag){
                                case 4001:
                                    NKDataCenter.getInstance().delData(PAY_ORDER_ID);
                                    result = 1;
                                    break;
                                default:
                                    NKDataCenter.getInstance().delData(PAY_ORDER_ID);
                                    result = -1;
                                    break;
                            }
                        }

                        JSONObject json = new JSONObject();
                        try {
                            json.put("result", result);
                            // payInfo is read when the callback fires, not when recharge was
                            // called.
                            json.put("orderID", payInfo.getOrderID());
                        } catch (JSONException e) {
                            NKLog.MiriRix.e(e);
                        }
                        listener.onPay(result,json);
                    }
                });
    }


    @Override
    public void logout() {
        super.logout();
        // The game is told the logout succeeded with result 0 whatever YSDK does.
        YSDKApi.logout();
        JSONObject json = new JSONObject();
        try {
            json.put("result", 0);
        } catch (JSONException e) {
            NKLog.MiriRix.e(e);
        }
        listener.onLogout(0, json);
    }

    @Override
    public void quit() {
        // Quitting is always reported as result 0, since hasQuitPanel returns false and there is
        // no SDK exit panel.
        super.quit();
        JSONObject json = new JSONObject();
        try {
            json.put("result", 0);
        } catch (JSONException e) {
            NKLog.MiriRix.e(e);
        }
        listener.onQuit(0, json);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // YSDKApi.onCreate is called before handleIntent and the listeners are set, so that a
        // launch intent carrying login data can be handled.
        YSDKApi.onCreate(mGameActivity);
        //APP启动时，如果有带登陆信息时拉起，需要加上此方法
        YSDKApi.handleIntent(mGameActivity.getIntent());
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet userLoginRet) {
                NKLog.MiriRix.e("OnLoginNotify");
                // A null result is logged and dropped, and the game receives no onLogin for it.
                if(userLoginRet == null){
                    NKLog.MiriRix.e("userLoginRet");
                    return;
                }

                //腾讯APP启动自动登录的，暂不处理，要不然APP一启动，马上会自动登录校验成功，但未登录时又会弹登录列表界面了
                if(TextUtils.isEmpty(NKBrataDex.getInstance().getLineID())){
                    NKLog.MiriRix.e("APP启动自动登录的，暂不处理，要不然APP一启动，马上会自动登录校验成功");
                }else{
                    handleLogin(userLoginRet);
                    NKLog.MiriRix.e("OnLoginNotify");
                }
            }


            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {
                NKLog.MiriRix.e("OnWakeupNotify");
                // Flags 3302 and 3303 are ignored and 3301 re-runs login on the current line
                // through switchAccount. Any other wake-up flag logs the user out.
                if(3302 == wakeupRet.flag
                        || 3303 == wakeupRet.flag){
                    // nothing to do for these flags

                }else if(3301 == wakeupRet.flag){
                    switchAccount(lineID, lineName);
                }else{
                    logout();
                }
            }


            @Override
            public void OnRelationNotify(UserRelationRet relationRet) {
                NKLog.MiriRix.e("OnRelationNotify");
                String result = "";
                result += "flag:" + relationRet.flag + "\n";
                result += "msg:" + relationRet.msg + "\n";
                result += "platform:" + relationRet.platform+ "\n";

                // The relation result is used only when at least one person is returned, and only
                // the first entry is read.
                if (null != relationRet.persons && relationRet.persons.size() > 0) {
                    PersonInfo info = relationRet.persons.firstElement();
                    String nick_name = "nick_name: " + info.nickName + "\n";
                    String open_id = "open_id: " + info.openId + "\n";
                    String userId = "userId: " + info.userId + "\n";
                    String gender = "gender: " + info.gender + "\n";
                    String picture_small = "picture_small: " + info.pictureSmall + "\n";
                    String picture_middle = "picture_middle: " + info.pictureMiddle + "\n";
                    String picture_large = "picture_large: " + info.pictureLarge + "\n";
                    String province = "provice: " + info.province + "\n";
                    String city = "city: " + info.city + "\n";
                    String country = "country: " + info.country + "\n";
                    result += "UserInfoResponse json: \n"
                            + nick_name
                            + open_id
                            + userId
                            + gender
                            + picture_small
                            + picture_middle
                            + picture_large
                            + province
                            + city
                            + country
                    ;

                } else {
                    result += "relationRet.persons is bad";
                }
            }
        });

        // The crash reporter callbacks add no extra message and an empty extra data array to crash
        // reports.
        YSDKApi.setBuglyListener(new BuglyListener() {

            @Override
            public String OnCrashExtMessageNotify() {
                //if crash will callback
                return null;
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[0];
            }
        });
        NKLog.MiriRix.e("初始化成功");
        // Initialisation is reported to the game here because sdkInit only logs.
        JSONObject json = new JSONObject();
        try {
            json.put("result", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onInit(-1, json);
        }
        listener.onInit(0, json);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback calls super first and then forwards the same activity to the
        // matching YSDKApi hook.
        YSDKApi.onResume(mGameActivity);
        //统计游戏切换可加在此处
        //APP如采用自动登录机制，重新回到游戏时，需要重新拉起登录界面

        if (!TextUtils.isEmpty(lineID) && !isLogged && !loginCalled){
            NKLog.MiriRix.d("onResume: showLoginActivity()");
            showLoginActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        YSDKApi.onPause(mGameActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        YSDKApi.onStop(mGameActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YSDKApi.onDestroy(mGameActivity);
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //APP在运行情况下，再次通过微信消息中拉起游戏时，只实现此方法即可，无需重新登
        YSDKApi.handleIntent(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities launched by YSDK are forwarded so the SDK can finish its QQ or
        // WeChat flows. This includes requests other than CODE_TYPE_PICK_LOGIN.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
        NKLog.MiriRix.e("onActivityResult"+requestCode + " "+ resultCode);
    }

    protected void qqLogin() {
        // Only the exact value qq goes through the phone state permission check. Every other value
        // of tencentLoginType starts a WeChat login.
        if(NKBrataDex.getInstance().tencentLoginType.equals("qq")) {
            checkPermission();
        }else{
            YSDKApi.login(ePlatform.WX);
        }
    }

    private void checkPermission() {
        // Before Android M permissions are granted at install time, so QQ login starts directly.
        // From M on it starts only once READ_PHONE_STATE is granted. Otherwise the result arrives
        // in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mGameActivity.checkSelfPermission( "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                NKLog.MiriRix.e("requestPermission");
                mGameActivity.requestPermissions(new String[] { "android.permission.READ_PHONE_STATE" }, REQUEST_PERMISSION_CODE);
            }else{
                YSDKApi.login(ePlatform.QQ);
            }
        }else{
            YSDKApi.login(ePlatform.QQ);
        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        YSDKApi.onRestart(mGameActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NKLog.MiriRix.e("onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            switch (requestCode) {
                case REQUEST_PERMISSION_CODE:
                    // Each entry in grantResults is handled on its own. Since only
                    // READ_PHONE_STATE is requested, there is normally one entry, and a grant
                    // starts QQ login.
                    for (int i = 0; i < grantResults.length; i++) {
                        int result = grantResults[i];
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            YSDKApi.login(ePlatform.QQ);
                        } else{
                            // A false rationale after a denial means Android will not show the
                            // prompt again, so the user is sent toward the settings dialog. A true
                            // rationale means the prompt can be shown again.
                            if (!mGameActivity.shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")){
                                NKLog.MiriRix.e("shouldShowRequestPermissionRationale");
                                displayPermissionRemindAndExit(mGameActivity);
                            }else{
                                NKLog.MiriRix.e("requestPermissions");
                                mGameActivity.requestPermissions(new String[] { "android.permission.READ_PHONE_STATE" }, REQUEST_PERMISSION_CODE);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }


    }

    private void handleLogin(UserLoginRet userLoginRet){
        NKLog.MiriRix.e("userLoginRet.flag"+userLoginRet.flag);
        // Clearing loginCalled first lets a later login call go ahead whatever the outcome below.
        loginCalled = false;

        // Prepared once for the cancel-type flags 2002 and 1001, which report result 1 instead of
        // -1.
        JSONObject cancelErrorJson = new JSONObject();
        try {
            cancelErrorJson.put("result", 1);
        } catch (JSONException e1) {
            NKLog.MiriRix.d("回调登录");
            NKBrataDex.getInstance().listener.onLogin(-1, new JSONObject());
            e1.printStackTrace();
        }
        switch (userLoginRet.flag) {
            case 0:
                if(userLoginRet.platform == 1){
                    loginType = "qq";
                }
                else if(userLoginRet.platform == 2){
                    loginType = "wechat";
                }
                NKLog.MiriRix.e("SDK登录成功了");
                mGameActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The server account name is the login type, an @ and the open ID; for
                        // example, qq and open ID ABC give qq@ABC. The access token is what the
                        // server checks. The request runs on the UI thread and its reply comes
                        // back in the callback below.
                        NKPlatformRemoteAPI.getInstance().loginConvert(mGameActivity, loginType+"@"+userLoginRet.open_id, userLoginRet.getAccessToken(), new NKPlatformRemoteAPI.LoginConvertCallback() {

                            @Override
                            public void loginConvert(PlatformProto.LoginReply reply) {
                                if(reply == null){
                                    NKUtil.showAlertDialog(mGameActivity, "错误", "连接服务器失败，请检查网络后重试！");
                                    NKLog.MiriRix.d("回调登录");
                                    NKBrataDex.getInstance().listener.onLogin(-1, new JSONObject());
                                }else{
                                    NKLog.MiriRix.e("验证结果如下");
                                    NKLog.MiriRix.e("login reply result:" + reply.result);
                                    if(reply.result){
                                        // These four fields are stored before checkOrderNotify
                                        // below because the notification posts them; a pending
                                        // order sent earlier would carry empty or old values.
                                        pf = userLoginRet.pf;
                                        pfKey = userLoginRet.pf_key;
                                        openID = userLoginRet.open_id;
                                        if(userLoginRet.platform == 1){
                                            // 如果你的应用是QQ游戏，需要用返回的payToken
                                            payToken = userLoginRet.getPayToken();
                                        }else if(userLoginRet.platform == 2){
                                            // 如果你的应用是微信，需要用返回的accessToken
                                            payToken = userLoginRet.getAccessToken();
                                        }else{
                                            // 判断为其他登录类型时，直接登录失败
                                            NKLog.MiriRix.d("回调登录");
                                            NKBrataDex.getInstance().listener.onLogin(-1, new JSONObject());
                                            return;
                                        }
                                        // The saved uuid makes the next login call skip
                                        // LoginActivity and replay the YSDK record.
                                        NKDataCenter.getInstance().putData("token", reply.token);
                                        NKDataCenter.getInstance().putData("uuid",reply.uUID);
                                        NKBrataDex.getInstance().isLogged = true;
                                        String oldOrderID = NKDataCenter.getInstance().getStringData(PAY_ORDER_ID);
                                        if(!"".equals(oldOrderID)){
                                            checkOrderNotify(oldOrderID);
                                        }
                                        boolean certState = false;
                                        try {
                                            // cert_state is read from the server's extra JSON and
                                            // defaults to false when the key is missing or not a
                                            // boolean. It is passed to the game in the nested
                                            // extra object.
                                            certState = new JSONObject(reply.extra).optBoolean("cert_state");
                                            NKLog.MiriRix.d("cert state = " + certState);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            NKBrataDex.getInstance().listener.onLogin(-1, new JSONObject());
                                        }

                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("result", 0);
                                            json.put("uuid", NKDataCenter.getInstance().getStringData("uuid"));
                                            json.put("token", NKDataCenter.getInstance().getStringData("token"));
                                            JSONObject j = new JSONObject();
                                            j.put("uuid", userLoginRet.open_id);
                                            j.put("cert_state", certState);
                                            if(userLoginRet.platform == 1){
                                                j.put("loginType", "qq");
                                            }
                                            else if(userLoginRet.platform == 2){
                                                j.put("loginType", "wechat");
                                            }
                                            else{
                                                j.put("loginType", "unknown");
                                            }
                                            json.put("extra", j);

                                            NKLog.MiriRix.d("回调登录");
                                            // The login screen is finished only if it is the
                                            // current activity, and the guard is cleared so a
                                            // later login can open it again.
                                            if(NKBrataDex.getInstance().mCurActivity instanceof LoginActivity) {
                                                NKLog.MiriRix.d("关掉打开的LoginActivity");
                                                openedLoginActivity = false;
                                                NKBrataDex.getInstance().mCurActivity.finish();
                                            }
                                            NKBrataDex.getInstance().listener.onLogin(0,json);
                                        } catch (JSONException e) {
                                            NKLog.MiriRix.e(e);
                                            NKLog.MiriRix.d("回调登录");
                                            NKBrataDex.getInstance().listener.onLogin(-1, json);
                                        }
                                    }else{
                                        NKLog.MiriRix.d("回调登录");
                                        NKBrataDex.getInstance().listener.onLogin(-1, new JSONObject());
                                    }
                                }
                            }

                        });
                    }
                });
                break;
            case 2000:
                // The three flags 2000, 2001 and 1005 show a toast and then report failure with
                // -1.
                Toast.makeText(mGameActivity, "手机未安装微信，请安装后重试",Toast.LENGTH_SHORT).show();
                NKLog.MiriRix.d("回调登录");
                NKBrataDex.getInstance().listener.onLogin(-1, new JSONObject());
                break;
            case 2001:
                Toast.makeText(mGameActivity, "手机微信版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
                NKLog.MiriRix.d("回调登录");
                NKBrataDex.getInstance().listener.onLogin(-1, new JSONObject());
                break;
            case 1005:
                Toast.makeText(mGameActivity, "手机手Q版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
                NKLog.MiriRix.d("回调登录");
                NKBrataDex.getInstance().listener.onLogin(-1, new JSONObject());
                break;
            case 2002:
                // Besides the cancel result, this flag also resets both login flags, so the next
                // login or onResume can start over.
                isLogged = false;
                loginCalled = false;
                NKLog.MiriRix.d("回调登录");
                NKBrataDex.getInstance().listener.onLogin(1,cancelErrorJson);
                break;
            case 1001:
                NKLog.MiriRix.d("回调登录");
                NKBrataDex.getInstance().listener.onLogin(1,cancelErrorJson);
                break;
            // Flag 1002 and any flag not listed report -1 with an empty JSON object.
            case 1002:
                NKLog.MiriRix.d("回调登录");
                NKBrataDex.getInstance().listener.onLogin(-1, new JSONObject());
                break;
            default:
                NKLog.MiriRix.d("回调登录");
                NKBrataDex.getInstance().listener.onLogin(-1, new JSONObject());
                break;
        }
    }

    /**
     * Runs on the executor from getSingleThreadPool and returns at once. It is called after a
     * state 0 payment, at the start of each sdkPay, and after each successful server login when an
     * order ID is still stored.
     */
    private void checkOrderNotify(final String orderID) {
        NKLog.MiriRix.e("检查订单通知");
        getSingleThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Makes up to 5 attempts, sleeping 3000 ms after each one that fails,
                    // including the last, so a notification that never succeeds takes about 15 s
                    // of sleeping. Only an HTTP 200 ends the loop early and clears the stored
                    // order ID if it is still this one. An IOException leaves resp null and
                    // counts as a failed attempt. An InterruptedException from the sleep ends all
                    // retries through the outer catch.
                    for (int i = 5;i > 0;i--) {
                        // Each attempt creates its own client and shuts down its connection
                        // manager after the request, so no connection carries over between
                        // attempts.
                        HttpClient client = new DefaultHttpClient();
                        NKLog.MiriRix.e(NKUtil.getPayCallbackUrl(getPlatformID()));
                        HttpPost post = new HttpPost(NKUtil.getPayCallbackUrl(getPlatformID()));
                        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
                        // The server identifies the order by orderID and receives the login fields
                        // stored by handleLogin. These are null until a login has been accepted in
                        // this process.
                        pairList.add(new BasicNameValuePair("orderID", orderID));
                        pairList.add(new BasicNameValuePair("pf", pf));
                        pairList.add(new BasicNameValuePair("pfKey", pfKey));
                        pairList.add(new BasicNameValuePair("openID", openID));
                        pairList.add(new BasicNameValuePair("payToken", payToken));
                        pairList.add(new BasicNameValuePair("loginType", loginType));
                        try {
                            post.setEntity(new UrlEncodedFormEntity(pairList));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        HttpResponse resp = null;
                        try {
                            resp = client.execute(post);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        client.getConnectionManager().shutdown();
                        if (resp != null && resp.getStatusLine().getStatusCode() == 200) {
                            // A newer order may already hold the key; its record stays.
                            if (orderID.equals(NKDataCenter.getInstance().getStringData(PAY_ORDER_ID)))
                                NKDataCenter.getInstance().delData(PAY_ORDER_ID);
                            NKLog.MiriRix.e("回调成功");
                            break;
                        }else if (resp != null){
                            NKLog.MiriRix.e("回调的statusCode=" + resp.getStatusLine().getStatusCode());
                            NKLog.MiriRix.e("toString=" + resp.toString());

                        }
                        Thread.sleep(3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showLoginActivity(){
        NKLog.MiriRix.e("是否已经打开Login Activity=" + openedLoginActivity);
        // Nothing opens without a selected line or while the guard is set. The guard is set before
        // the activity starts, so a second call in the same frame also does nothing.
        if(!TextUtils.isEmpty(lineID) && !openedLoginActivity){
            NKLog.MiriRix.e("打开了一个LoginActivity");
            openedLoginActivity = true;
            Intent intent = new Intent(mGameActivity, LoginActivity.class);
            mGameActivity.startActivityForResult(intent,CODE_TYPE_PICK_LOGIN);
        }
    }


    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must press one of the
     * two buttons. Neither button exits the app, and both end at showLoginActivity.
     */
    private void displayPermissionRemindAndExit(final Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("WifiManager");
        dialog.setMessage("为了保证您能使用qq登录成功，请提供电话权限");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From API level 9 this opens the app's own details page in system settings.
                    // On level 8 and below it uses the older InstalledAppDetails component with
                    // the package name as an extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.setData(Uri.fromParts("package", mGameActivity.getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        localIntent.setAction(Intent.ACTION_VIEW);
                        localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName",mGameActivity.getPackageName());
                    }
                    // The login picker is queued before settings is opened, so it is already
                    // present when the user comes back from settings.
                    showLoginActivity();
                    mGameActivity.startActivity(localIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building or starting the detail intent throws, the general settings
                    // screen is opened instead, after the same login picker call.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    showLoginActivity();
                    mGameActivity.startActivity(intent);
                }
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoginActivity();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Public setter for the guard. While it stays true, showLoginActivity and the onResume reopen
     * do nothing.
     */
    public void setOpenedLoginActivity(boolean openedLoginActivity) {
        this.openedLoginActivity = openedLoginActivity;
    }
}

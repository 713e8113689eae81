/*
 * Gathers helpers an SDK calls from its Activity: a blocking message dialog, runtime permission
 * requests, a scanned-ticket login call, an emulator check and resource lookups by name. Dialogs
 * go to a reflectively loaded NKSDKUtil subclass when the running NKBrataDex singleton is an
 * NKSDK, and to a plain AlertDialog otherwise. The scan login parses the scanned JSON, sends it to
 * the configured scan server together with session values from NKDataCenter, and reports every
 * outcome to an NKScannerListener. Each outcome is an int status (0 success, -1 failure) plus a
 * JSON string holding a code and a message.
 */
package com.miririx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NKUtil {

    /**
     * One static client is shared by every verifyTicket call, so all scan requests reuse the same
     * connection pool.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The choice rests on an exact match of the singleton's simple class name, so a subclass of
     * NKSDK takes the plain-dialog branch. The type argument is only used on the H5 path.
     */
    void showTipDialog(Activity activity, String type, String tip, String info) {

        NKLog.MiriRix.d("class name： " + NKBrataDex.getInstance().getClass().getSimpleName());

        if (NKBrataDex.getInstance().getClass().getSimpleName().equals("NKSDK")) {
            showDialogWithH5(activity, type, tip, info);
        } else {
            showAlertDialog(activity, tip, info);
        }
    }

    /**
     * Builds NKSDKUtil through its no-arg constructor, even a non-public one, and hands the call
     * to that instance. A missing class, a failing constructor or an object that is not an NKUtil
     * leaves util null, so the dialog falls back to a plain alert.
     */
    void showDialogWithH5(Activity activity, String type, String tip, String info) {

        NKUtil util = null;
        try {
            Class<?> clz = Class.forName("com.miririx.NKSDKUtil");
            Constructor<?> constructor = clz.getDeclaredConstructor();
            constructor.setAccessible(true); // 设置访问非public构造方法
            Object obj = constructor.newInstance();
            if (obj instanceof NKUtil) {
                util = (NKUtil) obj;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (util != null) {
            util.showDialogWithH5(activity, type, tip, info);
        } else {
            showAlertDialog(activity, tip, info);
        }
    }

    public static void showAlertDialog(final Activity activity, final String title, final String content) {

        if (activity != null) {
            // Posting to the UI thread lets callers on background threads, such as the OkHttp
            // callbacks below, show the dialog. A null activity silently shows nothing.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(title);
                    builder.setMessage(content);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setCancelable(false); // 不可用取消
                    // Returning true consumes the search key so it is not passed on while the
                    // dialog is up. Every other key is left to default handling.
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return keyCode == KeyEvent.KEYCODE_SEARCH;// 将点击search键的事件拦截
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });
        }
    }

    /**
     * Samples the 62 characters uniformly until the length is reached. nextFloat is in [0,1), so
     * the index stays within 0..61, e.g. 0.5 * 62 = 31 picks 'f'. A strLength of zero or less
     * returns an empty string.
     */
    static String getRandomString(int strLength) {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        while (salt.length() < strLength) {
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();
    }

    /**
     * The platform ID is appended as the last path segment, e.g. 7 gives "/callback/7" after the
     * configured pay host.
     */
    static String getPayCallbackUrl(int platformID) {
        return "http://" + NKConfig.getInstance().getPayHost() +"/callback/"+ platformID;
    }

    /**
     * Below API 23 permissions are granted at install, so nothing is requested. Only the
     * permissions not yet granted are collected, and all of them go out in one request. The answer
     * arrives in the Activity's onRequestPermissionsResult under
     * NKConsts.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS.
     */
    static void checkAndRequestPermission(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            addPermission(activity, permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addPermission(activity, permissionsList, android.Manifest.permission.READ_PHONE_STATE);
            addPermission(activity, permissionsList, android.Manifest.permission.ACCESS_FINE_LOCATION);
            NKLog.MiriRix.d("权限列表大小为" + permissionsList.size());
            if (permissionsList.size() > 0) {
                // The loop only logs; the rationale check does not change which permissions are
                // requested.
                for (int i = 0; i < permissionsList.size(); i++) {
                    NKLog.MiriRix.d("正在申请权限" + permissionsList.get(i));
                    // 判断是否需要向用户解释这个权限发挥什么作用，权限被拒绝过，返回true，从未弹出，返回false
                    if (permissionsList.get(i).equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && activity.shouldShowRequestPermissionRationale(permissionsList.get(i))) {// 正好可以解释WRITE_EXTERNAL_STORAGE权限
                        NKLog.MiriRix.d("SDK的正常运行少不了WRITE_EXTERNAL_STORAGE权限，为了您能正常体验游戏，请手动提供权限！");
                    }
                }
                activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), NKConsts.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
    }


    /**
     * 添加权限
     *
     * @param activity
     * @param permissionsList
     * @param permission
     */
    private static void addPermission(Activity activity, List<String> permissionsList, String permission) {
        // The API check keeps checkSelfPermission, which Activity only has from API 23, from being
        // reached on older devices even if this is called directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {//如果应用没有获得对应权限
            NKLog.MiriRix.d("待申请权限 ： " + permission);
            permissionsList.add(permission);
        }
    }

    public static void verifyTicket(String data, final NKScannerListener listener) {

        final String ticket;
        String host;
        String port;
        final String type;

        try {
            // The scanned data must hold the keys ticket, login_host, login_port and type.
            // Malformed JSON or any missing key lands in the catch below and reports failure
            // without a network call.
            JSONObject intentResultObject = new JSONObject(data);

            ticket = intentResultObject.getString("ticket");
            host = intentResultObject.getString("login_host");
            port = intentResultObject.getString("login_port");
            type = intentResultObject.getString("type");

            // The login data goes only to the configured scan server, whatever host the code names.
            if(host.isEmpty() || !host.equals(NKConfig.getInstance().getConfigValue("ScanHost"))){
                NKLog.MiriRix.e("地址为空或非配置地址");
                host = NKConfig.getInstance().getConfigValue("ScanHost");
                // The port is replaced together with the host, so the request always uses a
                // configured host and port pair.
                port = NKConfig.getInstance().getConfigValue("ScanPort");

            }else {
                NKLog.MiriRix.e("地址不为空");
            }

        } catch (JSONException e1) {

            try {
                JSONObject result = new JSONObject();
                result.put("code", "0x000034");
                result.put("message", "当前二维码信息无效");
                listener.onResult(-1, result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            e1.printStackTrace();
            return;
        }

        // An empty ticket is rejected before any request is built.
        if (ticket.isEmpty()) {
            try {
                JSONObject result = new JSONObject();
                result.put("code", "0x000010");
                result.put("message", "错误的请求参数...");
                listener.onResult(-1, result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        JSONObject intentData = new JSONObject();
        JSONObject device_info = new JSONObject();
        try {
            // The platform ID is turned into a string by concatenation, so the channel is always
            // sent as text.
            device_info.put("channel", "" + NKBrataDex.getInstance().getPlatformID());
            device_info.put("gameid", NKBrataDex.getInstance().getGameID());

            intentData.put("device_info", device_info);
            intentData.put("uuid", NKDataCenter.getInstance().getStringData("uuid"));
            intentData.put("token", NKDataCenter.getInstance().getStringData("token"));
            intentData.put("auto_code", NKDataCenter.getInstance().getStringData("autoCode"));
            intentData.put("ticket", ticket);
            intentData.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        NKLog.MiriRix.d("data:  " + intentData.toString());
        // No scheme is added here, so the host value must carry one itself for OkHttp to accept
        // the URL.
        Request request = new Request.Builder()
                .url(host + ":" + port + "/nik/login/scan")
                .post(RequestBody.create(MEDIA_TYPE_JSON, intentData.toString()))
                .build();

        // The call runs asynchronously, and both callbacks reach the listener on OkHttp's worker
        // thread, not the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                NKLog.MiriRix.e("failed");

                try {
                    JSONObject result = new JSONObject();
                    result.put("code", "0x000035");
                    result.put("message", "扫码登录网络请求错误");
                    listener.onResult(-1, result.toString());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read fully into memory as one string before parsing.
                String resData = response.body().string();
                NKLog.MiriRix.e(resData);

                try {
                    JSONObject dataObject = new JSONObject(resData);
                    // A state of 0 is reported as success. Any other state forwards the server's
                    // own code and message. A body that is not JSON, or that lacks state, code or
                    // message, falls to the generic failure below.
                    int state = dataObject.getInt("state");
                    JSONObject result = new JSONObject();
                    if (state == 0) {
                        result.put("code", "0x000000");
                        result.put("message", "扫码登录成功");
                        listener.onResult(0, result.toString());
                    } else {
                        result.put("code", dataObject.getString("code"));
                        result.put("message", dataObject.getString("message"));
                        listener.onResult(-1, result.toString());
                    }

                } catch (JSONException e) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", "0x000011");
                        result.put("message", "操作异常，请稍后尝试...");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    listener.onResult(-1, result.toString());
                    e.printStackTrace();
                }
            }
        });

    }

    public static int getResourceId(Context context, String name, String type) {
        // Names are resolved against the application's package, and an unknown name yields 0.
        return context.getApplicationContext().getResources().getIdentifier(name, type, context.getApplicationContext().getPackageName());
    }

    public static boolean isEmulator(Context context) {

        // The number only serves to build a dial Intent. If no installed activity can handle it,
        // the device has no dialer and is counted as an emulator.
        String url = "tel:" + "123456";
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_DIAL);
        // 是否可以处理跳转到拨号的 Intent
        boolean canCallPhone = intent.resolveActivity(context.getPackageManager()) != null;

        // One matching signal is enough to return true. The checks short-circuit in order, so the
        // light-sensor query runs only when every earlier test is false. Real devices without
        // telephony or a dialer, such as some tablets, are also reported as emulators.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.SERIAL.equalsIgnoreCase("unknown")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android")
                || !canCallPhone
                || notHasLightSensorManager(context);
    }


    /**
     * 判断是否有光线传感器，模拟器一般没有
     */
    public static Boolean notHasLightSensorManager(Context context) {
        // Returns true when the device has no default light sensor, so a true result means the
        // sensor is missing.
        Boolean b = false;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT); //光传感器
        if (null == lightSensor) {
            b = true;
            NKLog.MiriRix.e("没有光传感器");
        } else {
            b = false;
            NKLog.MiriRix.e("有光传感器");
        }
        return b;
    }


    static String getStringFromResource(Context context, String resourceName) {
        // Looks up the string ID by name in the application package. An unknown name gives ID 0,
        // for which getString throws Resources.NotFoundException.
        return context.getApplicationContext().getString(context.getResources().getIdentifier(resourceName, "string", context.getApplicationContext().getPackageName()));
    }

}

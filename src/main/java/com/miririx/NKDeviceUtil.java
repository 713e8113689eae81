/*
 * Collects device identity and network facts for the request builders in the remote API classes.
 * init must run first. It stores the Context and fills carrier, IMEI, MAC, resolution and model
 * once, and the plain getters only return those cached strings, which stay empty until then.
 * Location, connectivity and local IP addresses are read live on each call through the stored
 * Context, so before init getLocation returns null and isNetAvailable throws. The public IPv4
 * lookup makes a blocking HTTP request; on the main thread Android rejects it and the method falls
 * back to 0.0.0.0.
 */
package com.miririx;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Enumeration;

import org.json.JSONObject;

/**
 * 提供系统设备有关的一些功能
 * 如获取设备的IMEI、运营商名称、设备型号、网络状态、MAC地址、屏幕分辨率等
 */
public class NKDeviceUtil {

    /**
     * Created lazily by getInstance, so every caller shares the values cached by init.
     */
    static private NKDeviceUtil mInstance = null;

    /**
     * Set by init and reused by getLocation and isNetAvailable to reach system services; null
     * before init.
     */
    private Context mCtx = null;
    /**
     * These cached values stay empty until init fills them, and are never refreshed afterwards.
     */
    private String carrier = "";
    private String imei = "";
    private String macAddress = "";
    private String resolution = "";
    private String deviceModel = "";

    /**
     * 获取网络运营商名称
     *
     * @return 返回运营商名称
     */
    String getCarrier() {
        return carrier;
    }

    /**
     * 获取设备IMEI编码
     *
     * @return 返回设备IMEI
     */
    String getImei() {
        return imei;
    }

    /**
     * 获得Mac地址
     *
     * @return 返回Mac地址
     */
    String getMacAddress() {
        return macAddress;
    }

    /**
     * 获得当前屏幕分辨率
     *
     * @return 返回设备分辨率
     */
    String getResolution() {
        return resolution;
    }

    /**
     * 获得当前设备型号
     *
     * @return 返回设备型号
     */
    String getDeviceModel() {
        return deviceModel;
    }

    /**
     * 获得当前{@link NKDeviceUtil}对象（单例模式）
     *
     * @return 返回{@link NKDeviceUtil}对象
     */
    static NKDeviceUtil getInstance() {
        //单例模式
        if (mInstance == null) {
            mInstance = new NKDeviceUtil();
        }
        return mInstance;
    }

    /**
     * 初始化{@link NKDeviceUtil}的必要参数，必须在所有功能被调用前调用\n
     * 需获得权限
     *
     * @param ctx 来自调用者的activity对象
     */
    @SuppressLint("HardwareIds")
    void init(Context ctx) {
        // Stored for the later live queries in getLocation and isNetAvailable.
        mCtx = ctx;
        // When this service is absent, carrier and IMEI keep their empty defaults.
        TelephonyManager localTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (localTelephonyManager != null) {
            this.carrier = localTelephonyManager.getNetworkOperatorName();
            // From API 23 permissions are granted at run time, so the IMEI is read only if
            // READ_PHONE_STATE is held. On older releases the read is attempted directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mCtx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    NKLog.MiriRix.d("未获取ACCESS_FINE_LOCATION权限");
                } else {
                    this.imei = getImeiWithoutPermission(localTelephonyManager);
                }
            } else {
                this.imei = getImeiWithoutPermission(localTelephonyManager);
            }
        }
        // The application context is used to get the Wi-Fi service. A null MAC from the connection
        // info is stored as empty rather than null.
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            this.macAddress = wifi.getConnectionInfo().getMacAddress() == null ? "" : wifi.getConnectionInfo().getMacAddress();
        }
        try {
            @SuppressLint("InlinedApi") DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }
            // Height comes before width, e.g. a display 1080 wide and 1920 high gives "1920*1080".
            // If the window service is missing, the metrics stay at zero and this gives "0*0".
            this.resolution = String.valueOf(dm.heightPixels) + "*" + String.valueOf(dm.widthPixels);
        } catch (Exception e) {
            // Any failure while reading the display marks the resolution as unknown instead of
            // leaving it empty.
            this.resolution = "unknown";
        }
        this.deviceModel = Build.MODEL;
    }

    /**
     * Reads the IMEI without checking permission itself; init does that check. It uses getImei
     * from API 26 and getDeviceId below that. The newer call's result, null included, is returned
     * as is. The fixed starting string is returned when the older call yields null or when either
     * call throws, so a SecurityException ends here and is only printed.
     */
    private String getImeiWithoutPermission(TelephonyManager localTelephonyManager) {
        String imei = "000000000000000";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = localTelephonyManager.getImei();
            } else {
                if (localTelephonyManager.getDeviceId() == null) {
                    imei = "000000000000000";
                } else {
                    imei = localTelephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Returns the last known fix instead of requesting a new one: GPS first, then network. Each
     * provider is tried only where its permission is held, or on any release before API 23. The
     * first non-null fix wins. Null means no permitted provider had a cached fix, or an exception
     * such as a missing Context was caught.
     */
    Location getLocation() {
        try {
            Location localLocation = null;
            LocationManager lm = (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 优先使用GPS定位
                if (mCtx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    NKLog.MiriRix.d("未获取ACCESS_FINE_LOCATION权限");
                } else {
                    localLocation = getLocationWithoutPermission(lm, localLocation, 1);
                    if (localLocation != null) return localLocation;
                }
            } else {
                localLocation = getLocationWithoutPermission(lm, localLocation, 1);
                if (localLocation != null) return localLocation;
            }

            // 使用网络状态定位
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mCtx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    NKLog.MiriRix.d("未获取ACCESS_COARSE_LOCATION权限");
                } else {
                    // localLocation is still null at this point, so a failed network lookup
                    // returns null and not a stale value.
                    localLocation = getLocationWithoutPermission(lm, localLocation, 2);
                    if (localLocation != null) return localLocation;
                }
            } else {
                localLocation = getLocationWithoutPermission(lm, localLocation, 2);
                if (localLocation != null) return localLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mode 1 reads the GPS provider and mode 2 the network provider. Any other mode, a null
     * LocationManager or an exception returns the passed-in location unchanged.
     */
    private Location getLocationWithoutPermission(LocationManager lm, Location localLocation, int mode) {
        try {
            if (lm != null) {
                // 1为GPS定位，2为网络定位
                if (mode == 1)
                    localLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                else if (mode == 2)
                    localLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localLocation;
    }

    /**
     * 获得当前设备网络的开启与连接状态
     *
     * @return 返回true为联网状态功能正常，false为未联网状态
     */
    boolean isNetAvailable() {
        // True only when an active network exists and reports CONNECTED. A network that is still
        // CONNECTING, no active network, or a missing service all give false.
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }
        if (info != null) {
            NetworkInfo.State state = info.getState();
            if (state == NetworkInfo.State.CONNECTED) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, which can be a
     * local or private address and not the public one. Returns null when none is found or
     * enumeration fails.
     */
    String getIPv4() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface inferf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = inferf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                        return inetAddress.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same scan for IPv6, but the fallback is an empty string, not null. A link-local match keeps
     * its scope suffix in text form, e.g. fe80::1%wlan0.
     */
    String getIPv6() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface inferf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = inferf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Asks a remote service for the public address. The response lines are joined with CRLF, which
     * JSON parsing treats as whitespace. The "result" value, read as text, must itself parse as a
     * JSON object with an "ip" field. Any network, parse or missing-key error gives 0.0.0.0.
     */
    String getOuterWebIp4() {
        String ip = "0.0.0.0";
        try {
            URL url = new URL("https://api.example:28080/ip");
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuilder sb = new StringBuilder();
            String s = "";
            while ((s = br.readLine()) != null) {
                sb.append(s).append("\r\n");
            }
            br.close();
            String webContent = sb.toString();
            JSONObject jobj = new JSONObject(webContent);
            JSONObject rjobj = new JSONObject(jobj.getString("result"));
            ip = rjobj.getString("ip");
            NKLog.MiriRix.d("ip : " + ip);
        } catch (Exception e) {
            e.printStackTrace();
            ip = "0.0.0.0";
        }
        return ip;
    }

}

/*
 * Sends a login request that pairs a user id and token with cached and live device details to the
 * platform service over gRPC. The channel and blocking stub are static and shared. init creates
 * them for the synchronous loginConvert, and each attempt of the asynchronous task replaces them,
 * so both paths use whichever channel was built last. The synchronous overload blocks its caller
 * and returns null on any error. The asynchronous one makes up to three attempts in the background
 * and passes the reply, or null, to a callback.
 */
package com.miririx;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;

import com.miririx.nano.PlatformLoginGrpc;
import com.miririx.nano.PayProto.DeviceInfo;
import com.miririx.nano.PlatformProto.LoginReply;
import com.miririx.nano.PlatformProto.LoginRequest;

import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;

import java.util.concurrent.TimeUnit;

public class NKPlatformRemoteAPI {

    /**
     * Created lazily by getInstance. The channel and stub are static, so every instance shares
     * them.
     */
    public static NKPlatformRemoteAPI instance = null;

    public static NKPlatformRemoteAPI getInstance() {
        if (instance == null) {
            instance = new NKPlatformRemoteAPI();
        }
        return instance;
    }


    private static ManagedChannel managedChannel;
    private static PlatformLoginGrpc.PlatformLoginBlockingStub platformStub;


    /**
     * Builds a plaintext channel to the configured platform host and port. It returns false
     * instead of throwing if configuration or channel setup fails, and then any earlier channel
     * stays in place.
     */
    public boolean init() {
        try {
            String host = NKConfig.getInstance().getPlatformHost();
            int port = NKConfig.getInstance().getPlatformPort();

            managedChannel = OkHttpChannelBuilder.forAddress(host, port).usePlaintext(true).build();
            platformStub = PlatformLoginGrpc.newBlockingStub(managedChannel);

            return true;
        } catch (Exception e) {
            NKLog.gRPC.e(e);
            return false;
        }
    }

    /**
     * Blocking login on the caller's thread, since the gRPC call waits for the reply. It needs
     * init first; otherwise the stub is null and the resulting exception makes it return null.
     */
    public LoginReply loginConvert(String uuid, String token) {
        try {
            LoginRequest request = new LoginRequest();
            request.uUID = uuid;
            request.token = token;
            request.deviceInfo = new DeviceInfo();
            request.deviceInfo.deviceType = NKDeviceUtil.getInstance().getDeviceModel();
            request.deviceInfo.channel = NKBrataDex.getInstance().getPlatformID() + "";
            request.deviceInfo.gameID = NKBrataDex.getInstance().getGameID();
            request.deviceInfo.iMEI = NKDeviceUtil.getInstance().getImei();
            // Login sends the first local non-loopback IPv4 address, not the public one the
            // payment order uses, and this value may be null.
            request.deviceInfo.iPv4 = NKDeviceUtil.getInstance().getIPv4();
            request.deviceInfo.iPv6 = NKDeviceUtil.getInstance().getIPv6();
            request.deviceInfo.mAC = NKDeviceUtil.getInstance().getMacAddress();

            // Coordinates are set only when a cached fix exists; otherwise latitude and longitude
            // are left unset.
            Location loc = NKDeviceUtil.getInstance().getLocation();
            if (loc != null) {
                request.deviceInfo.latitude = String.valueOf(loc.getLatitude());
                request.deviceInfo.longitude = String.valueOf(loc.getLongitude());
            }

            request.deviceInfo.oS = "android";

            return platformStub.login(request);
        } catch (Exception e) {
            NKLog.gRPC.e(e);
            return null;
        }
    }

    /**
     * Builds the same request on the calling thread and then starts the task there. AsyncTask
     * expects to be started from the UI thread.
     */
    public void loginConvert(Activity activity, String uuid, String token, LoginConvertCallback callback) {
        LoginRequest request = new LoginRequest();
        request.uUID = uuid;
        request.token = token;
        request.deviceInfo = new DeviceInfo();
        request.deviceInfo.deviceType = NKDeviceUtil.getInstance().getDeviceModel();
        request.deviceInfo.channel = NKBrataDex.getInstance().getPlatformID() + "";
        request.deviceInfo.gameID = NKBrataDex.getInstance().getGameID();
        request.deviceInfo.iMEI = NKDeviceUtil.getInstance().getImei();
        request.deviceInfo.iPv4 = NKDeviceUtil.getInstance().getIPv4();
        request.deviceInfo.iPv6 = NKDeviceUtil.getInstance().getIPv6();
        request.deviceInfo.mAC = NKDeviceUtil.getInstance().getMacAddress();

        Location loc = NKDeviceUtil.getInstance().getLocation();
        if (loc != null) {
            request.deviceInfo.latitude = String.valueOf(loc.getLatitude());
            request.deviceInfo.longitude = String.valueOf(loc.getLongitude());
        }

        request.deviceInfo.oS = "android";

        try {
            // If the task cannot be started, an alert is shown and the callback is never invoked.
            new NKPlatformRemoteAPI.LoginConvertTask(activity, callback).execute(request);
        } catch (Exception e1) {
            NKLog.gRPC.e(e1);
            NKUtil.showAlertDialog(activity, "错误", "未知错误，请重启游戏进程");
        }
    }

    public static class LoginConvertTask extends AsyncTask<LoginRequest, Void, LoginReply> {
        private Activity mActivity;
        LoginConvertCallback mCallback;

        public LoginConvertTask(Activity activity, LoginConvertCallback callback) {
            mActivity = activity;
            mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected LoginReply doInBackground(LoginRequest... loginRequests) {
            LoginReply result = null;
            // Waits three seconds before the second and third tries. The channel is rebuilt each
            // time from the current configuration, replacing the shared static one that the
            // synchronous path also uses.
            for (int count = 0, maxTries = 3; ; ) {
                try {
                    NKLog.gRPC.d("count" + count);
                    if (count > 0) {
                        Thread.sleep(3000);
                    }

                    String host = NKConfig.getInstance().getPlatformHost();
                    int port = NKConfig.getInstance().getPlatformPort();

                    if (managedChannel != null) {
                        managedChannel.shutdown();
                    }
                    managedChannel = OkHttpChannelBuilder.forAddress(host, port).usePlaintext(true).build();
                    platformStub = PlatformLoginGrpc.newBlockingStub(managedChannel);

                    result = platformStub.login(loginRequests[0]);
                    break;
                } catch (Exception e) {
                    NKLog.gRPC.e(e);
                    // After three failures the result stays null and is still passed to the
                    // callback.
                    if (++count == maxTries) {
                        NKUtil.showAlertDialog(mActivity, "错误", "未知错误，请重启游戏进程");
                        break;
                    }
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(LoginReply result) {
            // Runs on the UI thread, with null when all tries failed.
            mCallback.loginConvert(result);

            try {
                // This shuts down the shared channel, so a later synchronous loginConvert fails
                // and returns null unless init runs again.
                managedChannel.shutdown().awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public interface LoginConvertCallback {
        void loginConvert(LoginReply reply);
    }
}

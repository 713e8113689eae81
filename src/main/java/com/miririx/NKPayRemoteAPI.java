/*
 * Builds a payment order from the purchase details, the shared configuration and cached device
 * facts, then sends it to the payment service in a background task. createOrder fills the request
 * on the calling thread, including a blocking public-IP lookup, and then posts to the UI thread to
 * start the task, which AsyncTask expects. The task shows a modal progress dialog and tries the
 * gRPC call up to three times, with a fresh channel each time. It gives the reply, or null after
 * three failures, to the callback on the UI thread.
 */
package com.miririx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.miririx.nano.PayGrpc;
import com.miririx.nano.PayProto.Order;
import com.miririx.nano.PayProto.OrderReply;

import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;

import java.util.concurrent.TimeUnit;

public class NKPayRemoteAPI {

    static void createOrder(final Activity activity, String uuid, String userName, String mode, NKPayInfo payInfo, CreateOrderCallback callback) {
        final Order request = new Order();
        request.uUID = uuid;
        request.productID = payInfo.getProductId();
        request.productName = payInfo.getProductName();
        request.mODE = mode;
        request.userName = userName;
        // The amount is divided by 100 and sent as text, e.g. 650 becomes "6.5" and 600 becomes
        // "6.0".
        request.amount = payInfo.getAmount() / 100f + "";
        request.zoneID = NKBrataDex.getInstance().getLineID();
        request.extra = payInfo.getExtra();

        request.deviceType = NKDeviceUtil.getInstance().getDeviceModel();
        request.channel = NKBrataDex.getInstance().getPlatformID() + "";
        request.gameID = NKBrataDex.getInstance().getGameID();
        request.iMEI = NKDeviceUtil.getInstance().getImei();
        request.iPv4 = NKDeviceUtil.getInstance().getOuterWebIp4();
        request.iPv6 = NKDeviceUtil.getInstance().getIPv6();
        request.mAC = NKDeviceUtil.getInstance().getMacAddress();
        request.oS = "android";

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new NKPayRemoteAPI.CreateOrderTask(activity, callback).execute(request);
                } catch (Exception e1) {
                    NKLog.gRPC.e(e1);
                    NKUtil.showAlertDialog(activity, "错误", "未知错误，请重启游戏进程");
                }
            }
        });
    }

    public static class CreateOrderTask extends AsyncTask<Order, Void, OrderReply> {
        private Activity mActivity;
        private ProgressDialog dialog;
        private ManagedChannel managedChannel;
        private PayGrpc.PayBlockingStub payStub;
        private CreateOrderCallback mCallback;

        /**
         * The dialog is built on the thread that constructs the task, which createOrder makes the
         * UI thread.
         */
        public CreateOrderTask(Activity mActivity, CreateOrderCallback callback) {
            this.mActivity = mActivity;
            this.mCallback = callback;
            dialog = new ProgressDialog(mActivity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("工作中，请稍候...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected OrderReply doInBackground(Order... request) {
            OrderReply reply = null;

            // There is no delay between tries. count rises only on failure, so the loop ends after
            // a reply or after the third exception, leaving reply null. Host and port are reread
            // on every try, and the previous channel is shut down before a new one is built.
            for (int count = 0, maxTries = 3; ; ) {
                try {
                    String host = NKConfig.getInstance().getPayHost();
                    int port = NKConfig.getInstance().getPayPort();

                    if (managedChannel != null) {
                        managedChannel.shutdown();
                    }
                    managedChannel = OkHttpChannelBuilder.forAddress(host, port).usePlaintext(true).build();
                    payStub = PayGrpc.newBlockingStub(managedChannel);

                    reply = payStub.buildOrder(request[0]);
                    break;
                } catch (Exception e) {
                    NKLog.gRPC.e(e);
                    if (++count == maxTries) {
                        NKUtil.showAlertDialog(mActivity, "错误", "未知错误，请重启游戏进程");
                        break;
                    }
                }
            }

            return reply;
        }

        @Override
        protected void onPostExecute(OrderReply result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Called even when every attempt failed, so the callback must accept a null reply.
            mCallback.createOrderReply(result);

            try {
                // Waits up to one second on the UI thread for the channel to close. An interrupt
                // is re-flagged, not swallowed.
                managedChannel.shutdown().awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public interface CreateOrderCallback {
        void createOrderReply(OrderReply reply);
    }

}

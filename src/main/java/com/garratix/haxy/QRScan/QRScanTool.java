/*
 * Starts a QR-code scan login and relays its result code to Unity.
 */
package com.garratix.haxy.QRScan;

import com.garratix.haxy.DebugHelper;
import com.miririx.NKBrataDex;
import com.miririx.NKScannerListener;
import com.unity3d.player.UnityPlayer;

public class QRScanTool {
    public void QRScanFun(){
        DebugHelper.e("扫描二维码");
        NKBrataDex.getInstance().loginByScanQrCode(new ScannerListener());
    }

    private class ScannerListener implements NKScannerListener {
        @Override public void onResult(int errorCode, String message){
            DebugHelper.e("扫描二维码结果rerrorCode:"+errorCode+"----->message:"+message);
            // Unity receives only the error code, as a decimal string sent to QRScanCallBack on
            // SdkPluginLayer; the message is only logged.
            UnityPlayer.UnitySendMessage("SdkPluginLayer", "QRScanCallBack", String.valueOf(errorCode));
        }
    }
}

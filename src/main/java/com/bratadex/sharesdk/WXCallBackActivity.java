/*
 * Entry activity that receives WeChat's responses: it forwards its launching intent to the Wechat
 * channel's API, reports share results to the shared listener and closes, and leaves every other
 * request and response to the YSDK base class. This handling happens only while ShareSDK's current
 * instance is the Wechat channel.
 */
package com.bratadex.sharesdk;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXCallBackActivity extends YSDKWXEntryActivity {
    /**
     * Transaction of the last reported share result; a response repeating it is dropped, so the
     * listener hears each share once per activity instance.
     */
    private String lastTransaction = "";
    private boolean isShareResponse(int type) {
        return type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
    }

    private boolean isSameTransaction(String transaction) {
        return lastTransaction.equals(transaction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent and calls back onReq or onResp on this activity.
        if (ShareSDK.getInstance() instanceof ShareToWechat){
            ((ShareToWechat)ShareSDK.getInstance()).getWxApi().handleIntent(getIntent(), this);

            Logger.logger.debug("WXCallBackActivity onCreate");
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.logger.debug("errCode: " + baseResp.errCode + " " + baseResp.transaction + " " + baseResp.getType());
        if (isShareResponse(baseResp.getType())){
            if (!(ShareSDK.getInstance() instanceof ShareToWechat) || isSameTransaction(baseResp.transaction)){
                return;
            }

            lastTransaction = baseResp.transaction;
            ShareListener listener = ShareSDK.getInstance().listener;
            // Success maps to 0 and cancel to 1; auth denial and every other code report -1, the
            // same codes the Weibo channel uses.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    Logger.logger.debug("分享成功");
                    if (listener != null) {
                        listener.onResult(0, "SHARED SUCCESS");
                    }
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    Logger.logger.debug("分享取消");
                    if (listener != null) {
                        listener.onResult(1, "SHARED CANCELED");
                    }
                    break;
                }
                case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                    Logger.logger.debug("认证被拒绝");
                    if (listener != null) {
                        listener.onResult(-1, "SHARED FAILED");
                    }
                    break;
                }
                default: {
                    Logger.logger.debug("分享返回");
                    if (listener != null) {
                        listener.onResult(-1, "SHARED FAILED");
                    }
                    break;
                }
            }

            // The activity closes once a result has been reported, returning the user to the
            // caller.
            finish();
        }
        else{
            // Responses other than share results go to YSDKWXEntryActivity.
            super.onResp(baseResp);
        }
    }

}

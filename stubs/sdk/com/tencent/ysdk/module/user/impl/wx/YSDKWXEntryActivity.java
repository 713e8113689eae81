/*
 * Stand-in for YSDK's WeChat entry activity (YSDK, a sign-in service, is not served here): the
 * WeChat answers YSDK would take (login, not share) only end the activity.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class YSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("YSDK", "WeChat answer type " + resp.getType() + " errCode " + resp.errCode);
        finish();
    }
}

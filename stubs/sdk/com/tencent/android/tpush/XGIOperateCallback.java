/*
 * Stand-in for the XG push SDK's operation callback (the push service is not served here).
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}

/*
 * Holds package-private constants shared by the SDK: key names for NKDataCenter storage, pay-mode
 * labels, JSON field names, result codes and Android request codes.
 */
package com.miririx;

/**
 * SDK Static Constant
 */
public class NKConsts {
    /**
     * Storage keys; logout deletes uuid, token and autoCode along with phone, account and
     * loginType.
     */
    static final String KEY_UUID = "uuid";
    static final String KEY_TOKEN = "token";
    static final String KEY_AUTO_CODE = "autoCode";

    static final String KEY_PHONE = "phone";
    static final String KEY_ACCOUNT = "account";
    static final String LOGIN_TYPE = "loginType";

    static final String KEY_ROLE_ID = "roleID";
    static final String KEY_ROLE_NAME = "roleName";
    static final String KEY_ROLE_LEVEL = "roleLevel";
    static final String KEY_GUILD_NAME = "guildName";
    static final String KEY_ROLE_CREATE_TIME = "roleCreateTime";

    static final String KEY_CHECK_EMULATOR = "checkEmulator";
    static final String KEY_CERT_STATE = "cert_state";

    static final String WX_PAY_MODE_OTHER = "WXPAY";
    static final String UP_PAY_MODE_OTHER = "UPPAY";
    static final String ALI_PAY_MODE_OTHER = "ALIPAY";
    static final String PAY_MODE_OTHER = "Other";
    static final String PAY_MODE_IAPPPAY = "IAPPPAY";

    static final String JSON_UUID = "uuid";
    static final String JSON_ORDER_ID = "orderID";
    static final String JSON_RESULT = "result";

    static final String JSON_AUTO_CODE = "autoCode";
    static final String JSON_TOKEN = "token";

    static final String PAY_CALLBACK_PREFIX = "http://";
    static final String PAY_CALLBACK_SUFFIX = "/callback/";
    static final String WECHAT = "wechat";
    static final String QQ = "qq";
    static final String TYPE_ERROR = "error";

    /**
     * 0 means success, 1 means the user cancelled, and -1 means an unknown error.
     */
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCEL = 1;
    static final int RESULT_UNKNOWN_ERROR = -1;


    static final String ENABLED_CERTIFY_ID = "certifyIdEnabled";

    static final String UNKNOWN = "unknown";

    /**
     * Compared with equals against config strings, so checkEmulator enables the check only when it
     * is exactly "true".
     */
    static final String VALUE_TRUE = "true";
    static final String VALUE_FALSE = "false";

    /**
     * Checked against requestCode in the permission-result handler; other codes are ignored there.
     */
    static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 2017;

    /**
     * Serves both as the request code when starting the scanner and as the result code expected
     * back, and onActivityResult requires both to equal 1000.
     */
    static final int CAPTURE_RESULT_CODE = 1000;
}

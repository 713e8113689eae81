/*
 * One callback per platform event (init, login, logout, pay and quit), each receiving an error
 * code and a JSON payload.
 */
package com.miririx;

import org.json.JSONObject;

/**
 * Platform callback given to NKBrataDex.init. Error codes: 0 success, 1 cancel, -1 failure.
 */
public interface NKListener {
    void onInit(int errorCode, JSONObject json);

    void onLogin(int errorCode, JSONObject json);

    void onLogout(int errorCode, JSONObject json);

    void onPay(int errorCode, JSONObject json);

    void onQuit(int errorCode, JSONObject json);
}

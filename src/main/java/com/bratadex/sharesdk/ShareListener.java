/*
 * Callbacks for init and share outcomes; onResult gets 0 success, 1 cancel, -1 failure, 2 app
 * missing.
 */
package com.bratadex.sharesdk;

public interface ShareListener {
    public void onAuth(int auth, String message);
    public void onResult(int resultCode, String message);
    public void onInit(int resultCode, String message);
}

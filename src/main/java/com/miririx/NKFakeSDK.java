/*
 * Overrides only what has to answer: platform ID 0, no quit panel or user center, an empty version
 * string, and an error log line when init or pay is requested.
 */
package com.miririx;

/**
 * The NKBrataDex that getInstance installs while no implementation is loaded from config. It has
 * no platform behind it: login, pay and the rest keep the base class's behaviour.
 */
class NKFakeSDK extends NKBrataDex {
    @Override
    public int getPlatformID() {
        return 0;
    }

    @Override
    public void sdkInit() {
        NKLog.MiriRix.e("sdkInit: no SDK implementation loaded");
    }

    @Override
    public void sdkPay() {
        NKLog.MiriRix.e("sdkPay: no SDK implementation loaded");
    }

    @Override
    public boolean hasQuitPanel() {
        return false;
    }

    @Override
    public boolean hasUserCenter() {
        return false;
    }

    @Override
    public String getVersion() {
        return "";
    }
}

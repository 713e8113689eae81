package com.miririx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratadex.sharesdk.SdkConfig;
import com.bratadex.sharesdk.ShareSDK;
import com.garratix.haxy.UnityPlayerActivity;
import com.miririx.server.GameServers;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.UnityPlayer;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: a fresh process (the singletons the app keeps in static fields), the game
 * activity as Android starts it, the servers' stand-in, and waiting for work on other threads.
 */
public final class Harness {
    private Harness() {
    }

    /** Forgets every singleton, as a new process would. */
    public static void newProcess() throws Exception {
        clear(NKBrataDex.class, "mInstance");
        clear(ShareSDK.class, "instance");
        clear(NKDeviceUtil.class, "mInstance");
        NKConfig.instance = null;
        NKDataCenter.instance = null;
        NKPlatformRemoteAPI.instance = null;
        SdkConfig.instance = null;
        clear(YSDKApi.class, "record");
        clear(YSDKApi.class, "userListener");
        YSDKApi.setNextLoginFlag(0);
        YSDKApi.setPayAnswer(0, 1, 0);
        UnityPlayer.messages.clear();
    }

    public static ActivityController<UnityPlayerActivity> launch() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    public static GameServers startServers() throws IOException {
        Properties config = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        }
        return GameServers.start(config);
    }

    /** Texts of the messages sent to Unity under this method name, oldest first. */
    public static List<String> sent(String method) {
        List<String> texts = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[1].equals(method)) {
                    texts.add(message[2]);
                }
            }
        }
        return texts;
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}

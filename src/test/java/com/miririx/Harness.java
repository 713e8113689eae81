/*
 * Static helpers for the Robolectric tests. Call newProcess before launch in every test so that
 * singletons and the Unity message log start empty. The login helpers are layered: logIn taps the
 * picker opened by openPicker, then awaitLogin waits for and checks the resulting callback. sent
 * reads UnityPlayer.messages. await alternates between running the main looper and checking a
 * condition, which is how results produced later are waited for.
 */
package com.miririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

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

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: a fresh process (the singletons the app keeps in static fields), the game
 * activity as Android starts it, the servers' stand-in, and waiting for work on other threads.
 */
public final class Harness {
    /**
     * Only static helpers, so no instances.
     */
    private Harness() {
    }

    /** Forgets every singleton, as a new process would. */
    public static void newProcess() throws Exception {
        // Private statics are cleared through reflection. The ones after them are assigned
        // directly, since their fields are visible from this package.
        clear(NKBrataDex.class, "mInstance");
        clear(ShareSDK.class, "instance");
        clear(NKDeviceUtil.class, "mInstance");
        NKConfig.instance = null;
        NKDataCenter.instance = null;
        NKPlatformRemoteAPI.instance = null;
        SdkConfig.instance = null;
        clear(YSDKApi.class, "record");
        clear(YSDKApi.class, "userListener");
        // Restores YSDKApi's next login flag and pay answer, so a test that changes them cannot
        // affect the next.
        YSDKApi.setNextLoginFlag(0);
        YSDKApi.setPayAnswer(0, 1, 0);
        // This is the list sent reads, so clearing it makes the message indices start at 0 in
        // every test.
        UnityPlayer.messages.clear();
        // Undecodable or missing images decode to null, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. The
     * controller is returned so callers can drive later lifecycle steps.
     */
    public static ActivityController<UnityPlayerActivity> launch() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    public static GameServers startServers() throws IOException {
        Properties config = new Properties();
        // The config comes from the source assets folder, a path relative to the working
        // directory.
        try (FileInputStream in = new FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        }
        return GameServers.start(config);
    }

    /** SDKLogin as Unity calls it; the picker it starts, as Android would create it. */
    public static LoginActivity openPicker(UnityPlayerActivity game) {
        game.SDKLogin("1", "Line 1");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // 101 is the request code the picker must be started with.
        assertEquals(101, started.requestCode);
        // pickerStarted also drains the queue of started intents, so later checks see only new
        // starts.
        assertTrue(pickerStarted(game));
        // Robolectric does not start the activity by itself, so the picker is built from the
        // intent the game started.
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
    }

    /** Whether the game started the picker since the last look. */
    public static boolean pickerStarted(UnityPlayerActivity game) {
        boolean started = false;
        // Drains every queued started intent, the non-picker ones included, and reports whether
        // any of them targeted LoginActivity.
        for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
            started |= intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(LoginActivity.class.getName());
        }
        return started;
    }

    /** Taps the picker's button with this label. */
    public static void tap(LoginActivity picker, String label) {
        // Assumes the content view's first child is a ViewGroup whose children are all TextViews.
        // Any other child type throws a ClassCastException. The first label that matches wins.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(label)) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** The count-th LoginCallback, once it came; it must report a login. */
    public static JSONObject awaitLogin(int count) throws Exception {
        // count is 1-based. The method waits until at least count callbacks have come, then parses
        // entry count-1 and requires result 0.
        await(() -> sent("LoginCallback").size() >= count);
        JSONObject login = new JSONObject(sent("LoginCallback").get(count - 1));
        assertEquals(0, login.getInt("result"));
        return login;
    }

    /** A WeChat login through the picker, as a player makes it. */
    public static JSONObject logIn(UnityPlayerActivity game) throws Exception {
        tap(openPicker(game), "微信登录");
        return awaitLogin(1);
    }

    /** Answers the activity's pending permission request as Android does. */
    public static void answerPermissions(Activity activity, int requestCode, String[] names, int[] results) {
        // These extras carry the names and results the framework's
        // dispatchRequestPermissionsResult reads. Calling that hidden method by reflection reaches
        // onRequestPermissionsResult exactly as a system answer would.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
    }

    /** Texts of the messages sent to Unity under this method name, oldest first. */
    public static List<String> sent(String method) {
        List<String> texts = new ArrayList<>();
        // The list is locked while it is read, so anything appending under the same lock cannot
        // change it mid-loop. Each entry's element 1 is the method name and element 2 is the text.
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
        // The deadline is 30000 ms. The condition is checked before the deadline each time round,
        // so a condition that becomes true right at the deadline still passes.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Running queued looper tasks first is what lets work posted to the main thread count
            // toward the condition. The 20 ms sleep gives other threads time to progress.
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
        // getDeclaredField looks only at the owner's runtime class, so inherited fields are not
        // found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the target means this only works for static fields. An instance field
        // would make set throw.
        field.set(null, null);
    }
}

/*
 * Tests the game activity's startup and lifecycle. Startup covers the logged splash sequence, the
 * SDK the config selects, and what NKBrataDex.getInstance returns before and after launch. The
 * lifecycle tests check that key, touch and lifecycle calls reach both the player and the SDK, and
 * that SDKQuit finishes the activity. setUp only resets the singletons; each test launches for
 * itself, because one of them must observe the state before launch.
 */
package com.miririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.garratix.haxy.UnityPlayerActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
    }

    @Test
    public void launchShowsSplashAndInitsTheConfiguredSdk() throws Exception {
        UnityPlayerActivity activity = Harness.launch().get();

        // Splash 1 fades in; when its animation ends splash 2 takes its place and spins.
        int img2 = activity.getResources().getIdentifier("img_load2", "id", activity.getPackageName());
        assertTrue(logs().containsAll(List.of("showSplash1", "onAnimationEnd", "showSplash2")));
        assertNotNull(activity.findViewById(img2));
        // The splash is removed only after pending looper work runs, so the test waits for the
        // view to disappear.
        activity.hideSplash();
        Harness.await(() -> activity.findViewById(img2) == null);

        // The configured SDK is expected to be SDKTX, already initialised, with an init errorCode
        // of 0 logged.
        assertTrue(NKBrataDex.getInstance() instanceof SDKTX);
        assertTrue(NKBrataDex.getInstance().isSDKInit());
        assertTrue(logs().stream().anyMatch(log -> log.contains("init errorCode:0")));
    }

    @Test
    public void getInstanceBeforeLoadingGivesTheFakeWhoseInitLoadsTheConfiguredSdk() throws Exception {
        NKBrataDex fallback = NKBrataDex.getInstance();
        // Before any launch, getInstance returns an NKFakeSDK. After the launch, the instance is
        // an SDKTX bound to the new activity.
        assertEquals(NKFakeSDK.class, fallback.getClass());

        UnityPlayerActivity activity = Harness.launch().get();

        assertTrue(NKBrataDex.getInstance() instanceof SDKTX);
        assertEquals(activity, NKBrataDex.getInstance().mCurActivity);
    }

    @Test
    public void lifecycleAndInputReachTheSdksAndThePlayer() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Harness.launch();
        UnityPlayerActivity activity = controller.get();
        // Every input event must report itself handled: a multiple-action key event with count 2,
        // a back key press, and a touch-down.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        // Drives every lifecycle step, restart included, so each forwarded callback fires at least
        // once before the logs are read.
        controller.pause().stop().restart().start().resume().pause().stop().destroy();

        List<String> sdk = ShadowLog.getLogsForTag("MiriRix").stream().map(log -> log.msg).collect(Collectors.toList());
        for (String call : List.of("onPause", "onStop", "onRestart", "onDestroy")) {
            // The SDK logs each forwarded call under the tag "MiriRix" as the call name followed
            // by ": SDKTX".
            assertTrue(call, sdk.contains(call + ": SDKTX"));
        }
        assertTrue(logs().containsAll(List.of("onPause", "onStop", "onRestart", "onDestroy")));
    }

    @Test
    public void sdkQuitFinishesTheGameActivity() throws Exception {
        UnityPlayerActivity activity = Harness.launch().get();
        // SDKQuit must leave the activity finishing.
        activity.SDKQuit();
        assertTrue(activity.isFinishing());
    }

    private static List<String> logs() {
        return ShadowLog.getLogsForTag("UnityGame_Android").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}

/*
 * Login tests against the running game servers that WithServers provides, together with a launched
 * game activity. Each test drives the login picker, YSDKApi's login flag, or permission answers.
 * It then checks the JSON sent in LoginCallback and LogoutCallback, the servers' uuids and tokens
 * maps, the values stored in NKDataCenter, and XGPushManager's bound account. Harness.awaitLogin
 * and pickerStarted are how results that arrive later, and picker launches, are observed.
 */
package com.miririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends WithServers {
    /**
     * Answers to the QQ permission request must carry this code for the activity to match them.
     */
    private static final int QQ_PERMISSION_REQUEST = 20180320;

    @Test
    public void qqLoginThroughThePickerEndsInLoginCallbackWithTheServersUuidAndToken() throws Exception {
        LoginActivity picker = Harness.openPicker(game);
        Harness.tap(picker, "QQ登录");
        // Tapping QQ asks for a permission first. The login goes ahead only once that request is
        // answered. A single grant is passed, so the request is expected to name exactly one
        // permission.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(QQ_PERMISSION_REQUEST, request.requestCode);
        Harness.answerPermissions(game, QQ_PERMISSION_REQUEST, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        JSONObject login = Harness.awaitLogin(1);
        @SuppressWarnings("unchecked")
        Map<String, String> uuids = (Map<String, String>) Harness.field(servers, "uuids");
        // The servers key uuids by "qq@" plus the uuid the SDK reports in extra. The login's
        // top-level uuid has to be the server's, and its token the one the server stored for that
        // uuid.
        String uuid = uuids.get("qq@" + login.getJSONObject("extra").getString("uuid"));
        assertEquals(uuid, login.getString("uuid"));
        @SuppressWarnings("unchecked")
        Map<String, String> tokens = (Map<String, String>) Harness.field(servers, "tokens");
        assertEquals(tokens.get(uuid), login.getString("token"));
        assertEquals("qq", login.getJSONObject("extra").getString("loginType"));
        assertFalse(login.getJSONObject("extra").getBoolean("cert_state"));
        assertTrue(picker.isFinishing());
        assertTrue(NKBrataDex.getInstance().isUserLogged());
        // The first TPush log line has to report successful registration.
        assertTrue(ShadowLog.getLogsForTag("TPush").get(0).msg.startsWith("注册成功"));
    }

    @Test
    public void weChatLoginThenALaterLoginUsesTheLoginRecordWithoutThePicker() throws Exception {
        JSONObject first = Harness.logIn(game);
        assertEquals("wechat", first.getJSONObject("extra").getString("loginType"));
        // After a WeChat login, the user type is expected to be -1.
        assertEquals(-1, NKBrataDex.getInstance().getUserType());

        // As on the next start: the uuid is stored, nobody is logged in yet.
        NKBrataDex.getInstance().isLogged = false;
        // With a stored uuid, this second login must succeed without starting the picker and must
        // keep the first login's uuid.
        game.SDKLogin("1", "Line 1");
        JSONObject second = Harness.awaitLogin(2);
        assertFalse(Harness.pickerStarted(game));
        assertEquals(first.getString("uuid"), second.getString("uuid"));
    }

    @Test
    public void unreachableServerFailsTheLoginAndTheActivityRetries() throws Exception {
        // The servers are stopped before the tap, so the login request cannot reach them.
        servers.stop();
        Harness.tap(Harness.openPicker(game), "微信登录");
        Harness.await(() -> ShadowLog.getLogsForTag("UnityGame_Android").stream()
                .anyMatch(log -> log.msg.contains("login errorCode:-1")));
        // A failed login sends no LoginCallback and leaves a dialog showing.
        assertTrue(Harness.sent("LoginCallback").isEmpty());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The retry asked for a login again; the picker is still open, so none is stacked on it.
        assertTrue(NKBrataDex.getInstance().loginCalled);
        assertFalse(Harness.pickerStarted(game));
    }

    @Test
    public void cancelledYsdkLoginReportsOneWithResultOne() throws Exception {
        // With the next login flag set to 1001, the login is expected to end with errorCode 1 and
        // {"result":1} in the log, and no LoginCallback.
        YSDKApi.setNextLoginFlag(1001);
        Harness.tap(Harness.openPicker(game), "微信登录");
        Harness.await(() -> ShadowLog.getLogsForTag("UnityGame_Android").stream()
                .anyMatch(log -> log.msg.contains("login errorCode:1 json:{\"result\":1}")));
        assertTrue(Harness.sent("LoginCallback").isEmpty());
    }

    @Test
    public void qqPermissionDeniedForGoodShowsTheSettingsDialog() throws Exception {
        Harness.tap(Harness.openPicker(game), "QQ登录");
        // A denial here is expected to show a dialog asking for the phone permission.
        Harness.answerPermissions(game, QQ_PERMISSION_REQUEST, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("为了保证您能使用qq登录成功，请提供电话权限", shadowOf(dialog).getMessage().toString());

        // The player backed out of the picker meanwhile: the dialog's button opens it again.
        ((SDKTX) NKBrataDex.getInstance()).setOpenedLoginActivity(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.await(() -> Harness.pickerStarted(game));
    }

    @Test
    public void backingOutOfThePickerHandsBackTheGameAndLetsThePickerOpenAgain() throws Exception {
        game.SDKLogin("1", "Line 1");
        ActivityController<LoginActivity> picker = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup();
        // Drains the started intents, so the check after the switch sees only new starts.
        Harness.pickerStarted(game);
        // While the picker is open, the SDK's current activity is the picker. Backing out and
        // destroying it must hand that role back to the game.
        assertSame(picker.get(), NKBrataDex.getInstance().mCurActivity);

        picker.get().onBackPressed();
        picker.pause().stop().destroy();

        assertSame(game, NKBrataDex.getInstance().mCurActivity);
        // Once the current activity is the game again, a switch may start the picker anew.
        game.SDKSwitchAccount("1", "Line 1");
        assertTrue(Harness.pickerStarted(game));
    }

    @Test
    public void switchAccountLogsOutAndOpensThePickerAgain() throws Exception {
        Harness.logIn(game);

        // Switching to line "2" must send one logout callback, unbind the push account, clear the
        // stored uuid, clear the logged flag, start the picker, and record the new line id.
        game.SDKSwitchAccount("2", "Line 2");

        assertEquals(List.of("{\"result\":0}"), Harness.sent("LogoutCallback"));
        assertNull(pushAccount());
        assertEquals("", NKDataCenter.getInstance().getStringData(NKConsts.KEY_UUID));
        assertFalse(NKBrataDex.getInstance().isLogged);
        assertTrue(Harness.pickerStarted(game));
        assertEquals("2", NKBrataDex.getInstance().getLineID());
    }

    @Test
    public void wakeupFlagsKeepOrEndTheLogin() throws Exception {
        Harness.logIn(game);

        // Wakeup flag 3302 is expected to leave the login in place with no logout. 3002 ends the
        // login: it clears the stored token, sends one logout callback and unbinds the push
        // account.
        game.onNewIntent(new Intent().putExtra("ysdk_wakeup_flag", 3302));
        assertTrue(NKBrataDex.getInstance().isUserLogged());
        assertTrue(Harness.sent("LogoutCallback").isEmpty());

        game.onNewIntent(new Intent().putExtra("ysdk_wakeup_flag", 3002));
        assertFalse(NKBrataDex.getInstance().isUserLogged());
        assertEquals("", NKDataCenter.getInstance().getStringData(NKConsts.KEY_TOKEN));
        assertEquals(List.of("{\"result\":0}"), Harness.sent("LogoutCallback"));
        assertNull(pushAccount());
    }

    /**
     * Reads XGPushManager's private static "account" field, which the tests expect to be null
     * after a logout.
     */
    private static Object pushAccount() throws Exception {
        Field account = XGPushManager.class.getDeclaredField("account");
        account.setAccessible(true);
        return account.get(null);
    }
}

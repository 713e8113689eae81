/*
 * Robolectric tests that call the game activity's device methods the way Unity would, then check
 * what the activity asked of Android and what it sent back, as read through Harness.sent. setUp
 * gives each test a fresh set of singletons and a freshly launched activity. Permission answers go
 * in through Harness.answerPermissions. The helper deny drives the path where a permission is
 * denied with no rationale, which three tests build on. Harness.await runs pending main-looper
 * work before any result that arrives later is read.
 */
package com.garratix.haxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.miririx.Harness;
import com.miririx.NKBrataDex;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * The request code the tests expect AskPermission to use. Every answer dispatched below
     * carries it, so it has to match the code the activity asked with.
     */
    private static final int ASK = 0x29a;

    private UnityPlayerActivity game;

    /**
     * Singletons are cleared before the launch, so nothing a previous test's activity left in
     * static fields reaches this one.
     */
    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
        game = Harness.launch().get();
    }

    /**
     * Camera and audio are granted first, so CheckPermission is expected to ask, under request
     * code 1, for only the other four, in exactly this order. The one-argument overload and
     * IsAndroidAudioPermission then answer from the current grants.
     */
    @Test
    public void checkPermissionAsksOnlyForTheUngrantedOnesAndAnswersFromTheGrant() {
        ShadowApplication app = shadowOf(game.getApplication());
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        game.CheckPermission();

        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
        assertTrue(game.CheckPermission(Manifest.permission.CAMERA));
        // SEND_SMS was requested but the request was never answered, so it still reads as not
        // granted.
        assertFalse(game.CheckPermission(Manifest.permission.SEND_SMS));
        assertTrue(game.IsAndroidAudioPermission());
    }

    @Test
    public void askedPermissionGrantedReachesUnity() {
        game.AskPermission(Manifest.permission.CAMERA);
        assertEquals(ASK, shadowOf(game).getLastRequestedPermission().requestCode);
        // An interrupted request answers with nothing.
        Harness.answerPermissions(game, ASK, new String[0], new int[0]);
        // Only this second, non-empty answer may produce PermissionGranted. The list holding
        // exactly one entry proves that the empty answer before it sent nothing.
        Harness.answerPermissions(game, ASK, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(Manifest.permission.CAMERA), Harness.sent("PermissionGranted"));
    }

    /**
     * The same denial dialog has two outcomes. Its negative button sends PermissionDenied once the
     * looper runs. Its positive button opens this package's details screen in Settings and sends
     * no second denial, which is why the count stays at 1.
     */
    @Test
    public void askedPermissionDeniedForGoodOffersSettingsOrSendsDenied() throws Exception {
        AlertDialog dialog = deny(Manifest.permission.RECORD_AUDIO);
        assertEquals("录音权限申请", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.await(() -> !Harness.sent("PermissionDenied").isEmpty());
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), Harness.sent("PermissionDenied"));

        deny(Manifest.permission.ACCESS_COARSE_LOCATION).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings intent shows up only after queued looper work has run, so the test waits
        // until one is queued before taking it.
        Harness.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", game.getPackageName(), null), settings.getData());
        assertEquals(1, Harness.sent("PermissionDenied").size());
    }

    @Test
    public void settingsScreenThatCannotStartFallsBackToAppDetails() throws Exception {
        // Only the app-details intent is made resolvable. Once checkActivities is on, Robolectric
        // throws for any other intent started, so whatever the activity tries first under this
        // manufacturer, the action that ends up started must be app details.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", game.getPackageName(), null)),
                new ResolveInfo());
        AlertDialog dialog = deny(Manifest.permission.CAMERA);
        // This is switched on after deny has shown the dialog, so it only governs what the button
        // starts.
        shadowOf(game.getApplication()).checkActivities(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void albumPathClipboardAndViewIntents() throws Exception {
        game.GetAlbumPath();
        // The album path is expected to be the public DCIM directory, sent once.
        assertEquals(List.of(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()),
                Harness.sent("SetAndroidAlbumPath"));

        game.CopyTextToClipboard("邀请码 42");
        // The condition is always true, so this simply runs pending main-looper work once, letting
        // any posted clipboard write land before the clip is read.
        Harness.await(() -> true);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        game.OpenURL("https://game.example/news");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example/news", view.getDataString());

        // LaunchAPK is expected to start an intent whose MIME type marks an Android package and
        // whose data path is exactly the given file path.
        game.LaunchAPK("/sdcard/Download/game.apk");
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("/sdcard/Download/game.apk", install.getData().getPath());
    }

    @Test
    public void isEmulatorChecksOnlyWhenTheConfigSaysSo() throws Exception {
        game.IsEmulator();
        // Robolectric's device has no dialer and no light sensor: an emulator by these checks.
        assertEquals(List.of("1"), Harness.sent("CallBackIsemulator"));

        // The config's Properties are reached by reflection on NKConfig's "properties" field. With
        // checkEmulator false, the next call must answer "0" and the SDK must stop calling this an
        // emulator. Messages accumulate, so both answers appear in order.
        Properties config = (Properties) Harness.field(com.miririx.NKConfig.getInstance(), "properties");
        config.setProperty("checkEmulator", "false");
        game.IsEmulator();
        assertEquals(List.of("1", "0"), Harness.sent("CallBackIsemulator"));
        assertFalse(NKBrataDex.getInstance().isEmulator());
    }

    @Test
    public void loadAbReturnsTheAssetsBytesWithEitherBuffer() throws Exception {
        // The expected bytes come from the source assets folder, a path relative to the working
        // directory.
        byte[] asset = Files.readAllBytes(Paths.get("src/main/assets/config.properties"));
        // Given 7, the two-argument overload must still return every byte of the asset. Both
        // overloads return null for an asset that does not exist.
        assertArrayEquals(asset, game.LoadAB("config.properties"));
        assertArrayEquals(asset, game.LoadAB("config.properties", 7));
        assertNull(game.LoadAB("missing.bundle"));
        assertNull(game.LoadAB("missing.bundle", 7));
    }

    /** AskPermission for p, denied with no rationale: the dialog shown. */
    private AlertDialog deny(String permission) {
        game.AskPermission(permission);
        // A single denied result for the single name asked. The dialog checked next is the
        // activity's response to it.
        Harness.answerPermissions(game, ASK, new String[] {permission}, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title check ties the latest dialog to the permission flow rather than to some other
        // dialog.
        assertTrue(dialog.isShowing());
        assertEquals("新遮天权限申请", shadowOf(dialog).getTitle().toString());
        return dialog;
    }
}

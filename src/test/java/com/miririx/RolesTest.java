/*
 * Checks role bookkeeping and the permission request made at init, on a launched game with no
 * servers running. Role calls must land in NKDataCenter and set the line in NKBrataDex. A
 * phone-state grant must make NKDeviceUtil read the IMEI again. Each test starts from
 * Harness.newProcess, so a flag set in one test does not carry into the next.
 */
package com.miririx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.garratix.haxy.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RolesTest {
    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
    }

    @Test
    public void roleCallsStoreTheRoleAndSetTheLine() throws Exception {
        UnityPlayerActivity game = Harness.launch().get();
        NKDataCenter data = NKDataCenter.getInstance();

        // The line ID comes from the fourth argument ("7"), not the third.
        game.CreateRole("r1", "天行者", "1", "7", "七区", "星盟", 1700000000L);
        assertEquals("r1", data.getStringData(NKConsts.KEY_ROLE_ID));
        assertEquals("天行者", data.getStringData(NKConsts.KEY_ROLE_NAME));
        assertEquals("星盟", data.getStringData(NKConsts.KEY_GUILD_NAME));
        assertEquals("7", NKBrataDex.getInstance().getLineID());

        // RoleLevelup takes the level from its third argument. RoleLoggedIn then replaces the role
        // and moves the line to its own fourth argument, "9".
        game.RoleLevelup("r1", "天行者", "12", "8", "八区", "星盟", 1700000000L);
        assertEquals("12", data.getStringData(NKConsts.KEY_ROLE_LEVEL));
        game.RoleLoggedIn("r2", "月影", "3", "9", "九区", "", 1700000500L);
        assertEquals("r2", data.getStringData(NKConsts.KEY_ROLE_ID));
        assertEquals("9", NKBrataDex.getInstance().getLineID());

        // A line chosen later overrides the one the role calls set.
        game.SDKSelectLine("10", "十区");
        assertEquals("10", NKBrataDex.getInstance().getLineID());
        assertEquals(13, game.SDKGetPlatformID());
        assertFalse(game.SDKHasQuitPanel());
        // -2 is what getUserType is expected to give here.
        assertEquals(-2, NKBrataDex.getInstance().getUserType());

        // The certify flag is stored in NKDataCenter, so the test reads it back from there.
        NKBrataDex.getInstance().setCertifyIdEnabled(true);
        assertTrue(data.getBooleanData(NKConsts.ENABLED_CERTIFY_ID, false));
    }

    @Test
    public void requestPermissionEnabledAsksAtInitAndAPhoneGrantRereadsTheDevice() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setImei("861234567890123");
        // The fake IMEI and the flag are both set before launch, because the request is made
        // during init.
        NKBrataDex.getInstance().setRequestPermissionEnabled(true);

        UnityPlayerActivity game = Harness.launch().get();

        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(2017, request.requestCode);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION};
        assertArrayEquals(asked, request.requestedPermissions);
        // Until the phone permission is granted, the IMEI reads as empty.
        assertEquals("", NKDeviceUtil.getInstance().getImei());

        // Robolectric reports a permission as denied until grantPermissions is called, so the
        // grant comes before the answer is delivered. The answer must then make the device data be
        // read again.
        shadowOf(game.getApplication()).grantPermissions(asked);
        int granted = PackageManager.PERMISSION_GRANTED;
        Harness.answerPermissions(game, 2017, asked, new int[] {granted, granted, granted});
        assertEquals("861234567890123", NKDeviceUtil.getInstance().getImei());
    }
}

/*
 * Returns, without starting it, an Intent for the calling app's permission screen. The device
 * manufacturer picks the screen: two vendor actions each take the package name in their own extra
 * key, and every other device gets the standard app details screen addressed by a package: URI.
 */
package com.garratix.haxy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Per-vendor screens. Vendors with their own permission manager get it; every other device gets
 * the app details screen, where its permissions are listed.
 */
public class AdapterUtils {

    public static Intent getPermissionSettingsIntent(Activity activity) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent();
        // Lowercasing plus contains makes the match ignore case, and any manufacturer string that
        // includes the vendor name matches.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", packageName);
        } else if (manufacturer.contains("meizu")) {
            intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", packageName);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
        }
        return intent;
    }
}

/*
 * A lazily created singleton. Its one check asks the PackageManager for a package's info with no
 * flags and treats NameNotFoundException as "not installed".
 */
package com.qk.plugin.customservice.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GBUtils {
    private static GBUtils instance;

    public static GBUtils getInstance() {
        if (instance == null) {
            instance = new GBUtils();
        }
        return instance;
    }

    /**
     * True when the package manager knows the given package.
     */
    public boolean checkAppInstalled(Context context, String packageName) {
        try {
            // The returned info is not used; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Reads typed values from the app's manifest meta-data, falling back to the caller's default when
 * the bundle or the key is absent.
 */
package net.nend.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {

    public static boolean getBooleanMetaData(Context context, String key, boolean defValue) {
        Bundle metaData = getMetaData(context);
        return metaData != null ? metaData.getBoolean(key, defValue) : defValue;
    }

    public static String getStringMetaData(Context context, String key, String defValue) {
        Bundle metaData = getMetaData(context);
        // A null from getString counts as absent, so a missing key or a non-string value yields
        // defValue.
        return (metaData != null && metaData.getString(key) != null) ? metaData.getString(key)
                : defValue;
    }

    private static Bundle getMetaData(Context context) {
        Bundle metaData = null;

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // With assertions enabled this throws; otherwise the error is logged and null is
            // returned, which sends both getters to their defaults.
            assert false;
            SdkLog.debugWithError(SdkError.ERR_UNEXPECTED, e);
        }
        return metaData;
    }
}

/*
 * Reads the cellular data network type, after checking that a TelephonyManager exists and that
 * READ_PHONE_STATE is granted.
 */
package com.tapsdk.tapad;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

/** The telephony side of the network type, which needs READ_PHONE_STATE. */
public final class CellularUtil {
    private CellularUtil() {}

    public static boolean hasPhoneState(Context context, TelephonyManager telephonyManager) {
        // A null manager returns false before the permission check runs.
        return telephonyManager != null && PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /** The data network type from API 30 (TelephonyManager.NETWORK_TYPE_*), kept in holder too; 0 when unknown. */
    public static int getNetworkTypeV30(Context context, TelephonyManager telephonyManager, NetworkTypeHolder holder) {
        try {
            holder.value = telephonyManager.getDataNetworkType();
        } catch (SecurityException e) {
            // On a SecurityException the error is reported, and holder keeps its previous value,
            // which is then returned.
            NetworkTypeUtil.reportNetworkTypeError(e);
        }
        return holder.value;
    }
}

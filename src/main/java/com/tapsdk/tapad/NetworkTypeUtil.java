package com.tapsdk.tapad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Collections;

public final class NetworkTypeUtil {
  /**
   * Returns "0" when the permission is missing, there is no usable network, or anything throws;
   * "2" for transport 1; otherwise the cellular mapping.
   */
  public static String getNetworkType(Context context) {
    try {
      try {
        // A non-zero result means not granted; if the check itself throws, detection carries on.
        if (context.checkPermission("android.permission.ACCESS_NETWORK_STATE", android.os.Process.myPid(), android.os.Process.myUid()) != 0) {
          return "0";
        }
      } catch (Exception unused) {
      }
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
      if (connectivityManager != null) {
        if (!hasActiveNetwork(connectivityManager)) {
          return "0";
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
          NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
          if (networkCapabilities != null) {
            if (networkCapabilities.hasTransport(1)) {
              return "2";
            }
          }
        }
      }
      return getCellularNetworkType(context, (TelephonyManager) context.getSystemService("phone"), connectivityManager);
    } catch (Exception unused2) {
      return "0";
    }
  }

  public static boolean hasActiveNetwork(ConnectivityManager connectivityManager) {
    Network activeNetwork = connectivityManager.getActiveNetwork();
    if (activeNetwork == null) {
      return false;
    }
    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
    if (networkCapabilities == null) {
      return false;
    }
    // The network counts as usable if it has any of these transports or capability 16.
    if (!networkCapabilities.hasTransport(1) && !networkCapabilities.hasTransport(0) && !networkCapabilities.hasTransport(3) && !networkCapabilities.hasTransport(7) && !networkCapabilities.hasTransport(4) && !networkCapabilities.hasCapability(16)) {
      return false;
    }
    return true;
  }

  public static void reportNetworkTypeError(Exception exc) {
    ErrorReporter.report(ClientErrorType.CLIENT_FAIL_GET_NETWORK_TYPE, exc, Collections.EMPTY_MAP);
  }

  /**
   * Maps the telephony type to "4" to "7", with "3" for zero or unlisted values. On API 30 and
   * later a zero type returns "3" without consulting ConnectivityManager.
   */
  public static String getCellularNetworkType(Context context, TelephonyManager telephonyManager, ConnectivityManager connectivityManager) {
    boolean canReadPhoneState = CellularUtil.hasPhoneState(context, telephonyManager);
    int networkType = 0;
    if (canReadPhoneState) {
      NetworkTypeHolder holder = new NetworkTypeHolder(0);
      if (Build.VERSION.SDK_INT >= 30) {
        networkType = CellularUtil.getNetworkTypeV30(context, telephonyManager, holder);
      } else if (CellularUtil.hasPhoneState(context, telephonyManager)) {
        try {
          networkType = telephonyManager.getNetworkType();
        } catch (Exception e) {
          reportNetworkTypeError(e);
        }
      }
    }
    // Fall back to the subtype of the active network below API 30
    if (networkType == 0) {
      if (Build.VERSION.SDK_INT >= 30) {
        return "3";
      }
      if (connectivityManager != null) {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
          networkType = activeNetworkInfo.getSubtype();
        }
      }
    }
    // Examples: 13 gives "6", 20 gives "7", 0 or 16 gives "3".
    switch (networkType) {
      case 1:
      case 2:
      case 4:
      case 7:
      case 11:
        return "4";
      case 3:
      case 5:
      case 6:
      case 8:
      case 9:
      case 10:
      case 12:
      case 14:
      case 15:
        return "5";
      case 13:
      case 18:
      case 19:
        return "6";
      case 20:
        return "7";
      default:
        return "3";
    }
  }
}

/*
 * Classifies the current connection into a string code: "0" for none or error, "2" for Wi-Fi, "3"
 * for unknown cellular, and "4" to "7" for 2G- to 5G-class radio types. getNetworkType checks the
 * permission and the active network through ConnectivityManager, then hands every non-Wi-Fi case
 * to getCellularNetworkType. That method reads the telephony radio type, using a separate path on
 * API 30 and above. Below API 30, if that type is unknown, it falls back to the active network's
 * subtype. reportNetworkTypeError sends telephony read failures to the error reporter.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.pm.PackageManager;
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
   * "2" for Wi-Fi; otherwise the cellular mapping.
   */
  public static String getNetworkType(Context context) {
    try {
      try {
        // If the permission check itself throws, the exception is swallowed and detection
        // continues; the outer catch then turns later failures into "0".
        if (context.checkPermission("android.permission.ACCESS_NETWORK_STATE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
          return "0";
        }
      } catch (Exception unused) {
      }
      // A null manager skips the active-network checks and goes straight to the cellular lookup.
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
      if (connectivityManager != null) {
        if (!hasActiveNetwork(connectivityManager)) {
          return "0";
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
          NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
          if (networkCapabilities != null) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
              return "2";
            }
          }
        }
      }
      // Every non-Wi-Fi usable network, Ethernet or VPN included, is classified by the telephony
      // radio type.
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
    // The network counts as usable if it has any of these transports or is validated.
    if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) && !networkCapabilities.hasTransport(7) && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
      return false;
    }
    return true;
  }

  public static void reportNetworkTypeError(Exception exc) {
    ErrorReporter.report(ClientErrorType.CLIENT_FAIL_GET_NETWORK_TYPE, exc, Collections.EMPTY_MAP);
  }

  public static String getCellularNetworkType(Context context, TelephonyManager telephonyManager, ConnectivityManager connectivityManager) {
    boolean canReadPhoneState = CellularUtil.hasPhoneState(context, telephonyManager);
    // 0 is TelephonyManager's unknown type; it stays 0 when the phone state can't be read or the
    // read throws.
    int networkType = 0;
    if (canReadPhoneState) {
      NetworkTypeHolder holder = new NetworkTypeHolder(0);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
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
      // On API 30 and above, an unknown type yields "3" without consulting NetworkInfo.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        return "3";
      }
      if (connectivityManager != null) {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
          // The subtype is used only below API 30, and a null NetworkInfo leaves the type at 0.
          networkType = activeNetworkInfo.getSubtype();
        }
      }
    }
    // Example: NETWORK_TYPE_LTE maps to "6", NETWORK_TYPE_NR to "7", HSPA to "5" and EDGE to "4".
    // Any unlisted value, including 0 after a failed fallback, maps to "3".
    switch (networkType) {
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
        return "4";
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
        return "5";
      case TelephonyManager.NETWORK_TYPE_LTE:
      case TelephonyManager.NETWORK_TYPE_IWLAN:
      case 19:
        return "6";
      case TelephonyManager.NETWORK_TYPE_NR:
        return "7";
      default:
        return "3";
    }
  }
}

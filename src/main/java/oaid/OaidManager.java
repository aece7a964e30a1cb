/*
 * Chooses an OAID supplier from Build.MANUFACTURER, Build.BRAND, Build.DISPLAY, Build.MODEL and
 * system properties, then asks it for the OAID. The choice is made in an ordered chain of checks,
 * so the first matching branch wins. A candidate that does not report supported() is replaced by a
 * fixed fallback sequence, and the final supplier is cached in OaidSupplierCache.supplier so later
 * calls skip detection. The class also serves as a small tagged value holder, and it offers
 * helpers for a GUID file path and for the IMEI.
 */
package oaid;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;

import org.love2d.android.LoveApplication;

import vendor.CooseaSupplier;
import vendor.HonorSupplier;
import vendor.HuaweiSupplier;
import vendor.MultiVendorSupplier;
import vendor.NoServiceSupplier;
import vendor.OppoFallbackSupplier;
import vendor.OppoSupplier;
import vendor.QikuSupplier;
import xiaomi.XiaomiSupplier;

/**
 * Value holder whose type records which constructor ran; toString shows the value only for type 1.
 * The static helpers keep no state here besides the cache in OaidSupplierCache.supplier.
 */
public final class OaidManager {
    // 1 when created around a value, 0 otherwise
    public final int type;
    /**
     * Set only by the one-argument constructor; it stays null for type 0.
     */
    public String value;

    public OaidManager() {
        type = 0;
    }

    public OaidManager(String value) {
        type = 1;
        this.value = value;
    }

    /**
     * Returns null on API 30 and above, when write permission is missing, or when external storage
     * is not mounted; otherwise it returns only the path and does not create the file.
     */
    public static File getGuidFile(LoveApplication context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return null;
        }
        if (context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory(), "Android/.GUID_uuid");
    }

    // Picks a vendor-specific supplier once, caches it and asks it for the OAID.
    public static void requestOaid(Context context, OaidListener oaidListener) {
        // Non-Application contexts are swapped for their application context; a null context
        // passes through unchanged.
        if (context != null && !(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // Once OaidSupplierCache.supplier is set by an earlier call, detection is skipped entirely.
        OaidSupplier oaidSupplier = OaidSupplierCache.supplier;
        if (oaidSupplier == null) {
            String manufacturer = Build.MANUFACTURER;
            String brand = Build.BRAND;
            OaidSupplier candidate;
            // Each branch sets candidate, and break detect jumps straight to the caching step
            // after this block.
            detect: {
                // The MOTO checks are substring matches on the upper-cased name, so any
                // manufacturer or brand containing MOTO takes this branch.
                if (manufacturer.equalsIgnoreCase("LENOVO") || brand.equalsIgnoreCase("LENOVO") || brand.equalsIgnoreCase("ZUK") || manufacturer.toUpperCase().contains("MOTO") || brand.toUpperCase().contains("MOTO") || brand.equalsIgnoreCase("MOTOROLA")) {
                    candidate = new MultiVendorSupplier(context, 6, false);
                } else if (manufacturer.equalsIgnoreCase("MEIZU") || brand.equalsIgnoreCase("MEIZU") || Build.DISPLAY.toUpperCase().contains("FLYME")) {
                    candidate = new MultiVendorSupplier(context, 7, false);
                } else if (manufacturer.equalsIgnoreCase("NUBIA") || brand.equalsIgnoreCase("NUBIA")) {
                    candidate = new MultiVendorSupplier(context, 9, false);
                } else if (manufacturer.equalsIgnoreCase("XIAOMI") || brand.equalsIgnoreCase("XIAOMI") || brand.equalsIgnoreCase("REDMI") || manufacturer.equalsIgnoreCase("BLACKSHARK") || brand.equalsIgnoreCase("BLACKSHARK") || !TextUtils.isEmpty(SystemPropertyUtils.getProperty("ro.miui.ui.version.name", ""))) {
                    // && binds tighter than ||, so this is true when a GMS version is set, or when
                    // the region is not CN and mod_device ends in _global. For example, with
                    // region CN and no GMS version, XiaomiSupplier is used even if mod_device ends
                    // in _global.
                    if (!TextUtils.isEmpty(SystemPropertyUtils.getProperty("ro.com.google.gmsversion", "")) || !SystemPropertyUtils.getProperty("ro.miui.region", "").equalsIgnoreCase("CN") && SystemPropertyUtils.getProperty("ro.product.mod_device", "").endsWith("_global")) {
                        candidate = new MultiVendorSupplier(context, 5, false);
                    } else {
                        candidate = new XiaomiSupplier(context);
                    }
                } else if (manufacturer.equalsIgnoreCase("SAMSUNG") || brand.equalsIgnoreCase("SAMSUNG")) {
                    candidate = new MultiVendorSupplier(context, 10, false);
                } else if (manufacturer.equalsIgnoreCase("VIVO") || brand.equalsIgnoreCase("VIVO") || !TextUtils.isEmpty(SystemPropertyUtils.getProperty("ro.vivo.os.version", ""))) {
                    candidate = new MultiVendorSupplier(context, 11, false);
                } else if (manufacturer.equalsIgnoreCase("ASUS") || brand.equalsIgnoreCase("ASUS")) {
                    candidate = new MultiVendorSupplier(context, 2, false);
                } else {
                    // If HonorSupplier is unsupported, execution falls through; brand HONOR then
                    // fails the test below and ends at HuaweiSupplier.
                    if (brand.equalsIgnoreCase("HONOR") && TextUtils.isEmpty(SystemPropertyUtils.getProperty("ro.build.version.emui", ""))) {
                        candidate = new HonorSupplier(context);
                        if (candidate.supported()) {
                            break detect;
                        }
                    }

                    // break huawei skips every remaining check and selects HuaweiSupplier.
                    huawei: {
                        // Only devices not named HUAWEI or HONOR get these extra checks; if
                        // nothing later assigns it, candidate stays null.
                        if (!manufacturer.equalsIgnoreCase("HUAWEI") && !brand.equalsIgnoreCase("HUAWEI") && !brand.equalsIgnoreCase("HONOR")) {
                            candidate = null;

                            try {
                                Class cls = Class.forName("com.huawei.system.BuildEx");
                                // getOsBrand is invoked as a static method; a missing class or
                                // method is swallowed and detection continues.
                                Object osBrand = cls.getMethod("getOsBrand").invoke(cls);
                                if (osBrand != null && osBrand.toString().length() > 0) {
                                    break huawei;
                                }
                            } catch (Throwable e) {
                            }

                            // A non-empty EMUI or Magic version property skips this block and
                            // lands on HuaweiSupplier.
                            if (TextUtils.isEmpty(SystemPropertyUtils.getProperty("ro.build.version.emui", "")) && TextUtils.isEmpty(SystemPropertyUtils.getProperty("ro.build.version.magic", ""))) {
                                if (manufacturer.equalsIgnoreCase("OPPO") || brand.equalsIgnoreCase("OPPO") || brand.equalsIgnoreCase("REALME") || !TextUtils.isEmpty(SystemPropertyUtils.getProperty("ro.build.version.opporom", "")) || manufacturer.equalsIgnoreCase("ONEPLUS") || brand.equalsIgnoreCase("ONEPLUS")) {
                                    candidate = new OppoSupplier(context);
                                    if (candidate.supported()) {
                                        break detect;
                                    }
                                    // The fallback is chosen without checking supported(); that
                                    // check happens after detection.
                                    candidate = new OppoFallbackSupplier(context);
                                    break detect;
                                }

                                // Names containing COOL skip the package probe and go straight to
                                // the supplier below.
                                if (!manufacturer.toUpperCase().contains("COOL") && !brand.toUpperCase().contains("COOL") && !Build.MODEL.toUpperCase().contains("COOL")) {
                                    try {
                                        // If the package is found, no exception occurs and
                                        // execution reaches the supplier below. Any failure,
                                        // including a null context, takes the catch path instead.
                                        context.getPackageManager().getPackageInfo("com.coolpad.deviceidsupport", 0);
                                    } catch (Throwable e) {
                                        if (SystemPropertyUtils.getProperty("ro.odm.manufacturer", "").equalsIgnoreCase("PRIZE")) {
                                            candidate = new CooseaSupplier(context);
                                        } else if (!TextUtils.isEmpty(SystemPropertyUtils.getProperty("ro.build.freeme.label", ""))) {
                                            candidate = new MultiVendorSupplier(context, 4, false);
                                        } else if (!TextUtils.isEmpty(SystemPropertyUtils.getProperty("ro.build.uiversion", ""))) {
                                            candidate = new QikuSupplier(context);
                                        }
                                        // If none of the three properties matched, candidate is
                                        // still null here, which forces the fallback sequence.
                                        break detect;
                                    }
                                }

                                // This is the only supplier built with the two-argument
                                // constructor.
                                candidate = new MultiVendorSupplier(context, 3);
                                break detect;
                            }
                        }
                    }

                    candidate = new HuaweiSupplier(context);
                }
            }

            // The candidate is stored before its support is checked; it is overwritten at the end
            // of the fallback sequence if it is null or unsupported.
            OaidSupplierCache.supplier = candidate;
            if (candidate != null && candidate.supported()) {
                oaidSupplier = OaidSupplierCache.supplier;
            } else {
                // Fallbacks are tried in a fixed order: MultiVendorSupplier 8, then 5, and then
                // NoServiceSupplier(16) without any support check.
                oaidSupplier = new MultiVendorSupplier(context, 8, false);
                if (!oaidSupplier.supported()) {
                    oaidSupplier = new MultiVendorSupplier(context, 5, false);
                    if (!oaidSupplier.supported()) {
                        oaidSupplier = new NoServiceSupplier(16);
                    }
                }
                // Even the NoServiceSupplier is cached, so detection never reruns in this process.
                OaidSupplierCache.supplier = oaidSupplier;
            }
        }

        // The result reaches the listener only through the chosen supplier's request.
        oaidSupplier.request(oaidListener);
    }

    /**
     * Returns an empty string on API 29 and above, for a null context, or when READ_PHONE_STATE is
     * not granted.
     */
    public static String getImei(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        } else if (context == null) {
            return "";
        } else if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            return "";
        } else {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
                String result = tm.getImei();
                // An empty IMEI falls back to the MEID.
                return TextUtils.isEmpty(result) ? tm.getMeid() : result;
            } catch (Error | Exception error) {
                return "";
            }
        }
    }

    @Override
    public String toString() {
        // A type 1 holder with value abc prints <abc>, and a null value prints <null>. A type 0
        // holder uses Object's default form.
        switch (type) {
            case 1: {
                StringBuilder r = new StringBuilder("<");
                r.append(this.value);
                r.append('>');
                return r.toString();
            }
            default:
                return super.toString();
        }
    }
}

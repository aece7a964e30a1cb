/*
 * One supplier for several ID sources, chosen by kind. supported() and request() switch on kind in
 * step. Kinds 5 and 8 go through GmsImpl and MsaImpl, which do their own checks and doGet. Kinds
 * 7, 9 and 11 read a content provider or a system property and answer here. Every other kind falls
 * to the default branches, which use service() to build a bound-service request for MsaImpl.call.
 * answer() is public and static, and other suppliers use it to turn a missing id into a failure.
 */
package vendor;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tapsdk.tapad.oaid.impl.GmsImpl;
import com.tapsdk.tapad.oaid.impl.MsaImpl;

import oaid.OaidListener;
import oaid.OaidSupplier;
import oaid.SystemPropertyUtils;

/**
 * The vendor OAID suppliers OaidManager picks by kind: 2 Asus, 3 Coolpad, 4 Freeme, 5 Google,
 * 6 Lenovo/Motorola, 7 Meizu, 8 MSA, 9 Nubia, 10 Samsung, 11 Vivo. Meizu, Nubia and Vivo answer
 * through content providers, the others through bound services.
 */
public final class MultiVendorSupplier implements OaidSupplier {
    public final Context context;
    /**
     * Chooses the branch in every switch; any value outside the listed cases reaches the default
     * branches and so gets service()'s last request.
     */
    public final int kind;

    /** The flag is not used: the same as the two-argument constructor. */
    public MultiVendorSupplier(Context context, int kind, boolean unused) {
        this(context, kind);
    }

    public MultiVendorSupplier(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public boolean supported() {
        // Each case matches a branch in request(), so a kind that reports supported here is
        // answered by the same source there.
        switch (kind) {
            case 5:
                return new GmsImpl(context).supported();
            case 7:
                return context.getPackageManager().resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null;
            case 8:
                return new MsaImpl(context).supported();
            case 9:
                return context.getPackageManager().resolveContentProvider("cn.nubia.identity", 0) != null;
            case 11:
                // A missing property falls back to "0", so only an explicit "1" counts as
                // supported.
                return "1".equals(SystemPropertyUtils.getProperty("persist.sys.identifierid.supported", "0"));
            default:
                // For kinds 2, 3, 4, 6, 10 and any other value, service() builds a whole request
                // only so its intent's package can be checked for installation.
                return MsaImpl.hasPackage(context, service().intent.getPackage());
        }
    }

    @Override
    public void request(OaidListener listener) {
        switch (kind) {
            case 5:
                new GmsImpl(context).doGet(listener);
                return;
            case 8:
                new MsaImpl(context).doGet(listener);
                return;
            case 7:
            case 9:
            case 11:
                // Kind 9 calls its provider, and kinds 7 and 11 query their URIs. Any exception,
                // such as a provider that is missing or refuses the call, is caught and ends as a
                // failure through answer() instead of escaping.
                String id = null;
                try {
                    id = kind == 9 ? callNubia() : queryValue(kind == 7
                            ? "content://com.meizu.flyme.openidsdk/" : "content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                } catch (Exception e) {
                    // answered below as no id
                }
                answer(listener, id);
                return;
            default:
                // Kinds 2, 3, 4, 6, 10 and any unlisted kind bind to the service that service()
                // describes.
                new MsaImpl(context).call(service(), listener);
        }
    }

    /** The bound ID service of kinds 2, 3, 4, 6 and 10. */
    private MsaImpl.OaidRequest service() {
        // Kind 10 and any unlisted kind get the last request, so an unknown kind is asked the same
        // way as kind 10.
        switch (kind) {
            case 2:
                return new MsaImpl.OaidRequest(MsaImpl.serviceIntent("com.asus.msa.action.ACCESS_DID", "com.asus.msa.SupplementaryDID",
                        "com.asus.msa.SupplementaryDID.SupplementaryDIDService"), "com.asus.msa.SupplementaryDID.IDidAidlInterface", 3);
            case 3:
                // Only this request also passes the app's own package name as an extra argument.
                return new MsaImpl.OaidRequest(MsaImpl.serviceIntent(null, "com.coolpad.deviceidsupport",
                        "com.coolpad.deviceidsupport.DeviceIdService"), "com.coolpad.deviceidsupport.IDeviceIdManager", 2,
                        context.getPackageName());
            case 4:
                return new MsaImpl.OaidRequest(MsaImpl.serviceIntent("android.service.action.msa", "com.android.creator", null),
                        "com.android.creator.IdsSupplier", 3);
            case 6:
                return new MsaImpl.OaidRequest(MsaImpl.serviceIntent(null, "com.zui.deviceidservice",
                        "com.zui.deviceidservice.DeviceidService"), "com.zui.deviceidservice.IDeviceidInterface", 1);
            default:
                return new MsaImpl.OaidRequest(MsaImpl.serviceIntent(null, "com.samsung.android.deviceidservice",
                        "com.samsung.android.deviceidservice.DeviceIdService"), "com.samsung.android.deviceidservice.IDeviceIdService", 1);
        }
    }

    /** Meizu and Vivo: the "value" column of the provider's answer (Meizu is asked for "oaid"). */
    private String queryValue(String uri) {
        // Try-with-resources allows a null cursor and closes a real one. Only kind 7 passes
        // selection args, and it passes no selection.
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, kind == 7 ? new String[]{"oaid"} : null, null)) {
            // Reads only the first row; an empty result or a null cursor gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("value")) : null;
        }
    }

    /** Nubia: the provider's "getOAID" call gives code 0 and the id. */
    private String callNubia() throws Exception {
        // acquireContentProviderClient returns null when no provider matches. Try-with-resources
        // accepts that, but client.call then throws, and request() catches it as no id.
        try (ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(Uri.parse("content://cn.nubia.identity/identity"))) {
            Bundle bundle = client.call("getOAID", null, null);
            // A code other than 0, or no code at all (which reads as -1), gives null.
            return bundle != null && bundle.getInt("code", -1) == 0 ? bundle.getString("id") : null;
        }
    }

    /**
     * Calls exactly one listener method: onFailed for a null or empty id, and onOAIDGetComplete
     * otherwise.
     */
    public static void answer(OaidListener listener, String id) {
        if (id == null || id.isEmpty()) {
            listener.onFailed();
        } else {
            listener.onOAIDGetComplete(id);
        }
    }
}

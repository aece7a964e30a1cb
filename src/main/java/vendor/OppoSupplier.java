/*
 * Asks the ID service for an id tied to this app. The static request hashes the app's signing
 * certificate with SHA-1 into lowercase hex, then gives MsaImpl.call a request carrying the
 * package name, that hash and "OUID". The instance request() and OppoFallbackSupplier both use
 * this path, each with its own intent.
 */
package vendor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tapsdk.tapad.oaid.impl.MsaImpl;

import java.security.MessageDigest;

import oaid.OaidListener;
import oaid.OaidSupplier;

/** HeyTap's OpenID service (OPPO, realme, OnePlus): getSerID(package, signature SHA-1, "OUID"). */
public final class OppoSupplier implements OaidSupplier {
    public final Context context;

    public OppoSupplier(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        return MsaImpl.hasPackage(context, "com.heytap.openid");
    }

    @Override
    public void request(OaidListener listener) {
        request(context, MsaImpl.serviceIntent("action.com.heytap.openid.OPEN_ID_SERVICE", "com.heytap.openid",
                "com.heytap.openid.IdentifyService"), "com.heytap.openid.IOpenID", listener);
    }

    /** Asks an OpenID-style service for the "OUID" of this app, which it knows by package and signature. */
    public static void request(Context context, Intent intent, String descriptor, OaidListener listener) {
        String sha1;
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray())) {
                // %02x pads each byte to two hex digits: 10 gives "0a" and -1 gives "ff", so the
                // 20-byte digest makes 40 characters.
                hex.append(String.format("%02x", b));
            }
            sha1 = hex.toString();
        } catch (Exception e) {
            listener.onFailed();
            return;
        }
        new MsaImpl(context).call(new MsaImpl.OaidRequest(intent, descriptor, 1, context.getPackageName(), sha1, "OUID"), listener);
    }
}

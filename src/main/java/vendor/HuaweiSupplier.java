/*
 * Finds the first installed package in PACKAGES order and binds to that package's ID service
 * through MsaImpl. supported() and request() each run the search again; neither caches the result.
 */
package vendor;

import android.content.Context;

import com.tapsdk.tapad.oaid.impl.MsaImpl;

import oaid.OaidListener;
import oaid.OaidSupplier;

/** Huawei's OpenIDS service, offered by HMS Core under one of its package names. */
public final class HuaweiSupplier implements OaidSupplier {
    /**
     * Order matters: on a device with both the first and the third package installed, the first is
     * used.
     */
    private static final String[] PACKAGES = {"com.huawei.hwid", "com.huawei.hwid.tv", "com.huawei.hms"};

    public final Context context;

    public HuaweiSupplier(Context context) {
        this.context = context;
    }

    private String servicePackage() {
        for (String packageName : PACKAGES) {
            if (MsaImpl.hasPackage(context, packageName)) {
                return packageName;
            }
        }
        return null;
    }

    @Override
    public boolean supported() {
        return servicePackage() != null;
    }

    @Override
    public void request(OaidListener listener) {
        String packageName = servicePackage();
        // When no package is installed, the listener fails at once and no bind is attempted.
        if (packageName == null) {
            listener.onFailed();
            return;
        }
        new MsaImpl(context).call(new MsaImpl.OaidRequest(MsaImpl.serviceIntent("com.uodis.opendevice.OPENIDS_SERVICE", packageName, null),
                "com.uodis.opendevice.aidl.OpenDeviceIdentifierService", 1), listener);
    }
}

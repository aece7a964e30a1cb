/*
 * Uses reflection on a ROM class: supported() only checks that the class loads, and request()
 * makes an instance and calls getOAID with the context. Every failure, from a missing class to an
 * exception inside the call, ends as no id, which answer() turns into onFailed. Catching Throwable
 * also covers linkage errors.
 */
package xiaomi;

import android.content.Context;

import oaid.OaidListener;
import oaid.OaidSupplier;

import vendor.MultiVendorSupplier;

/** MIUI: the ROM's IdProviderImpl answers getOAID(Context). */
public final class XiaomiSupplier implements OaidSupplier {
    private static final String PROVIDER = "com.android.id.impl.IdProviderImpl";

    public final Context context;

    public XiaomiSupplier(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        try {
            Class.forName(PROVIDER);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void request(OaidListener listener) {
        String id = null;
        try {
            Class<?> provider = Class.forName(PROVIDER);
            id = (String) provider.getMethod("getOAID", Context.class).invoke(provider.newInstance(), context);
        } catch (Throwable e) {
            // answered below as no id
        }
        MultiVendorSupplier.answer(listener, id);
    }
}

/*
 * Reaches extra KeyguardManager methods by reflection. Both supported() and request() go through
 * keyguard(), and any failure there counts as unsupported or as no id.
 */
package vendor;

import android.content.Context;

import oaid.OaidListener;
import oaid.OaidSupplier;

/** Coosea (PRIZE ROMs): the ROM's KeyguardManager answers isSupported() and obtainOaid(). */
public final class CooseaSupplier implements OaidSupplier {
    public final Context context;

    public CooseaSupplier(Context context) {
        this.context = context;
    }

    /**
     * Looks up a declared no-argument method on the manager's runtime class. A null manager, a
     * missing method or a failed call throws, and both callers catch it.
     */
    private Object keyguard(String method) throws Exception {
        Object manager = context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager.getClass().getDeclaredMethod(method).invoke(manager);
    }

    @Override
    public boolean supported() {
        try {
            return Boolean.TRUE.equals(keyguard("isSupported"));
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void request(OaidListener listener) {
        String id = null;
        try {
            id = (String) keyguard("obtainOaid");
        } catch (Throwable e) {
            // answered below as no id
        }
        MultiVendorSupplier.answer(listener, id);
    }
}

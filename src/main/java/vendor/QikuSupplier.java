/*
 * Counts the ID service as present when its package is installed. To request an id, it passes
 * MsaImpl.call a bound-service request built from the service's action, package and interface
 * descriptor, and MsaImpl answers the listener.
 */
package vendor;

import android.content.Context;

import com.tapsdk.tapad.oaid.impl.MsaImpl;

import oaid.OaidListener;
import oaid.OaidSupplier;

/** 360 OS (ro.build.uiversion): the Qiku ID service. */
public final class QikuSupplier implements OaidSupplier {
    public final Context context;

    public QikuSupplier(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        return MsaImpl.hasPackage(context, "com.qiku.id");
    }

    @Override
    public void request(OaidListener listener) {
        new MsaImpl(context).call(new MsaImpl.OaidRequest(MsaImpl.serviceIntent("qiku.service.action.id", "com.qiku.id", null),
                "com.qiku.id.IOAIDInterface", 3), listener);
    }
}

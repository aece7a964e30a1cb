/*
 * Every transaction code gets the same reply and flags are ignored, whereas Android's
 * Binder.onTransact returns false for codes it does not handle.
 */
package standin;

import android.os.Binder;
import android.os.Parcel;

/**
 * Stand-in for a device's bound ID service (MSA, vendor or Play Services identifier service): the
 * binder it returns checks the caller's interface token and answers every call with its id.
 * A run offers it for bindService through Robolectric's ShadowApplication.
 */
public final class VendorIdService extends Binder {
    public final String descriptor;
    public final String id;

    public VendorIdService(String descriptor, String id) {
        this.descriptor = descriptor;
        this.id = id;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(descriptor);
        reply.writeNoException();
        reply.writeString(id);
        return true;
    }
}

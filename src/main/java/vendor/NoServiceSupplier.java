/*
 * Supplier that never answers with an id: supported() is always false, and request() calls
 * onFailed at once on the caller's thread.
 */
package vendor;

import oaid.OaidListener;
import oaid.OaidSupplier;

/** The last fallback: no service, so every request fails. The kind it is given is not used. */
public final class NoServiceSupplier implements OaidSupplier {
    public NoServiceSupplier(int kind) {
    }

    @Override
    public boolean supported() {
        return false;
    }

    @Override
    public void request(OaidListener listener) {
        listener.onFailed();
    }
}

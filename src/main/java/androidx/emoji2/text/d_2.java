package androidx.emoji2.text;

import oaid.OaidListener;
import oaid.OaidSupplier;

/** The last fallback (kind 16 of the merged class): no service, so every request fails. */
public final class d_2 implements OaidSupplier {
    public d_2(int kind) {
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

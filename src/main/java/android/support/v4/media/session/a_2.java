package android.support.v4.media.session;

import oaid.OaidSupplier;

/** The supplier oaid.OaidManager.requestOaid picked, kept for the rest of the process. */
public final class a_2 {
    public static volatile OaidSupplier a;

    private a_2() {}
}

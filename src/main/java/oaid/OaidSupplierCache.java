/*
 * Static holder for one OaidSupplier; volatile, so a supplier stored by one thread is seen by the
 * others.
 */
package oaid;

/** The supplier oaid.OaidManager.requestOaid picked, kept for the rest of the process. */
public final class OaidSupplierCache {
    public static volatile OaidSupplier supplier;

    private OaidSupplierCache() {}
}

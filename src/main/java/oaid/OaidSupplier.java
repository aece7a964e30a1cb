package oaid;

/**
 * Source of an OAID: supported reports availability, and request delivers the result to a
 * listener.
 */
public interface OaidSupplier {
    void request(OaidListener listener);

    boolean supported();
}

/*
 * Unchecked exception built from either a detail message or a wrapped cause.
 */
package oaid;

public final class OaidException extends RuntimeException {
    public OaidException(String detailMessage) {
        super(detailMessage);
    }

    public OaidException(Throwable throwable) {
        super(throwable);
    }
}

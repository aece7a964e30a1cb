/*
 * Callback with one method for a retrieved OAID string and one for failure, which carries no
 * details.
 */
package oaid;

public interface OaidListener {
    void onFailed();

    void onOAIDGetComplete(String oaid);
}

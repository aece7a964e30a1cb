/*
 * Reads Android system properties through reflection on android.os.SystemProperties and also holds
 * shared static fields.
 */
package oaid;

import java.lang.reflect.Method;

public abstract class SystemPropertyUtils {
    public static final OaidManager empty = new OaidManager();
    public static volatile boolean initialized = false;
    public static volatile String oaid = null;
    public static volatile String cachedId = null;

    /**
     * Every failure, and any null result, gives an empty string rather than defaultValue.
     */
    public static String getProperty(String key, String defaultValue) {
        String result = null;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // The receiver is ignored because get is static.
            result = (String) get.invoke(systemProperties, key, defaultValue);
        } catch (Throwable e) {
            e.toString();
        }
        return result != null ? result : "";
    }
}

/*
 * Polls a value up to 500 times with 10 ms sleeps, idling the main looper before each read;
 * returns the first result that is neither null nor false, and after the last round returns one
 * final read as it is.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for work of other threads, running the main looper meanwhile. */
public final class Await {
    private Await() {}

    public static <T> T until(Callable<T> value) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            Thread.sleep(10);
        }
        return value.call();
    }
}

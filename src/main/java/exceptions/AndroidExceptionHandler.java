/*
 * Coroutine exception handler that, on API levels 26 and 27 only, forwards each exception it
 * receives to the handler returned by Thread's static getUncaughtExceptionPreHandler, which it
 * finds by reflection. handleException passes the work to handleUncaught and rethrows any
 * reflection failure as a RuntimeException. The getter is looked up on first use, and the result,
 * the Method or null, is stored in _preHandler. On other API levels, or when there is no getter or
 * no handler, handleUncaught does nothing with the exception.
 */
package exceptions;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/** Registered in META-INF/services, so kotlinx-coroutines hands it every uncaught coroutine exception. */
public final class AndroidExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public AndroidExceptionHandler() {
        // Using this key lets a lookup of CoroutineExceptionHandler in a coroutine context find
        // this element.
        super(CoroutineExceptionHandler.Key);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        try {
            handleUncaught(exception);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // The override cannot declare checked exceptions, so reflection failures from
            // handleUncaught leave wrapped in an unchecked one.
            throw new RuntimeException(e);
        }
    }

    // Holds itself until the pre-handler getter has been looked up, then the getter or null.
    private volatile Object _preHandler = this;

    // On API 26-27 hands the exception to the platform's uncaught-exception pre-handler.
    public final void handleUncaught(Throwable e) throws IllegalAccessException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Method method;
            Object preHandler;
            Object cached = this._preHandler;
            // Any value other than this means the lookup already ran, so the cached Method, which
            // may be null, is reused without more reflection.
            if (cached != this) {
                method = (Method) cached;
            } else {
                method = null;
                // Any failure here, such as the method not existing on the device, is swallowed
                // and leaves method null.
                try {
                    Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                    method = declaredMethod;
                    // The getter is called with a null receiver below, so a method that is not
                    // public and static is treated as absent.
                    if (!Modifier.isPublic(declaredMethod.getModifiers()) || !Modifier.isStatic(declaredMethod.getModifiers())) {
                        method = null;
                    }
                } catch (Throwable th) {
                }
                // Null is cached too, so a failed lookup is not retried on later exceptions.
                this._preHandler = method;
            }
            if (method == null) {
                preHandler = null;
            } else {
                // The receiver is null because the getter is static; failures here propagate to
                // handleException.
                preHandler = method.invoke(null, new Object[0]);
            }
            // A null result, or any object that is not an UncaughtExceptionHandler, means the
            // exception is not forwarded.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = preHandler instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) preHandler : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e);
            }
        }
    }
}

/*
 * Process-wide singleton keeping listeners as weak references, so registration alone never keeps a
 * listener alive.
 */
package com.tapsdk.tapad;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdListenerRegistry {
    public static volatile AdListenerRegistry instance;

    public final CopyOnWriteArrayList<WeakReference<Listener>> listeners = new CopyOnWriteArrayList<>();

    /**
     * Double-checked locking; the volatile field makes the unlocked first check see a fully built
     * instance.
     */
    public static AdListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (AdListenerRegistry.class) {
                if (instance == null) {
                    instance = new AdListenerRegistry();
                }
            }
        }
        return instance;
    }

    public interface Listener {
        void onEvent();
    }

    public final void removeListener(Listener listener) {
        if (listener == null) {
            return;
        }

        // 移除指定监听以及已被回收的监听
        for (WeakReference<Listener> ref : listeners) {
            Listener l = ref.get();
            if (l == null || l == listener) {
                // Removing inside the loop does not disturb it, because the iterator walks a
                // snapshot of the copy-on-write list.
                listeners.remove(ref);
            }
        }
    }
}

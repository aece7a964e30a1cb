/*
 * Owns the process-wide map that ServiceManager reads and writes.
 */
package com.taptap.sdk.servicemanager.utils

import java.util.concurrent.ConcurrentHashMap

/** Holds the registered services, by interface. */
object ServiceManagerComponent {
    /**
     * Concurrent map, so threads need no locking; null keys or values throw.
     */
    internal val services = ConcurrentHashMap<Class<*>, Any>()
}

/*
 * Registry keyed by interface Class and backed by ServiceManagerComponent's shared map, so a
 * service must be registered before anyone looks it up.
 */
package com.taptap.sdk.servicemanager

import com.taptap.sdk.servicemanager.utils.ServiceManagerComponent

/**
 * Finds a module's service by its interface; whoever starts the kit registers the implementations.
 */
object ServiceManager {
    @JvmStatic
    fun registerService(clazz: Class<*>, service: Any) {
        // Registering the same class again replaces the earlier service.
        ServiceManagerComponent.services[clazz] = service
    }

    /**
     * Returns null for a class that was never registered.
     */
    @JvmStatic
    fun getService(clazz: Class<*>): Any? = ServiceManagerComponent.services[clazz]
}

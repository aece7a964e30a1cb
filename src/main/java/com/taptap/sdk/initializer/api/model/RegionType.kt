/*
 * The two server regions a game picks when starting the kit.
 */
package com.taptap.sdk.initializer.api.model

enum class RegionType {
    CN,
    GLOBAL
}

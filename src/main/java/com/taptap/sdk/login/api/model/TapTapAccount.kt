/*
 * Immutable account value; as a data class, its equality, hash and copy depend on openId alone.
 */
package com.taptap.sdk.login.api.model

data class TapTapAccount(val openId: String)

package com.taptap.sdk.components.androidx.kdrawable.error

/** Thrown when a write-only builder property is read. */
class NoGetterError : Error("This property has no getter")

/*
 * Maps wire numbers to kinds by ordinal, so the constants must never be reordered; the reserved
 * ones keep html at 5.
 */
package com.tapsdk.tapad;

/** Material kinds by their wire number: the ordinal is the number the ad service sends. */
public enum MaterialType {
    MaterialType_image,
    MaterialType_video,
    MaterialType_reserved_2,
    MaterialType_reserved_3,
    MaterialType_reserved_4,
    MaterialType_html
}

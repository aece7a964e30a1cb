package com.tapsdk.tapad;

/** Handed to each feed ad of a loader; it carries no state of its own. */
public final class MediaHelper {
}

/*
 * Implements ShapeContentHost.ContentListener with no behaviour of its own and only keeps the host
 * passed to its constructor.
 */
package com.tapsdk.tapad;

/** A content listener that keeps the content host it listens to. */
public final class ContentListenerAdapter implements ShapeContentHost.ContentListener {
    public final ShapeContentHost contentHost;

    public ContentListenerAdapter(ShapeContentHost contentHost) {
        this.contentHost = contentHost;
    }
}

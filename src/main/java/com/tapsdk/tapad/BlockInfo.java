/*
 * Describes one range by a start offset and a length. Progress through the range is kept in an
 * AtomicLong, so several threads can advance it and read it without locking.
 */
package com.tapsdk.tapad;

import java.util.concurrent.atomic.AtomicLong;

public final class BlockInfo {
    public final long startOffset;
    public final long contentLength;
    /**
     * Progress is counted from zero rather than from startOffset, and toString compares it with
     * contentLength. For example, a range of length 100 counts as completed once this reaches 100.
     */
    public final AtomicLong currentOffset;

    public BlockInfo(long startOffset, long contentLength) {
        this.startOffset = startOffset;
        this.contentLength = contentLength;
        currentOffset = new AtomicLong(0);
    }

    public BlockInfo(long startOffset, long contentLength, long currentOffset) {
        this.startOffset = startOffset;
        this.contentLength = contentLength;
        this.currentOffset = new AtomicLong(currentOffset);
    }

    @Override
    public final String toString() {
        return "BlockInfo{" +
                "startOffset=" + startOffset +
                ", contentLength=" + contentLength +
                ", currentOffset=" + currentOffset.get() +
                ", completed=" + (currentOffset.get() >= contentLength) +
                '}';
    }
}

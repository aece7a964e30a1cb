/*
 * Throttles repeated clicks: tryPass lets a call through only when at least 1000 ms have passed
 * since the last call it let through.
 */
package com.tapsdk.tapad;

/**
 * 点击1秒包含内的连续点击都当成一次，如果连续点击的时间间隔超过1秒，则新开一轮同样的计时统计。
 */
public final class ClickThrottle {
    public long lastTime = 0;

    public ClickThrottle() {
        this(0);
    }

    public final boolean tryPass() {
        long currentTime = System.currentTimeMillis();
        long elapsed = (currentTime - lastTime);
        if (elapsed < 1000) {
            return false;
        }
        lastTime = currentTime;
        return true;
    }

    public ClickThrottle(int i) {}
}

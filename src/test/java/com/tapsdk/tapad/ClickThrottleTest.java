/*
 * Checks that a fresh ClickThrottle passes its first tryPass and refuses an immediate second one.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClickThrottleTest {

    @Test
    public void letsOneClickThroughAndStopsASecondWithinASecond() {
        ClickThrottle throttle = new ClickThrottle();
        assertTrue(throttle.tryPass());
        assertFalse(throttle.tryPass());
    }
}

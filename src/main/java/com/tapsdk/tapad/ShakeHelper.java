/*
 * Turns a shake of the device into an ad click. bind decides whether shaking may arm at all. start
 * registers an accelerometer listener and signals onTriggerStart. onSensorChanged fires
 * onTriggered with the shake click type once the acceleration magnitude passes the threshold.
 * Listening stops at the first shake, so start must be called again to detect another.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Listens to the accelerometer while started; an acceleration past twice gravity is a shake, which
 * stops the listening and triggers the callback once. The owner starts it again to re-arm.
 */
public final class ShakeHelper implements SensorEventListener {
    /** Click type reported for a shake. */
    public static final int CLICK_TYPE_SHAKE = 2;
    /**
     * Twice standard gravity, about 19.6 m/s²; a phone lying still reads about 9.8 and stays under
     * it.
     */
    static final float THRESHOLD = 2f * SensorManager.GRAVITY_EARTH;

    public final SensorManager sensorManager;
    public final InteractionTrigger.Callback callback;
    public boolean ready;
    public boolean started;

    public ShakeHelper(Context context, InteractionTrigger.Callback callback) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.callback = callback;
    }

    /** Ready when the device has an accelerometer and the ad a valid button interaction. */
    public void bind(AdInfo adInfo) {
        ready = sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && adInfo != null && InteractionUtils.isValidInteraction(adInfo.btnInteractionInfo);
    }

    public void start() {
        // Does nothing until bind has found both the sensor and a valid interaction, and never
        // registers twice.
        if (started || !ready) return;
        // started takes the registration result, so a failed registration leaves it false and
        // sends no start signal.
        started = sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        if (started) callback.onTriggerStart();
    }

    public void stop() {
        if (!started) return;
        started = false;
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Uses the magnitude of the acceleration vector. For example, x=15, y=10 and z=9.8 give
        // sqrt(421.04), about 20.5, which is past 19.6 and counts as a shake. The started check
        // drops readings that were still queued after stop.
        if (started && Math.sqrt(x * x + y * y + z * z) > THRESHOLD) {
            // Stopping before the callback keeps one burst of readings from clicking more than
            // once.
            stop();
            callback.onTriggered(CLICK_TYPE_SHAKE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

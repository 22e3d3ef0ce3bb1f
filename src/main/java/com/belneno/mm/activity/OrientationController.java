/*
 * Turns accelerometer samples into orientation requests passed to an OrientationCallback. The
 * activity is used only to fetch the SensorManager and is not kept. While enabled, the post
 * listener computes a tilt angle per sample and posts it to a main-looper handler. The handler
 * maps the angle to a landscape or portrait request and updates the shared portrait flag.
 * toggleOrientation requests the other mode by hand, pauses automatic following and starts the
 * restore listener, which resumes following once the device is turned to match. disable stops both
 * listeners.
 */
package com.belneno.mm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class OrientationController {

    /**
     * May be null; requests are then dropped while the portrait flag still changes.
     */
    private OrientationCallback callback;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private OrientationPostListener postListener;

    private SensorManager restoreSensorManager;
    private Sensor restoreAccelerometer;
    private OrientationRestoreListener restoreListener;

    private final int orientationMessage = 888;
    private boolean portrait = true;

    /**
     * Receives ActivityInfo screen-orientation constants. Landscape requests carry LANDSCAPE or
     * REVERSE_LANDSCAPE, and portrait requests always carry PORTRAIT. Calls from the handler
     * arrive on the main thread.
     */
    public interface OrientationCallback {
        void onLandscapeRequested(int orientation);
        void onPortraitRequested(int orientation);
    }

    public OrientationController(Activity activity, OrientationCallback callback) {
        this.callback = callback;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // handler is non-null here because field initializers run before this constructor body.
        postListener = new OrientationPostListener(handler);

        // A separate manager and sensor for the restore listener, so it can be registered apart
        // from the post listener.
        restoreSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        restoreAccelerometer = restoreSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        restoreListener = new OrientationRestoreListener();
    }

    private void requestLandscape(int orientation) {
        if (callback != null) {
            callback.onLandscapeRequested(orientation);
        }
    }

    private void requestPortrait(int orientation) {
        if (callback != null) {
            callback.onPortraitRequested(orientation);
        }
    }

    public void toggleOrientation() {
        // Without this, the next sample could request the physical orientation again right after
        // the manual switch.
        sensorManager.unregisterListener(postListener);
        restoreSensorManager.registerListener(restoreListener, restoreAccelerometer,
                SensorManager.SENSOR_DELAY_UI);
        if (portrait) {
            portrait = false;
            requestLandscape(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            portrait = true;
            requestPortrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void enable() {
        sensorManager.registerListener(postListener, accelerometer,
                SensorManager.SENSOR_DELAY_UI);
    }

    public void disable() {
        sensorManager.unregisterListener(postListener);
        restoreSensorManager.unregisterListener(restoreListener);
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * Registered only by toggleOrientation. It swaps itself back for the post listener once the
     * device matches the manual mode.
     */
    public class OrientationRestoreListener implements SensorEventListener {

        public static final int UNKNOWN = -1;
        private static final int PORTRAIT = 0;
        private static final int LANDSCAPE = 1;
        private static final int REVERSE = 2;

        @Override
        public void onSensorChanged(SensorEvent event) {
            int orientation = UNKNOWN;
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            // Squared in-plane tilt; the angle is kept only if this part is at least half of |z|.
            // Flat on a table, (0, 0, 9.8) gives 0 < 96, so orientation stays -1.
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z
            // value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                // Worked values: (0, -9.8, 0) gives x = 0 and y = 9.8, so atan2(-9.8, 0) = -90°
                // and orientation is 180. (-9.8, 0, 0) gives atan2(0, 9.8) = 0°, so orientation is
                // 90.
                orientation = 90 - (int) Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }

            }

            // Only the landscape band 225–315 or the upright band 315–360 and 0–45 ends the wait.
            // The 45–225 range, -1 and exact boundaries keep this listener active.
            if (orientation > 225 && orientation < 315) {
                if (!portrait) {
                    sensorManager.registerListener(postListener, accelerometer,
                            SensorManager.SENSOR_DELAY_UI);
                    restoreSensorManager.unregisterListener(restoreListener);
                }
            } else if ((orientation > 315 && orientation < 360)
                    || (orientation > 0 && orientation < 45)) {
                if (portrait) {
                    sensorManager.registerListener(postListener, accelerometer,
                            SensorManager.SENSOR_DELAY_UI);
                    restoreSensorManager.unregisterListener(restoreListener);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }

    public class OrientationPostListener implements SensorEventListener {

        public static final int UNKNOWN = -1;
        private static final int PORTRAIT = 0;
        private static final int LANDSCAPE = 1;
        private static final int REVERSE = 2;

        private Handler handler;

        public OrientationPostListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            int orientation = UNKNOWN;
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z
            // value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - (int) Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            // The angle goes in arg1 and arg2 is always 0. Every sample is posted, and the handler
            // filters out repeats.
            if (handler != null) {
                handler.obtainMessage(orientationMessage, orientation, 0).sendToTarget();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Maps bands to requests only when the portrait flag changes, so a run of samples in one band
     * yields a single callback. The upside-down band 135–225 also requests PORTRAIT.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == orientationMessage) {
                int orientation = msg.arg1;
                if (orientation > 45 && orientation < 135) {
                    if (portrait) {
                        // 45–135, e.g. 90 from values (-9.8, 0, 0), requests reverse landscape.
                        requestLandscape(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        portrait = false;
                    }
                } else if (orientation > 135 && orientation < 225) {
                    if (!portrait) {
                        requestPortrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        portrait = true;
                    }
                } else if (orientation > 225 && orientation < 315) {
                    if (portrait) {
                        requestLandscape(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        portrait = false;
                    }
                } else if ((orientation > 315 && orientation < 360)
                        || (orientation > 0 && orientation < 45)) {
                    if (!portrait) {
                        requestPortrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        portrait = true;
                    }
                }

            }
        }
    };
}

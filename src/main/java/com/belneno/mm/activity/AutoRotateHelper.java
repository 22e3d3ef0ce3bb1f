/*
 * Follows the accelerometer to set the hosting activity's requested screen orientation, and also
 * offers a manual override. While enabled, the post listener turns each sample into a tilt angle
 * from 0 to 359, or -1 when the device lies too flat, and posts it to a main-looper handler. The
 * handler picks portrait, landscape, reverse landscape or sensor mode and keeps the shared
 * portrait flag in step. toggleOrientation flips the mode by hand, stops the post listener and
 * starts the restore listener, which brings the post listener back only once the device is turned
 * to match. disable stops both listeners.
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

public class AutoRotateHelper {

    private Activity activity;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private AutoRotatePostListener postListener;

    /**
     * A second manager and sensor, fetched the same way, so the restore listener can be registered
     * and unregistered apart from the post listener.
     */
    private SensorManager restoreSensorManager;
    private Sensor restoreAccelerometer;
    private AutoRotateRestoreListener restoreListener;

    /**
     * Message.what value for posted angles; handleMessage ignores any other message.
     */
    private final int orientationMessage = 888;
    /**
     * Starts true. toggleOrientation and the handler flip it, and the restore listener reads it to
     * know which band to wait for.
     */
    private boolean portrait = true;

    public AutoRotateHelper(Activity activity) {
        this.activity = activity;
        sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // handler is already set here because field initializers run before the constructor body,
        // even though the field is declared further down.
        postListener = new AutoRotatePostListener(handler);

        restoreSensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
        restoreAccelerometer = restoreSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        restoreListener = new AutoRotateRestoreListener();
    }

    public void toggleOrientation() {
        // Stopping automatic following first keeps the next sample from undoing the manual choice
        // at once; the restore listener resumes it later.
        sensorManager.unregisterListener(postListener);
        restoreSensorManager.registerListener(restoreListener, restoreAccelerometer,
                SensorManager.SENSOR_DELAY_UI);
        if (portrait) {
            portrait = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            portrait = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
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
     * Active only after toggleOrientation. It waits for the device to be held the way the manual
     * choice set, then swaps itself back out for the post listener.
     */
    public class AutoRotateRestoreListener implements SensorEventListener {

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
            // Squared tilt in the screen plane. The test 4·magnitude >= z² keeps the angle only
            // when the in-plane part is at least half of z. Lying flat, e.g. values (0, 0, 9.8),
            // gives 0 >= 96, which is false, so orientation stays -1 and matches no band below.
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z
            // value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                // Example: values (0, 9.8, 0) give x = 0 and y = -9.8, so atan2(9.8, 0) = 90° and
                // orientation is 0. Values (9.8, 0, 0) give atan2(0, -9.8) = 180°, so 90 - 180 =
                // -90, normalised to 270.
                orientation = 90 - (int) Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }

            }

            // Forced landscape resumes automatic following in the 225–315 band, and forced
            // portrait in 315–360 or 0–45. Exact boundaries such as 0 or 315, the 45–225 range and
            // -1 leave this listener running.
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

    public class AutoRotatePostListener implements SensorEventListener {

        public static final int UNKNOWN = -1;
        private static final int PORTRAIT = 0;
        private static final int LANDSCAPE = 1;
        private static final int REVERSE = 2;

        private Handler handler;

        public AutoRotatePostListener(Handler handler) {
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

            // arg1 carries the angle, or -1 when it is untrusted. Every sample is posted, even one
            // in the same band as before.
            if (handler != null) {
                handler.obtainMessage(orientationMessage, orientation, 0).sendToTarget();
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Runs on the main looper, so setRequestedOrientation is called on the UI thread. Each band
     * acts only when the portrait flag disagrees, so repeated samples in one band request nothing
     * new; -1 and exact boundaries fall through.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == orientationMessage) {
                int orientation = msg.arg1;
                // 45–135, e.g. 90 from values (-9.8, 0, 0), selects reverse landscape.
                if (orientation > 45 && orientation < 135) {
                    if (portrait) {
                        activity
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        portrait = false;
                    }
                } else if (orientation > 135 && orientation < 225) {
                    // The upside-down band 135–225 leaves the choice to the system orientation
                    // sensor, yet counts as portrait.
                    if (!portrait) {
                        activity
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        portrait = true;
                    }
                } else if (orientation > 225 && orientation < 315) {
                    if (portrait) {
                        activity
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        portrait = false;
                    }
                } else if ((orientation > 315 && orientation < 360)
                        || (orientation > 0 && orientation < 45)) {
                    if (!portrait) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        portrait = true;
                    }
                }

            }
        }
    };
}

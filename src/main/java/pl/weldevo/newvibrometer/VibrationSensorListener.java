/*
 * Turns accelerometer or linear-acceleration sensor events into a vibration level and hands it to
 * an optional ValueListener. onSensorChanged gets gravity-free acceleration for the sensor type,
 * computeVibration maps its magnitude onto the threshold table with interpolation, and
 * notifyListener reports the result. Events from other sensor types are ignored without notifying.
 */
package pl.weldevo.newvibrometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class VibrationSensorListener implements SensorEventListener {
  /**
   * Share of the previous gravity estimate that is kept. Starting from zero, a steady 9.8 on one
   * axis first gives a gravity of 1.96 and a linear value of 7.84.
   */
  private final float smoothing = 0.8f;
  private ValueListener listener = null;
  private float[] gravity = new float[3];
  private float lastVibration;
  // Acceleration magnitudes at which each vibration level begins
  private Float[] thresholds = {0.0f, 0.016671306f, 0.08551121f, 0.1372931f, 0.38245934f,
      0.9022118f, 1.765197f, 3.334261f, 6.3743224f, 12.160246f};
  private float calibrationOffset = 0.0f;
  private float[] linearAcceleration = new float[3];

  public void setCalibrationOffset(float offset) {
    // Subtracted from the interpolated level before the floor at 1 is applied.
    this.calibrationOffset = offset;
  }

  public void setListener(ValueListener listener) {
    this.listener = listener;
  }

  private void notifyListener() {
    if (listener != null) {
      listener.onValue(lastVibration);
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  private float computeVibration(float[] acceleration) {
    try {
      float rawVibration =
          (float) Math.sqrt(acceleration[0] * acceleration[0] + acceleration[1] * acceleration[1] +
              acceleration[2] * acceleration[2]);
      int lastThresholdIndex = findThresholdIndex(rawVibration);
      // A count of 10 means the magnitude reached the last threshold, so a fixed 12 is returned. A
      // count of 0, as for a NaN magnitude, makes index -1 throw, and the catch then yields 1.
      if (lastThresholdIndex == 10) {
        return 12.0f;
      }
      // Interpolate linearly between the two surrounding thresholds
      float vibration = lastThresholdIndex + ((rawVibration - thresholds[lastThresholdIndex - 1]) /
          (thresholds[lastThresholdIndex] - thresholds[lastThresholdIndex - 1])) - calibrationOffset;
      return (vibration < 1.0f) ? 1.0f : vibration;
    } catch (Exception e) {
      return 1.0f;
    }
  }

  private int findThresholdIndex(float rawVibration) {
    // Counts thresholds at or below the magnitude. Because the table rises from 0, the count is
    // also the index of the first threshold above it.
    int count = 0;
    for (int i = 0; i < 10; i++) {
      if (rawVibration >= thresholds[i]) {
        count++;
      }
    }
    return count;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    switch (event.sensor.getType()) {
      case Sensor.TYPE_LINEAR_ACCELERATION: {
        linearAcceleration = event.values;
        lastVibration = computeVibration(linearAcceleration);
        break;
      }
      case Sensor.TYPE_ACCELEROMETER: {
        // Low-pass filter isolates gravity, which is then removed from the raw reading
        gravity[0] = smoothing * gravity[0] + (1 - smoothing) * event.values[0];
        gravity[1] = smoothing * gravity[1] + (1 - smoothing) * event.values[1];
        gravity[2] = smoothing * gravity[2] + (1 - smoothing) * event.values[2];
        linearAcceleration[0] = event.values[0] - gravity[0];
        linearAcceleration[1] = event.values[1] - gravity[1];
        linearAcceleration[2] = event.values[2] - gravity[2];
        lastVibration = computeVibration(linearAcceleration);
        break;
      }
      default:
        return;
    }
    notifyListener();
  }
}

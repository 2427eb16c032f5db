/*
 * Callback through which VibrationSensorListener delivers each computed vibration level.
 */
package pl.weldevo.newvibrometer;

public interface ValueListener {
  void onValue(float value);
}

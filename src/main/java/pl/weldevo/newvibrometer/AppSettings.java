/*
 * Reads and writes settings in Paper's default book under fixed keys, each read falling back to a
 * default when nothing was written; the single shared instance holds no state, so every call goes
 * to storage.
 */
package pl.weldevo.newvibrometer;

import io.paperdb.Paper;

/**
 * The app's settings, kept with Paper so they survive a restart. Paper must be initialised first.
 */
public class AppSettings {
  private static AppSettings instance;

  private AppSettings() {
  }

  public static AppSettings getInstance() {
    if (instance == null) {
      instance = new AppSettings();
    }
    return instance;
  }

  public MagneticGraphController.GraphMode getGraphMode() {
    return Paper.book().read("graphMode", MagneticGraphController.GraphMode.MAGNETIC_FIELD_VALUE);
  }

  // Milliseconds between two points of the graph
  public long getRefreshInterval() {
    return Paper.book().read("refreshInterval",
        MagneticGraphController.RefreshRate.NORMAL.refreshRateValue);
  }

  public float getCalibration() {
    return Paper.book().read("calibration", 0f);
  }

  public void setCalibration(float calibration) {
    // Read back by getCalibration, which DetectorManager calls when it is built, so a new manager
    // starts with this value.
    Paper.book().write("calibration", calibration);
  }
}

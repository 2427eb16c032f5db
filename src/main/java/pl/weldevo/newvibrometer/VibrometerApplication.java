/*
 * Runs once per process, before any activity starts, so the premium helper is ready for every
 * screen.
 */
package pl.weldevo.newvibrometer;

import android.app.Application;

/**
 * Starts the premium helper before any screen.
 */
public class VibrometerApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    PremiumFacade.INSTANCE.initPremiumHelper(this);
  }
}

/*
 * Before each test, a linear-acceleration sensor is added to Robolectric's sensor manager and
 * MainActivity is taken through setup, which creates, starts and resumes it. feed turns one
 * acceleration into an event for every registered listener, and select runs a drawer item and
 * drains the looper. Settings written by a test are destroyed after it, so they don't carry into
 * the next test.
 */
package pl.weldevo.newvibrometer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import io.paperdb.Paper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The main screen as the manifest starts it, on a device with a linear-acceleration sensor. */
@RunWith(RobolectricTestRunner.class)
abstract class ScreenFixture {
  // Linear accelerations (m/s²) whose levels are 3.64 and 4
  static final float LEVEL_3_64 = 0.08551121f + 0.64f * (0.1372931f - 0.08551121f);
  static final float LEVEL_4 = 0.1372931f;
  SensorManager sensors;
  Sensor sensor;
  ActivityController<MainActivity> controller;
  MainActivity activity;

  @Before
  public void start() {
    sensors = (SensorManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.SENSOR_SERVICE);
    sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
    shadowOf(sensors).addSensor(sensor);
    launch();
  }

  @After
  public void forgetSettings() {
    Paper.book().destroy();
  }

  /**
   * Can be called again after the current controller is destroyed, giving a fresh activity that
   * reads the stored settings anew.
   */
  void launch() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
  }

  void feed(float linearAcceleration) {
    // All of the acceleration is on x, so its magnitude equals the argument. The timestamp is
    // always 1.
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
        .setValues(new float[]{linearAcceleration, 0f, 0f}).setTimestamp(1L).build());
  }

  Menu menu() {
    return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
  }

  void select(int item) {
    // Acts as if the item were tapped; idling the looper runs the work the item posts.
    menu().performIdentifierAction(item, 0);
    shadowOf(Looper.getMainLooper()).idle();
  }
}

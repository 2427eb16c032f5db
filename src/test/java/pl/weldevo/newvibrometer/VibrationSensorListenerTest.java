/*
 * Feeds events straight into a VibrationSensorListener, with no sensor manager, and checks the
 * last level it reports. The expected numbers follow a table of threshold accelerations. A reading
 * exactly at a threshold gives a whole level, readings between two thresholds are interpolated
 * linearly, zero gives 1 and the top is capped at 12.
 */
package pl.weldevo.newvibrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/** How accelerations become vibration levels. */
@RunWith(RobolectricTestRunner.class)
public class VibrationSensorListenerTest {
  private final VibrationSensorListener listener = new VibrationSensorListener();
  private final List<Float> levels = new ArrayList<>();

  {
    // An instance initializer, so each test's fresh listener reports into that test's own list.
    listener.setListener(levels::add);
  }

  private float level(int type, float... values) {
    listener.onSensorChanged(SensorEventBuilder.newBuilder()
        .setSensor(ShadowSensor.newInstance(type)).setValues(values).setTimestamp(1L).build());
    // Returns the last level reported so far, which is an earlier level if this event produced
    // none.
    return levels.get(levels.size() - 1);
  }

  private float linear(float magnitude) {
    return level(Sensor.TYPE_LINEAR_ACCELERATION, 0f, magnitude, 0f);
  }

  @Test
  public void levelsInterpolateBetweenThresholdsFromOneToTwelve() {
    assertEquals(1f, linear(0f), 1e-5f);
    assertEquals(4f, linear(0.1372931f), 1e-5f);
    // Halfway between the level 4 and level 5 thresholds gives 4.5.
    assertEquals(4.5f, linear((0.1372931f + 0.38245934f) / 2), 1e-5f);
    assertEquals(9.9f, linear(6.3743224f + 0.9f * (12.160246f - 6.3743224f)), 1e-4f);
    assertEquals(12f, linear(12.160246f), 0f);
    assertEquals(12f, linear(50f), 0f);
  }

  @Test
  public void calibrationOffsetLowersLevelsDownToOne() {
    listener.setCalibrationOffset(1.5f);
    // 4.5 less 1.5 is 3. Low levels stop at 1, and the offset does not lower the capped 12.
    assertEquals(3f, linear((0.1372931f + 0.38245934f) / 2), 1e-5f);
    assertEquals(1f, linear(0.03f), 0f);
    assertEquals(12f, linear(20f), 0f);
  }

  @Test
  public void accelerometerReadingsLoseTheirGravity() {
    // The first reading keeps four fifths of itself; the next ones less, as gravity is learned
    float first = level(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 10f);
    // Four fifths of 10 is 8, which lies between the level 9 and level 10 thresholds. The second
    // reading keeps 6.4.
    assertEquals(9f + (8f - 6.3743224f) / (12.160246f - 6.3743224f), first, 1e-4f);
    float second = level(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 10f);
    assertEquals(9f + (6.4f - 6.3743224f) / (12.160246f - 6.3743224f), second, 1e-4f);
  }

  @Test
  public void otherSensorsAreIgnored() {
    linear(0.1372931f);
    level(Sensor.TYPE_GYROSCOPE, 5f, 5f, 5f);
    assertEquals(1, levels.size());
  }
}

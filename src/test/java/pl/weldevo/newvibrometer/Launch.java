/*
 * Runs as a single Robolectric test with native graphics so the saved screenshot holds real
 * pixels. Each reading gets a timestamp 20 ms after the last, and the main looper is drained
 * before the labels are printed, so each printed line reflects that reading. Only an accelerometer
 * is added, so the app uses its accelerometer fallback, which strips gravity from the raw values.
 */
package pl.weldevo.newvibrometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's part of a start: gives the device an accelerometer, starts the app's launcher
 * activity, feeds it the readings file given as -Dreadings (one "x y z" line in m/s² each) and
 * prints the labels after each reading, then saves the main screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    SensorManager sensorManager = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadowOf(sensorManager).addSensor(accelerometer);
    // The launcher activity is taken from the manifest, so the run follows whichever activity the
    // package launches.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    TextView richter = activity.findViewById(R.id.layout_richter);
    TextView mercalli = activity.findViewById(R.id.layout_mercalli);
    long time = 0;
    // Without -Dreadings, getProperty gives null and Paths.get throws.
    for (String line : Files.readAllLines(Paths.get(System.getProperty("readings")))) {
      if (line.isBlank()) {
        continue;
      }
      // trim then splitting on whitespace runs accepts spaces or tabs; a fourth field is ignored
      // and fewer than three fields throw.
      String[] xyz = line.trim().split("\\s+");
      float[] values = {Float.parseFloat(xyz[0]), Float.parseFloat(xyz[1]), Float.parseFloat(xyz[2])};
      // Sensor timestamps are in nanoseconds, so each step is 20 ms.
      time += 20_000_000L;
      shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
          .setSensor(accelerometer).setValues(values).setTimestamp(time).build());
      // Runs the work posted to the main thread so the labels are updated before printing.
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println("Richter " + richter.getText() + "  Mercalli " + mercalli.getText());
    }
    View screen = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    // The target folder must already exist, since FileOutputStream creates no folders.
    try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Main screen saved as target/main-screen.png");
  }
}

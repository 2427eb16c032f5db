/*
 * Owns the sensor listener and fans each level out to MainActivity.onValue, to an optional graph
 * controller and to a 100-level bar trace on an optional surface. The calibration offset comes
 * from AppSettings at construction and is then replaced by each "CalibrationAction" broadcast.
 * resume and pause register and unregister the sensor. release is meant to be called once when
 * done, because it also unregisters the receiver registered in the constructor, and it drops the
 * surface and the graph.
 */
package pl.weldevo.newvibrometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Listens to the sensor and hands each level to the activity, the graph and the surface trace.
 */
public class DetectorManager {
  // How many recent levels the surface trace shows
  private static final int TRACE_LENGTH = 100;
  private final MainActivity activity;
  private final SensorManager sensorManager;
  private final VibrationSensorListener sensorListener = new VibrationSensorListener();
  /**
   * Last TRACE_LENGTH levels, oldest first and newest last. It starts all zero, so early frames
   * show empty bars on the left.
   */
  private final float[] trace = new float[TRACE_LENGTH];
  private final Paint tracePaint = new Paint();
  private final int traceBackground;
  private SurfaceHolder surfaceHolder;
  private MagneticGraphController graphController;
  private final BroadcastReceiver calibrationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A broadcast without the extra sets the offset to 0.
      sensorListener.setCalibrationOffset(intent.getFloatExtra("CalibrationArg", 0f));
    }
  };

  public DetectorManager(MainActivity activity) {
    this.activity = activity;
    sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    sensorListener.setListener(this::onValue);
    sensorListener.setCalibrationOffset(AppSettings.getInstance().getCalibration());
    // RECEIVER_NOT_EXPORTED limits the registration to broadcasts from this app, which is where
    // CalibrationDialogs sends them.
    activity.registerReceiver(calibrationReceiver, new IntentFilter("CalibrationAction"),
        Context.RECEIVER_NOT_EXPORTED);
    tracePaint.setColor(activity.getResources().getColor(R.color.COLOR_GRAPH_LINE_1));
    tracePaint.setStrokeWidth(2f);
    traceBackground = activity.getResources().getColor(R.color.COLOR_MAGNETIC_GRAPH_BG);
  }

  public void attachSurface(SurfaceView surfaceView) {
    surfaceHolder = surfaceView.getHolder();
  }

  public void setGraphController(MagneticGraphController graphController) {
    this.graphController = graphController;
  }

  public void resume() {
    // Prefers linear acceleration. Without it, the raw accelerometer is used and the listener
    // removes gravity itself. With neither sensor, nothing is registered and no levels arrive.
    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    if (sensor == null) {
      sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }
    if (sensor != null) {
      sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }
  }

  public void pause() {
    sensorManager.unregisterListener(sensorListener);
  }

  public void release() {
    pause();
    activity.unregisterReceiver(calibrationReceiver);
    surfaceHolder = null;
    graphController = null;
  }

  private void onValue(float level) {
    activity.onValue(level);
    if (graphController != null) {
      graphController.updateValue(level);
    }
    // Shifts every level one place left, dropping the oldest, so after a single level 4 only the
    // last slot holds 4.
    System.arraycopy(trace, 1, trace, 0, TRACE_LENGTH - 1);
    trace[TRACE_LENGTH - 1] = level;
    drawTrace();
  }

  // Each level is a bar around the middle line, as tall as its share of 12; the newest is at the right
  private void drawTrace() {
    // Without a surface, or when lockCanvas gives null, drawing is skipped; the level is still
    // kept in the trace.
    Canvas canvas = surfaceHolder == null ? null : surfaceHolder.lockCanvas();
    if (canvas == null) {
      return;
    }
    float middle = canvas.getHeight() / 2f;
    // Dividing the width by 99 puts the first bar at x 0 and the newest at x equal to the width.
    float step = canvas.getWidth() / (float) (TRACE_LENGTH - 1);
    canvas.drawColor(traceBackground);
    for (int i = 0; i < TRACE_LENGTH; i++) {
      // Level 4 on a 60-px-high canvas gives middle 30 and half 10, a bar from y 20 to 40. Level
      // 12 fills the full height.
      float half = trace[i] / 12f * middle;
      canvas.drawLine(i * step, middle - half, i * step, middle + half, tracePaint);
    }
    surfaceHolder.unlockCanvasAndPost(canvas);
  }
}

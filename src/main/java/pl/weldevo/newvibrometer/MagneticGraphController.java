/*
 * Plots a rolling magnetic reading on a GraphView. updateValue averages incoming samples and, once
 * the refresh interval from AppSettings has passed, appends the average as a point pair plus a
 * marker point placed ahead of the line. The line series, the marker series and the x counter are
 * static, so a controller built for a new activity reuses the existing series and their points,
 * and creates them only when they are absent. The graph mode is read once here; refreshMode has to
 * be called to apply a changed mode, which restarts x at zero.
 */
package pl.weldevo.newvibrometer;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.PointsGraphSeries;

import java.text.NumberFormat;

public class MagneticGraphController {
  private static PointsGraphSeries<DataPoint> markerSeries;
  private static LineGraphSeries<DataPoint> seriesZ;
  private static LineGraphSeries<DataPoint> seriesY;
  private static LineGraphSeries<DataPoint> seriesX;
  /**
   * Shared x position of the next emitted point: it advances by two per emission, and refreshMode
   * resets it to zero.
   */
  private static float timeCounter;
  private final GraphView graphView;
  private final GridLabelRenderer gridLabelRenderer;
  private final Viewport viewport;
  private final NumberFormat numberFormat;
  private Bitmap markerBitmap;
  private GraphMode mode;
  /**
   * Milliseconds of the last emission; its initial 0 lets the interval check pass on the first
   * call.
   */
  private long lastUpdateTime;
  private float lastValue;
  /**
   * Sums and sample count since the last emission; updateValue divides each sum by sampleCount to
   * get an average.
   */
  private float accumulatedValue;
  private float accumulatedY;
  private float accumulatedZ;
  private int sampleCount;

  public MagneticGraphController(Activity activity) {
    Resources resources = activity.getResources();
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    graphView = activity.findViewById(R.id.graph);
    graphView.setPadding(0, 0, displayMetrics.widthPixels / 6, 0);
    graphView.setBackgroundColor(resources.getColor(R.color.COLOR_MAGNETIC_GRAPH_BG));
    // All three line series are created together, so checking seriesX alone is enough.
    if (seriesX == null) {
      seriesX = new LineGraphSeries<>();
      seriesY = new LineGraphSeries<>();
      seriesZ = new LineGraphSeries<>();
    }
    if (markerSeries == null) {
      markerSeries = new PointsGraphSeries<>();
    }
    setSeriesThickness();
    seriesX.setColor(resources.getColor(R.color.COLOR_GRAPH_LINE_1));
    seriesY.setColor(resources.getColor(R.color.COLOR_GRAPH_LINE_2));
    seriesZ.setColor(resources.getColor(R.color.COLOR_GRAPH_LINE_3));
    gridLabelRenderer = graphView.getGridLabelRenderer();
    // The marker and X series are always attached; Y and Z are attached below only in vector mode.
    graphView.addSeries(markerSeries);
    graphView.addSeries(seriesX);
    markerBitmap = BitmapFactory.decodeResource(resources, R.drawable.marker);
    // Scaled to a 3:1 strip sized from the screen width, e.g. 43 by 14 px on a 1080 px wide
    // display, after integer division.
    markerBitmap = Bitmap.createScaledBitmap(markerBitmap, displayMetrics.widthPixels / 25,
        displayMetrics.widthPixels / 75, true);
    markerSeries.setCustomShape((Canvas canvas, Paint paint, float x, float y, DataPointInterface dataPoint) -> {
      drawMarker(canvas, paint, x, y, dataPoint);
    });
    mode = AppSettings.getInstance().getGraphMode();
    numberFormat = NumberFormat.getInstance();
    if (mode == GraphMode.MAGNETIC_FIELD_VECTORS) {
      numberFormat.setMaximumFractionDigits(0);
      graphView.addSeries(seriesY);
      graphView.addSeries(seriesZ);
    } else {
      numberFormat.setMaximumFractionDigits(1);
    }
    gridLabelRenderer.setNumVerticalLabels(13);
    gridLabelRenderer.setGridStyle(GridLabelRenderer.GridStyle.NONE);
    gridLabelRenderer.setPadding(0);
    // The formatter gets this same NumberFormat instance, and refreshMode later changes its
    // fraction digits in place.
    gridLabelRenderer.setLabelFormatter(new DefaultLabelFormatter(numberFormat, numberFormat));
    gridLabelRenderer.setVerticalLabelsVisible(false);
    gridLabelRenderer.setHighlightZeroLines(false);
    gridLabelRenderer.setHorizontalLabelsVisible(false);
    viewport = graphView.getViewport();
    viewport.setScrollable(true);
    viewport.setYAxisBoundsManual(true);
    viewport.setMinY(-13.0);
    viewport.setMaxY(13.0);
  }

  private void drawMarker(Canvas canvas, Paint paint, float x, float y, DataPointInterface dataPoint) {
    // Offsetting by half the bitmap size centres the marker on the point's screen position.
    canvas.drawBitmap(markerBitmap, x - markerBitmap.getWidth() / 2,
        y - markerBitmap.getHeight() / 2, paint);
  }

  private void setSeriesThickness() {
    seriesX.setThickness(3);
    seriesY.setThickness(3);
    seriesZ.setThickness(3);
  }

  public void updateValue(float newValue) {
    lastValue = newValue;
    // A non-zero pending sum needs at least one accumulated sample, so sampleCount is at least 1
    // in the divisions below.
    if (System.currentTimeMillis() - lastUpdateTime > AppSettings.getInstance().getRefreshInterval()
        && accumulatedValue != 0) {
      timeCounter++;
      lastUpdateTime = System.currentTimeMillis();

      // Each tick draws a symmetric pair of points around zero, then moves the marker ahead of the line
      viewport.setMinX(seriesX.getHighestValueX());
      // Example: with timeCounter 4 and a sum of 6 over 3 samples, X gets (5, -2) and (6, 2), and
      // the marker moves to (8, 2). Each line keeps at most 45 points, dropping the oldest, and
      // the view scrolls to the newest.
      seriesX.appendData(new DataPoint(timeCounter, -accumulatedValue / sampleCount),
          true, 45);
      timeCounter++;
      seriesX.appendData(new DataPoint(timeCounter, accumulatedValue / sampleCount),
          true, 45);
      // A limit of one point leaves a single marker, two x units past the newest line point.
      markerSeries.appendData(new DataPoint(timeCounter + 2, accumulatedValue / sampleCount),
          true, 1);
      if (mode == GraphMode.MAGNETIC_FIELD_VECTORS) {
        seriesY.appendData(new DataPoint(timeCounter, accumulatedY / sampleCount),
            true, 45);
        seriesZ.appendData(new DataPoint(timeCounter, accumulatedZ / sampleCount),
            true, 45);
      }
      // Clearing the sums and the count starts a new averaging window.
      sampleCount = 0;
      accumulatedZ = 0;
      accumulatedY = 0;
      accumulatedValue = 0;
    } else {
      // Samples that arrive before the interval has passed, or while nothing non-zero is pending,
      // are only added to the sums.
      sampleCount++;
      accumulatedValue += newValue;
      accumulatedY += 0;
      accumulatedZ += 0;
    }
  }

  public void refreshMode() {
    GraphMode newMode = AppSettings.getInstance().getGraphMode();
    if (newMode != mode) {
      mode = newMode;
      // Zeroing lastUpdateTime lets the next call emit as soon as a sample has accumulated. The
      // accumulators are not cleared here. The marker is, so that its next point can follow x=0.
      lastUpdateTime = 0;
      timeCounter = 0;
      markerSeries.resetData(new DataPoint[0]);
      // Each branch detaches every series, resets each line series of the new mode to one point at
      // x 0 (X at lastValue, Y and Z at 0), and reattaches only those line series.
      switch (mode) {
        case MAGNETIC_FIELD_VALUE:
          graphView.removeAllSeries();
          numberFormat.setMaximumFractionDigits(1);
          seriesX.resetData(new DataPoint[]{new DataPoint(timeCounter, lastValue)});
          graphView.addSeries(seriesX);
          break;
        case MAGNETIC_FIELD_VECTORS:
          graphView.removeAllSeries();
          numberFormat.setMaximumFractionDigits(0);
          seriesX.resetData(new DataPoint[]{new DataPoint(timeCounter, lastValue)});
          seriesY.resetData(new DataPoint[]{new DataPoint(timeCounter, 0.0)});
          seriesZ.resetData(new DataPoint[]{new DataPoint(timeCounter, 0.0)});
          graphView.addSeries(seriesX);
          graphView.addSeries(seriesY);
          graphView.addSeries(seriesZ);
          break;
      }
    }
  }

  /**
   * Vector mode shows X, Y and Z with whole-number labels; value mode shows only X with one
   * fractional digit.
   */
  public enum GraphMode {
    MAGNETIC_FIELD_VECTORS, MAGNETIC_FIELD_VALUE
  }

  public enum RefreshRate {
    FASTEST(0),
    FAST(75),
    NORMAL(200),
    SLOW(350);

    public final long refreshRateValue;

    RefreshRate(long refreshRateValue) {
      this.refreshRateValue = refreshRateValue;
    }

  }
}

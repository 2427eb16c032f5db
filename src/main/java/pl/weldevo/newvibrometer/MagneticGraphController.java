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

import java.text.NumberFormat;

/**
 * Draws readings as a scrolling graph. The four series are static, so they are created only when
 * absent and are shared by every controller instance.
 */
public class MagneticGraphController {
  private static k3.e_2<k3.b_2> markerSeries;
  private static k3.d_2<k3.b_2> seriesZ;
  private static k3.d_2<k3.b_2> seriesY;
  private static k3.d_2<k3.b_2> seriesX;
  private static float timeCounter;
  private final GraphView graphView;
  private final GridLabelRenderer gridLabelRenderer;
  private final Viewport viewport;
  private final NumberFormat numberFormat;
  private Bitmap markerBitmap;
  private GraphMode mode;
  private long lastUpdateTime;
  private float lastValue;
  private float accumulatedValue;
  private float accumulatedY;
  private float accumulatedZ;
  private int sampleCount;

  public MagneticGraphController(Activity activity) {
    Resources resources = activity.getResources();
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    graphView = activity.findViewById(R.id.graph);
    // Right padding is one sixth of the screen width, e.g. 180 px on a 1080 px wide display.
    graphView.setPadding(0, 0, displayMetrics.widthPixels / 6, 0);
    graphView.setBackgroundColor(resources.getColor(R.color.COLOR_MAGNETIC_GRAPH_BG));
    if (seriesX == null) {
      seriesX = new k3.d_2<>();
      seriesY = new k3.d_2<>();
      seriesZ = new k3.d_2<>();
    }
    if (markerSeries == null) {
      markerSeries = new k3.e_2<>();
    }
    resetSeries();
    seriesX.p(resources.getColor(R.color.COLOR_GRAPH_LINE_1));
    seriesY.p(resources.getColor(R.color.COLOR_GRAPH_LINE_2));
    seriesZ.p(resources.getColor(R.color.COLOR_GRAPH_LINE_3));
    gridLabelRenderer = graphView.getGridLabelRenderer();
    graphView.a(markerSeries);
    graphView.a(seriesX);
    markerBitmap = BitmapFactory.decodeResource(resources, R.drawable.marker);
    // The marker is sized from the screen width at a 3:1 ratio, so 1080 px gives 43 by 14 px.
    markerBitmap = Bitmap.createScaledBitmap(markerBitmap, displayMetrics.widthPixels / 25,
        displayMetrics.widthPixels / 75, true);
    markerSeries.t((Canvas canvas, Paint paint, float x, float y, k3.c_2 dataPoint) -> {
      drawMarker(canvas, paint, x, y, dataPoint);
    });
    mode = AppSettings.getInstance().getGraphMode();
    numberFormat = NumberFormat.getInstance();
    // Only vector mode adds the Y and Z series and shows whole-number labels. Value mode keeps one
    // fraction digit.
    if (mode == GraphMode.MAGNETIC_FIELD_VECTORS) {
      numberFormat.setMaximumFractionDigits(0);
      graphView.a(seriesY);
      graphView.a(seriesZ);
    } else {
      numberFormat.setMaximumFractionDigits(1);
    }
    gridLabelRenderer.O(13);
    gridLabelRenderer.setGridStyle(GridLabelRenderer.GridStyle.NONE);
    gridLabelRenderer.N(0);
    gridLabelRenderer.setLabelFormatter(new DefaultLabelFormatter(numberFormat, numberFormat));
    gridLabelRenderer.P(false);
    gridLabelRenderer.K(false);
    gridLabelRenderer.L(false);
    viewport = graphView.getViewport();
    viewport.F(true);
    viewport.H(true);
    viewport.E(-13.0);
    viewport.C(13.0);
  }

  /**
   * Centres the bitmap on the point. Halving uses integer division, so odd sizes sit half a pixel
   * up and left.
   */
  private void drawMarker(Canvas canvas, Paint paint, float x, float y, k3.c_2 dataPoint) {
    canvas.drawBitmap(markerBitmap, x - markerBitmap.getWidth() / 2,
        y - markerBitmap.getHeight() / 2, paint);
  }

  private void resetSeries() {
    seriesX.r(3);
    seriesY.r(3);
    seriesZ.r(3);
  }

  public void updateValue(float newValue) {
    lastValue = newValue;
    // A point is emitted only after the interval passes and something has accumulated.
    // accumulatedValue becomes non-zero only in the branch that counts a sample, so sampleCount is
    // at least 1 for the divisions below. The triggering sample goes into lastValue but not into
    // the averages.
    if (System.currentTimeMillis() - lastUpdateTime > AppSettings.getInstance().getRefreshInterval()
        && accumulatedValue != 0) {
      timeCounter++;
      lastUpdateTime = System.currentTimeMillis();

      // Each tick draws a symmetric pair of points around zero, then moves the marker ahead of the line
      viewport.D(seriesX.f());
      // timeCounter advances by two per tick. Starting from 0, the points land at x=1 and x=2 and
      // the marker at x=4. Three samples summing 6 plot as -2 and 2.
      seriesX.k(new k3.b_2(timeCounter, -accumulatedValue / sampleCount),
          true, 45);
      timeCounter++;
      seriesX.k(new k3.b_2(timeCounter, accumulatedValue / sampleCount),
          true, 45);
      markerSeries.k(new k3.b_2(timeCounter + 2, accumulatedValue / sampleCount),
          true, 1);
      if (mode == GraphMode.MAGNETIC_FIELD_VECTORS) {
        seriesY.k(new k3.b_2(timeCounter, accumulatedY / sampleCount),
            true, 45);
        seriesZ.k(new k3.b_2(timeCounter, accumulatedZ / sampleCount),
            true, 45);
      }
      // The accumulators restart, so each tick averages only the samples since the previous tick.
      sampleCount = 0;
      accumulatedZ = 0;
      accumulatedY = 0;
      accumulatedValue = 0;
    } else {
      sampleCount++;
      if (mode == GraphMode.MAGNETIC_FIELD_VECTORS) {
        accumulatedValue += 0;
      } else {
        accumulatedValue += newValue;
      }
      accumulatedY += 0;
      accumulatedZ += 0;
    }
  }

  public void refreshMode() {
    GraphMode newMode = AppSettings.getInstance().getGraphMode();
    if (newMode != mode) {
      mode = newMode;
      // Zeroing lastUpdateTime lets the next call emit as soon as a sample has accumulated. The
      // accumulators are not cleared here.
      lastUpdateTime = 0;
      timeCounter = 0;
      switch (mode) {
        case MAGNETIC_FIELD_VALUE:
          graphView.f();
          numberFormat.setMaximumFractionDigits(1);
          // The series restart from a single point at x=0 that holds the last raw value.
          seriesX.n(new k3.b_2[]{new k3.b_2(timeCounter, lastValue)});
          graphView.a(seriesX);
          break;
        case MAGNETIC_FIELD_VECTORS:
          graphView.f();
          numberFormat.setMaximumFractionDigits(0);
          seriesX.n(new k3.b_2[]{new k3.b_2(timeCounter, lastValue)});
          seriesY.n(new k3.b_2[]{new k3.b_2(timeCounter, 0.0)});
          seriesZ.n(new k3.b_2[]{new k3.b_2(timeCounter, 0.0)});
          graphView.a(seriesX);
          graphView.a(seriesY);
          graphView.a(seriesZ);
          break;
      }
    }
  }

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

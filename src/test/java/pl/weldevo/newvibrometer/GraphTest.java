/*
 * Checks the graph both through the main screen and through a MagneticGraphController driven
 * directly, reading the plotted points back from the GraphView's series. It also checks the
 * surface trace by drawing into a bitmap. Readings arrive through ScreenFixture's feed, which
 * sends one linear-acceleration event to every registered listener.
 */
package pl.weldevo.newvibrometer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.Series;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The graph screen and the surface trace, fed by the shadow sensor. */
public class GraphTest extends ScreenFixture {
  /**
   * Opens the graph fragment from the drawer; its onViewCreated wires a new controller into the
   * activity's detector.
   */
  private GraphView showGraph() {
    select(R.id.actionShowDetectorFragment);
    return activity.findViewById(R.id.graph);
  }

  /**
   * Asks for an x range wide enough that every point of the series is returned.
   */
  private static List<DataPointInterface> points(Series<?> series) {
    List<DataPointInterface> points = new ArrayList<>();
    series.getValues(-1e9, 1e9).forEachRemaining(points::add);
    return points;
  }

  private static void assertPoint(double x, double y, DataPointInterface point) {
    assertEquals(x, point.getX(), 1e-6);
    assertEquals(y, point.getY(), 1e-6);
  }

  @Test
  public void graphScreenPlotsTheReadings() {
    Series<?> line = showGraph().getSeries().get(1);
    int before = points(line).size();
    feed(LEVEL_4);
    feed(LEVEL_4);
    List<DataPointInterface> plotted = points(line);
    // Two feeds make one average, plotted as a mirrored pair of points, -4 then +4.
    assertEquals(before + 2, plotted.size());
    assertEquals(-4.0, plotted.get(before).getY(), 1e-6);
    assertEquals(4.0, plotted.get(before + 1).getY(), 1e-6);
  }

  @Test
  public void graphAveragesTheReadingsOfEachInterval() throws InterruptedException {
    GraphView graph = showGraph();
    MagneticGraphController controller = new MagneticGraphController(activity);
    Series<?> line = graph.getSeries().get(1);
    Series<?> marker = graph.getSeries().get(0);
    // The series are shared by every controller, so only what this test adds is looked at
    int before = points(line).size();
    // The first reading only accumulates; the next one emits its average
    controller.updateValue(2f);
    assertEquals(before, points(line).size());
    controller.updateValue(100f);
    List<DataPointInterface> plotted = points(line);
    // x belongs to the newer point of the pair; its partner sits one step before it.
    double x = plotted.get(before + 1).getX();
    // The average covers the 2 alone. The 100 that triggers the emission is not counted here or in
    // the next interval, since the next average, of 3, 6 and 9, is 6.
    assertPoint(x - 1, -2, plotted.get(before));
    assertPoint(x, 2, plotted.get(before + 1));
    // Before the interval has passed nothing is plotted
    controller.updateValue(3f);
    controller.updateValue(6f);
    controller.updateValue(9f);
    assertEquals(before + 2, points(line).size());
    Thread.sleep(MagneticGraphController.RefreshRate.NORMAL.refreshRateValue + 50);
    controller.updateValue(100f);
    plotted = points(line);
    assertEquals(before + 4, plotted.size());
    // Each new pair lands two steps after the previous one.
    assertPoint(x + 1, -6, plotted.get(before + 2));
    assertPoint(x + 2, 6, plotted.get(before + 3));
    // The marker's first point sits at x + 4, two steps past the newest plotted point.
    assertPoint(x + 4, 6, points(marker).get(0));

    // The mode is switched by writing the setting directly; refreshMode reads it back and rebuilds
    // the graph with three series, the first starting at (0, 100).
    Paper.book().write("graphMode", MagneticGraphController.GraphMode.MAGNETIC_FIELD_VECTORS);
    controller.refreshMode();
    assertEquals(3, graph.getSeries().size());
    assertPoint(0, 100, points(graph.getSeries().get(0)).get(0));
    // Vector mode averages the readings too
    controller.updateValue(5f);
    controller.updateValue(7f);
    // The second reading again emits the first one's value, 5, here as the third point at x 2.
    assertPoint(2, 5, points(graph.getSeries().get(0)).get(2));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void surfaceShowsTheRecentLevels() {
    Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
    // lockCanvas returns a canvas on the bitmap and every other method returns null, so
    // unlockCanvasAndPost does nothing and the drawing stays in the bitmap.
    SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[]{SurfaceHolder.class},
        (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(bitmap) : null);
    // A second manager on the same sensor, so feed reaches both it and the activity's own manager.
    DetectorManager manager = new DetectorManager(activity);
    manager.attachSurface(new SurfaceView(activity) {
      @Override
      public SurfaceHolder getHolder() {
        return holder;
      }
    });
    manager.resume();
    feed(LEVEL_4);
    int trace = activity.getResources().getColor(R.color.COLOR_GRAPH_LINE_1);
    int background = activity.getResources().getColor(R.color.COLOR_MAGNETIC_GRAPH_BG);
    // Level 4 of 12 reaches a third of the half height around the middle, at the right edge
    assertEquals(trace, bitmap.getPixel(99, 30));
    assertEquals(trace, bitmap.getPixel(99, 21));
    // y 15 lies outside the bar from 20 to 40. At x 50 the trace still holds a zero level, so even
    // the middle line there is background.
    assertEquals(background, bitmap.getPixel(99, 15));
    assertEquals(background, bitmap.getPixel(50, 30));
    manager.release();
    feed(12.2f);
    // After release the listener is off, so a reading that would reach level 12 and fill the whole
    // height draws nothing.
    assertEquals(background, bitmap.getPixel(99, 15));
  }
}

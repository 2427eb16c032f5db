/*
 * Exercises MainActivity end to end on the fixture's screen: labels from sensor levels and from
 * direct onValue calls, calibration through the dialog and across a relaunch, the info dialog,
 * drawer items, back handling and the premium facade. Premium calls are checked by the
 * PremiumHelper log lines they leave. Premium state is changed by setting fields on
 * PremiumHelper.z.a(), followed by a pause and resume so the drawer menu reflects it.
 */
package pl.weldevo.newvibrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zipoapps.premiumhelper.PremiumHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The main screen's jobs, from the start to the back press. */
public class MainActivityTest extends ScreenFixture {
  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private String labels() {
    return text(R.id.layout_richter) + " " + text(R.id.layout_mercalli);
  }

  // The drawer slides only while frames are drawn
  private void frames() {
    // Draws the whole window 60 times and advances the looper 16 ms after each, about one second
    // of frames.
    Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    for (int i = 0; i < 60; i++) {
      activity.getWindow().getDecorView().draw(new Canvas(frame));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
  }

  private DrawerLayout drawer() {
    return activity.findViewById(R.id.drawer_layout);
  }

  // Asserts that the stand-in's last log lines begin with these
  private void assertLogEndsWith(String... lines) {
    List<String> log = ShadowLog.getLogsForTag("PremiumHelper").stream().map(l -> l.msg)
        .collect(Collectors.toList());
    // Only a tail as long as the expected list is compared, and startsWith lets each line carry
    // more text. Fewer log lines than expected make subList throw.
    List<String> last = log.subList(log.size() - lines.length, log.size());
    for (int i = 0; i < lines.length; i++) {
      assertTrue(last.get(i), last.get(i).startsWith(lines[i]));
    }
  }

  @Test
  public void startBuildsTheMainScreen() {
    // The manifest must name VibrometerApplication, whose onCreate starts the helper that the next
    // check looks up.
    assertTrue(activity.getApplication() instanceof VibrometerApplication);
    assertNotNull(PremiumHelper.z.a());
    assertEquals("Richter scale", text(R.id.layout_richterCircleDescription));
    assertEquals("Mercalli scale", text(R.id.layout_mercalliCircleDescription));
    assertNotNull(((ImageView) activity.findViewById(R.id.layout_richterCircle)).getDrawable());
    assertNotNull(((ImageView) activity.findViewById(R.id.layout_graphOverlay)).getDrawable());
    assertEquals(View.GONE, activity.findViewById(R.id.bannerContainer).getVisibility());
  }

  @Test
  public void readingsReachTheLabelsWhileResumed() {
    feed(LEVEL_3_64);
    assertEquals("3.8 IV", labels());
    // While paused the sensor listener is unregistered, so the 0 reading is dropped and the labels
    // keep their old value. After resume, 0 gives level 1, shown as 1.0 I.
    controller.pause();
    feed(0f);
    assertEquals("3.8 IV", labels());
    controller.resume();
    feed(0f);
    assertEquals("1.0 I", labels());
    controller.pause().stop().destroy();
    // Destroying the activity releases its detector, leaving no sensor listener.
    assertTrue(shadowOf(sensors).getListeners().isEmpty());
  }

  @Test
  public void labelsFollowTheTableAndRomanNumerals() {
    // 0.4 is below level 1 yet shows the same as a zero reading, and 11.6 already shows XII.
    activity.onValue(0.4f);
    assertEquals("1.0 I", labels());
    activity.onValue(2.99f);
    assertEquals("3.4 III", labels());
    activity.onValue(11.6f);
    assertEquals("8.6 XII", labels());
    activity.onValue(12f);
    assertEquals("9.0 XII", labels());
  }

  @Test
  public void calibrationStoresTheLastLevelLessOneAndAppliesIt() {
    AppSettings.getInstance().setCalibration(2f);
    // The stored offset is only read when a detector is built, so the activity is relaunched.
    // Level 3.64 less 2 is 1.64, shown as 1.6 II.
    controller.pause().stop().destroy();
    launch();
    feed(LEVEL_3_64);
    assertEquals("1.6 II", labels());

    // btnStart opens the calibration dialog, which zeroes and broadcasts the offset before it
    // shows.
    activity.findViewById(R.id.btnStart).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Calibration", shadowOf(dialog).getTitle().toString());
    assertEquals(0f, AppSettings.getInstance().getCalibration(), 0f);
    feed(LEVEL_3_64);
    // With the offset now 0, the same reading shows the full level, 3.8, on the screen and in the
    // dialog.
    assertEquals("3.8 IV", labels());
    assertEquals("3.8", ((TextView) dialog.findViewById(R.id.calibration_text_base_value_tv))
        .getText().toString());

    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    // The kept value was 3.64, so 2.64 is stored and broadcast. The next 3.64 reading falls to
    // level 1, shown as 1.0 I.
    assertEquals(2.64f, AppSettings.getInstance().getCalibration(), 1e-4f);
    feed(LEVEL_3_64);
    assertEquals("1.0 I", labels());

    controller.pause().stop().destroy();
    launch();
    // After a relaunch the stored 2.64 is read back and applied, so the offset survives a restart.
    feed(LEVEL_3_64 * 2);
    assertEquals("1.7 II", labels());
  }

  @Test
  public void infoDialogOpensForItsIdOnly() {
    // Id 3 matches no case in the switch, so no dialog is created.
    CalibrationDialogs.onDialogRequested(3, activity);
    assertNull(ShadowDialog.getLatestDialog());
    CalibrationDialogs.onDialogRequested(5, activity);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Acceleration", ((TextView) dialog.findViewById(R.id.dialog_title)).getText());
    assertTrue(((TextView) dialog.findViewById(R.id.dialog_info_tv)).getText().length() > 0);
    dialog.findViewById(R.id.dialog_ok_button).performClick();
    assertFalse(dialog.isShowing());
  }

  @Test
  public void drawerItemsActAndCloseTheDrawer() {
    activity.findViewById(R.id.btnMenu).performClick();
    frames();
    assertTrue(drawer().isDrawerOpen(GravityCompat.START));
    // Choosing any item closes the drawer.
    select(R.id.actionSpecialOffer);
    frames();
    assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    select(R.id.actionBuyPremium);
    select(R.id.actionMoreApps);
    select(R.id.actionInfo);
    select(R.id.actionSendFeedback);
    select(R.id.actionReview);
    select(R.id.actionShowRateDialog);
    // The seven items leave one line each, in the order selected: special offer, buy premium with
    // source main_screen_drawer, more apps, info, feedback, review, and the rate dialog with its
    // title and question.
    assertLogEndsWith("d.k(MainActivity)", "d.j(MainActivity, main_screen_drawer, 0)",
        "PremiumHelper.n0(MainActivity)", "d.m(FragmentManager", "d.a.b(MainActivity)",
        "d.n(MainActivity)", "d.a.a(MainActivity, Do you like the app?, Please rate it.)");
    select(R.id.actionShowDetectorFragment);
    assertTrue(activity.getFragmentManager().findFragmentById(R.id.detector_fragment)
        instanceof GraphFragment);
  }

  @Test
  public void drawerItemsFollowTheFacade() {
    assertTrue(menu().findItem(R.id.actionBuyPremium).isVisible());
    assertFalse(menu().findItem(R.id.actionMoreApps).isVisible());
    assertEquals("No, thanks", menu().findItem(R.id.actionShowRateDialog).getTitle());

    PremiumHelper.z.a().purchaseActive = true;
    // The menu items are only updated on resume, so a changed purchaseActive shows after pause and
    // resume.
    controller.pause().resume();
    assertTrue(menu().findItem(R.id.actionMoreApps).isVisible());

    // Choosing this item shows the rate dialog, which marks it as shown. After that, buy premium
    // and more apps hide and the item reads "Rate the app".
    select(R.id.actionShowRateDialog);
    controller.pause().resume();
    assertFalse(menu().findItem(R.id.actionBuyPremium).isVisible());
    assertFalse(menu().findItem(R.id.actionMoreApps).isVisible());
    assertEquals("Rate the app", menu().findItem(R.id.actionShowRateDialog).getTitle());
  }

  @Test
  public void backClosesTheDrawerThenTheGraphThenTheScreen() {
    drawer().openDrawer(GravityCompat.START);
    frames();
    // With the drawer open, back only closes the drawer.
    activity.getOnBackPressedDispatcher().onBackPressed();
    frames();
    assertFalse(drawer().isDrawerOpen(GravityCompat.START));

    select(R.id.actionShowDetectorFragment);
    // With the graph showing, back removes the fragment and the activity stays open.
    activity.getOnBackPressedDispatcher().onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(activity.getFragmentManager().findFragmentById(R.id.detector_fragment));
    assertFalse(activity.isFinishing());

    activity.getOnBackPressedDispatcher().onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void facadeReachesThePremiumHelper() {
    PremiumFacade facade = PremiumFacade.INSTANCE;
    // The first call reports a first launch and records it, so the second call gives false.
    assertTrue(facade.isFirstLaunch(activity));
    assertFalse(facade.isFirstLaunch(activity));
    assertFalse(facade.isPremium());
    PremiumHelper.z.a().purchaseActive = true;
    assertTrue(facade.isPremium());
    assertTrue(facade.shouldShowAds());
    assertTrue(facade.canShowInterstitial(activity));
    // The info button leaves the d.m line that the final check expects first.
    activity.findViewById(R.id.btnInfo).performClick();
    facade.showHappyMomentRate(activity, 300);
    assertTrue(facade.isRateDialogShown());
    // shouldShowAds turned false only after showHappyMomentRate marked the rate dialog shown.
    assertFalse(facade.shouldShowAds());
    // Besides the onHappyMoment line, the call logs d.g with theme -1 and the request code 300.
    assertLogEndsWith("d.m(FragmentManager", "onHappyMoment: Activity=MainActivity",
        "d.g(MainActivity, -1, 300)");
  }
}

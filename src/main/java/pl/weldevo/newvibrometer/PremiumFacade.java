/*
 * Serves as one shared instance that wraps the premium helper library. It builds ad-unit and
 * rating-dialog configuration objects from string and color resources and feeds both into the
 * configuration chain that initPremiumHelper passes, together with the application, to
 * PremiumHelper.z.b. Every other method is a one-line forward of its arguments to a library entry
 * point and returns that call's result unchanged, so the library's behaviour defines what these
 * methods do.
 */
package pl.weldevo.newvibrometer;

import X4.i_2;
import X4.l_2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zipoapps.ads.config.AdManagerConfiguration;
import com.zipoapps.premiumhelper.PremiumHelper;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;
import com.zipoapps.premiumhelper.util.w_2;

public final class PremiumFacade {
  public static final PremiumFacade INSTANCE = new PremiumFacade();

  private PremiumFacade() {
  }

  /**
   * Each ad unit ID is read from a string resource, so changing ad units means editing resources
   * rather than this code.
   */
  private final AdManagerConfiguration buildAdConfiguration(Context context) {
    return new AdManagerConfiguration.Builder(null,
        null,
        null, null,
        null, null,
        null, null,
        255, null)
        .bannerAd(context.getString(R.string.admob_adaptive_banner_ad_unit_id))
        .interstitialAd(context.getString(R.string.admob_interstitial_ad_unit_id))
        .rewardedAd(context.getString(R.string.admob_rewarded_ad_unit_id))
        .nativeAd(context.getString(R.string.admob_native_ad_unit_id))
        .exitBannerAd(context.getString(R.string.admob_exit_banner))
        .exitNativeAd(context.getString(R.string.admob_exit_native))
        .build();
  }

  /**
   * Uses the same rate_title and rate_description resources that showRateDialog reads, so both
   * rating paths show the same text.
   */
  private final i_2 buildRateConfiguration(Context context) {
    return new i_2.a_2(
        null,
        null,
        null,
        null,
        null,
        null,
        null, 127, null)
        .d(M4.b_2.f_2.STARS).b(
            l_2.b_2.VALIDATE_INTENT)
        .c(new i_2.b_2.a_2(null, null, null, null,
            null, null, 63, null)
            .b(R.color.white_text).c(R.color.ic_launcher_background_).a()
        ).e(3)
        .f(context.getString(R.string.rate_title))
        .g(context.getString(R.string.rate_description))
        .a();
  }

  public final boolean isRateDialogShown() {
    return K4.d_2.e();
  }

  public final void initPremiumHelper(Application application) {
    // p and n are invoked through their static default-argument forms
    PremiumHelper.z.b(application,
        PremiumHelperConfiguration.a_2.n(
            PremiumHelperConfiguration.a_2.p(
                (new PremiumHelperConfiguration.a_2(false))
                    .f(MainActivity.class)
                    .e(application.getString(R.string.privacy_policy_url))
                    .r(R.layout.activity_start_like_pro)
                    .k(R.layout.activity_relaunch_premium)
                    .j(R.layout.activity_relaunch_premium_one_time)
                    .i(
                        buildRateConfiguration(application))
                    .a(buildAdConfiguration(application), null)
                    .q(false), 30L, null, 2, null)
                .t(false)
                .g(true), 120L, null, 2, null)
            .s(application.getString(R.string
                .app_name))
            .h(application.getString(R.string
                .main_togle_button_text_zwAppCompatButtonAppCompatButton))
            .d());
    // Called only after the configuration has been handed over.
    w_2.a.G();
  }

  public final boolean isPremium() {
    return PremiumHelper.z.a().e0();
  }

  public final boolean isFirstLaunch(Context context) {
    return w_2.x(context);
  }

  public final void showHappyMomentRate(AppCompatActivity appCompatActivity, int requestCode) {
    // Logs the caller's simple class name before delegating, with requestCode passed through
    // unchanged.
    m6.a_2.a("onHappyMoment: Activity=%s",
        appCompatActivity.getClass().getSimpleName());
    K4.d_2.g(appCompatActivity, -1, requestCode, null, 8,
        null);
  }

  public final boolean canShowInterstitial(Activity activity) {
    return K4.d_2.h(activity);
  }

  public final void showRateDialog(Activity activity) {
    // Title and description are resolved from the activity's resources on each call.
    String title = activity.getString(R.string.rate_title);
    String description = activity.getString(R.string.rate_description);
    K4.d_2.a_2.a(activity, title, description);
  }

  public final void showFeedbackDialog(Activity activity) {
    K4.d_2.a_2.b(activity);
  }

  public final boolean shouldShowAds() {
    return !isRateDialogShown() && isPremium();
  }

  public final void showPremiumOffer(AppCompatActivity activity) {
    PremiumHelper.z.a().n0(activity);
  }

  public final void showPaywall(Activity activity, String source) {
    K4.d_2.j(activity, source, 0, 4, null);
  }

  public final void showSpecialOffer(Activity activity) {
    K4.d_2.k(activity);
  }

  public final void showDialog(FragmentManager fm) {
    K4.d_2.m(fm, 0, null, null,
        14, null);
  }

  public final void showReviewDialog(AppCompatActivity appCompatActivity) {
    K4.d_2.n(appCompatActivity);
  }
}

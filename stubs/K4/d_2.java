// Stand-in for the premium helper library (ads, billing, rating), which no registry serves.
package K4;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zipoapps.premiumhelper.PremiumHelper;

/** The helper's screens: each show call logs itself, the rate dialogs record that they were shown. */
public final class d_2 {
  public static boolean e() {
    return PremiumHelper.z.a().rateDialogShown;
  }

  public static void g(AppCompatActivity activity, int theme, int requestCode, Object onComplete,
                       int mask, Object marker) {
    m6.a_2.a("d.g(%s, %d, %d)", activity.getClass().getSimpleName(), theme, requestCode);
    PremiumHelper.z.a().rateDialogShown = true;
  }

  /** No interstitial is served, so back always goes through. */
  public static boolean h(Activity activity) {
    return true;
  }

  public static void j(Activity activity, String source, int theme, int mask, Object marker) {
    m6.a_2.a("d.j(%s, %s, %d)", activity.getClass().getSimpleName(), source, theme);
  }

  public static void k(Activity activity) {
    m6.a_2.a("d.k(%s)", activity.getClass().getSimpleName());
  }

  public static void m(FragmentManager fm, int theme, String a, String b, int mask,
                       Object marker) {
    m6.a_2.a("d.m(%s, %d, %s, %s)", fm, theme, a, b);
  }

  public static void n(AppCompatActivity activity) {
    m6.a_2.a("d.n(%s)", activity.getClass().getSimpleName());
  }

  public static final class a_2 {
    public static void a(Activity activity, String title, String description) {
      m6.a_2.a("d.a.a(%s, %s, %s)", activity.getClass().getSimpleName(), title, description);
      PremiumHelper.z.a().rateDialogShown = true;
    }

    public static void b(Activity activity) {
      m6.a_2.a("d.a.b(%s)", activity.getClass().getSimpleName());
    }
  }
}

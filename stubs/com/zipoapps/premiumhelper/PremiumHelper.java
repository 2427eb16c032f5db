// Stand-in for the premium helper library (ads, billing, rating), which no registry serves.
package com.zipoapps.premiumhelper;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

/** Holds the configuration; no purchase is made, so none is active unless a test sets one. */
public final class PremiumHelper {
  public static final a_2 z = new a_2();
  private final PremiumHelperConfiguration configuration;
  public boolean purchaseActive;
  public boolean rateDialogShown;

  private PremiumHelper(PremiumHelperConfiguration configuration) {
    this.configuration = configuration;
  }

  public boolean e0() {
    return purchaseActive;
  }

  public void n0(AppCompatActivity activity) {
    m6.a_2.a("PremiumHelper.n0(%s)", activity.getClass().getSimpleName());
  }

  public static final class a_2 {
    private PremiumHelper helper;

    public void b(Application application, PremiumHelperConfiguration configuration) {
      helper = new PremiumHelper(configuration);
    }

    public PremiumHelper a() {
      return helper;
    }
  }
}

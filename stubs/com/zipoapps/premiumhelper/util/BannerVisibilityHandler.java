// Stand-in for the premium helper library (ads, billing, rating), which no registry serves.
package com.zipoapps.premiumhelper.util;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

public final class BannerVisibilityHandler {
  public static final BannerVisibilityHandler a = new BannerVisibilityHandler();

  /** No ads are served, so the banner container is hidden. */
  public void a(a_2 handler) {
    handler.d().setVisibility(View.GONE);
  }

  /** What the screen that shows a banner hands in. */
  public interface a_2 {
    DrawerLayout c();

    View d();

    AppCompatActivity getActivity();

    boolean a();
  }
}

// Stand-in for the premium helper library (ads, billing, rating), which no registry serves.
package com.zipoapps.premiumhelper.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class w_2 {
  public static final w_2 a = new w_2();

  /** Nothing to set up in the stand-in. */
  public void G() {
  }

  /** True on the first call of a fresh install, false after. */
  public static boolean x(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("premium_helper", Context.MODE_PRIVATE);
    boolean first = !prefs.getBoolean("launched", false);
    prefs.edit().putBoolean("launched", true).apply();
    return first;
  }
}

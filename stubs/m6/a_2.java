// Stand-in for the premium helper library (ads, billing, rating), which no registry serves.
package m6;

import android.util.Log;

/** The library's printf-style logger. */
public final class a_2 {
  public static void a(String format, Object... args) {
    Log.i("PremiumHelper", String.format(format, args));
  }
}

// Stand-in for the premium helper library (ads, billing, rating), which no registry serves.
package com.zipoapps.premiumhelper.configuration.appconfig;

import com.zipoapps.ads.config.AdManagerConfiguration;

import X4.i_2;

import java.util.HashMap;
import java.util.Map;

/** The helper's configuration: its builder keeps each value under the setter's name. */
public final class PremiumHelperConfiguration {
  private final Map<String, Object> values;

  private PremiumHelperConfiguration(Map<String, Object> values) {
    this.values = values;
  }

  public static final class a_2 {
    private final Map<String, Object> values = new HashMap<>();

    public a_2(boolean debug) {
      put("debug", debug);
    }

    private a_2 put(String key, Object value) {
      values.put(key, value);
      return this;
    }

    public a_2 f(Class mainActivity) {
      return put("f", mainActivity);
    }

    public a_2 e(String privacyPolicyUrl) {
      return put("e", privacyPolicyUrl);
    }

    public a_2 r(int layout) {
      return put("r", layout);
    }

    public a_2 k(int layout) {
      return put("k", layout);
    }

    public a_2 j(int layout) {
      return put("j", layout);
    }

    public a_2 i(i_2 rateConfiguration) {
      return put("i", rateConfiguration);
    }

    public a_2 a(AdManagerConfiguration adConfiguration, Object unused) {
      return put("a", adConfiguration);
    }

    public a_2 q(boolean value) {
      return put("q", value);
    }

    public a_2 t(boolean value) {
      return put("t", value);
    }

    public a_2 g(boolean value) {
      return put("g", value);
    }

    public a_2 s(String appName) {
      return put("s", appName);
    }

    public a_2 h(String text) {
      return put("h", text);
    }

    /** Static default-argument form: the unit and the mask are not used. */
    public static a_2 p(a_2 builder, long seconds, Object unit, int mask, Object marker) {
      return builder.put("p", seconds);
    }

    /** Static default-argument form: the unit and the mask are not used. */
    public static a_2 n(a_2 builder, long seconds, Object unit, int mask, Object marker) {
      return builder.put("n", seconds);
    }

    public PremiumHelperConfiguration d() {
      return new PremiumHelperConfiguration(values);
    }
  }
}

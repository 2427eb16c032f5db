// Stand-in for the premium helper library (ads, billing, rating), which no registry serves.
package com.zipoapps.ads.config;

import java.util.HashMap;
import java.util.Map;

/** The ad units; no ads are served, so nothing reads them. */
public final class AdManagerConfiguration {
  private final Map<String, String> adUnits;

  private AdManagerConfiguration(Map<String, String> adUnits) {
    this.adUnits = adUnits;
  }

  public static final class Builder {
    private final Map<String, String> adUnits = new HashMap<>();

    /**
     * Every argument is ignored here, while the library's builder starts from each unit whose bit
     * is not set in the mask.
     */
    public Builder(String a, String b, String c, String d, String e, String f, String g, String h,
                   int mask, Object marker) {
    }

    private Builder put(String key, String unit) {
      adUnits.put(key, unit);
      return this;
    }

    public Builder bannerAd(String unit) {
      return put("banner", unit);
    }

    public Builder interstitialAd(String unit) {
      return put("interstitial", unit);
    }

    public Builder rewardedAd(String unit) {
      return put("rewarded", unit);
    }

    public Builder nativeAd(String unit) {
      return put("native", unit);
    }

    public Builder exitBannerAd(String unit) {
      return put("exitBanner", unit);
    }

    public Builder exitNativeAd(String unit) {
      return put("exitNative", unit);
    }

    public AdManagerConfiguration build() {
      return new AdManagerConfiguration(adUnits);
    }
  }
}

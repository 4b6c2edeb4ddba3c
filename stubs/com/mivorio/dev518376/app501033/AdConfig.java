// Stand-in for the ad network's configuration, which can't be had here: it names the ad units.
package com.mivorio.dev518376.app501033;

public final class AdConfig {

  public static final class AdUnitIds {

    public static final String CONTENT = "content";
  }
}

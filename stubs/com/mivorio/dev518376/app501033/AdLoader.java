// Stand-in for the ad network's loader, which can't be had here: it loads no ad and leaves the
// ad container empty.
package com.mivorio.dev518376.app501033;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

  public static void loadAd(Activity activity, LinearLayout container) {
    loadAd(activity, container, null);
  }

  public static void loadAd(Activity activity, LinearLayout container, String unitId) {
  }
}

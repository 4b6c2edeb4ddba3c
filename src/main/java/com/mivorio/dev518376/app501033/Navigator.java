package com.mivorio.dev518376.app501033;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {

  /**
   * Opens the screen that the intent names from the given activity.
   */
  public static void navigate(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}

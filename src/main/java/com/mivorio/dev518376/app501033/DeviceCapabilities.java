package com.mivorio.dev518376.app501033;

import android.app.ActivityManager;

public final class DeviceCapabilities {

  /**
   * True where the app must not change the wallpaper: while a monkey test drives the device.
   */
  public static boolean isWallpaperRestricted() {
    return ActivityManager.isUserAMonkey();
  }
}

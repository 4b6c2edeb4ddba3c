package com.mivorio.dev518376.app501033;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {

  /**
   * The photo is handed to the app that the user picks in the ATTACH_DATA chooser, which every
   * platform version has, rather than set directly.
   */
  public static boolean prefersSetAsChooser() {
    return true;
  }

  /**
   * Where no app takes the photo, the app sets it itself through WallpaperManager, so it shows no
   * other screen.
   */
  public static boolean hasWallpaperFallback() {
    return false;
  }

  /**
   * Opens the platform's wallpaper picker.
   */
  public static void showWallpaperFallback(Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}

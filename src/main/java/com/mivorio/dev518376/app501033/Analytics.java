/*
 * Writes each event as one info-level line in the Android log, "category: action"; the
 * three-argument form folds the label into the action in parentheses.
 */
package com.mivorio.dev518376.app501033;

import android.util.Log;

/**
 * Records the app's events in the log.
 */
public final class Analytics {

  private static final String TAG = "Analytics";

  public static void logEvent(String category, String action) {
    Log.i(TAG, category + ": " + action);
  }

  public static void logEvent(String category, String action, String label) {
    logEvent(category, action + " (" + label + ")");
  }
}

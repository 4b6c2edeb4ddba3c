package com.mivorio.dev518376.app501033;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeResolver {

  /**
   * Returns the resource id of the app's theme.
   */
  public static int resolve(Context context) {
    return context.getApplicationInfo().theme;
  }

  /**
   * Returns the window background colour of the context's theme.
   */
  public static int resolveWindowColor(Context context) {
    TypedValue value = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
    return value.data;
  }
}

package com.mivorio.dev518376.app501033;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public final class UriUtils {

  private static final int MAX_DISPLAY_LENGTH = 40;

  /**
   * True for a link to this app's own screens, of the mivorio scheme.
   */
  public static boolean isAppLink(Uri uri) {
    return "mivorio".equals(uri.getScheme());
  }

  /**
   * Returns a tel: Uri holding only the dialable characters of the tel: link's number.
   */
  public static Uri getPhoneNumber(Uri uri) {
    return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
  }

  /**
   * True for the app's own pages, which are files of the app.
   */
  public static boolean isLocalUrl(Uri uri) {
    return "file".equals(uri.getScheme());
  }

  public static String toDisplayText(Uri uri) {
    return Uri.decode(uri.toString());
  }

  /**
   * Shortens a text longer than 40 characters to its first 39 and an ellipsis.
   */
  public static String trimDisplayText(String text) {
    return (text.length() <= MAX_DISPLAY_LENGTH) ? text : text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
  }
}

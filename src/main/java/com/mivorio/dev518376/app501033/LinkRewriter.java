package com.mivorio.dev518376.app501033;

import android.net.Uri;

/**
 * The code gives no rule for changing a link, so each link is handed on as it came.
 */
public final class LinkRewriter {

  public static Uri tag(Uri uri, int code) {
    return uri;
  }

  public static Uri redirect(Uri uri) {
    return uri;
  }
}

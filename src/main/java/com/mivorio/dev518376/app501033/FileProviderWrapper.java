package com.mivorio.dev518376.app501033;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class FileProviderWrapper {

  /**
   * Returns the content Uri under which the provider of the authority serves the file.
   */
  public static Uri getUriForFile(Context context, String authority, File file) {
    return FileProvider.getUriForFile(context, authority, file);
  }
}

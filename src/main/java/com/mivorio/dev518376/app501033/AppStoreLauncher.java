package com.mivorio.dev518376.app501033;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AppStoreLauncher {

  /**
   * Opens the URL in the app that views it, in a task of its own.
   */
  public static void openUrl(Context context, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Hands the link to an app that takes it; false where none does.
   */
  public static boolean openAppLink(Activity activity, Uri uri) {
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }

  /**
   * The intent of an SMS link: an smsto link opens a message to the number, an sms link views it.
   */
  public static Intent createIntent(Uri uri, String scheme) {
    return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
  }
}

package com.mivorio.dev518376.app501033;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here: launches each launcher screen of the manifest,
 * prints its title and what it shows, and saves a PNG of its window under target/. Robolectric has
 * no web engine, so for the screenshot the text of a WebView's page is drawn with Android's Html.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
    for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
      Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
      // Lets the screen finish loading: the photos are decoded off the main thread.
      for (int i = 0; i < 20; i++) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
      }
      View window = activity.getWindow().getDecorView();
      System.out.println("== " + info.activityInfo.name + ": " + activity.getTitle());
      Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      window.draw(canvas);
      describe(window, canvas);
      String file = "target/" + activity.getClass().getSimpleName() + ".png";
      try (FileOutputStream out = new FileOutputStream(file)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("   screenshot: " + file);
    }
  }

  private static void describe(View view, Canvas canvas) throws Exception {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof WebView) {
      String url = ((WebView) view).getUrl();
      System.out.println("   page " + url);
      try (InputStream in = view.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        Spanned page = Html.fromHtml(html.substring(html.indexOf("<body")), Html.FROM_HTML_MODE_LEGACY);
        System.out.println("   " + page.toString().trim().replaceAll("\n+", "\n   "));
        // Robolectric's WebView takes no room, so the page is drawn over its parent.
        View frame = (View) view.getParent();
        int[] location = new int[2];
        frame.getLocationInWindow(location);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.linkColor = Color.BLUE;
        paint.setTextSize(16 * view.getResources().getDisplayMetrics().density);
        canvas.translate(location[0] + 16, location[1] + 16);
        StaticLayout.Builder.obtain(page, 0, page.length(), paint, frame.getWidth() - 32).build().draw(canvas);
      }
    } else if (view instanceof TextView) {
      System.out.println("   text \"" + ((TextView) view).getText() + "\"");
    } else if ((view instanceof ImageView) && (((ImageView) view).getDrawable() != null)) {
      System.out.println("   image " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        describe(((ViewGroup) view).getChildAt(i), canvas);
      }
    }
  }
}

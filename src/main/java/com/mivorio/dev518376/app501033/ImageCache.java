package com.mivorio.dev518376.app501033;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the decoded photos of the app's assets in memory, an eighth of the heap at most.
 */
public final class ImageCache {

  private static ImageCache instance = null;

  private final Resources resources;
  private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
    @Override
    protected int sizeOf(String assetPath, BitmapDrawable drawable) {
      return drawable.getBitmap().getByteCount();
    }
  };

  private ImageCache(Context context) {
    resources = context.getResources();
  }

  public static synchronized ImageCache getInstance(Context context) {
    if (instance == null) {
      instance = new ImageCache(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Returns the cached photo at once. Otherwise returns null, decodes the asset off the main thread,
   * caches it and hands it to the request.
   */
  public BitmapDrawable loadBitmap(final String assetPath, final ThumbnailRequest request) {
    BitmapDrawable cached = cache.get(assetPath);
    if (cached != null) {
      return cached;
    }

    new AsyncTask<Void, Void, BitmapDrawable>() {
      @Override
      protected BitmapDrawable doInBackground(Void... params) {
        try {
          InputStream stream = resources.getAssets().open(assetPath);
          Bitmap bitmap = BitmapFactory.decodeStream(stream);
          stream.close();
          return (bitmap != null) ? new BitmapDrawable(resources, bitmap) : null;
        } catch (IOException e) {
          return null;
        }
      }

      @Override
      protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null) {
          cache.put(assetPath, drawable);
          request.onLoaded(drawable);
        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    return null;
  }
}

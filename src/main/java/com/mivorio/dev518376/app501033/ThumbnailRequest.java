package com.mivorio.dev518376.app501033;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A view waiting for the photo at an asset path. The view's tag holds the path that it waits for.
 */
public final class ThumbnailRequest {

  private final ImageView view;
  private final String assetPath;

  public ThumbnailRequest(ImageView view, String assetPath) {
    this.view = view;
    this.assetPath = assetPath;
  }

  /**
   * Shows the photo only while the view still waits for this path, not when it was recycled for
   * another one.
   */
  void onLoaded(BitmapDrawable drawable) {
    if (assetPath.equals(view.getTag())) {
      view.setImageDrawable(drawable);
    }
  }
}

/*
 * Shows Glide drawables in an ImageView with an optional color filter built from a ColorMatrix,
 * and keeps the last loaded drawable so its animation follows the lifecycle and can be recolored
 * later. onResourceReady may square a still, nearly square image, filters it, passes it to the
 * parent target, then records it, sets its loop count and starts it. setColorMatrix reapplies the
 * new filter to that recorded drawable, and onStart and onStop start and stop its animation.
 */
package com.mivorio.dev518376.app501033;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorMatrixImageTarget extends com.bumptech.glide.request.target.GlideDrawableImageViewTarget {

  /**
   * A null matrix means no filter; each path that builds a filter checks for null first.
   */
  private ColorMatrix colorMatrix;
  private com.bumptech.glide.load.resource.drawable.GlideDrawable drawable;
  private int loopCount = com.bumptech.glide.load.resource.drawable.GlideDrawable.LOOP_FOREVER;

  public ColorMatrixImageTarget(ImageView view, ColorMatrix colorMatrix) {
    super(view);
    this.colorMatrix = colorMatrix;
  }

  public final void setColorMatrix(ColorMatrix colorMatrix) {
    this.colorMatrix = colorMatrix;

    // Before the first onResourceReady the drawable is null, so only the stored matrix changes and
    // it applies from the next load.
    if ((this.drawable != null) && (colorMatrix != null)) {
      ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);

      // mutate() keeps the filter off other drawables that share this one's state.
      drawable.mutate();
      drawable.setColorFilter(f); 
      // The stored loop count is applied again after the filter change; it stays LOOP_FOREVER
      // unless something changes it.
      drawable.setLoopCount(loopCount); 
      // The GlideDrawable-typed argument binds to the private overload, so the drawable is shown
      // without being filtered a second time.
      setDrawable(drawable);
    }
  }

  public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
    if (!resource.isAnimated()) {
      // Example: a 300x290 view gives about 1.034, within 0.05 of 1. A zero height gives an
      // infinite or NaN ratio, which fails the test below, so the image stays unsquared.
      float viewDim = ((float)view.getWidth()) / view.getHeight();
      float drawDim = ((float)resource.getIntrinsicWidth()) / resource.getIntrinsicHeight();

      // Square the drawable when both the view and the drawable are nearly square.
      if ((Math.abs(viewDim - 1) <= 0.05f) && (Math.abs(drawDim - 1) <= 0.05f)) {
        resource = new com.bumptech.glide.request.target.SquaringDrawable(resource, view.getWidth());
      }
    }

    if ((resource != null) && (colorMatrix != null)) {
      ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);

      resource.mutate();
      resource.setColorFilter(f); 
    }

    super.onResourceReady(resource, animation);

    // Recorded after display so that setColorMatrix, onStart and onStop act on the drawable now on
    // screen.
    this.drawable = resource;
    resource.setLoopCount(loopCount);
    resource.start();
  }

  @Override
  public final void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
    // The argument's GlideDrawable type selects the private overload, which sets the image without
    // applying a filter.
    setDrawable(resource);
  }

  @Override
  public final void setDrawable(Drawable resource) {
    if ((resource != null) && (colorMatrix != null)) {
      ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);

      resource.mutate();
      resource.setColorFilter(f); 
    }

    view.setImageDrawable(resource);
  }

  private void setDrawable(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
    view.setImageDrawable(resource);
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    super.onLoadStarted(placeholder);
  }

  @Override
  public final void onLoadCleared(Drawable errorDrawable) {
    super.onLoadCleared(errorDrawable);
  }

  @Override
  public void onLoadFailed(Exception e, Drawable errorDrawable) {
    super.onLoadFailed(e, errorDrawable);
  }

  @Override
  public final void onStart() {
    // Null until the first resource arrives, so an early start or stop does nothing.
    if (drawable != null) {
      drawable.start();
    }
  }

  @Override
  public final void onStop() {
    if (drawable != null) {
      drawable.stop();
    }
  }
}

package com.mivorio.dev518376.app501033;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorMatrixImageTarget extends com.bumptech.glide.f.b.c {

  private ColorMatrix colorMatrix;
  private com.bumptech.glide.load.resource.a.b drawable;
  private int alpha = -1;

  public ColorMatrixImageTarget(ImageView view, ColorMatrix colorMatrix) {
    super(view);
    this.colorMatrix = colorMatrix;
  }

  /**
   * A new matrix is also applied to the drawable already shown; the filter is mutated first so
   * that other users of the same drawable state are not tinted.
   */
  public final void setColorMatrix(ColorMatrix colorMatrix) {
    this.colorMatrix = colorMatrix;

    if ((this.drawable != null) && (colorMatrix != null)) {
      ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);

      drawable.mutate();
      drawable.setColorFilter(f); 
      // The stored alpha is applied again after the filter change; it stays -1 unless something
      // changes it.
      drawable.a(alpha); 
      setDrawable(drawable);
    }
  }

  public void a(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> animation) {
    if (!resource.a()) {
      float viewDim = ((float)((ImageView)h).getWidth()) / ((ImageView)h).getHeight();
      float drawDim = ((float)resource.getIntrinsicWidth()) / resource.getIntrinsicHeight();

      // Square the drawable when both the view and the drawable are nearly square.
      if ((Math.abs(viewDim - 1) <= 0.05f) && (Math.abs(drawDim - 1) <= 0.05f)) {
        resource = new com.bumptech.glide.f.b.h(resource, ((ImageView)h).getWidth());
      }
    }

    if ((resource != null) && (colorMatrix != null)) {
      ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);

      resource.mutate();
      resource.setColorFilter(f); 
    }

    super.a(resource, animation);

    // The last resource is kept so that later matrix changes and the start and stop lifecycle
    // calls reach it.
    this.drawable = resource;
    resource.a(alpha);
    resource.start();
  }

  @Override
  public void a(Object resource, com.bumptech.glide.f.a.c animation) {
    a((com.bumptech.glide.load.resource.a.b) resource, animation);
  }

  @Override
  public final void a(Object resource) {
    setDrawable((com.bumptech.glide.load.resource.a.b) resource);
  }

  @Override
  public final void c(Drawable resource) {
    if ((resource != null) && (colorMatrix != null)) {
      ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);

      resource.mutate();
      resource.setColorFilter(f); 
    }

    ((ImageView)h).setImageDrawable(resource);
  }

  private void setDrawable(com.bumptech.glide.load.resource.a.b resource) {
    ((ImageView)h).setImageDrawable(resource);
  }

  @Override
  public void a(Drawable placeholder) {
    super.a(placeholder);
  }

  @Override
  public final void b(Drawable errorDrawable) {
    super.b(errorDrawable);
  }

  @Override
  public void a(Exception e, Drawable errorDrawable) {
    super.a(e, errorDrawable);
  }

  @Override
  public final void b() {
    if (drawable != null) {
      drawable.start();
    }
  }

  @Override
  public final void c() {
    if (drawable != null) {
      drawable.stop();
    }
  }
}

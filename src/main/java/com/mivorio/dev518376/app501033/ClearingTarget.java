package com.mivorio.dev518376.app501033;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

// Only stores and returns the request held by the RequestHolder; the other Target callbacks do nothing.
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {

  private RequestHolder requestHolder;

  public ClearingTarget(RequestHolder requestHolder) {
    this.requestHolder = requestHolder;
  }

  @Override
  public void a(Drawable placeholder) {
  }

  @Override
  public void a(Z resource, com.bumptech.glide.f.a.c<? super Z> glideAnimation) {
  }

  @Override
  public void a(Exception e, Drawable errorDrawable) {
  }

  @Override
  public void b(Drawable placeholder) {
  }

  @Override
  public void b() {
  }

  @Override
  public void c() {
  }

  @Override
  public void e_() {
  }

  @Override
  public b_2 a() {
    return requestHolder.getRequest(); 
  }

  @Override
  public void a(b_2 request) {
    requestHolder.setRequest(request);
  }

  /**
   * The size callback is given Integer.MIN_VALUE for both sides, then the method throws, because
   * this target is not expected to be asked for a size.
   */
  @Override
  public void a(com.bumptech.glide.f.b.g cb) {
    cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);

    throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
  }
}

/*
 * Serves as a Glide load target that displays nothing, keeping the request Glide attaches to it in
 * an outside RequestHolder rather than in the target, so that holder also gives access to the
 * request away from Glide's callbacks.
 */
package com.mivorio.dev518376.app501033;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;

// Only stores and returns the request held by the RequestHolder; the other Target callbacks do nothing.
public final class ClearingTarget<Z> implements com.bumptech.glide.request.target.Target<Z> {

  /**
   * setRequest writes into this holder and getRequest reads from it, so a request set here can be
   * read back by any other code that holds the same holder object.
   */
  private RequestHolder requestHolder;

  public ClearingTarget(RequestHolder requestHolder) {
    this.requestHolder = requestHolder;
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
  }

  @Override
  public void onResourceReady(Z resource, com.bumptech.glide.request.animation.GlideAnimation<? super Z> glideAnimation) {
  }

  @Override
  public void onLoadFailed(Exception e, Drawable errorDrawable) {
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onDestroy() {
  }

  @Override
  public Request getRequest() {
    return requestHolder.getRequest(); 
  }

  @Override
  public void setRequest(Request request) {
    requestHolder.setRequest(request);
  }

  @Override
  public void getSize(com.bumptech.glide.request.target.SizeReadyCallback cb) {
    cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);

    throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
  }
}

/*
 * Exercises several of the app's helper classes under Robolectric with native graphics, so bitmaps
 * drawn on a canvas hold real pixels. Pool wraps ObjectPool and records each recycled element, so
 * a test can see when a slot's element is dropped. Animated reports start and stop through a
 * single flag. centre draws any drawable and reads its middle pixel. The tests cover the pool's
 * indexing, ClearingTarget's request and size handling, ColorMatrixImageTarget's tinting and
 * animation, Glide's decode format, and the audio receiver's pause bookkeeping, which keeps its
 * state in static fields of InterstitialHelperBase.
 */
package com.mivorio.dev518376.app501033;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode is needed because the tint assertions compare real pixel colours read back
 * from drawn bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

  /**
   * Concrete StringBuilder pool used to observe ObjectPool from outside.
   */
  static class Pool extends ObjectPool<StringBuilder> {
    final List<StringBuilder> recycled = new ArrayList<StringBuilder>();

    Pool() {
      super(4, 0);
    }

    @Override
    protected StringBuilder createElement() {
      return new StringBuilder();
    }

    @Override
    protected void recycleElement(StringBuilder oldElement) {
      // Elements are kept in call order rather than discarded, so the circular case can assert
      // that exactly one element was recycled and which one it was.
      recycled.add(oldElement);
    }

    @Override
    protected StringBuilder[] createArray(int size) {
      return new StringBuilder[size];
    }
  }

  /** An animated drawable that tells whether it runs. */
  static class Animated extends GlideDrawable {
    /**
     * Set by start and cleared by stop, so a test can see whether the target started or stopped
     * the drawable.
     */
    boolean running;

    /**
     * Reports itself as animated; the test then expects the target to have started it on delivery.
     */
    @Override public boolean isAnimated() { return true; }
    @Override public void setLoopCount(int loopCount) { }
    @Override public void start() { running = true; }
    @Override public void stop() { running = false; }
    @Override public boolean isRunning() { return running; }
    @Override public void draw(Canvas canvas) { }
    @Override public void setAlpha(int alpha) { }
    @Override public void setColorFilter(ColorFilter colorFilter) { }
    @Override public int getOpacity() { return PixelFormat.OPAQUE; }
  }

  private static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  /**
   * Bounds are set explicitly before drawing into a 100 by 100 bitmap, and the result is the ARGB
   * colour int at (50, 50).
   */
  private static int centre(android.graphics.drawable.Drawable drawable) {
    Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    drawable.setBounds(0, 0, 100, 100);
    drawable.draw(new Canvas(bitmap));
    return bitmap.getPixel(50, 50);
  }

  @Test
  public void objectPoolHandsBackTheElementOfAnIndexDenseOrCircular() {
    Pool dense = new Pool();
    dense.ensureCapacity(8, 5);
    StringBuilder two = dense.acquire(2);
    // Asking twice for one index returns the same element, while a different index returns
    // another.
    assertSame(two, dense.acquire(2));
    assertNotSame(two, dense.acquire(3));
    // A pool grows to an index past its length, and one that was never sized grows on first use.
    assertNotSame(two, dense.acquire(9));
    assertSame(two, dense.acquire(2));
    Pool fresh = new Pool();
    // A pool that was never sized still returns one stable element per index.
    assertSame(fresh.acquire(6), fresh.acquire(6));

    Pool circular = new Pool();
    circular.ensureCapacity(2, 10);
    StringBuilder one = circular.acquire(1);
    assertSame(one, circular.acquire(1));
    // Reacquiring the index that already owns its slot recycles nothing.
    assertTrue(circular.recycled.isEmpty());
    // Index 5 takes the slot of index 1 in a pool of 4: the element is recycled and reused.
    assertSame(one, circular.acquire(5));
    // The element is recycled once and also returned for index 5, so the same object appears in
    // both places.
    assertEquals(1, circular.recycled.size());
    assertSame(one, circular.recycled.get(0));
  }

  @Test
  public void clearingTargetKeepsItsRequestInTheHolderAndRefusesToSize() {
    RequestHolder holder = new RequestHolder();
    ClearingTarget<Object> target = new ClearingTarget<Object>(holder);
    // The proxy answers every Request call with null, which is enough for identity checks through
    // the holder.
    Request request = (Request) Proxy.newProxyInstance(Request.class.getClassLoader(), new Class<?>[] {Request.class}, (proxy, method, args) -> null);
    target.setRequest(request);
    assertSame(request, holder.getRequest());
    assertSame(request, target.getRequest());

    final int[] size = new int[2];
    assertThrows(IllegalArgumentException.class, () -> target.getSize((width, height) -> {
      size[0] = width;
      size[1] = height;
    }));
    // The array is filled, so the callback ran with Integer.MIN_VALUE for both sides before
    // getSize ended in IllegalArgumentException.
    assertEquals(Integer.MIN_VALUE, size[0]);
    assertEquals(Integer.MIN_VALUE, size[1]);
  }

  @Test
  public void colorMatrixTargetTintsSquaresAndAnimates() {
    ImageView square = new ImageView(context());
    square.layout(0, 0, 100, 100);
    ColorMatrix grey = new ColorMatrix();
    grey.setSaturation(0);
    ColorMatrixImageTarget target = new ColorMatrixImageTarget(square, grey);
    // At 100 by 103 the bitmap is not square, and the target is expected to wrap it in
    // SquaringDrawable for the square view.
    Bitmap red = Bitmap.createBitmap(100, 103, Bitmap.Config.ARGB_8888);
    red.eraseColor(Color.RED);
    target.onResourceReady(new GlideBitmapDrawable(context().getResources(), red), null);
    assertTrue(square.getDrawable() instanceof SquaringDrawable);
    int pixel = centre(square.getDrawable());
    // With saturation 0, pure red turns grey, so the red and green channels match; untinted red
    // would give 255 and 0.
    assertEquals(Color.red(pixel), Color.green(pixel));

    ColorMatrix identity = new ColorMatrix();
    target.setColorMatrix(identity);
    // Setting the identity matrix changes the drawable that is already shown, so the centre is
    // pure red again.
    assertEquals(Color.RED, centre(square.getDrawable()));

    ImageView wide = new ImageView(context());
    wide.layout(0, 0, 200, 100);
    Animated animated = new Animated();
    // A null matrix is accepted here.
    ColorMatrixImageTarget animating = new ColorMatrixImageTarget(wide, null);
    animating.onResourceReady(animated, null);
    // The animated drawable is shown as the same instance, not wrapped.
    assertSame(animated, wide.getDrawable());
    assertTrue(animated.running);
    animating.onStop();
    assertFalse(animated.running);
    animating.onStart();
    assertTrue(animated.running);
  }

  @Test
  public void glideAppliesTheConfiguredDecodeFormat() throws Exception {
    final Bitmap[] loaded = new Bitmap[1];
    // The 20 by 20 SimpleTarget stores the decoded bitmap in loaded.
    Glide.with(context()).load(Uri.parse("file:///android_asset/Gallery67310/gallery_0/red.jpg")).asBitmap().into(new SimpleTarget<Bitmap>(20, 20) {
      @Override
      public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
        loaded[0] = resource;
      }
    });
    // Polls up to 100 times at 20 ms each (about 2 seconds), idling the main looper each round so
    // callbacks posted there can run.
    for (int i = 0; (i < 100) && (loaded[0] == null); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // If nothing loaded in time, loaded[0] is null and this line fails with NullPointerException.
    assertEquals(Bitmap.Config.ARGB_8888, loaded[0].getConfig());
  }

  @Test
  public void audioReceiverKeepsAPauseOnlyWhileAResumeIsPending() {
    AudioItem kept = new AudioItem();
    // These fields are static, so both are set here before the receiver runs.
    InterstitialHelperBase.pausedAudioItem = kept;
    InterstitialHelperBase.resumePending = false;
    InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
    receiver.onReceive(context(), new Intent("").putExtra("", "Paused"));
    // With no resume pending, a Paused broadcast leaves the kept item in place.
    assertSame(kept, InterstitialHelperBase.pausedAudioItem);

    // The state name and the item share the one extra name, so the recorded item is empty.
    InterstitialHelperBase.resumePending = true;
    receiver.onReceive(context(), new Intent("").putExtra("", "Paused"));
    // With a resume pending, the same broadcast clears the item and the pending flag.
    assertNull(InterstitialHelperBase.pausedAudioItem);
    assertFalse(InterstitialHelperBase.resumePending);

    // An intent with another action returns without throwing.
    receiver.onReceive(context(), new Intent("other"));
    assertThrows(IllegalArgumentException.class, () -> receiver.onReceive(context(), new Intent("").putExtra("", "Playing")));
  }
}

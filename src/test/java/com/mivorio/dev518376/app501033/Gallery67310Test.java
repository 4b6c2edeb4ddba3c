/*
 * Robolectric tests of the Gallery67310 index screen. They cover the grid's square cells, tapping
 * a cell to open the pager, sharing through FileAssetProvider, and setting a wallpaper, with the
 * storage permission flow and the direct fallback. The static helpers read, asset, awaitPhotos and
 * longPressAndPick are shared with Gallery67310_ContentTest. Before each test the media authority
 * is emptied so that inserts can be inspected. In grid order the cells are the red, green, blue,
 * amber and violet photos.
 */
package com.mivorio.dev518376.app501033;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery67310Test {

  /**
   * The storage permission that the wallpaper copy needs. The tests either grant it up front or
   * drive the rationale and request steps.
   */
  private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  /**
   * Robolectric's own WallpaperManager shadow needs a class of a later Android than SDK 35; this
   * one keeps what the app streams to the wallpaper.
   */
  @Implements(WallpaperManager.class)
  public static class StreamKeepingWallpaperManager {
    /**
     * Static, so the test can read what the app's WallpaperManager instance streamed without
     * holding that instance.
     */
    static byte[] wallpaper;

    @Implementation
    protected void setStream(InputStream data) throws java.io.IOException {
      // Keeps the whole stream, so the test can compare it byte for byte with the asset.
      wallpaper = data.readAllBytes();
    }
  }

  /**
   * Robolectric's media provider is that of scoped storage, which refuses the _data path of the
   * legacy storage that the app targets; Robolectric's plain content store stands in for it.
   */
  @Before
  public void useLegacyMediaStore() {
    // With no provider under the media authority, the shadow resolver records each insert and
    // answers with a Uri of EXTERNAL_CONTENT_URI plus an id. The wallpaper tests read these back
    // through getInsertStatements.
    ShadowContentResolver.registerProviderInternal("media", null);
  }

  static byte[] read(InputStream in) throws Exception {
    // Takes ownership of the stream and closes it even when reading fails.
    try (InputStream stream = in) {
      return stream.readAllBytes();
    }
  }

  static byte[] asset(String path) throws Exception {
    // The bytes as packaged, against which every copy or stream the app hands out is compared.
    return read(RuntimeEnvironment.getApplication().getAssets().open(path));
  }

  /** Runs the main looper until the photos decoded off the main thread are shown. */
  static void awaitPhotos() throws Exception {
    // Ten rounds of 50 ms give the thread-pool decode time to finish. Each idle then runs the
    // queued onPostExecute calls on the paused main looper, which puts the drawable into the view.
    for (int i = 0; i < 10; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Long-presses the view and picks the item of that title from the context menu. */
  static AlertDialog longPressAndPick(android.view.View view, String item) {
    // True only if the view handled the press, here by opening the context menu registered on it.
    assertTrue(view.performLongClick());
    // Under Robolectric the context menu is the latest dialog. Its items are checked by position:
    // wallpaper first, Share second.
    AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Photo", shadowOf(menu).getTitle());
    ListView items = menu.getListView();
    assertEquals("Set as wallpaper", items.getAdapter().getItem(0).toString());
    assertEquals("Share", items.getAdapter().getItem(1).toString());
    // "Share" picks position 1; any other title picks position 0, the wallpaper item.
    items.performItemClick(null, "Share".equals(item) ? 1 : 0, 0);
    // Runs the work that the click posted, so its results are visible when the caller returns.
    shadowOf(Looper.getMainLooper()).idle();
    return menu;
  }

  private static RecyclerView grid(Gallery67310 index) {
    return index.findViewById(R.id.recycler);
  }

  @Test
  public void gridShowsASquareCellPerPhotoFillingTheWidth() throws Exception {
    Gallery67310 index = Robolectric.buildActivity(Gallery67310.class).setup().get();
    RecyclerView grid = grid(index);
    // 320 px wide: a third is 106 px, which leaves a remainder, so 4 columns of 80 px.
    assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    // One cell per photo, and all five are laid out.
    assertEquals(5, grid.getChildCount());
    awaitPhotos();
    for (int i = 0; i < grid.getChildCount(); i++) {
      ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
      // 320 px over 4 columns gives 80 px each way.
      assertEquals(80, thumbnail.getLayoutParams().width);
      assertEquals(80, thumbnail.getLayoutParams().height);
      assertNotNull(thumbnail.getDrawable());
    }

    // A cached photo is shown at once.
    Gallery67310 again = Robolectric.buildActivity(Gallery67310.class).setup().get();
    // ImageCache is a process-wide singleton, so the second screen's loadBitmap finds cell 2's
    // photo already cached and returns it synchronously.
    ImageView thumbnail = (ImageView) grid(again).getChildAt(2).findViewById(R.id.thumbnail);
    assertNotNull(thumbnail.getDrawable());
    // The test expects no tag: under ThumbnailRequest's rule a tag marks a view still waiting for
    // a path, and a cached photo leaves nothing to wait for.
    assertNull(thumbnail.getTag());
  }

  @Test
  public void tapOpensThePagerAtThatPosition() {
    Gallery67310 index = Robolectric.buildActivity(Gallery67310.class).setup().get();
    grid(index).getChildAt(3).performClick();
    Intent started = shadowOf(index).getNextStartedActivity();
    assertEquals(Gallery67310_Content.class.getName(), started.getComponent().getClassName());
    // The default of -1 makes a missing extra fail the check instead of passing as position 0.
    assertEquals(3, started.getIntExtra("index_position", -1));
  }

  @Test
  public void shareHandsTheAssetThroughTheAssetProvider() throws Exception {
    Gallery67310 index = Robolectric.buildActivity(Gallery67310.class).setup().get();
    longPressAndPick(grid(index).getChildAt(1), "Share");
    Intent chooser = shadowOf(index).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The authority is the provider's class name, followed by the asset path that
    // FileAssetProvider strips its slash from.
    assertEquals("content://com.mivorio.dev518376.app501033.provider.FileAssetProvider/Gallery67310/gallery_0/green.jpg", stream.toString());
    // Reading through the resolver goes through FileAssetProvider.openAssetFile.
    assertArrayEquals(asset("Gallery67310/gallery_0/green.jpg"), read(index.getContentResolver().openInputStream(stream)));
  }

  @Test
  public void setAsWallpaperAsksForStorageThenCopiesAndOffersThePhoto() throws Exception {
    Gallery67310 index = Robolectric.buildActivity(Gallery67310.class).setup().get();
    // Makes the app show its rationale dialog before it asks for the permission.
    shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
    longPressAndPick(grid(index).getChildAt(0), "Set as wallpaper");
    // The rationale is a support-library dialog, unlike the context menu's platform AlertDialog.
    android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertArrayEquals(new String[] {WRITE}, shadowOf(index).getLastRequestedPermission().requestedPermissions);
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(index).getNextStartedActivity().getAction());
    // Until the permission is granted, only the permission request has been started, with no
    // chooser yet.
    assertNull(shadowOf(index).getNextStartedActivity());

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    // Robolectric does not answer the request, so the result is delivered by hand. Granting first
    // lets any permission check made during the callback pass.
    index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camouflage Wallpapers");
    assertArrayEquals(asset("Gallery67310/gallery_0/red.jpg"), read(new FileInputStream(new File(folder, "wallpaper.jpg"))));
    Intent chooser = shadowOf(index).getNextStartedActivity();
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("image/*", attach.getType());
    ShadowContentResolver.InsertStatement row = shadowOf(index.getContentResolver()).getInsertStatements().get(0);
    // The legacy _data column holds the absolute path of the copy.
    assertEquals(new File(folder, "wallpaper.jpg").getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
    // The attached Uri is the one the shadow resolver returned for the insert,
    // EXTERNAL_CONTENT_URI plus an id.
    assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

    // A second photo does not overwrite the first.
    longPressAndPick(grid(index).getChildAt(2), "Set as wallpaper");
    // The second copy takes the next free name, wallpaper1.jpg.
    assertArrayEquals(asset("Gallery67310/gallery_0/blue.jpg"), read(new FileInputStream(new File(folder, "wallpaper1.jpg"))));
  }

  @Test
  @Config(shadows = StreamKeepingWallpaperManager.class)
  public void whereNoAppTakesThePhotoItIsSetDirectly() throws Exception {
    Gallery67310 index = Robolectric.buildActivity(Gallery67310.class).setup().get();
    // Granted up front, so no rationale or request step intervenes.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    // A wallpaper change that the app did not make shows nothing.
    index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowToast.getLatestToast());

    // From here startActivity throws ActivityNotFoundException for any intent that nothing
    // resolves, so the chooser finds no taker and the app falls back to
    // WallpaperManager.setStream.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    longPressAndPick(grid(index).getChildAt(3), "Set as wallpaper");
    assertArrayEquals(asset("Gallery67310/gallery_0/amber.jpg"), StreamKeepingWallpaperManager.wallpaper);
    index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    // The broadcast that follows the app's own change is acknowledged with a toast.
    assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    assertFalse(index.isFinishing());
  }
}

/*
 * Robolectric tests of the Gallery67310_Content photo pager. They check the page it opens at, each
 * page's title, caption and photo, the caption state across recreation, the options menu, sharing
 * a file copy, and long-press wallpaper setting. The helpers come from Gallery67310Test. Its
 * @Before does not run here, so the wallpaper test swaps the media authority itself.
 */
package com.mivorio.dev518376.app501033;

import static com.mivorio.dev518376.app501033.Gallery67310Test.asset;
import static com.mivorio.dev518376.app501033.Gallery67310Test.awaitPhotos;
import static com.mivorio.dev518376.app501033.Gallery67310Test.longPressAndPick;
import static com.mivorio.dev518376.app501033.Gallery67310Test.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class Gallery67310_ContentTest {

  private static ActivityController<Gallery67310_Content> open(int position) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery67310_Content.class);
    // -1 leaves the extra out, to test the default page.
    if (position != -1) {
      intent.putExtra("index_position", position);
    }
    return Robolectric.buildActivity(Gallery67310_Content.class, intent).setup();
  }

  /** The view of the page in front. */
  private static View page(Gallery67310_Content pager) {
    for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
      // The pager marks only the front page as visible to the user, while neighbouring pages may
      // also hold views.
      if (fragment.getUserVisibleHint()) {
        return fragment.getView();
      }
    }
    // Null when no page is in front.
    return null;
  }

  private static String text(View page, int id) {
    return ((TextView) page.findViewById(id)).getText().toString();
  }

  @Test
  public void opensAtTheIndexPositionAndShowsEachPhotoWithItsTitle() throws Exception {
    Gallery67310_Content pager = open(3).get();
    assertEquals(5, pager.viewPager.getAdapter().getCount());
    assertEquals(3, pager.viewPager.getCurrentItem());
    View page = page(pager);
    assertEquals("Amber", text(page, R.id.title));
    assertEquals("An amber placeholder photo.", text(page, R.id.caption));
    // Captions start hidden.
    assertEquals(View.GONE, page.findViewById(R.id.caption).getVisibility());
    awaitPhotos();
    assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());

    pager.viewPager.setCurrentItem(4);
    // setCurrentItem changes the front page at once, so the new page can be read straight away.
    assertEquals("Violet", text(page(pager), R.id.title));
    // Without the extra, the pager opens at the first photo.
    assertEquals(0, open(-1).get().viewPager.getCurrentItem());
  }

  @Test
  public void captionStateSurvivesARotation() {
    ActivityController<Gallery67310_Content> controller = open(1);
    controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
    assertEquals(View.VISIBLE, page(controller.get()).findViewById(R.id.caption).getVisibility());
    // Recreation rebuilds the fragments from their arguments. setCaptionVisible wrote the state
    // there, and a restored page takes the ImageCache singleton, since no cache is handed to it.
    controller.recreate();
    assertEquals(View.VISIBLE, page(controller.get()).findViewById(R.id.caption).getVisibility());
  }

  @Test
  public void menuOffersShareAsAnActionAndWallpaperButNoCaptions() {
    Gallery67310_Content pager = open(0).get();
    Menu menu = new RoboMenu(pager);
    pager.onCreateOptionsMenu(menu);
    // The menu has no captions item, although the test above selects that id directly.
    assertNull(menu.findItem(R.id.captions));
    assertEquals("Set as wallpaper", menu.findItem(R.id.set_as_wallpaper).getTitle());
    MenuItem share = menu.findItem(R.id.share);
    assertEquals("Share", share.getTitle());
    // An icon is present, which the share action needs when it shows as an action.
    assertNotNull(share.getIcon());
  }

  @Test
  public void shareHandsACopyThroughTheFileProvider() throws Exception {
    Gallery67310_Content pager = open(2).get();
    pager.onOptionsItemSelected(new RoboMenuItem(R.id.share));
    Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // The read grant lets the receiving app open the file Uri.
    assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // This authority belongs to the file provider serving the copy, unlike FileAssetProvider's
    // class-name authority.
    assertEquals("com.mivorio.dev518376.app501033.provider", stream.getAuthority());
    assertArrayEquals(asset("Gallery67310/gallery_0/blue.jpg"), read(pager.getContentResolver().openInputStream(stream)));

    // Where the copy can't be written, nothing is offered.
    java.io.File files = pager.getFilesDir();
    for (java.io.File copy : files.listFiles()) {
      copy.delete();
    }
    // Replaces the files directory with a plain file, so no copy can be written there.
    assertTrue(files.delete() && files.createNewFile());
    pager.onOptionsItemSelected(new RoboMenuItem(R.id.share));
    // With no copy, no chooser or other activity is started.
    assertNull(shadowOf(pager).getNextStartedActivity());
  }

  @Test
  public void longPressOnThePhotoSetsItAsWallpaper() throws Exception {
    ShadowContentResolver.registerProviderInternal("media", null);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Gallery67310_Content pager = open(4).get();
    longPressAndPick(page(pager).findViewById(R.id.photo), "Set as wallpaper");
    Intent attach = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    String copy = shadowOf(pager.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_data");
    // wallpaper.jpg is the first free name in a fresh folder.
    assertTrue(copy.endsWith("/Camouflage Wallpapers/wallpaper.jpg"));
    // Position 4 holds the violet photo.
    assertArrayEquals(asset("Gallery67310/gallery_0/violet.jpg"), read(new java.io.FileInputStream(copy)));
  }
}

/*
 * Robolectric tests of the app's screens. Each screen is built through setup, then its action bar
 * title, its Up display and its last message under the Analytics log tag are checked.
 * MonkeyActivityManager makes isUserAMonkey report true only in the test configured with it.
 * OrphanPager names a parent screen that is not declared, so the pager has no screen to go up to.
 */
package com.mivorio.dev518376.app501033;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MivorioActivityTest {

  /** A device driven by a monkey test. */
  @Implements(ActivityManager.class)
  public static class MonkeyActivityManager extends ShadowActivityManager {
    /**
     * Replaces ActivityManager.isUserAMonkey wherever this shadow is installed through Config.
     */
    @Implementation
    protected static boolean isUserAMonkey() {
      return true;
    }
  }

  /** A pager whose parent screen is not in the manifest. */
  public static class OrphanPager extends Gallery67310_Content {
    @Override
    public String[] getParentClassNamesArray() {
      return new String[] {"com.mivorio.dev518376.app501033.Missing"};
    }
  }

  /**
   * Only the DISPLAY_HOME_AS_UP bit of the display options is tested; other bits are ignored.
   */
  private static boolean showsUp(MivorioActivity screen) {
    return (screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
  }

  /**
   * Only the last Analytics entry is compared, so earlier entries from setup do not matter; if
   * none was logged, last stays null and the test fails with NullPointerException.
   */
  private static MivorioActivity assertOpens(Class<? extends MivorioActivity> screen, String title, String logged) {
    MivorioActivity activity = Robolectric.buildActivity(screen).setup().get();
    assertTrue(activity.getSupportActionBar().isShowing());
    assertEquals(title, activity.getSupportActionBar().getTitle());
    ShadowLog.LogItem last = null;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
      last = item;
    }
    assertEquals(logged, last.msg);
    return activity;
  }

  @Test
  public void eachScreenOpensWithItsTitleAndLogsItsView() {
    // The photo index and the website are top-level screens without Up, while the photo pager
    // shows Up.
    assertFalse(showsUp(assertOpens(Gallery67310.class, "Photos", "Photo Index: View (Photos)")));
    assertFalse(showsUp(assertOpens(Website646706.class, "Website", "Website: View (Website)")));
    assertTrue(showsUp(assertOpens(Gallery67310_Content.class, "Photos", "Photo: View (Photos)")));
  }

  @Test
  public void upOnThePagerBringsBackThePhotoIndex() {
    Gallery67310_Content pager = Robolectric.buildActivity(Gallery67310_Content.class).setup().get();
    // The home item must report itself handled, then start the photo index and finish the pager.
    assertTrue(shadowOf(pager).clickMenuItem(android.R.id.home));
    Intent index = shadowOf(pager).getNextStartedActivity();
    assertEquals(Gallery67310.class.getName(), index.getComponent().getClassName());
    assertTrue(pager.isFinishing());
  }

  @Test
  public void aPagerWhoseParentIsNotDeclaredShowsNoUp() {
    assertFalse(showsUp(Robolectric.buildActivity(OrphanPager.class).setup().get()));
  }

  @Test
  @Config(shadows = MonkeyActivityManager.class)
  public void wallpaperIsNotOfferedWhileAMonkeyDrives() {
    Gallery67310_Content pager = Robolectric.buildActivity(Gallery67310_Content.class).setup().get();
    Menu menu = new RoboMenu(pager);
    pager.onCreateOptionsMenu(menu);
    // Set as wallpaper is left out of the menu while Share stays.
    assertNull(menu.findItem(R.id.set_as_wallpaper));
    assertNotNull(menu.findItem(R.id.share));
  }
}

package com.mivorio.dev518376.app501033;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail style, sets the content view, shows the action bar
 * with Up for detail screens, and logs each screen view.
 */
public abstract class MivorioActivity extends AppCompatActivity {

  /**
   * Tells whether the parent screen of an activity is reachable: the first class of its parent
   * class names is an activity that the manifest declares.
   */
  public static class ParentActivityChecker {

    /**
     * The style names the navigation that the caller asks for; "material" is the only one here.
     */
    public boolean isParentReachable(MivorioActivity activity, String style) {
      String[] parents = activity.getParentClassNamesArray();
      if ((parents == null) || (parents.length == 0)) {
        return false;
      }
      try {
        activity.getPackageManager().getActivityInfo(new ComponentName(activity, parents[0]), 0);
        return true;
      } catch (PackageManager.NameNotFoundException e) {
        return false;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if (isDetailActivity()) {
      getTheme().applyStyle(getDetailOverridesResId(), true);
    }
    super.onCreate(savedInstanceState);
    setContentView();

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      if (isToolbarEnabled()) {
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(isDetailActivity() && isParentReachable());
      } else {
        actionBar.hide();
      }
    }

    Analytics.logEvent(getActivityTypeForAnalytics(), "View", getActivityTitleForAnalytics());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if ((item.getItemId() == android.R.id.home) && isDetailActivity() && isParentReachable()) {
      Intent intent = new Intent();
      intent.setClassName(this, getParentClassNamesArray()[0]);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  protected void setToolbarTitle(int titleResId) {
    setTitle(titleResId);
  }

  protected int getDetailOverridesResId() {
    return R.style.DetailOverrides_UnpinnedNoImage;
  }

  /**
   * Called by the ad network when an ad that was put off can be loaded now.
   */
  public void onDelayedAdLoad() {
  }

  protected abstract void setContentView();

  protected abstract boolean getHandleCustomWindowColor();

  protected abstract boolean isParentReachable();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isToolbarEnabled();

  public abstract String[] getParentClassNamesArray();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();
}

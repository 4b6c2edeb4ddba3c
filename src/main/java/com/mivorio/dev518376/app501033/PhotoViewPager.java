package com.mivorio.dev518376.app501033;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager of the photo_main layout.
 */
public class PhotoViewPager extends ViewPager {

  /**
   * The view of the page in use; the activity clears it when another page is selected.
   */
  View activeView;

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}

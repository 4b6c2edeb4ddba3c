package com.mivorio.dev518376.app501033;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo with its title and caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

  private ImageCache imageCache;
  private View captionView;

  public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageCache imageCache) {
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    Bundle args = new Bundle();
    args.putString("assetPath", assetPath);
    args.putString("title", title);
    args.putString("caption", caption);
    args.putBoolean("captionsVisible", captionsVisible);
    fragment.setArguments(args);
    fragment.imageCache = imageCache;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    View root = inflater.inflate(R.layout.photo_viewer, container, false);
    ((TextView) root.findViewById(R.id.title)).setText(args.getString("title"));
    captionView = root.findViewById(R.id.caption);
    ((TextView) captionView).setText(args.getString("caption"));
    setCaptionVisible(args.getBoolean("captionsVisible"), false);

    // A page restored by the pager after a rotation was not handed a cache.
    if (imageCache == null) {
      imageCache = ImageCache.getInstance(getActivity());
    }
    String assetPath = args.getString("assetPath");
    ImageView photo = root.findViewById(R.id.photo);
    photo.setTag(assetPath);
    BitmapDrawable drawable = imageCache.loadBitmap(assetPath, new ThumbnailRequest(photo, assetPath));
    if (drawable != null) {
      photo.setImageDrawable(drawable);
    }
    registerForContextMenu(photo);
    return root;
  }

  /**
   * Shows or hides the caption, fading it when animate is set. A page without its view yet shows
   * the state once the view is made.
   */
  public void setCaptionVisible(boolean visible, boolean animate) {
    getArguments().putBoolean("captionsVisible", visible);
    if (captionView != null) {
      if (animate) {
        AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        fade.setDuration(300);
        captionView.startAnimation(fade);
      }
      captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }
}

/*
 * Shows the photos named in a resource array as swipeable full-screen pages, and lets the user
 * share the current photo or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment
 * per entry from parallel arrays of file names, titles and captions. Sharing copies the bundled
 * asset into app-private storage and offers it through a FileProvider Uri in a chooser. Setting
 * wallpaper first makes sure storage write permission is granted. It then either streams the asset
 * straight into WallpaperManager or copies it into public Pictures, registers it with MediaStore
 * and offers a "set as" chooser. The captionsVisible flag is shared by all pages, kept in saved
 * instance state, and applied again on every scroll and page selection.
 */
package com.mivorio.dev518376.app501033;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the photos listed in R.array.Gallery67310_photo_files, one fragment per
 * entry. It can also share a photo or set it as wallpaper. It implements
 * ViewPager.OnPageChangeListener, whose callbacks are below.
 */
public class Gallery67310_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean scrollToIntentIndex = true;
    PhotoViewPager viewPager;

    PhotoPagerAdapter pagerAdapter;
    private ImageCache imageCache = null;
    /**
     * Worked out once, when the activity is constructed; it gates the wallpaper menu item, the
     * context menu entry and both ways of setting wallpaper.
     */
    private boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareAllowed = true;
    /**
     * Evaluates to false, so captions start hidden and onCreateOptionsMenu removes the captions
     * toggle.
     */
    private boolean captionsDefault = true && false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the receiver
     * fires, so wallpaper changes made elsewhere show no toast.
     */
    private boolean wallpaperChangePending = false;

    /**
     * Receives ACTION_WALLPAPER_CHANGED once onCreate registers it, and confirms only changes this
     * activity started.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperChangePending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared after one toast, so a second change broadcast stays silent until the
                // next set.
                wallpaperChangePending = false;
            }
        }
    }

    private Uri copyPhotoToPictures(int position, boolean wallpaper) {
        Uri result = null;
        File saveDir;
        String targetPath = null;

        String assetPlusPath=getPhotoAssetPath(position);
        if (assetPlusPath != "") {
            Uri assetUri = Uri.parse(assetPlusPath);
            if (assetUri != null) {
                String assetName = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, so "beach.png" gives ".png".
                String extension = assetName.substring(assetName.lastIndexOf("."));

                String targetFileName = null;
                if (wallpaper)
                {
                    if (assetName == null || "".equals(assetName)) {
                        targetFileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = assetName.substring(assetName.lastIndexOf("."));
                        targetFileName = "wallpaper";
                    }
                }
                else {
                    if (assetName == null || "".equals(assetName)) {
                        targetFileName = "image";
                        extension = ".jpg";
                    } else {
                        targetFileName = assetName;
                    }
                }

                // getExternalStoragePublicDirectory exists only from FROYO on, so older releases
                // build the Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Camouflage Wallpapers");
                } else {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Camouflage Wallpapers");
                }

                // Creates the folder, and any missing parents, the first time it is needed.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                String path = saveDir.getAbsolutePath();
                if (path != null) {
                    targetPath = uniqueFileUri(path, targetFileName, extension);
                    result = null;
                }

                File targetFile=null;
                if (targetPath != null) {
                    result = Uri.parse(targetPath);
                    if (result != null) {
                        targetFile = new File(result.getPath());
                    }
                }

                if (targetFile!=null) {
                    try {
                        AssetManager assetManager = getResources().getAssets();
                        AssetFileDescriptor assetFD=assetManager.openFd(assetPlusPath);
                        copyAssetToFile(assetFD, targetFile);

                        // Asks the media scanner to index the new file, so gallery apps can list
                        // it.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(scanIntent);
                    } catch (IOException iox) {
                        iox.printStackTrace();
                        targetFile.delete();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns a content Uri built from its _ID. If there is no such row and the file exists, it
     * inserts a new row and returns the insert's Uri. It returns null when neither applies. The
     * cursor is closed on both paths.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath},
                null);
        if (c!=null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (c != null) {
            c.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    private static String uniqueFileUri(String path, String desiredName, String extension) {
        String fileName=desiredName+extension;
        File uniqueFile = new File(path, fileName);

        int uniqueNumber = 0;
        while (uniqueFile.exists()) {
            uniqueNumber++;
            fileName = desiredName + uniqueNumber + extension;
            uniqueFile = new File(path, fileName);
        }

        String result = "file://" + path + File.separator + fileName;
        return result;
    }

    int selectedIndex = -1;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_SET_IF_POSSIBLE = 2;
    private int permissionRequestCode;

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, it sets the current page at once. Otherwise it
     * requests the permission, first showing a rationale dialog when the system says one is due.
     * The grant arrives later in onRequestPermissionsResult, which then sets whatever page is
     * current at that moment.
     */
    private void ensureStoragePermissionThenSet() {
        permissionRequestCode = PERMISSIONS_REQUEST_SET_IF_POSSIBLE;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The app does not have the write storage permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same listener also serves Cancel, so only the OK button goes on to
                        // request.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery67310_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_SET_IF_POSSIBLE);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_SET_IF_POSSIBLE: {
                // An empty result array counts as a denial, so nothing is set.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * The same listener is passed to both buttons, so the listener must check which button fired.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener onOkClick) {
        android.support.v7.app.AlertDialog.Builder d=new android.support.v7.app.AlertDialog.Builder(this).setMessage(message);
        d.setPositiveButton(android.R.string.ok, onOkClick).setNegativeButton(android.R.string.cancel, onOkClick);
        android.support.v7.app.AlertDialog ad=d.create();
        ad.show();
    }

    /**
     * Builds an ACTION_SEND intent for the asset at position, or returns null when sharing is off,
     * the position has no asset, or anything fails. It copies the asset in 1024-byte chunks into
     * the app's files directory, under a name made from the current millisecond time plus the
     * extension. That gives each share its own file. It then exposes the file through FileProvider
     * and grants the receiver read access.
     */
    private Intent buildShareIntent(int position) {
        Intent result = null;

        if (shareAllowed) {
            result = new Intent(Intent.ACTION_SEND);
            result.setType("image/*");

            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String tempImagePathTimestamp = System.currentTimeMillis() + extension;
                final File file = new File(getFilesDir(), tempImagePathTimestamp);
                try {
                    AssetManager assets=getAssets();
                    InputStream stream = assets.open(assetPath);

                    int size=1024;
                    byte[] buffer = new byte[size];
                    int rlen;

                    FileOutputStream fos = new FileOutputStream(file);
                    while ((rlen = stream.read(buffer, 0, size)) > 0) {
                        fos.write(buffer, 0, rlen);
                    }
                    fos.close();
                    stream.close();

                    // The authority must match this app's declared provider, or getUriForFile
                    // throws; the catch below turns that into a null result.
                    Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), getPackageName() + ".provider", file);
                    result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    result.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception e){
                    result=null;
                }
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; a null share intent gives null, and
     * callers then skip startActivity.
     */
    private Intent createShareChooser(int position) {
        Intent result=null;

        if (shareAllowed) {
            Intent shareIntent = buildShareIntent(position);
            if (shareIntent != null) {
                String shareWithText = getString(R.string.share_using);
                result = Intent.createChooser(shareIntent, shareWithText);
            }
        }

        return result;
    }

    /**
     * Maps a pager position to its asset path, for example "c.jpg" at index 2 becomes
     * "Gallery67310/gallery_0/c.jpg". It returns "" for out-of-range positions or blank entries,
     * and callers check for that value.
     */
    private String getPhotoAssetPath(int position) {
        String assetPlusPath="";

        String [] photoFiles=getResources().getStringArray(R.array.Gallery67310_photo_files);
        if (position >= 0 && position < photoFiles.length) {
            String photoFile=photoFiles[position];
            if (!"".equals(photoFile)) {
                assetPlusPath = "Gallery67310/gallery_0/" + photoFile;
            }
        }

        return assetPlusPath;
    }

    /**
     * Before GINGERBREAD, unless WallpaperHelper prefers the chooser, it streams the asset
     * straight into WallpaperManager and relies on the receiver for the success toast. On every
     * other device it hands off to setAsPicture. It does nothing when wallpaper is not allowed.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperAllowed) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersSetAsChooser()) {
                String assetPlusPath = getPhotoAssetPath(position);
                if (assetPlusPath != "") {
                    try {
                        // Set before setStream, so the change broadcast that follows finds the
                        // flag already on.
                        wallpaperChangePending = true;
                        InputStream is = getResources().getAssets().open(assetPlusPath);
                        WallpaperManager.getInstance(this).setStream(is);
                        is.close();

                        Analytics.logEvent("Photo", "Set as wallpaper", assetPlusPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException iox) {
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsPicture(position);
            }
        }
    }

    /**
     * Copies the whole asset in 8192-byte buffered reads. Both streams are closed in finally,
     * input first. Any IOException is printed and rethrown, so copyPhotoToPictures can delete the
     * partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceAsset, File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(sourceAsset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            final byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (final IOException iox) {
            iox.printStackTrace();
            throw iox;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (final IOException iox) {
                iox.printStackTrace();
                throw iox;
            }
        }
    }

    /**
     * Copies the photo into Pictures, resolves a MediaStore content Uri for it, and offers an
     * ACTION_ATTACH_DATA chooser with read and write grants so the chosen app can open the image.
     * Because wallpaperAllowed is true here, the copy is named "wallpaper". If no activity can
     * take the chooser, it uses WallpaperHelper's fallback when one exists; otherwise it writes
     * the asset straight into WallpaperManager, as setAsWallpaper does.
     */
    private void setAsPicture(int position) {
        if (wallpaperAllowed) {

            String assetPlusPath = getPhotoAssetPath(position);
            if (assetPlusPath != "") {
                Uri imageUri = copyPhotoToPictures(position, wallpaperAllowed);
                Uri mediaUri = findOrInsertMediaUri(this, new File(imageUri.getPath()));
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String title = getString(R.string.set_as_chooser_title);
                    Intent choose = Intent.createChooser(intent, title);
                    // NEW_TASK lets the chooser start as its own task.
                    choose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Analytics.logEvent("Photo", "Set picture as", assetPlusPath);
                    Analytics.logEvent("Photo", "Set picture as");

                    try {
                        startActivity(choose);
                    } catch (ActivityNotFoundException anf) {
                        if (WallpaperHelper.hasWallpaperFallback()) {
                            WallpaperHelper.showWallpaperFallback(this);
                        } else {
                            try {
                                if (assetPlusPath != "") {
                                    try {
                                        wallpaperChangePending = true;
                                        InputStream is = getResources().getAssets().open(assetPlusPath);
                                        WallpaperManager.getInstance(this).setStream(is);
                                        is.close();

                                        Analytics.logEvent("Photo", "Set as wallpaper", assetPlusPath);
                                        Analytics.logEvent("Photo", "Set as wallpaper");
                                    } catch (IOException iox) {
                                        wallpaperChangePending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts from captionsDefault; onCreate then overwrites it from saved state or the default.
     */
    private boolean captionsVisible = captionsDefault;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery67310_activity_title);

        if (savedInstanceState != null) {
            // A restored bundle without the key yields true, while a fresh start uses
            // captionsDefault.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; both calls must stay in matching lifecycle
        // methods.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16dp of page gap to pixels for the screen density.
        viewPager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (scrollToIntentIndex) {
            int index = -1;
            Intent callingIntent = getIntent();
            Bundle extras = callingIntent.getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // -1 means no extra was given, so the pager stays on page 0.
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.AdUnitIds.CONTENT);
    }

    @Override
    public void onStop() {
        // Call the superclass onStop() method for proper handling
        super.onStop();
    }

    @Override
    public void onStart() {
        // Call the superclass onStart() method for proper handling
        super.onStart();
    }

    @Override
    public void onResume() {
        // Always call the superclass method first
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
        // Uses the same "CaptionState" key that onCreate and onRestoreInstanceState read.
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the flag before super restores the view hierarchy.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Always call the superclass method first
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * While a drag is in progress, both the current page and the next one get the shared caption
     * state, so the page sliding in already matches.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        setCaptionState(position, captionsVisible, false);
        setCaptionState(position + 1, captionsVisible, false);
    }

    /**
     * Ignores pages outside 0..getCount()-1. instantiateItem returns the existing fragment for the
     * page or creates one through getItem, and it also refreshes the adapter's weak reference.
     */
    private void setCaptionState(int page, boolean visible, boolean animate) {
        if (page >= 0 && page < pagerAdapter.getCount()) {
            PhotoViewerFragment thisPage = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, page);
            if (thisPage != null) {
                thisPage.setCaptionVisible(visible, animate);
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.activeView = null;
        setCaptionState(position, captionsVisible, false);
    }

    /**
     * Takes its page count and contents from the resource arrays. It keeps a weak reference per
     * position, so the caption toggle can reach live fragments without keeping destroyed ones in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads the array again on each call, so the count always follows the current
            // resources.
            return getResources().getStringArray(R.array.Gallery67310_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;
            Resources r = getResources();

            if (r != null) {
                String[] photo_files = r.getStringArray(R.array.Gallery67310_photo_files);
                String[] photo_titles = r.getStringArray(R.array.Gallery67310_photo_titles);
                String[] photo_captions = r.getStringArray(R.array.Gallery67310_photo_captions);

                // Titles and captions are read with the same index as files, so each array needs
                // at least as many entries as the file array.
                if (photo_files != null && photo_titles != null && photo_captions != null) {
                    String prefix = "Gallery67310/gallery_0/";
                    String assetPath = prefix + photo_files[position];
                    // A fragment created later picks up the captionsVisible value at this moment,
                    // which is how pages not yet built follow the toggle.
                    result = PhotoViewerFragment.newInstance(assetPath, photo_titles[position], photo_captions[position], captionsVisible, imageCache);
                }
            }

            return result;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) obj;
                // Any older reference for this position is cleared and replaced, leaving one
                // reference per position.
                WeakReference<Fragment> wf = fragmentRefs.get(Integer.valueOf(position));
                if (wf != null) {
                    wf.clear();
                }
                fragmentRefs.put(Integer.valueOf(position), new WeakReference<Fragment>(f));
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays but is emptied, so a later get() on it returns null.
            WeakReference<Fragment> wf = fragmentRefs.get(Integer.valueOf(position));
            if (wf != null) {
                wf.clear();
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67310_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Inflates the menu, then removes the captions toggle when captionsDefault is false and the
     * wallpaper item when it is not allowed. The share item is added here in code and is always
     * shown as an action with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareAllowed) {
            MenuItem itemShare = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (itemShare != null) {
                itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                itemShare.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperAllowed) {
            // Context items are told apart by group id (1 wallpaper, 3 share); every item id is 0,
            // so onContextItemSelected switches on the group.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        int shareGroupId=3;
        if (shareAllowed) {
            menu.add(shareGroupId, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperAllowed) {
                        ensureStoragePermissionThenSet();
                    }
                    break;
                }
                // Group 2 is consumed without any action.
                case 2:
                    break;
                case 3: {
                    if (shareAllowed) {
                        Intent intent=createShareChooser(currentItem);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                }
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions: {
                // Flips the shared flag, animates the visible page, then updates every other live
                // fragment without animation. Cleared references are skipped, and pages not yet
                // created get the new value from getItem.
                captionsVisible = !captionsVisible;
                int currentPage = viewPager.getCurrentItem();
                setCaptionState(currentPage, captionsVisible, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> wf = pagerAdapter.fragmentRefs.get(Integer.valueOf(i));
                    if (wf != null) {
                        fragment = wf.get();
                    }
                    PhotoViewerFragment thisPage = (PhotoViewerFragment) fragment;
                    if (thisPage != null && i != currentPage) {
                        thisPage.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            }
            case R.id.share: {
                int currentItem=viewPager.getCurrentItem();
                Intent intent=createShareChooser(currentItem);
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
            }
            case R.id.set_as_wallpaper: {
                // Not gated on wallpaperAllowed here, because onCreateOptionsMenu removes this
                // item when wallpaper is disallowed.
                ensureStoragePermissionThenSet();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // go back normal
        super.onBackPressed();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * One checker shared by every instance of this activity.
     */
    private static MivorioActivity.ParentActivityChecker parentActivityChecker = new MivorioActivity.ParentActivityChecker();

    @Override
    protected boolean isParentReachable() {
        return parentActivityChecker.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Switches the two unpinned detail styles to their pinned counterparts and leaves any other
     * style unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content ad again into the same layout onCreate used.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.AdUnitIds.CONTENT);
    }
}

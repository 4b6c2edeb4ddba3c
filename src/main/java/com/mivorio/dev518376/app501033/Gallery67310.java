/*
 * Shows photos bundled as app assets as a grid of square thumbnails, and lets the user open one,
 * share it, or set it as wallpaper. onCreate sizes the thumbnails from the display and builds
 * PhotoAdapter, which reads file names from a string array and asks ImageCache for each thumbnail.
 * Taps come back through IndexCallback.onSelect, and long-press menus store the adapter position
 * as the item id and the action as the group id for onContextItemSelected to decode. Setting a
 * wallpaper first needs write-storage permission; selectedPosition carries the chosen photo across
 * the permission request. The photo is then either streamed straight to WallpaperManager, or
 * copied into public Pictures, registered with MediaStore and offered through an attach-data
 * chooser. A receiver registered in onCreate and removed in onDestroy confirms direct wallpaper
 * changes with a toast.
 */
package com.mivorio.dev518376.app501033;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements IndexCallback so the adapter's view holders, which hold no reference to the activity,
 * can report a tapped position back through onSelect.
 */
public class Gallery67310 extends MivorioActivity implements IndexCallback {
    /**
     * The value -1 means the theme has not been resolved yet; onCreate resolves it only while the
     * field still holds this value.
     */
    int themeResId = -1;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * The RecyclerView LayoutManager used.  This class will determine how items are laid out, with implementation details abstracted away from this Activity's functionality.
     */
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Custom wallpaper support, cached for later use.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Static so the static nested PhotoViewHolder can read it without an activity reference.
     * Together with wallpaperEnabled it decides whether a holder registers a context-menu listener
     * at all.
     */
    private static boolean shareEnabled = true;
    private int lastPosition = -1;
    /**
     * Static, so one checker instance is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentActivityChecker parentActivityChecker = new MivorioActivity.ParentActivityChecker();
    /**
     * Set to true just before a direct WallpaperManager write and cleared either by the receiver
     * after its toast or by the IOException handler. This way the success toast appears only for a
     * change this activity started, not for any wallpaper change in the system.
     */
    private boolean wallpaperPending = false;
    /**
     * A final field created with the instance, so onDestroy unregisters the same receiver object
     * that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both values are 0 until onCreate computes them from the display; the adapter receives
     * thumbnailSize by value, so later changes to this field do not reach it.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutMode = 1;
    /**
     * Holds the long-pressed position while a permission request is pending, because
     * onRequestPermissionsResult receives no position of its own.
     */
    private int selectedPosition;
    /**
     * Set to 2 before prompting. The rationale dialog passes this field, while the direct request
     * passes the literal 2, and onRequestPermissionsResult only acts on 2, so all three must
     * agree.
     */
    int permissionRequestCode;
    /**
     * Called when the activity is first created.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handle changes to the system wallpaper
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on every create and paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);

        // Start retrieving the theme (if we haven't already)
        if (themeResId == -1) {
            themeResId = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery67310_activity_title);

        // Get a handle to the RecyclerView
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Compute thumbnail size
            //    Thumbnail size is a third of the smaller display dimension
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Uses a third of the smaller display side. For example, on a 1080x1920 display
            // min(360, 640) gives 360.
            thumbnailSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));

            // Compute number of columns in grid
            //    The number of columns is the number of
            //    thumbnails needed to span the entire
            //    screen width, rounded up.
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple. For 1080 wide
            // and size 360, 1080/360 is exactly 3, so it stays 3. For a 1000x2000 display, size is
            // min(333, 666) = 333 and 1000/333 = 3 while 1000/333.0 is about 3.003, so there are 4
            // columns and the size below becomes 1000/4 = 250.
            if (columnCount < ((double) display.getWidth() / (double) thumbnailSize)) {
                ++columnCount;
            }

            // Resize thumbnails so they fit the full width
            thumbnailSize = display.getWidth() / columnCount;

            // The RecyclerView will be of fixed size.
            recyclerView.setHasFixedSize(true);

            // layoutMode is 1 as initialised, so the grid branch runs; case 0 and any other value
            // fall back to a vertical list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity passes itself as the IndexCallback, so holder taps end up in onSelect
            // below.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // item spacing
            if (layoutMode == 1) {
                // Spacing is added only in grid mode, so a list layout gets no decoration.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            // Set CustomAdapter as the Adapter for RecyclerView
            recyclerView.setAdapter(adapter);
        }

        // Loads an ad into the layout's ad container; onDelayedAdLoad repeats the same call later
        // into the same container.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this,adLayout);
    }

    @Override public void onStart() {
        super.onStart();

    }

    @Override public void onResume() {
        super.onResume();

    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. Skipping this would leak the receiver together
        // with the activity it references.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = super.onCreateOptionsMenu(menu);

        return ret;
    }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = super.onOptionsItemSelected(item);

        return ret;
    }

    @Override
    protected void setContentView() {
        // The inflated layout must provide the recycler and contentAdLayout ids that onCreate
        // looks up. If the recycler is missing, onCreate skips all grid setup.
        setContentView(R.layout.photo_index_main);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Static nested class: it keeps no activity reference and takes its context only in the
     * constructor, where it reads resources and the image cache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        /**
         * Names the thumbnail file array. getAssetPath reads a different array with the same
         * position, so both arrays must list photos in the same order, and that array must be at
         * least as long as this one.
         */
        int photoArrayResId = R.array.Gallery67310_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String [] photoFiles;
        private int thumbnailSize;
        private IndexCallback clickListener;
        // View Holder Class implementing onClickListener...
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IndexCallback listener;

            /**
             * Wires the click listener, registers the context-menu listener when either action is
             * enabled, and forces the thumbnail to a size x size square.
             */
            public PhotoViewHolder(View itemView, int size, IndexCallback callback) {
                super(itemView);
                listener = callback;
                // Set up OnClickListener for each item in Adapter
                itemView.setOnClickListener(this);
                if (Gallery67310.wallpaperEnabled || Gallery67310.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Uses LinearLayout.LayoutParams, so the thumbnail's parent in the entry
                    // layout is expected to be a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }
            /**
             * called when the item is clicked.
             * local listener object overridden with the listener passed from the Activity
             *
             * @param v the view clicked
             */
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an item is
                    // being removed; that value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onSelect(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // Each menu item's id carries the adapter position and its group carries the
                // action (1 = wallpaper, 3 = share). onContextItemSelected reads both back, and
                // items with id -1 fall through to super there.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
        /**
         * Constructor initializes all views
         * @param context
         */
        public PhotoAdapter(Context context, int thumbnailSize, IndexCallback listener) {
            inflater = LayoutInflater.from(context);
            // The cache is obtained once per adapter and then used by every bind.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // Read once here; getItemCount and onBindViewHolder both index this same array.
            photoFiles = resources.getStringArray(photoArrayResId);
            this.thumbnailSize = thumbnailSize;
            clickListener = listener;
        }
        /**
         * called when the ViewHolder needs to be created.
         *
         * @param parent   the parent ViewGroup
         * @param viewType the view type
         * @return a new ViewHolder
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // Create view from grid entry template
            View customView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // Create new CustomViewHolder and initialize
            // it with the View
            return new PhotoViewHolder(customView, thumbnailSize, clickListener);
        }
        /**
         * called when a view should be updated with new data.
         *
         * @param holder   the ViewHolder
         * @param position the index number of the current item
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast assumes onCreateViewHolder below is the only source of holders, which holds
            // in the shown code.
            PhotoViewHolder customHolder = (PhotoViewHolder)holder;
            if (customHolder != null && customHolder.thumbnail != null) {

                // Build thumbnail asset path
                String assetPath = "Gallery67310/gallery_0/" +photoFiles[position];

                ThumbnailRequest thumbnailRequest = new ThumbnailRequest(customHolder.thumbnail, assetPath);
                // The tag records which asset the view is waiting for. It is cleared at once when
                // the cache returns a bitmap synchronously, and otherwise stays set while the
                // ThumbnailRequest is outstanding.
                customHolder.thumbnail.setTag(assetPath);
                // Ask for image
                BitmapDrawable thumbnail = imageCache.loadBitmap(assetPath, thumbnailRequest);
                // A null result leaves the view's current drawable and tag untouched here; only a
                // returned bitmap is applied at once.
                if (thumbnail != null){
                    customHolder.thumbnail.setImageDrawable(thumbnail);
                    customHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The item count comes from the thumbnail array, so positions reaching getAssetPath
            // are limited to this length.
            return photoFiles.length;
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared checker with this activity and the fixed "material" argument.
        return parentActivityChecker.isParentReachable(this, "material");
    }
    // Return whether this is a detail activity or not.  There are implications for the up button we show in detail Activities.
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    // Returns whether we should show the toolbar or not if it is found.
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    // Returns the parent class names used for up navigation.
    @Override
    public String[] getParentClassNamesArray() {
        // Returns the parent activity class names from a resource array, which the base class uses
        // for up navigation.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Callback in response to the system wallpaper changing.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // Ignores wallpaper changes this activity did not start, such as those made through
            // the chooser or by other apps.
            if (wallpaperPending) {
                // Show toast about pending operation
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67310_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label sent to the base class's analytics reporting alongside the title above.
        return "Photo Index";
    }

    @SuppressLint("NewApi") private Uri copyAssetToPictures(int position, boolean forWallpaper) {
        String assetPath = getAssetPath(position);
        Uri picturesUri = null;
        File imageFile = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension includes the dot and is cut at the last dot, so "a.b.jpg" yields
                // ".jpg".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if (forWallpaper) {
                    // Get filename and extension
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }
                // Build file path
                File folder = null;
                // FROYO is API level 8, where getExternalStoragePublicDirectory first appeared;
                // older devices build the same Pictures path by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Camouflage Wallpapers");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Camouflage Wallpapers");
                }
                // Make folder if it doesn't exist
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // Get the folder path
                String folderPath = folder.getAbsolutePath();
                if (folderPath != null) {
                    String uniqueUri = uniqueFileName(folderPath, fileName, fileExtension);
                    if (uniqueUri != null) {
                        picturesUri = Uri.parse(uniqueUri);
                        if (picturesUri != null) {
                            imageFile = new File(picturesUri.getPath());
                        }
                    }
                }
                if (imageFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws an IOException, which lands in the catch below.
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetFd, imageFile);
                        // Inform the media scanner
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, picturesUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The catch removes a partially written copy, but picturesUri keeps
                        // pointing at that path.
                        imageFile.delete();
                    }
                }
            }
        }
        // This is null when the asset path was empty. After an IOException the partial copy is
        // deleted, so the URI names a missing file.
        return picturesUri;
    }
    /**
     * Looks up an image row in MediaStore whose DATA column equals the file's absolute path and
     * returns its content Uri with the row id appended. If no row matches, it inserts one when the
     * file exists, and returns null when it does not.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { path }, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used when several rows share the path.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
    private static String uniqueFileName(String folderPath, String fileName, String fileExtension) {
        String uniqueUri = null;
        String file = fileName+fileExtension;
        File aFile = new File(folderPath,file);
        int fileCount = 0;
        while(aFile.exists()) {
            fileCount++;
            file = fileName+fileCount+fileExtension;
            aFile = new File(folderPath,file);
        }
        uniqueUri = "file://"+folderPath+File.separator+file;
        return uniqueUri;
    }
    /**
     * Streams the asset through an 8 KB buffer into destFile, creating or overwriting it. Any
     * IOException is printed and rethrown, so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceAsset, File destFile) throws IOException {
        // Copy asset file to external file
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] readingBuffer = new byte[8192];
            inputStream = new BufferedInputStream(sourceAsset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            int readSize = 0;
            // read returns -1 only at end of stream; readSize bytes are written each pass, so a
            // short final read is copied exactly.
            while ((readSize = inputStream.read(readingBuffer)) != -1) {
                outputStream.write(readingBuffer, 0, readSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    /**
     * Returns the "" literal when the entry is empty. Callers compare against "" by reference.
     */
    private String getAssetPath(int position) {
        // Internal data
        String [] photoFiles = this.getResources().getStringArray(R.array.Gallery67310_photo_files);

        // Build asset path
        String assetPath = "";
        // Uses the same folder prefix as onBindViewHolder, but the name comes from
        // R.array.Gallery67310_photo_files rather than the thumbnail array.
        if (!"".equals(photoFiles[position])) {
            assetPath = "Gallery67310/gallery_0/" + photoFiles[position];
        }
        return assetPath;
    }
    /**
     * When wallpaperEnabled is set, GINGERBREAD (API 9) and newer, or a helper preference, go
     * through the Set-as chooser in setPictureAs. Only older devices stream the asset straight
     * into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // Can we use the Intent method to set the wallpaper?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersSetAsChooser()) {
                setPictureAs(position);
            } else {
                // Can't use Intent method - do this the hard way.
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        // Set wallpaper.
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(imageStream);
                        imageStream.close();

                        // Report set wallpaper.
                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    /**
     * Copies the asset into Pictures, resolves a MediaStore content Uri for it, and opens an
     * ACTION_ATTACH_DATA chooser. If no activity can handle the chooser, it uses the helper's
     * fallback or, failing that, sets the wallpaper directly.
     */
    private void setPictureAs(int position) {
        if (wallpaperEnabled) {
            // Can we use the Intent method?
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                // Copy asset to Pictures folder
                Uri pictureDestUri = copyAssetToPictures(position, wallpaperEnabled);
                // Find or create the image in the gallery
                File pictureDestFile = new File(pictureDestUri.getPath());
                Uri fileUri = findOrInsertMediaUri(this, pictureDestFile);
                if (fileUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(fileUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the app chosen by the user read the MediaStore Uri it
                    // receives.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Report set picture.
                    Analytics.logEvent("Photo", "Set picture as", assetPath);
                    Analytics.logEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // The direct WallpaperManager write below is used only when no activity
                        // handles the chooser and the helper offers no fallback.
                        if (WallpaperHelper.hasWallpaperFallback()) {
                            WallpaperHelper.showWallpaperFallback(this);
                        } else {
                            try {
                                // Can't use Intent method - do this the hard way.
                                if (assetPath != "") {
                                    try {
                                        // Set wallpaper
                                        wallpaperPending = true;
                                        InputStream imageStream = getResources().getAssets().open(assetPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(imageStream);
                                        imageStream.close();
                                        // Report set wallpaper
                                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                                        Analytics.logEvent("Photo", "Set as wallpaper");
                                    } catch (IOException f) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException f) {
                            }
                        }

                    }
                }
            }
        }
    }
    /**
     * Decodes the menu item built in PhotoViewHolder.onCreateContextMenu: the item id is the
     * adapter position and the group id is the action.
     */
    @Override public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Set as wallpaper
                    if (wallpaperEnabled) {
                        // Check storage permissions if necessary
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        // checkSelfPermission reports the manifest grant on pre-runtime-permission
                        // devices, so those go straight to setAsWallpaper.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int button) {
                                        // Only the positive button requests the permission; cancel
                                        // closes the dialog without doing anything, and
                                        // selectedPosition stays as it was.
                                        if (button == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery67310.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }};
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    // The event is consumed even when wallpaperEnabled is false, so super never
                    // sees group 1.
                    return true;
                case 2:
                    return true;
                case 3:
                    // Share
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            // Build the intent
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetPath = getAssetPath(position);
                            if (assetPath != "") {
                                // The stream Uri appends the asset path to the app's provider
                                // authority, so sharing copies no file, unlike the wallpaper path.
                                Uri uri = Uri.parse("content://com.mivorio.dev518376.app501033.provider.FileAssetProvider/" + assetPath);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                // Set up chooser
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                // No asset, can't share this.
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        // Items whose group is not 1, 2 or 3, and items with id -1, are passed to the base class.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved in onContextItemSelected, because the permission
                    // result carries only request codes and grant states.
                    setAsWallpaper(selectedPosition);
                }
            }
            return;

            default:
                // Request codes other than 2 are passed to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onSelect(int position) {
        Class targetClass = null;
        Intent intent = null;
        try {
            // Create intent to the content Activity (use Class.forName to look up the class by name).
            targetClass = Class.forName("com.mivorio.dev518376.app501033.Gallery67310_Content");
            intent = new Intent(this, targetClass);
            // CLEAR_TOP reuses an existing content activity in the task and closes any activities
            // above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            // Start the content activity.
            Navigator.navigate(this, intent);
        } catch (ClassNotFoundException e) {
            // Content activity class was not found.
        }
    }

    @Override
    public void onDelayedAdLoad() {
        // Loads the ad again into the same container that onCreate used.
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this,adLayout);
    }
}

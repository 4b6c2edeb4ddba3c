/*
 * Shows a WebView screen that loads a page from the app's assets when the start intent names one,
 * and otherwise restores saved WebView state or loads a configured default URL. UrlWebViewClient
 * decides for each navigation whether the WebView loads the URL or the activity hands it to
 * another app, and remembers the last page and the last request for refresh, error retry and
 * about:blank recovery. ChromeClient answers page geolocation prompts, parking the WebView
 * callback in fields until a dialog or onRequestPermissionsResult answers it. Lifecycle methods
 * pause and resume the WebView and cookie syncing, and the toolbar refresh item shows the loading
 * state.
 */
package com.mivorio.dev518376.app501033;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Website646706 extends MivorioActivity {

  /**
   * Set to null once onRenderProcessGone destroys it, which is why the lifecycle, key and menu
   * handlers check it before use.
   */
  WebView webView;
  /**
   * URL of the latest page start other than about:blank; refresh reloads it, showLoadError
   * compares failures against it, and the Retry button loads it again.
   */
  private String lastUrl;
  /**
   * Stays null until the options menu is built, so the animation helpers check it first.
   */
  MenuItem refreshItem;
  /**
   * -1 marks the color as not yet resolved; onCreate fills it in once.
   */
  int windowColor = -1;
  /**
   * True only between onResume and onPause; the load-error dialog is shown only while it is true.
   */
  private boolean resumed;

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  private int pendingIndex = -1;

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Website646706_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Website";
  }

  /**
   * When true, the sms/smsto branch in handleUrl is skipped and each URL that UriUtils.isLocalUrl
   * rejects is opened outside the WebView.
   */
  private boolean externalLinks = false;
  /**
   * Set by onPageStarted and cleared by onPageFinished, so a menu built in the middle of a load
   * can still start the refresh animation.
   */
  private boolean pageLoading = false;
  /**
   * While false, ChromeClient denies each geolocation prompt without asking the user.
   */
  private boolean geolocationEnabled = false;
  /**
   * Drives built-in zoom, zoom support, overview mode and wide viewport together in onCreate.
   */
  private boolean zoomEnabled = true;

  /**
   * Requested together under request code 1, the code onRequestPermissionsResult matches on.
   */
  private static String[] locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
  /**
   * Set together with pendingGeoOrigin only when a runtime permission request is needed, and
   * cleared once the result is passed back.
   */
  private GeolocationPermissions.Callback pendingGeoCallback = null;
  private String pendingGeoOrigin = null;

  private static MivorioActivity.ParentActivityChecker parentActivityChecker = new MivorioActivity.ParentActivityChecker();
  @Override
  protected boolean isParentReachable() {
    return Website646706.parentActivityChecker.isParentReachable(this, "material");
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (windowColor == -1) {
    windowColor = ThemeResolver.resolveWindowColor(this); 
    }

    setToolbarTitle(R.string.Website646706_activity_title);

    // The CookieSyncManager instance has to exist before the getInstance calls in onResume,
    // onPause and onPageFinished.
    CookieSyncManager.createInstance(this);

    webView = findViewById(R.id.webView1); 
    webView.setWebChromeClient(new ChromeClient());

    if (geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }

    webView.setWebViewClient(new UrlWebViewClient());

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);

    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.getInstance();
    CookieManager.setAcceptFileSchemeCookies(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Lollipop and later: HTTPS pages may load some HTTP content, and third-party cookies are
      // accepted for this WebView.
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);

    // Offers each download URL to any app that can view its MIME type, and falls back to
    // AppStoreLauncher.openUrl when no such app exists.
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse(url), mimetype);
        try {
          startActivity(i);
        } catch (ActivityNotFoundException e) {
          AppStoreLauncher.openUrl(webView.getContext(), url);
        }
      }});

    // If a navigation page was passed in the intent, load it from the assets.
    // Otherwise restore the saved state or load the default page.
    String deepLink = "";

    Intent startIntent = getIntent();
    if (startIntent != null) {
      // getStringExtra gives null when the extra is missing, which the null check below handles.
      deepLink = startIntent.getStringExtra("com.mivorio.dev518376.app501033.NAVIGATION_PAGE");
    }

    String assetUrl = null;
    if ((deepLink != null) && (!deepLink.equals(""))) {
      assetUrl = "file:///android_asset/Website646706" + deepLink;
      // Drops the deep link when its path could climb out of the asset folder, falling back to
      // saved state or the default page.
      if (!staysInAssetFolder(assetUrl)) {
        assetUrl = null;
      }
    }

    // Priority: a valid asset deep link, then saved WebView state, then the default content URL.
    if (assetUrl != null) {
      webView.loadUrl(assetUrl);
    } else if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    } else {
      webView.loadUrl(getString(R.string.Website646706_webview_content));
    }
  }

  /**
   * Checks each path segment, further split on backslashes and with whitespace and control
   * characters removed, and rejects any part equal to "..". Example: a segment "a\ ..\t" splits
   * into "a" and " ..\t", the second strips to "..", so the result is false. getPathSegments
   * returns decoded segments, so "%2E%2E" is caught as well.
   */
  private static boolean staysInAssetFolder(String url) {
    for (String segment : Uri.parse(url).getPathSegments()) {
      for (String part : segment.split("\\\\")) {
        if ("..".equals(part.replaceAll("[\\s\\p{Cntrl}]", ""))) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.webview_main);
  };

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (webView != null) {
      // Saves back/forward history that restoreState in onCreate brings back after recreation.
      webView.saveState(outState);
    }
  };

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Calls a public no-argument WebView method by name through reflection; a missing method or a
   * failure inside it is silently ignored.
   */
  private void invokeWebViewMethod(String name) {
    if (webView != null) {
      try {
        java.lang.reflect.Method m = WebView.class.getMethod(name);
        m.invoke(webView);
      } catch (NoSuchMethodException e) {
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Resumes the WebView and cookie syncing; onPause reverses both.
    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
    resumed = true;
  }

  @Override
  public void onPause() {
    super.onPause();
    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
    resumed = false;
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Navigate through WebUI BACK button history.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
      // Consumes BACK so the activity stays open while the WebView has history.
      webView.goBack();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);
    refreshItem = menu.findItem(R.id.refresh);
    if (pageLoading) {
      // The menu can be built after a load has begun, so the animation is started here as well.
      startRefreshAnimation();
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.refresh) {
      if (webView != null) {
        // Reloads the last real page rather than the current one, which after a load error is
        // about:blank.
        if (lastUrl != null) {
          webView.loadUrl(lastUrl);
        } else {
          webView.reload();
        }
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            // The expanded action view serves as the loading indicator; onPageFinished collapses
            // it.
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Results for other request codes, or with no geolocation prompt waiting, go to the
    // superclass.
    if ((requestCode != 1) || (pendingGeoCallback == null) || (pendingGeoOrigin == null)) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    } else {
      // An empty result array, as from a cancelled request, counts as denied.
      boolean isAllGranted = false;

      if (grantResults.length > 0) {
        isAllGranted = true;
        for (int result : grantResults) {
          if (result != PackageManager.PERMISSION_GRANTED) {
            isAllGranted = false;
            break;
          }
        }
      }

      // retain is false, so the WebView does not remember this answer for later prompts.
      pendingGeoCallback.invoke(pendingGeoOrigin, isAllGranted, false);

      // Cleared so a later, unrelated request-code-1 result goes to the superclass.
      pendingGeoCallback = null;
      pendingGeoOrigin = null;
    }
  }


  final class UrlWebViewClient extends WebViewClient {

    /**
     * The URL last handled or blocked; the about:blank branch of handleUrl reopens it.
     */
    String lastRequestUrl = "";

    @Override
    public void onPageFinished(WebView view, String url) {
      pageLoading = false;
      if (refreshItem != null) {
        android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
      }
      CookieSyncManager.getInstance().sync();
      // Once about:blank, as loaded after an error, finishes, history is cleared, so canGoBack is
      // false and BACK falls through to the activity.
      if (url.equals("about:blank")) {
        view.clearHistory();
      }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // API 24 and later; both overloads send the URL through handleUrl.
      return handleUrl(view, request.getUrl()); 
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if ((url == null) || url.equals("")) {
        // Null or empty URLs are recorded and blocked from loading.
        lastRequestUrl = url;
        return true; // don't allow null or empty URLs to be loaded
      }

      return handleUrl(view, Uri.parse(url));
    }
    
    @Override
    public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
    	return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // about:blank is skipped so refresh and Retry keep the real page.
      if (!url.equals("about:blank")) {
        lastUrl = url;
      }
      pageLoading = true;
      startRefreshAnimation();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // Both error overloads go through showLoadError.
      showLoadError(view, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      error.getErrorCode();  // Not checking the error type
      showLoadError(view, request.getUrl().toString());
    }

    private void showLoadError(final WebView view, String failingUrl) {
      // Only a failure of the main page, the URL that matches lastUrl, replaces the view with
      // about:blank; errors for other URLs, such as sub-resources, change nothing.
      if ((lastUrl != null) && lastUrl.equals(failingUrl)) {
        view.loadUrl("about:blank");

        // The dialog is shown only on a resumed activity that is not finishing.
        if (resumed && !isFinishing()) {
          android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website646706.this);
          builder.setTitle("No Internet connection");
          builder.setMessage("Please check your connection and try again.");
          builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (lastUrl != null) {
                // lastUrl is read when the button is tapped, not when the dialog is built.
                view.loadUrl(lastUrl);
              }
            }});

          builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }});

          builder.create().show();
        }
      }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      // Destroys the WebView whose renderer died; returning true tells the system the crash was
      // handled, so the app process is not killed.
      if (webView != null) {
        webView.destroy();
        webView = null;
      }
      return true;
    }

    /**
     * Returns true when the URL was handled outside the WebView or blocked, and false to let the
     * WebView load it. Checks run in order: app links, tel, sms/smsto (only when externalLinks is
     * false), mailto, geo, market, vnd.youtube, external-link mode, the asset webkit page,
     * about:blank recovery, and finally a normal load.
     */
    private boolean handleUrl(WebView view, Uri uri) {
      final String scheme = uri.getScheme();
      final String url = uri.toString();

      if (UriUtils.isAppLink(uri)) {
        if (!AppStoreLauncher.openAppLink(Website646706.this, uri)) {
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayText(uri)), Toast.LENGTH_SHORT).show();
        }
        // Recorded so the about:blank branch can reopen it.
        lastRequestUrl = uri.toString(); 
        return true;
      }

      if ("tel".equals(scheme)) {
        // The number taken by UriUtils.getPhoneNumber is used instead of the raw URI.
        Uri telUri = LinkRewriter.tag(UriUtils.getPhoneNumber(uri), 5432);
        // ACTION_DIAL only fills in the dialer and places no call.
        launchIntent(Intent.ACTION_DIAL, telUri, R.string.dialer_not_available);
        return true;
      }

      // With externalLinks true this branch is skipped and SMS links reach the external-link block
      // below.
      if (!Website646706.this.externalLinks
          && ("sms".equals(scheme) || "smsto".equals(scheme))) {
        Uri sa = LinkRewriter.tag(uri, 5432);
        openExternalUri(sa, scheme);
        return true;
      }

      if ("mailto".equals(scheme)) {
        Uri ma = LinkRewriter.tag(uri, 5418);
        launchIntent(Intent.ACTION_VIEW, ma, R.string.no_email_clients_configured);
        return true;
      }

      if ("geo".equals(scheme)) {
        Uri ga = LinkRewriter.tag(uri, 5418);
        launchIntent(Intent.ACTION_VIEW, ga, R.string.no_app_found_to_open_map_location);
        return true;
      }

      if ("market".equals(scheme)) {
        Uri ma = LinkRewriter.tag(uri, 5432);
        launchIntent(Intent.ACTION_VIEW, ma, R.string.no_app_found_to_open_market_link);
        return true;
      }

      if ("vnd.youtube".equals(scheme)) {
        Uri yu = LinkRewriter.tag(uri, 5383);
        launchIntent(Intent.ACTION_VIEW, yu, R.string.no_app_found_to_open_url);
        return true;
      }

      // When external links are enabled, links that are not local are
      // opened in an external app.
      if (externalLinks) {
        Uri redirectUri = null;
        String redirectUrl = null;
        try {
          // Local URLs still load in the WebView in external mode.
          if (UriUtils.isLocalUrl(uri)) {
            lastRequestUrl = url;
            return false;
          }

          redirectUri = LinkRewriter.redirect(uri);
          redirectUrl = redirectUri.toString();

          try {
            AppStoreLauncher.openUrl(view.getContext(), redirectUrl);
          } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }

          lastRequestUrl = redirectUrl;
          return true;
        } catch (Exception e) {
          if (UriUtils.isLocalUrl(uri)) {
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.trimDisplayText(UriUtils.toDisplayText(uri))), Toast.LENGTH_SHORT).show();
          } else {
            if (redirectUri != null) {
              Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayText(redirectUri)), Toast.LENGTH_SHORT).show();
              lastRequestUrl = redirectUrl;
              return true;
            }

            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayText(uri)), Toast.LENGTH_SHORT).show();
          }

          lastRequestUrl = url;
          return true;
        }
      }

      // Let the asset webkit page load in the view.
      if ("file:///android_asset/webkit/".equals(url)) {
        return false;
      }

      // Handle "about:blank". If the last url is an mivorio url or a special url, we'll try to "re-click" that link. Otherwise, we'll just revert.
      if ("about:blank".equalsIgnoreCase(url)) {
        Uri app = Uri.parse(lastRequestUrl);
        if (app != null) {
          String requestScheme = app.getScheme();
          if ("mivorio".equals(requestScheme)
              || "tel".equals(requestScheme)
              || "mailto".equals(requestScheme)
              || "geo".equals(requestScheme)
              || "market".equals(requestScheme)
              || "vnd.youtube".equals(requestScheme)
              || "sms".equals(requestScheme)
              || "smsto".equals(requestScheme)) {
            // Example: after a tel link the WebView lands on about:blank, so the dialer is
            // launched again; the result of this call is not used and the navigation is still
            // blocked.
            handleUrl(view, app);
          } else {
            // Other URLs are loaded again in the WebView instead of the blank page.
            view.loadUrl(lastRequestUrl);
          }
        } else {
          view.loadUrl(lastRequestUrl);
        }
        return true;
      }

      lastRequestUrl = url;
      return false;
    }

    private boolean openExternalUri(Uri uri, String scheme) {
      // Recorded before launching, so a failed launch is remembered too.
      lastRequestUrl = uri.toString();
      try {
        Intent intent = AppStoreLauncher.createIntent(uri, scheme);

        startActivity(intent);
      } catch (Exception e) {
        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        return false;
      }
      return true;
    }

    private boolean launchIntent(String action, Uri uri, int errMsgId) {
      lastRequestUrl = uri.toString();
      try {
        Intent intent = new Intent(action, uri);
        startActivity(intent);
      } catch (Exception e) {
        // An id of 0 means the failure is silent.
        if (errMsgId != 0) {
          Toast.makeText(getApplicationContext(), errMsgId, Toast.LENGTH_SHORT).show();
        }
        return false;
      }
      return true;
    }
  }

  final class ChromeClient extends WebChromeClient {

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) { 
      // Grants twice the estimated size; example: an estimate of 5 MB gives a 10 MB quota.
      quotaUpdater.updateQuota(estimatedSize * 2); 
    } 

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
      if (!geolocationEnabled) {
        callback.invoke(origin, false, false);
        return;
      }

      // Both location permissions must already be granted to allow without asking.
      if ((android.support.v4.content.ContextCompat.checkSelfPermission(Website646706.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
          && (android.support.v4.content.ContextCompat.checkSelfPermission(Website646706.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
        callback.invoke(origin, true, false);
      } else {
        // Parked for the dialog listeners and onRequestPermissionsResult.
        pendingGeoCallback = callback;
        pendingGeoOrigin = origin;

        // A rationale dialog appears when either permission needs an explanation; OK requests the
        // permissions, while Cancel or backing out denies the prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(Website646706.this, Manifest.permission.ACCESS_FINE_LOCATION)
            || (ActivityCompat.shouldShowRequestPermissionRationale(Website646706.this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
          String msg = getString(R.string.location_permission_request);

          android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              switch (which) {
              case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(Website646706.this, locationPermissions, 1);
                break;

              case DialogInterface.BUTTON_NEGATIVE:
                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                break;
              default:
                break;
              }
            }};

          android.content.DialogInterface.OnCancelListener cancelListener = new android.content.DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
              pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
            }};


          android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website646706.this).setMessage(msg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
          builder.setOnCancelListener(cancelListener);

          builder.create().show();
        } else {
          // No explanation needed: request at once; the answer arrives in
          // onRequestPermissionsResult under code 1.
          ActivityCompat.requestPermissions(Website646706.this, locationPermissions, 1);
        }
      }
    }
  }
}

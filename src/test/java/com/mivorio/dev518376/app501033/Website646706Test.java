/*
 * Robolectric tests of Website646706, a screen that shows bundled HTML from the app's assets in
 * its webView. open builds the screen with an optional deep link in the NAVIGATION_PAGE extra and
 * runs setup. web reaches the ShadowWebView, which records loaded URLs, clients and goBack calls.
 * follow feeds a link to the screen's WebViewClient as a page would and returns the next started
 * activity. Tests that need links to resolve turn on checkActivities, so starting an intent that
 * no activity matches fails as it would on a device.
 */
package com.mivorio.dev518376.app501033;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Website646706Test {

  /**
   * The page loaded when no usable deep link is given; error tests also use it as the main page.
   */
  private static final String START = "file:///android_asset/Website646706/index.html";

  private static ActivityController<Website646706> open(String page) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Website646706.class);
    // A null page puts a null value in the extra, which the first test expects to behave like no
    // link.
    intent.putExtra("com.mivorio.dev518376.app501033.NAVIGATION_PAGE", page);
    return Robolectric.buildActivity(Website646706.class, intent).setup();
  }

  private static ShadowWebView web(Website646706 site) {
    return shadowOf(site.webView);
  }

  /** Follows the link as the page would and returns the intent that it started, if any. */
  private static Intent follow(Website646706 site, String link, boolean handled) {
    // true means the screen handled the link itself, false leaves loading to the WebView;
    // getNextStartedActivity returns null when nothing was started.
    assertEquals(handled, web(site).getWebViewClient().shouldOverrideUrlLoading(site.webView, link));
    return shadowOf(site).getNextStartedActivity();
  }

  @Test
  public void startPageAndDeepLinksLoadOnlyInsideTheSite() {
    assertEquals(START, web(open(null).get()).getLastLoadedUrl());
    // The deep link is joined to the asset folder: "/page2.html" becomes
    // ".../Website646706/page2.html".
    assertEquals("file:///android_asset/Website646706/page2.html", web(open("/page2.html").get()).getLastLoadedUrl());
    // Links that climb out of the folder with "..", whether written with forward slashes or
    // backslashes, fall back to the start page.
    assertEquals(START, web(open("/../secret.html").get()).getLastLoadedUrl());
    assertEquals(START, web(open("/pages\\..\\..\\secret.html").get()).getLastLoadedUrl());

    // Without a deep link a recreated screen restores its state instead of loading the start page.
    ActivityController<Website646706> controller = open(null);
    controller.recreate();
    assertNull(web(controller.get()).getLastLoadedUrl());
  }

  @Test
  public void linksGoToTheAppsThatTakeThem() {
    Website646706 site = open(null).get();
    // Spaces and parentheses are dropped from the number: "+1 (555) 0100" is dialled as
    // "+15550100".
    Intent dial = follow(site, "tel:+1 (555) 0100", true);
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("+15550100", dial.getData().getSchemeSpecificPart());
    assertEquals(Intent.ACTION_VIEW, follow(site, "sms:+15550100", true).getAction());
    assertEquals(Intent.ACTION_SENDTO, follow(site, "smsto:+15550100", true).getAction());
    // Each of these links is passed unchanged as the data of a VIEW intent.
    for (String link : new String[] {"mailto:hello@example.com", "geo:0,0?q=Main+Street", "market://details?id=x", "vnd.youtube:abc"}) {
      Intent view = follow(site, link, true);
      assertEquals(Intent.ACTION_VIEW, view.getAction());
      assertEquals(Uri.parse(link), view.getData());
    }
    // A link inside the site returns false and starts nothing, so the WebView loads it itself.
    assertNull(follow(site, "file:///android_asset/Website646706/page2.html", false));

    // The app's own links open the photo index, as the manifest declares.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    Intent app = follow(site, "mivorio://open", true);
    assertEquals(Gallery67310.class.getName(), app.resolveActivity(site.getPackageManager()).getClassName());
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void whereNoAppTakesALinkItsToastShows() {
    Website646706 site = open(null).get();
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    // No dialer or mail app is registered, so the start fails and the screen shows its toast
    // instead.
    follow(site, "tel:5550100", true);
    assertEquals("No dialer is available", ShadowToast.getTextOfLatestToast());
    follow(site, "mailto:hello@example.com", true);
    assertEquals("No email app is set up", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aFailedLoadBlanksThePageAndRetryOrRefreshLoadsItAgain() {
    ActivityController<Website646706> controller = open(null);
    Website646706 site = controller.get();
    WebViewClient client = web(site).getWebViewClient();
    // Marks START as the page in progress; an error for another URL, such as style.css, is then
    // ignored.
    client.onPageStarted(site.webView, START, null);
    // A failed resource of the page changes nothing.
    client.onReceivedError(site.webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "file:///android_asset/Website646706/style.css");
    assertNull(ShadowDialog.getLatestDialog());

    client.onReceivedError(site.webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", START);
    // The page in progress failed, so about:blank is loaded in its place.
    assertEquals("about:blank", web(site).getLastLoadedUrl());
    client.onPageStarted(site.webView, "about:blank", null);
    // The dialog is read only after about:blank has started.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling runs the reload that the Retry button posts to the main thread.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(START, web(site).getLastLoadedUrl());

    site.webView.loadUrl("about:blank");
    // Refresh loads the remembered start page even though about:blank is showing.
    assertTrue(site.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
    assertEquals(START, web(site).getLastLoadedUrl());

    // Behind another screen the page is blanked without a dialog.
    controller.pause();
    // Clearing earlier dialogs makes the null check below meaningful.
    ShadowDialog.reset();
    client.onReceivedError(site.webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", START);
    assertEquals("about:blank", web(site).getLastLoadedUrl());
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void refreshShowsProgressWhileThePageLoadsAndBackWalksTheHistory() {
    Website646706 site = open(null).get();
    // Idling lets queued main-thread work run before refreshItem is used.
    shadowOf(Looper.getMainLooper()).idle();
    WebViewClient client = web(site).getWebViewClient();
    client.onPageStarted(site.webView, START, null);
    // An expanded action view is the progress indicator while the page loads.
    assertTrue(site.refreshItem.isActionViewExpanded());
    client.onPageFinished(site.webView, START);
    assertFalse(site.refreshItem.isActionViewExpanded());

    web(site).setCanGoBack(true);
    // With history available, Back is consumed and calls goBack exactly once.
    assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertEquals(1, web(site).getGoBackInvocations());
    // After the render process is gone, Back is left to the activity.
    assertTrue(client.onRenderProcessGone(site.webView, null));
    assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
  }

  @Test
  public void geolocationIsRefusedAndDownloadsGoToAnotherApp() throws Exception {
    Website646706 site = open(null).get();
    final List<Object> answer = new ArrayList<Object>();
    // The prompt is answered at once with the same origin and allow set to false.
    web(site).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> {
      answer.add(origin);
      answer.add(allow);
    });
    assertEquals("https://example.com", answer.get(0));
    assertEquals(false, answer.get(1));

    String url = "https://example.com/menu.pdf";
    web(site).getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 100);
    // The download opens as a VIEW intent carrying both the URL and the MIME type.
    Intent view = shadowOf(site).getNextStartedActivity();
    assertEquals(Uri.parse(url), view.getData());
    assertEquals("application/pdf", view.getType());

    // Where no app views the type, the link itself is opened.
    ComponentName browser = new ComponentName("browser", "browser.Main");
    IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
    links.addCategory(Intent.CATEGORY_DEFAULT);
    links.addDataScheme("https");
    shadowOf(site.getPackageManager()).addActivityIfNotPresent(browser);
    shadowOf(site.getPackageManager()).addIntentFilterForActivity(browser, links);
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    web(site).getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 100);
    Intent opened = shadowOf(site).getNextStartedActivity();
    // The fallback intent carries no type and adds FLAG_ACTIVITY_NEW_TASK.
    assertNull(opened.getType());
    assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }
}

/*
 * Robolectric tests of the browser screen, built from the launcher intent that the manifest
 * declares. The shadow WebView loads nothing, so load() stands in for a navigation: it pushes a
 * history entry, which back, forward and getOriginalUrl read, then calls the screen's own
 * WebViewClient, where the address field, the bookmark and history icons and the analytics are
 * updated. Results are read from toasts, the resource ids that menu icons were created from,
 * WebView settings, and the log lines that the ad and analytics stubs write.
 */
package com.lanvefen.readersbrowser;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-5 and 11-17: the browser screen, started from the manifest's launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {

    private Application app;
    private ActivityWebView activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private Toolbar toolbar;
    private Toolbar toolbarBottom;

    @Before
    public void startFromLauncher() {
        app = RuntimeEnvironment.getApplication();
        // A phone that is started with a tap is in touch mode: no view takes focus by itself.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        start();
    }

    private void start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest's launcher is no longer the browser screen, since every
        // test here depends on it.
        assertEquals(ActivityWebView.class.getName(), launcher.getComponent().getClassName());
        activity = Robolectric.buildActivity(ActivityWebView.class, launcher).setup().get();
        // Idling runs whatever the start posted to the main thread before any test reads the
        // screen.
        ShadowLooper.idleMainLooper();
        webView = activity.findViewById(R.id.web_view);
        shadowWebView = shadowOf(webView);
        toolbar = activity.findViewById(R.id.toolbar);
        toolbarBottom = activity.findViewById(R.id.toolbar_bottom);
    }

    private void click(Toolbar bar, int id) {
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
    }

    private void assertToast(int id) {
        // Only the latest toast's text is compared, so each check must follow the click that
        // raises its toast.
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    /** What the web engine does for a new page: a history entry, then the client's calls. */
    private void load(String url) {
        shadowWebView.pushEntryToHistory(url);
        shown(url);
    }

    /**
     * Replays only the client's calls, without pushing a new history entry.
     */
    private void shown(String url) {
        WebViewClient client = shadowWebView.getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
    }

    private int icon(Toolbar bar, int id) {
        // Icons are compared by the drawable resource they were created from, so a swap between an
        // outline and a filled icon shows as a different R.drawable id.
        return shadowOf(bar.getMenu().findItem(id).getIcon()).getCreatedFromResId();
    }

    private long logged(String tag, String start) {
        // Counts messages that start with the prefix; the stubs write "loadAd <id>", "show <id>"
        // and analytics events as "name key=value".
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(start)).count();
    }

    @Test
    public void startOpensSearchEngineLogsTheScreenAndRequestsAnAd() {
        assertEquals(activity.getString(R.string.default_search_engine_url), shadowWebView.getLastLoadedUrl());
        assertEquals(1, logged("FirebaseAnalytics", "activity_browser activity=web view activity"));
        assertEquals(1, logged("InterstitialAd", "loadAd"));
    }

    @Test
    public void addressFieldAddsSchemeLoadsAndRefusesEmptyOrInvalid() {
        EditText address = activity.findViewById(R.id.et_url);
        Menu top = toolbar.getMenu();

        // While the address field has focus only the first top item stays visible; the other four
        // come back once a URL is submitted.
        address.requestFocus();
        assertTrue(top.getItem(0).isVisible());
        for (int i = 1; i <= 4; i++) {
            assertFalse(top.getItem(i).isVisible());
        }
        address.setText(" example.com ");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("http://example.com", shadowWebView.getLastLoadedUrl());
        for (int i = 1; i <= 4; i++) {
            assertTrue(top.getItem(i).isVisible());
        }

        address.setText("https://example.org/a");
        click(toolbar, R.id.go_to_url);
        assertEquals("https://example.org/a", shadowWebView.getLastLoadedUrl());

        address.setText("");
        click(toolbar, R.id.go_to_url);
        assertToast(R.string.input_an_url);

        address.setText("not a url");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertToast(R.string.input_a_valid_url);
        // An invalid entry shows a toast and loads nothing, so the last loaded URL is still the
        // previous one.
        assertEquals("https://example.org/a", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void pageLoadShowsDomainSavedStateTitleAndLogs() {
        load("http://example.com/a");
        // The field shows only the host of the loaded page, and both bookmark icons are outlines
        // while nothing is saved.
        assertEquals("example.com", ((EditText) activity.findViewById(R.id.et_url)).getText().toString());
        assertEquals(R.drawable.ic_favorite_border_white_48dp, icon(toolbar, R.id.add_to_page_bookmarks));
        assertEquals(R.drawable.ic_star_border_white_48dp, icon(toolbar, R.id.add_to_site_bookmarks));
        assertEquals(1, logged("FirebaseAnalytics", "browser browser=example.com"));

        click(toolbar, R.id.add_to_site_bookmarks);
        click(toolbar, R.id.add_to_page_bookmarks);
        // Read straight from the database: the page is stored under its full URL, with the
        // WebView's title.
        Cursor row = new ManageDatabase(app).InitializeDatabase()
                .rawQuery("Select Title from BookmarksTBL where Url = ?", new String[]{"http://example.com/a"});
        assertTrue(row.moveToFirst());
        assertEquals(webView.getTitle(), row.getString(0));

        // Another page of the saved site: the star stays filled, the page's own icon does not.
        load("http://example.com/b");
        assertEquals(R.drawable.ic_favorite_border_white_48dp, icon(toolbar, R.id.add_to_page_bookmarks));
        assertEquals(R.drawable.ic_star_black_48dp, icon(toolbar, R.id.add_to_site_bookmarks));
        load("http://example.com/a");
        assertEquals(R.drawable.ic_favorite_black_48dp, icon(toolbar, R.id.add_to_page_bookmarks));
    }

    @Test
    public void bookmarkingAPageTwiceKeepsOneRow() {
        load("http://example.com/a");
        click(toolbar, R.id.add_to_page_bookmarks);
        assertToast(R.string.page_bookmarked);
        assertEquals(R.drawable.ic_favorite_black_48dp, icon(toolbar, R.id.add_to_page_bookmarks));

        click(toolbar, R.id.add_to_page_bookmarks);
        assertToast(R.string.page_already_bookmarked);
        // The second click only toasts; the table still holds a single row.
        assertEquals(1, new ManageDatabase(app).CountBookmarks());
    }

    @Test
    public void bookmarkingASiteTwiceKeepsOneDomainRow() {
        load("http://example.com/a");
        click(toolbar, R.id.add_to_site_bookmarks);
        assertToast(R.string.site_bookmarked);
        assertEquals(R.drawable.ic_star_black_48dp, icon(toolbar, R.id.add_to_site_bookmarks));
        assertTrue(new ManageDatabase(app).IsSiteBookmarkExists("example.com"));

        // Sites are stored by domain, so another page of example.com counts as the same site.
        load("http://example.com/b");
        click(toolbar, R.id.add_to_site_bookmarks);
        assertToast(R.string.site_already_bookmarked);
        assertEquals(1, new ManageDatabase(app).CountSites());
    }

    @Test
    public void bottomToolbarSearchesMovesThroughHistoryAndRefreshes() {
        // At start only loadUrl ran and no history entry was pushed, so both directions report no
        // history.
        click(toolbarBottom, R.id.history_back);
        assertToast(R.string.no_back_history);
        click(toolbarBottom, R.id.history_forward);
        assertToast(R.string.no_forward_history);

        load("http://example.com/a");
        load("http://example.com/b");
        // White arrows mark a direction that is available: after a and b, back is white and
        // forward black; after going back to a, the colors swap.
        assertEquals(R.drawable.ic_arrow_back_white_48dp, icon(toolbarBottom, R.id.history_back));
        assertEquals(R.drawable.ic_arrow_forward_black_48dp, icon(toolbarBottom, R.id.history_forward));

        click(toolbarBottom, R.id.history_back);
        assertEquals("http://example.com/a", webView.getOriginalUrl());
        // goBack moved the shadow history but made no client call, so shown() supplies those calls
        // for the icons to update.
        shown("http://example.com/a");
        assertEquals(R.drawable.ic_arrow_back_black_48dp, icon(toolbarBottom, R.id.history_back));
        assertEquals(R.drawable.ic_arrow_forward_white_48dp, icon(toolbarBottom, R.id.history_forward));
        click(toolbarBottom, R.id.history_forward);
        assertEquals("http://example.com/b", webView.getOriginalUrl());

        click(toolbarBottom, R.id.refresh);
        assertToast(R.string.page_reloading);
        assertEquals("http://example.com/a", shadowWebView.getLastLoadedUrl());

        click(toolbarBottom, R.id.search_page);
        assertToast(R.string.going_to_search_page);
        assertEquals(activity.getString(R.string.default_search_engine_url), shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void clearItemsClearTheWebViewData() {
        click(toolbarBottom, R.id.clear_history);
        assertToast(R.string.all_history_deleted);
        click(toolbarBottom, R.id.clear_cache_data);
        assertToast(R.string.all_cache_data_deleted);
        click(toolbarBottom, R.id.clear_form_data);
        assertToast(R.string.all_form_data_deleted);
        assertTrue(shadowWebView.wasClearHistoryCalled());
        // This is true only when clearCache was called with true, so disk files are cleared as
        // well as memory.
        assertTrue(shadowWebView.didClearCacheIncludeDiskFiles());
        assertTrue(shadowWebView.wasClearFormDataCalled());
    }

    @Test
    public void textZoomIsSavedAppliedAndCheckedAgainAtTheNextStart() {
        assertTrue(toolbarBottom.getMenu().findItem(R.id.text_zoom_default).isChecked());
        click(toolbarBottom, R.id.text_zoom_150);
        assertToast(R.string.text_zooming_now_150_percent);
        // Zoom values are percentages: 150 shows text at one and a half times its default size.
        assertEquals(150, webView.getSettings().getTextZoom());
        assertTrue(toolbarBottom.getMenu().findItem(R.id.text_zoom_150).isChecked());
        assertFalse(toolbarBottom.getMenu().findItem(R.id.text_zoom_default).isChecked());

        activity.finish();
        // finish() and a fresh start() build a new activity, which must read the saved choice to
        // check the 150 item and apply the zoom again.
        start();
        assertTrue(toolbarBottom.getMenu().findItem(R.id.text_zoom_150).isChecked());
        assertEquals(150, webView.getSettings().getTextZoom());
    }

    @Test
    public void blockImagesFlipsAndTheIconFollowsTheNextPage() {
        click(toolbarBottom, R.id.block_images);
        assertToast(R.string.image_now_blocked);
        assertTrue(webView.getSettings().getBlockNetworkImage());
        assertFalse(webView.getSettings().getLoadsImagesAutomatically());
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE)
                .getBoolean(activity.getString(R.string.sp_key_show_images), true));
        // The icon is set when a page finishes, not on the click, so a page load comes before each
        // icon check.
        load("http://example.com/");
        assertEquals(R.drawable.ic_collections_black_48dp, icon(toolbarBottom, R.id.block_images));

        click(toolbarBottom, R.id.block_images);
        assertToast(R.string.image_now_allowed);
        assertFalse(webView.getSettings().getBlockNetworkImage());
        load("http://example.com/");
        assertEquals(R.drawable.ic_collections_white_48dp, icon(toolbarBottom, R.id.block_images));
    }

    @Test
    public void downloadLinkIsHandedToTheDownloadManager() {
        // The DownloadManager refuses an inline data link; the screen stays up.
        shadowWebView.getDownloadListener().onDownloadStart(
                "data:text/plain,book", "agent", "attachment", "text/plain", 4);
        shadowWebView.getDownloadListener().onDownloadStart(
                "http://example.com/book.pdf", "agent", "attachment", "application/pdf", 10);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // DownloadManager.Request accepts only http and https URIs, so the data link throws and is
        // never queued; a count of one shows the screen caught that and went on to queue the PDF
        // link.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("http://example.com/book.pdf",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    @Test
    public void backKeyStepsBackThenClosesTheScreen() {
        load("http://example.com/a");
        load("http://example.com/b");
        // The first press goes back one history entry; the second finds no history left and
        // finishes the activity.
        pressBack();
        assertEquals("http://example.com/a", webView.getOriginalUrl());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        // Both halves of a key press are sent, since Android handles Back when the key is
        // released.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void adIsShownOnAboutOneLoadInTwentyAndRequestedAgainAfterClosing() {
        // Clearing drops the loadAd logged at start, so the counts below cover only ads requested
        // again after a show.
        ShadowLog.clear();
        for (int i = 0; i < 400; i++) {
            load("http://example.com/" + i);
        }
        long shown = logged("InterstitialAd", "show");
        // About one load in twenty shows an ad, so 400 loads expect around 20; the loose bounds
        // allow for chance.
        assertTrue("shown " + shown, shown > 0 && shown < 60);
        // The stub calls onAdClosed inside show(), and each close requests a new ad and logs an
        // ads_browser event, so all three counts match.
        assertEquals(shown, logged("InterstitialAd", "loadAd"));
        assertEquals(shown, logged("FirebaseAnalytics", "ads_browser"));
    }
}

/*
 * Robolectric tests of the two bookmark list screens. Each test seeds rows through ManageDatabase,
 * then start() builds the screen, drains the main looper and keeps its activity and RecyclerView,
 * and the card helpers read laid-out item views by adapter position. Clicks are checked through
 * the intents the shadow application queues, which nextStarted() pops one at a time. List order is
 * never assumed: each test reads from the cards which row sits where.
 */
package com.lanvefen.readersbrowser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6-10: the page and site bookmark lists.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkListsTest {

    private Application app;
    private ManageDatabase database;
    /**
     * Set by start(); a test that starts a second screen moves every helper over to that screen.
     */
    private Activity activity;
    private RecyclerView list;

    @Before
    public void openDatabase() {
        app = RuntimeEnvironment.getApplication();
        database = new ManageDatabase(app);
        // InitializeTables must run before any insert; the empty-list test also relies on the
        // tables holding no rows at the start of each test.
        database.InitializeTables();
        // A phone that is started with a tap is in touch mode: no view takes focus by itself.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    private void start(Class<? extends Activity> screen) {
        // setup() takes the activity through create, start and resume; idling the looper
        // afterwards runs the posted work, so the list has laid out its cards before card() reads
        // them.
        activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        ShadowLooper.idleMainLooper();
        list = activity.findViewById(R.id.recycler_view);
    }

    private View card(int position) {
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder, so
        // asking for an off-screen or removed position fails with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) card(position).findViewById(id)).getText().toString();
    }

    private int color(int position) {
        // The background is a ColorStateList; its default color is a plain int, so two cards'
        // colors can be compared with assertEquals.
        return ((CardView) card(position).findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor();
    }

    private void remove(int position) {
        card(position).findViewById(R.id.remove_button).performClick();
        // Two seconds of looper time let work that the click posts with a delay run before the
        // list is read again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private Intent nextStarted() {
        // Pops the oldest start not yet read, or gives null when none is left; activities built by
        // start() are not queued here.
        return shadowOf(app).getNextStartedActivity();
    }

    private void click(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no item has that id, so a missing menu entry
        // fails the test instead of doing nothing.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    @Test
    public void pageListShowsStripedNumberedCardsWithDomains() {
        database.InsertBookmark("http://example.com/a", "Alpha");
        database.InsertBookmark("https://www.example.org/b", "");
        start(ActivityPageBookmarks.class);

        assertEquals(View.GONE, activity.findViewById(R.id.tv).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Keyed by the domain each card shows, since the order is not fixed: the card showing
        // example.com must read "1. Alpha" wherever it lands, and the empty title must read "No
        // Title".
        Map<String, String> titles = new HashMap<>();
        titles.put("example.com", "Alpha");
        titles.put("www.example.org", "No Title");
        for (int position = 0; position < 2; position++) {
            assertEquals((position + 1) + ". " + titles.get(text(position, R.id.page_url)),
                    text(position, R.id.page_title));
        }
        assertNotEquals(color(0), color(1));
        // Building the list leaves no database cursor open.
        assertEquals(0, ShadowCloseGuard.getErrors().stream()
                .filter(error -> error.getMessage().contains("Cursor")).count());
    }

    @Test
    public void emptyListsShowTheirMessage() {
        start(ActivityPageBookmarks.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv).getVisibility());
        // The second start() replaces activity and list, so the next assertion reads the site
        // screen.
        start(ActivitySiteBookmarks.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv).getVisibility());
    }

    @Test
    public void tappingAPageCardOpensTheBrowserOnIt() {
        database.InsertBookmark("http://example.com/a", "Alpha");
        start(ActivityPageBookmarks.class);

        card(0).performClick();
        Intent opened = nextStarted();
        assertEquals(ActivityWebView.class.getName(), opened.getComponent().getClassName());
        // Building the browser from the queued intent checks that the intent carries the page's
        // address, not only the target class.
        ActivityWebView browser = Robolectric.buildActivity(ActivityWebView.class, opened).setup().get();
        assertEquals("http://example.com/a", shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Alpha", opened.getStringExtra("title"));
    }

    @Test
    public void removingAPageCardDeletesItsRowAndRenumbersTheRest() {
        database.InsertBookmark("http://one.example/", "One");
        database.InsertBookmark("http://two.example/", "Two");
        database.InsertBookmark("http://three.example/", "Three");
        start(ActivityPageBookmarks.class);
        String removed = text(0, R.id.page_url);
        // Titles read "n. title", so dropping three characters leaves the bare title for one-digit
        // positions: "2. Two" gives "Two".
        String second = text(1, R.id.page_title).substring(3);
        String third = text(2, R.id.page_url);
        int firstColor = color(0);

        remove(0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, database.CountBookmarks());
        assertFalse(database.IsPageBookmarkExists("http://" + removed + "/"));
        assertEquals("1. " + second, text(0, R.id.page_title));
        // Colors follow the position, not the row: the card that moved up to position 0 takes
        // position 0's color.
        assertEquals(firstColor, color(0));
        assertEquals(third, text(1, R.id.page_url));
        assertTrue(text(1, R.id.page_title).startsWith("2. "));

        // The card now at position 1 was bound at position 2: its button must remove it.
        remove(1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(database.IsPageBookmarkExists("http://" + third + "/"));
        assertEquals("1. " + second, text(0, R.id.page_title));
    }

    @Test
    public void siteListShowsOpensAndRemovesDomains() {
        database.InsertSite("example.com", "Example");
        database.InsertSite("example.org", "Other");
        start(ActivitySiteBookmarks.class);

        assertEquals(View.GONE, activity.findViewById(R.id.tv).getVisibility());
        String first = text(0, R.id.site_url);
        // Either domain may come first, so the test reads which one is at position 0 before
        // clicking it.
        assertTrue(first.equals("example.com") || first.equals("example.org"));
        assertNotEquals(color(0), color(1));

        card(0).performClick();
        Intent opened = nextStarted();
        assertEquals(ActivityWebView.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://" + first, opened.getStringExtra("url"));

        remove(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(database.IsSiteBookmarkExists(first));
        assertEquals(1, database.CountSites());
    }

    @Test
    public void listToolbarsOpenTheSearchPageAndTheOtherList() {
        String search = app.getString(R.string.default_search_engine_url);

        start(ActivityPageBookmarks.class);
        click(R.id.search_page);
        Intent opened = nextStarted();
        assertEquals(ActivityWebView.class.getName(), opened.getComponent().getClassName());
        assertEquals(search, opened.getStringExtra("url"));
        click(R.id.site_bookmarks);
        assertEquals(ActivitySiteBookmarks.class.getName(), nextStarted().getComponent().getClassName());

        start(ActivitySiteBookmarks.class);
        click(R.id.search_page);
        assertEquals(search, nextStarted().getStringExtra("url"));
        click(R.id.page_bookmarks);
        assertEquals(ActivityPageBookmarks.class.getName(), nextStarted().getComponent().getClassName());
        // The four clicks queued exactly four starts, so nothing else may have been started.
        assertNull(nextStarted());
    }
}

/*
 * Runs a one-WebView browser screen with a top toolbar for the URL field and bookmark actions, a
 * bottom toolbar for navigation, clearing, text zoom and image blocking, and an occasional
 * full-screen ad. onCreate wires every listener, restores the zoom check mark from preferences,
 * picks the start page from the launching intent or the default search engine, and loads it. Every
 * load goes through renderHTML, which reapplies the WebView settings from the shared preferences
 * before loading, so a preference change takes effect by calling it again. The WebViewClient
 * callbacks keep mURL, mTitle and mDomain in step with the page shown, and the bookmark, refresh
 * and zoom actions read those fields.
 */
package com.lanvefen.readersbrowser;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.net.URISyntaxException;
import java.util.Random;

/**
 * Displays WebView
 */
public class ActivityWebView extends AppCompatActivity {
    private Activity mActivity;
    private Menu mBottomMenu;
    private Context mContext;
    private EditText mEditTextURL;
    /**
     * Editor obtained once in onCreate and reused for every preference write in the bottom menu
     * listener.
     */
    private SharedPreferences.Editor mEditor;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ManageDatabase mManageDatabase;
    private ProgressBar mProgressBar;
    private SharedPreferences mSharedPreferences;
    private Toolbar mToolbar;
    private Toolbar mToolbarBottom;
    private WebView mWebView;
    /**
     * Holds the handle returned by InitializeDatabase; the bookmark inserts and icon checks go
     * through mManageDatabase instead.
     */
    SQLiteDatabase mDatabase;

    /**
     * mTitle and mURL describe the page currently shown: onPageStarted sets the URL and blanks the
     * title, onPageFinished fills the title from the WebView, and the bookmark, refresh and zoom
     * actions read both.
     */
    private String mTitle = "";
    private String mURL = "";
    /**
     * Domain derived from mURL by ManageString.getDomainNameFromURL; when parsing throws, it keeps
     * its previous value.
     */
    private String mDomain = "";
    /**
     * Address loaded by the search_page item; it comes from the same string resource as the
     * default mURL.
     */
    private String mSearchEngineURL = "";
    private String mSearchEngineTitle = "";

    /**
     * displayAd draws a number from 1 to mShowAdRandomMax and shows the ad only when it equals
     * mShowAdRandomNumber, so with 20 and 10 about one finished page in twenty can show an ad.
     */
    private int mShowAdRandomMax = 20;
    private int mShowAdRandomNumber = 10;

    /**
     * Set the layout, initialize variables and setup the browser
     *
     * @param savedInstanceState Activity's state before this Activity is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The analytics instance is obtained before super.onCreate and is used just after the
        // layout is set to log this screen.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        // The application context is used for toasts, colours, system services and the database,
        // so those references do not hold on to this Activity.
        mContext = getApplicationContext();
        mActivity = this;

        FirebaseCrash.log("hello firebase crash.");

        ManageFirebaseAnalytics.logActivityWebView(mFirebaseAnalytics);

        /*
         * mSharedPreferences stores the browser settings such as text zoom
         * and whether images are shown
         */
        mSharedPreferences = getPreferences(Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        /*
         * Defines the default URL and Title, these are used to show the loaded URL
         * and PageTitle of that URL
         */
        mURL = getResources().getString(R.string.default_search_engine_url);
        mTitle = getResources().getString(R.string.default_search_engine_title);

        /*
         * Initialize Database, Creates tables and stores the return value of
         * InitializeDatabase() to the global variable mDatabase
         */
        mManageDatabase = new ManageDatabase(mContext);
        mDatabase = mManageDatabase.InitializeDatabase();
        mManageDatabase.InitializeTables();

        /*
         * Defines the SearchEngine name and URL
         */
        mSearchEngineURL = getResources().getString(
                R.string.default_search_engine_url);
        mSearchEngineTitle = getResources().getString(
                R.string.default_search_engine_title);

        // Initialize mobile ads
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        //Full Screen Ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit_id));
        // Each closed interstitial triggers a new request, so after the first load there is
        // normally an ad waiting for displayAd; the first request is made just below.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        // Initialize main views
        mWebView = (WebView) findViewById(R.id.web_view);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mEditTextURL = (EditText) findViewById(R.id.et_url);

        mEditTextURL.setOnClickListener(new View.OnClickListener() {

            /**
             * Receives click event, currently does nothing
             *
             * @param view Reference of clicked view
             */
            @Override
            public void onClick(View view) {
            }
        });

        mEditTextURL.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            /**
             * Receives focus event, handles the event as per focus state
             *
             * @param view     Reference of focused view
             * @param hasFocus Focus state of the concerned view
             */
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus hides the four bookmark-related items of the top toolbar and
                // losing it shows them again.
                toggleVisibilityMenuItems(hasFocus);
            }
        });


        /*
         * Gets invoked when an editor action is performed on the URL field
         */
        mEditTextURL.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            /**
             * Receives editor action, handles the event as required
             */
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                boolean handled = false;

                // Only the Done action is consumed; other actions return false so the system
                // applies its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)
                            mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before navigating; goToUrl then checks the typed
                    // text.
                    imm.hideSoftInputFromWindow(mEditTextURL.getWindowToken(), 0);

                    goToUrl();

                    handled = true;
                }

                return handled;
            }
        });

        // The toolbar gets an empty title and subtitle and is then installed as the support action
        // bar, whose menu onCreateOptionsMenu inflates.
        mToolbar.setTitle("");
        mToolbar.setSubtitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.toolbar_title_text_color));
        mToolbar.setSubtitleTextColor(ContextCompat.getColor(mContext, R.color.toolbar_sub_title_text_color));
        mToolbarBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bottom_toolbar_background_color));
        // The bottom toolbar is not an action bar, so its menu is inflated directly and kept in
        // mBottomMenu for the zoom check marks below.
        mToolbarBottom.inflateMenu(R.menu.web_view_activity_bottom_toolbar_menu);
        mBottomMenu = mToolbarBottom.getMenu();

        // Returns true when one of the listed items handled the click and false for any other
        // item.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handled = true;

                switch (item.getItemId()) {
                    case R.id.go_to_url:
                        goToUrl();
                        break;

                    case R.id.add_to_page_bookmarks:
                        // InsertBookmark stores the current mURL and mTitle; a false result is
                        // reported as already bookmarked, and only success refreshes the page
                        // bookmark icon. Because mTitle is blank while a page loads, a bookmark
                        // taken then gets an empty title.
                        if (mManageDatabase.InsertBookmark(mURL, mTitle)) {
                            Toast.makeText(
                                    mContext,
                                    getResources().getString(
                                            R.string.page_bookmarked),
                                    Toast.LENGTH_SHORT).show();

                            ManageMenuItem.updatePageBookmarksIcon(mToolbar.getMenu(), mManageDatabase, mURL);
                        } else {
                            Toast.makeText(
                                    mContext,
                                    getResources().getString(
                                            R.string.page_already_bookmarked),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.add_to_site_bookmarks:
                        // If the domain cannot be parsed, no site is bookmarked.
                        try {
                            mDomain = ManageString.getDomainNameFromURL(mURL);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            break;
                        }

                        // The site entry is stored under the parsed domain with the page title,
                        // while the icon update is given the full URL.
                        if (mManageDatabase.InsertSite(mDomain, mTitle)) {
                            Toast.makeText(
                                    mContext,
                                    getResources().getString(R.string.site_bookmarked),
                                    Toast.LENGTH_SHORT).show();

                            ManageMenuItem.updateSiteBookmarksIcon(mToolbar.getMenu(), mManageDatabase, mURL);
                        } else {
                            Toast.makeText(
                                    mContext,
                                    getResources().getString(
                                            R.string.site_already_bookmarked),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.page_bookmarks:
                        // Bookmark lists open as separate activities, and this one stays below
                        // them on the back stack.
                        Intent intentBookmarksActivity = new Intent(mContext, ActivityPageBookmarks.class);
                        startActivity(intentBookmarksActivity);
                        break;

                    case R.id.site_bookmarks:
                        Intent intentSite = new Intent(mContext, ActivitySiteBookmarks.class);
                        startActivity(intentSite);

                        break;

                    default:
                        handled = false;
                }

                return handled;
            }
        });


        // Initialize the checked state of the text zoom items
        int initialTextZoom = mSharedPreferences.getInt(getString(R.string.sp_key_text_zoom), 100);
        if (initialTextZoom == 100) {
            mBottomMenu.findItem(R.id.text_zoom_default).setChecked(true);
        } else if (initialTextZoom == 125) {
            mBottomMenu.findItem(R.id.text_zoom_125).setChecked(true);
        } else if (initialTextZoom == 150) {
            mBottomMenu.findItem(R.id.text_zoom_150).setChecked(true);
        } else if (initialTextZoom == 175) {
            mBottomMenu.findItem(R.id.text_zoom_175).setChecked(true);
        } else if (initialTextZoom == 200) {
            mBottomMenu.findItem(R.id.text_zoom_200).setChecked(true);
        } else if (initialTextZoom == 75) {
            mBottomMenu.findItem(R.id.text_zoom_75).setChecked(true);
        } else if (initialTextZoom == 50) {
            mBottomMenu.findItem(R.id.text_zoom_50).setChecked(true);
        } else if (initialTextZoom == 25) {
            mBottomMenu.findItem(R.id.text_zoom_25).setChecked(true);
        }

        // Same contract as the top listener: true for a listed item, false otherwise.
        mToolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handled = true;

                switch (item.getItemId()) {
                    case R.id.search_page:
                        Toast.makeText(
                                mContext,
                                getResources().getString(
                                        R.string.going_to_search_page),
                                Toast.LENGTH_SHORT).show();
                        // Loads the search engine page through renderHTML, so the current
                        // preference values are reapplied.
                        renderHTML(mSearchEngineURL);
                        break;

                    case R.id.history_back:
                        // History moves only when the WebView reports an entry in that direction;
                        // otherwise a toast explains why nothing happened.
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            Toast.makeText(
                                    mContext,
                                    getResources().getString(R.string.no_back_history),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.history_forward:
                        if (mWebView.canGoForward()) {
                            mWebView.goForward();
                        } else {
                            Toast.makeText(
                                    mContext,
                                    getResources().getString(R.string.no_forward_history),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.refresh:
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.page_reloading),
                                Toast.LENGTH_SHORT).show();
                        // Refresh goes through renderHTML with mURL instead of a plain reload, so
                        // zoom and image settings are reapplied too.
                        renderHTML(mURL);
                        break;

                    case R.id.clear_history:
                        // Only the back and forward list is cleared; the page on screen stays.
                        mWebView.clearHistory();
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.all_history_deleted),
                                Toast.LENGTH_SHORT).show();
                        break;

                    case R.id.clear_cache_data:
                        // Passing true also removes the cached files on disk, not only the
                        // in-memory cache.
                        mWebView.clearCache(true);
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.all_cache_data_deleted),
                                Toast.LENGTH_SHORT).show();
                        break;

                    case R.id.clear_form_data:
                        mWebView.clearFormData();
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.all_form_data_deleted),
                                Toast.LENGTH_SHORT).show();
                        break;

                    case R.id.text_zoom_default:
                        // Each zoom item follows the same steps: save the percentage, set it on
                        // the WebView, confirm with a toast, reload, and mark the item checked.
                        // renderHTML reads the saved value again, so the preference write has to
                        // come before the reload.
                        mEditor.putInt(getString(R.string.sp_key_text_zoom), 100);
                        mEditor.apply();
                        mWebView.getSettings().setTextZoom(100);
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.text_zooming_now_default),
                                Toast.LENGTH_SHORT).show();
                        renderHTML(mURL);
                        item.setChecked(true);
                        break;

                    case R.id.text_zoom_125:
                        mEditor.putInt(getString(R.string.sp_key_text_zoom), 125);
                        mEditor.apply();
                        mWebView.getSettings().setTextZoom(125);
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.text_zooming_now_125_percent),
                                Toast.LENGTH_SHORT).show();
                        renderHTML(mURL);
                        item.setChecked(true);
                        break;

                    case R.id.text_zoom_150:
                        mEditor.putInt(getString(R.string.sp_key_text_zoom), 150);
                        mEditor.apply();
                        mWebView.getSettings().setTextZoom(150);
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.text_zooming_now_150_percent),
                                Toast.LENGTH_SHORT).show();
                        renderHTML(mURL);
                        item.setChecked(true);
                        break;

                    case R.id.text_zoom_175:
                        mEditor.putInt(getString(R.string.sp_key_text_zoom), 175);
                        mEditor.apply();
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.text_zooming_now_175_percent),
                                Toast.LENGTH_SHORT).show();
                        mWebView.getSettings().setTextZoom(175);
                        renderHTML(mURL);
                        item.setChecked(true);
                        break;

                    case R.id.text_zoom_200:
                        mEditor.putInt(getString(R.string.sp_key_text_zoom), 200);
                        mEditor.apply();
                        mWebView.getSettings().setTextZoom(200);
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.text_zooming_now_200_percent),
                                Toast.LENGTH_SHORT).show();
                        renderHTML(mURL);
                        item.setChecked(true);
                        break;

                    case R.id.text_zoom_75:
                        mEditor.putInt(getString(R.string.sp_key_text_zoom), 75);
                        mEditor.apply();
                        mWebView.getSettings().setTextZoom(75);
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.text_zooming_now_75_percent),
                                Toast.LENGTH_SHORT).show();
                        renderHTML(mURL);
                        item.setChecked(true);
                        break;

                    case R.id.text_zoom_50:
                        mEditor.putInt(getString(R.string.sp_key_text_zoom), 50);
                        mEditor.apply();
                        mWebView.getSettings().setTextZoom(50);
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.text_zooming_now_50_percent),
                                Toast.LENGTH_SHORT).show();
                        renderHTML(mURL);
                        item.setChecked(true);
                        break;

                    case R.id.text_zoom_25:
                        mEditor.putInt(getString(R.string.sp_key_text_zoom), 25);
                        mEditor.apply();
                        mWebView.getSettings().setTextZoom(25);
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.text_zooming_now_25_percent),
                                Toast.LENGTH_SHORT).show();
                        renderHTML(mURL);
                        item.setChecked(true);
                        break;

                    case R.id.block_images:
                        // Image display is a toggle whose default is on: a stored false becomes
                        // true and anything else becomes false, and the toast names the new state.
                        if (!mSharedPreferences.getBoolean(getString(R.string.sp_key_show_images), true)) {
                            mEditor.putBoolean(getString(R.string.sp_key_show_images), true);

                            Toast.makeText(
                                    mContext,
                                    getResources().getString(R.string.image_now_allowed),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            mEditor.putBoolean(getString(R.string.sp_key_show_images), false);

                            Toast.makeText(
                                    mContext,
                                    getResources().getString(R.string.image_now_blocked),
                                    Toast.LENGTH_SHORT).show();
                        }
                        mEditor.commit();
                        mEditor.apply();

                        // Reloading through renderHTML applies the new flag to
                        // setBlockNetworkImage and setLoadsImagesAutomatically.
                        renderHTML(mURL);
                        break;

                    default:
                        handled = false;
                }

                return handled;
            }
        });

        // When a non-empty url extra is present it replaces the default start page, and the title
        // comes from the title extra, which is null if that extra is absent.
        Intent receivedIntent = getIntent();

        if (!TextUtils.isEmpty(receivedIntent.getStringExtra("url"))) {
            mURL = receivedIntent.getStringExtra("url");
            mTitle = receivedIntent.getStringExtra("title");
        }

        // A parse failure leaves mDomain at its earlier value, which is empty on a fresh start.
        try {
            mDomain = ManageString.getDomainNameFromURL(mURL);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(mURL)) {
            renderHTML(mURL);
        }

        registerForContextMenu(mWebView);
    }

    /**
     * Shows or hides the top menu items at positions 1 to 4, picked by index rather than id, so
     * the menu resource must keep those four items in those positions. The options menu must
     * already be inflated when this runs.
     */
    protected void toggleVisibilityMenuItems(boolean hasFocus) {
        MenuItem addToPageBookmarks = mToolbar.getMenu().getItem(1);
        MenuItem addToSiteBookmarks = mToolbar.getMenu().getItem(2);
        MenuItem pageBookmark = mToolbar.getMenu().getItem(3);
        MenuItem siteBookmark = mToolbar.getMenu().getItem(4);

        if (hasFocus) {
            addToPageBookmarks.setVisible(false);
            addToSiteBookmarks.setVisible(false);
            pageBookmark.setVisible(false);
            siteBookmark.setVisible(false);
        } else {
            addToPageBookmarks.setVisible(true);
            addToSiteBookmarks.setVisible(true);
            pageBookmark.setVisible(true);
            siteBookmark.setVisible(true);
        }
    }

    protected void goToUrl() {
        String inputtedUrl = mEditTextURL.getText().toString().trim();
        if (!TextUtils.isEmpty(inputtedUrl)) {
            if (!inputtedUrl.startsWith("http://") && !inputtedUrl.startsWith("https://")) {
                inputtedUrl = "http://" + inputtedUrl;
            }

            if (Patterns.WEB_URL.matcher(inputtedUrl)
                    .matches()) {
                renderHTML(inputtedUrl);
            } else {
                Toast.makeText(mContext,
                        getResources().getString(R.string.input_a_valid_url),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext,
                    getResources().getString(R.string.input_an_url),
                    Toast.LENGTH_SHORT).show();
        }

        // The bookmark items are shown again in every case, whether or not a page was loaded.
        toggleVisibilityMenuItems(false);
    }

    /**
     * On each call this installs a fresh WebViewClient, WebChromeClient, long-click listener and
     * download listener, reapplies all WebView settings from the preferences, and then loads url.
     * The client also handles links followed inside the page, so its callbacks keep mURL, mTitle
     * and mDomain current for those loads as well.
     */
    public void renderHTML(String url) {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                // The title stays blank until onPageFinished supplies it.
                mTitle = "";
                mURL = url;

                try {
                    mDomain = ManageString.getDomainNameFromURL(mURL);
                    // The URL field shows only the domain, not the full address, and keeps its
                    // previous text when parsing fails.
                    mEditTextURL.setText(mDomain);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                // Bookmark icons are updated at the start, so they reflect the new address before
                // the page finishes loading.
                ManageMenuItem.updatePageBookmarksIcon(mToolbar.getMenu(), mManageDatabase, url);
                ManageMenuItem.updateSiteBookmarksIcon(mToolbar.getMenu(), mManageDatabase, url);

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mURL = url;
                // The title is read here because the document title is only known once loading has
                // ended.
                mTitle = view.getTitle();

                try {
                    mDomain = ManageString.getDomainNameFromURL(mURL);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                // The history arrows and the image icon are refreshed after each finished page.
                ManageMenuItem.updateHistoryIcon(mToolbarBottom.getMenu(), mWebView);
                ManageMenuItem.updateBlockImageIcon(mToolbarBottom.getMenu(), mWebView);

                // Each finished page gives displayAd one chance to show the interstitial.
                displayAd();

                ManageFirebaseAnalytics.logBrowserSurfing(mFirebaseAnalytics, url);

                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        // Pinch zoom and on-screen zoom controls are off, so text size is set only by the text
        // zoom preference below.
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // App cache files go in the app's cache directory, and LOAD_DEFAULT uses cached content
        // while it is valid and the network otherwise.
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCachePath(mContext.getCacheDir().getPath());
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Both image switches are set on every call in either direction, so the WebView state
        // always matches the preference, whose default is to show images.
        if (!mSharedPreferences.getBoolean(getString(R.string.sp_key_show_images), true)) {
            mWebView.getSettings().setBlockNetworkImage(true);
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        } else {
            mWebView.getSettings().setBlockNetworkImage(false);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        }

        // The saved zoom percentage, default 100, is applied before each load.
        mWebView.getSettings().setTextZoom(mSharedPreferences.getInt(getString(R.string.sp_key_text_zoom), 100));
        mWebView.setWebChromeClient(new WebChromeClient() {
            /**
             * Receive updates on the progress of the page loading
             *
             * @param view     Reference of the WebView that is loading the page
             * @param progress Loading progress of page as a percentage
             */
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);

                // The bar hides at 100 percent, and onPageStarted makes it visible again for the
                // next load.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        // This is a simple trick to disable the long click context menu
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's own long-press
                // handling does not run.
                return true;
            }
        });

        mWebView.setLongClickable(false);
        mWebView.setHapticFeedbackEnabled(false);

        /*
         * Gets invoked when a download link is clicked, handles the downloading details
         */
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDescription, String mimetype,
                                        long contentLength) {
                // The download goes to the system DownloadManager. Its notification stays visible
                // while the download runs and after it completes. The DownloadManager takes only
                // http and https links, so other links are not downloaded.
                final DownloadManager.Request request;
                // A rejected link is only logged and the method returns, so no download starts and
                // no message is shown.
                try {
                    request = new DownloadManager.Request(Uri.parse(url));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return;
                }
                // Lets the media scanner index the file once it is downloaded.
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                final DownloadManager dm = (DownloadManager) ActivityWebView.this
                        .getSystemService(DOWNLOAD_SERVICE);
                // The download id returned by enqueue is not kept, so this Activity does not track
                // the download afterwards.
                dm.enqueue(request);
            }
        });

        // The load starts only after all settings and listeners are in place, so the first
        // callbacks of this load already use them.
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.web_view_activity_top_toolbar_menu, menu);
        // Returning true shows the inflated top menu; toggleVisibilityMenuItems later reads its
        // items by position.
        return true;
    }

    /**
     * Gets invoked when pressed back button
     */
    @Override
    public void onBackPressed() {
        // Back first walks back through the WebView history and leaves the Activity only when no
        // entry is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Created and given its listener in onCreate; requestNewInterstitial and displayAd both need
     * it assigned first.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Displays the interstitial ad on a random page load, if it is loaded
     */
    protected void displayAd() {
        final Random random = new Random();
        // nextInt(20) yields 0 to 19, so randomInt runs from 1 to 20; with mShowAdRandomNumber at
        // 10, only a draw of 10 reaches the ad check. If the ad has not finished loading, this
        // page simply shows none.
        int randomInt = random.nextInt(mShowAdRandomMax) + 1;

        if (randomInt == mShowAdRandomNumber) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                ManageFirebaseAnalytics.logAdDisplay(mFirebaseAnalytics);
            }
        }
    }

    /**
     * Builds a plain AdRequest and starts loading it into mInterstitialAd; it is called once at
     * startup and again whenever a shown ad is closed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
}

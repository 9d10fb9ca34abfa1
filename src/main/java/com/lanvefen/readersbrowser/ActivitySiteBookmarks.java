/*
 * Shows the saved site bookmarks as cards, following the same start-up order as the page bookmarks
 * screen. That order is: open BookmarksDB, create missing tables, pick a column count from
 * orientation, and attach AdapterRecyclerViewSiteBookmarks, which reads SitesTBL itself. The
 * toolbar leads to the page bookmarks screen or to the default search engine in the web view. The
 * empty-list message depends on the site count read once in onCreate.
 */
package com.lanvefen.readersbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ActivitySiteBookmarks extends AppCompatActivity {

	private Toolbar mToolbar;
	private TextView mTextView;
	private RelativeLayout mRelativeLayout;
	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private Context mContext;
	private Activity mActivity;
	private ManageDatabase mManageDatabase;
	SQLiteDatabase mDatabase;
	private String mSearchEngineURL;
	private String mSearchEngineTitle;

	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fetched before super.onCreate and used later in this method to log the visit to this
		// screen.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_bookmarks);

		mContext = getApplicationContext();
		mActivity = this;
		mManageDatabase = new ManageDatabase(mContext);
		//Commit Firebase Analytics Event [ACTIVITY SITE]
		ManageFirebaseAnalytics.logActivitySiteBookmarks(mFirebaseAnalytics);
		mDatabase = mManageDatabase.InitializeDatabase();
		// Creating the tables here guarantees that CountSites and the adapter query below find
		// SitesTBL even on first launch.
		mManageDatabase.InitializeTables();
		mSearchEngineURL = getResources().getString(R.string.default_search_engine_url);
		mSearchEngineTitle = getResources().getString(R.string.default_search_engine_title);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_root);
		mTextView = (TextView) findViewById(R.id.tv);
		mToolbar.setTitle(R.string.toolbar_title_site_bookmarks);
		setSupportActionBar(mToolbar);
		// Sets the title text colour in code after the toolbar becomes the action bar.
		mToolbar.setTitleTextColor(Color.WHITE);


		// a single column in portrait
		int columnCount = 1;

		// In landscape
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// two columns in landscape mode
			columnCount = 2;
		}
		mLayoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);

		mAdapter = new AdapterRecyclerViewSiteBookmarks(mContext);
		mRecyclerView.setAdapter(mAdapter);

		// Returns true for the two known ids and false for anything else, so unhandled items fall
		// through to other handlers.
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intentPageBookmarks;
				Intent intentSearchURL;

				switch (item.getItemId()) {

					case R.id.page_bookmarks: {
						intentPageBookmarks = new Intent(mContext, ActivityPageBookmarks.class);
						startActivity(intentPageBookmarks);

					}
					return true;

					case R.id.search_page: {
						intentSearchURL = new Intent(mContext, ActivityWebView.class);
						// The web view receives the default engine address and title under the
						// "url" and "title" keys.
						intentSearchURL.putExtra("url", mSearchEngineURL);
						intentSearchURL.putExtra("title", mSearchEngineTitle);
						intentSearchURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentSearchURL);

					}
					return true;

					default:
						return false;

				}

			}


		});
		// Visibility is decided from this single count; deleting cards later does not bring the
		// message back until the screen is created again.
		if (mManageDatabase.CountSites() == 0) {
			mTextView.setVisibility(View.VISIBLE);

		} else {
			mTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Supplies the menu items whose ids the toolbar listener above handles.
		getMenuInflater().inflate(R.menu.site_bookmarks_activity_toolbar_menu, menu);
		return true;

	}

	@Override
	protected void onResume() {
		// Nothing is refreshed here; the list keeps the rows read when the adapter was built.
		super.onResume();
	}

}

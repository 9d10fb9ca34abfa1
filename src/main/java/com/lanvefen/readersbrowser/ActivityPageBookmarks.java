/*
 * Shows the saved page bookmarks as a list of cards, with toolbar routes to the search page and to
 * the site bookmarks screen. onCreate opens the shared BookmarksDB and makes sure both tables
 * exist. It then builds a one- or two-column grid from the current orientation and hands it to
 * AdapterRecyclerViewPageBookmarks, which loads the rows itself. The empty-list message is shown
 * or hidden once, from a row count taken while the screen is created.
 */
package com.lanvefen.readersbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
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

public class ActivityPageBookmarks extends AppCompatActivity {

	private Toolbar mToolbar;
	private RelativeLayout mRelativeLayout;
	private TextView mTextView;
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
		// The analytics instance is fetched before super.onCreate and is used later in this method
		// to log the screen-visit event.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_bookmarks);
		mContext = getApplicationContext();
		mActivity = this;

		mManageDatabase = new ManageDatabase(mContext);
		//Commit Firebase Analytics Event [ACTIVITY PAGE]
		ManageFirebaseAnalytics.logActivityPageBookmarks(mFirebaseAnalytics);
		mDatabase = mManageDatabase.InitializeDatabase();
		// Tables are created when absent before anything counts or reads rows, so a first launch
		// finds an empty table rather than a missing one.
		mManageDatabase.InitializeTables();

		// The default search engine address and title are read once and reused each time the
		// search item is tapped.
		mSearchEngineURL = getResources().getString(R.string.default_search_engine_url);
		mSearchEngineTitle = getResources().getString(R.string.default_search_engine_title);

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_root);
		mTextView = (TextView) findViewById(R.id.tv);
		mToolbar.setTitle(R.string.toolbar_title_page_bookmarks);
		setSupportActionBar(mToolbar);

		// a single column in portrait
		int columnCount = 1;

		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// two columns in landscape mode
			columnCount = 2;
		}
		// Vertical staggered grid with the column count chosen above; for example, landscape gives
		// 2 so cards sit side by side.
		mLayoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);

		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new AdapterRecyclerViewPageBookmarks(mContext);
		mRecyclerView.setAdapter(mAdapter);

		// Each known item returns true once handled; any other id returns false so the toolbar can
		// pass it on.
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				Intent intentSearchURL;
				Intent intentSiteBookmarks;

				switch (item.getItemId()) {

					case R.id.search_page: {
						intentSearchURL = new Intent(mContext, ActivityWebView.class);
						// The page to open travels in the "url" and "title" extras of the intent.
						intentSearchURL.putExtra("url", mSearchEngineURL);
						intentSearchURL.putExtra("title", mSearchEngineTitle);
						intentSearchURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentSearchURL);

					}
					return true;

					case R.id.site_bookmarks: {
						intentSiteBookmarks = new Intent(mContext, ActivitySiteBookmarks.class);
						startActivity(intentSiteBookmarks);

					}
					return true;

					default:
						return false;

				}

			}
		});
		// The count is taken only at creation, so removals made through the adapter do not change
		// this visibility while the screen stays open.
		if (mManageDatabase.CountBookmarks() == 0) {
			mTextView.setVisibility(View.VISIBLE);

		} else {
			mTextView.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the toolbar actions whose ids the click listener above switches on.
		getMenuInflater().inflate(R.menu.page_bookmarks_activity_toolbar_menu, menu);
		return true;

	}

	@Override
	protected void onResume() {
		// Only defers to the superclass; the list is not reloaded when the screen returns to the
		// front.
		super.onResume();
	}


}

package com.lanvefen.readersbrowser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AdapterRecyclerViewSiteBookmarks extends RecyclerView.Adapter<AdapterRecyclerViewSiteBookmarks.ViewHolder> {

	private Context mContext;
	private ManageDatabase mManageDatabase;
	/**
	 * Keyed by Url, so duplicate Url rows in SitesTBL collapse into a single card carrying the
	 * last title read.
	 */
	private Map<String, String> mBookmarksMap = new HashMap<String, String>();
	/**
	 * Position-to-Url lookup, rebuilt from the map's keys after each removal.
	 */
	private String[] mURLsArray;
	SQLiteDatabase mDatabase;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public CardView card_view;
		public TextView site_url;
		public ImageButton remove_button;

		public ViewHolder(View v) {
			super(v);
			card_view = (CardView) v.findViewById(R.id.card_view);
			site_url = (TextView) v.findViewById(R.id.site_url);
			remove_button = (ImageButton) v.findViewById(R.id.remove_button);
		}
	}

	public AdapterRecyclerViewSiteBookmarks(Context context) {
		mContext = context;
		mManageDatabase = new ManageDatabase(mContext);
		// The handle returned here is the one the remove button deletes through.
		mDatabase = mManageDatabase.InitializeDatabase();
		mManageDatabase.InitializeTables();

		// A single read at construction; sites saved later appear only when the adapter is created
		// again.
		Cursor qRecords = mDatabase.rawQuery("Select Url, Title from SitesTBL", null);
		while (qRecords.moveToNext()) {
			String url = qRecords.getString(qRecords.getColumnIndex("Url"));
			String title = qRecords.getString(qRecords.getColumnIndex("Title"));
			mBookmarksMap.put(url, title);
		}
		qRecords.close();

		//Create a URLsArray from Hashmap with only Urls
		mURLsArray = ManageHashMap.getKeysArray(mBookmarksMap);


	}

	@Override
	public AdapterRecyclerViewSiteBookmarks.ViewHolder onCreateViewHolder(ViewGroup parent,
																   int viewType) {

		View v = LayoutInflater.from(parent.getContext())
				        .inflate(R.layout.custom_view_holder_site, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		int serial = holder.getAdapterPosition() + 1;
		// The adapter position indexes the key array, so this holds only while mURLsArray and the
		// map describe the same entries.
		final String url = mURLsArray[holder.getAdapterPosition()];
		final String title = ManageHashMap.getValueByKey(mBookmarksMap, url);

		// Shows the stored Url text as is, whereas the page adapter shows a derived domain.
		holder.site_url.setText(url);

		// Even rows use the site row colour and odd rows the alternate, so adjacent cards differ.
		if (holder.getAdapterPosition() % 2 == 0) {
			holder.card_view.setCardBackgroundColor(
					ContextCompat.getColor(mContext, R.color.card_site_row_background_color));
		} else {
			holder.card_view.setCardBackgroundColor(
					ContextCompat.getColor(mContext, R.color.card_site_alt_row_background_color));
		}

		//Go to the ActivityWebView when clicked on card or url
		holder.card_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent;
				intent = new Intent(mContext, ActivityWebView.class);
				intent.putExtra("url", "http://" + url);
				intent.putExtra("title", title);
				// Required because the context comes from the constructor and may not be an
				// activity, as when the site bookmarks screen passes the application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);

			}
		});

		//Delete bookmarks and remove card from recyclerview
		holder.remove_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				// Deletes all SitesTBL rows whose Url equals this one, using a bound argument.
				mDatabase.delete("SitesTBL", "Url=?", new String[]{String.valueOf(url)});

				mBookmarksMap.remove(url);
				// keep the positions in step with the remaining bookmarks
				mURLsArray = ManageHashMap.getKeysArray(mBookmarksMap);
				// Animates the card out, then re-binds the cards after it; with 3 sites, removing
				// position 0 leaves 2 entries and re-binds the range starting at 0 with count 2.
				notifyItemRemoved(position);
				notifyItemRangeChanged(position, mBookmarksMap.size());
			}
		});


	}

	@Override
	public int getItemCount() {
		// Size of the map, which has one entry per distinct Url.
		return (mBookmarksMap.size());
	}

}

/*
 * Loads every Url and Title pair from BookmarksTBL into a map when constructed, then binds one
 * card per entry showing a numbered title and the page's domain. Row positions are resolved
 * through mURLsArray, an array of the map's keys, so the array and the map must be rebuilt
 * together. Tapping a card opens the page in ActivityWebView. The remove button deletes the row
 * from the table and from the map, rebuilds the key array and notifies the list.
 */
package com.lanvefen.readersbrowser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class AdapterRecyclerViewPageBookmarks extends RecyclerView.Adapter<AdapterRecyclerViewPageBookmarks.ViewHolder> {

	private Context mContext;
	private ManageDatabase mManageDatabase;
	/**
	 * Keyed by Url, so if the table holds the same Url twice, only the title read last survives
	 * and the card count drops by one.
	 */
	private Map<String, String> mBookmarksMap = new HashMap<String, String>();
	/**
	 * Maps a row position to its Url: entry i is the bookmark shown on row i.
	 */
	private String[] mURLsArray;
	SQLiteDatabase mDatabase;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public CardView card_view;
		public TextView page_url;
		public ImageButton remove_button;
		public TextView page_title;

		public ViewHolder(View v) {
			super(v);
			card_view = (CardView) v.findViewById(R.id.card_view);
			page_url = (TextView) v.findViewById(R.id.page_url);
			remove_button = (ImageButton) v.findViewById(R.id.remove_button);
			page_title = (TextView) v.findViewById(R.id.page_title);
		}
	}

	public AdapterRecyclerViewPageBookmarks(Context context) {
		mContext = context;
		// A separate helper instance on the same BookmarksDB; the delete handler below writes
		// through the handle it returns.
		mManageDatabase = new ManageDatabase(mContext);
		mDatabase = mManageDatabase.InitializeDatabase();
		mManageDatabase.InitializeTables();

		// Rows are read once, here; bookmarks added elsewhere only appear when a new adapter is
		// built.
		Cursor qRecords = mDatabase.rawQuery("Select Url,Title from BookmarksTBL", null);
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
	public AdapterRecyclerViewPageBookmarks.ViewHolder onCreateViewHolder(ViewGroup parent,
																   int viewType) {

		View v = LayoutInflater.from(parent.getContext())
				        .inflate(R.layout.custom_view_holder_page, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		//Row Title will be row+1 to hide zero from rowIndex
		int serial = holder.getAdapterPosition() + 1;
		// Position 0 reads the first key in mURLsArray and is labelled "1. ".
		final String url = mURLsArray[holder.getAdapterPosition()];

		final String title = ManageHashMap.getValueByKey(mBookmarksMap, url);

		// A null or empty title falls back to placeholder text, so row 3 without a title reads "3.
		// No Title".
		if (!TextUtils.isEmpty(title)) {
			holder.page_title.setText(serial + ". " + title);
		} else {
			holder.page_title.setText(serial + ". No Title");
		}

		// Starts empty so a URL that cannot be parsed shows a blank domain line and the bind still
		// completes.
		String domain = "";
		try {
			domain = ManageString.getDomainNameFromURL(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		holder.page_url.setText(domain);

		// Even positions take the row colour and odd ones the alternate colour, so neighbouring
		// cards differ.
		if (holder.getAdapterPosition() % 2 == 0) {
			holder.card_view.setCardBackgroundColor(
					ContextCompat.getColor(mContext, R.color.card_page_row_background_color));
		} else {
			holder.card_view.setCardBackgroundColor(
					ContextCompat.getColor(mContext, R.color.card_page_alt_row_background_color));
		}

		//Go to the ActivityWebView when clicked on card or url
		holder.card_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent;
				intent = new Intent(mContext, ActivityWebView.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				// The context comes from the constructor (the application context in the bookmarks
				// screen), and starting an activity from a non-activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);

			}
		});

		//Delete bookmarks and remove card from recyclerview
		holder.remove_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removes every table row with this Url, which is passed as a bound argument
				// rather than spliced into the SQL.
				mDatabase.delete("BookmarksTBL", "Url=?", new String[]{String.valueOf(url)});

				mBookmarksMap.remove(url);
				// keep the positions in step with the remaining bookmarks
				mURLsArray = ManageHashMap.getKeysArray(mBookmarksMap);
				// Animates the removal at the bound position, then re-binds the rows after it so
				// their serials and colours shift. For example, with 5 cards, removing position 1
				// leaves 4 entries and re-binds the range starting at 1 with count 4.
				notifyItemRemoved(position);
				notifyItemRangeChanged(position, mBookmarksMap.size());
			}
		});

	}

	@Override
	public int getItemCount() {
		// One item per distinct Url in the map, which matches the length of mURLsArray after each
		// rebuild.
		return (mBookmarksMap.size());
	}


}

/*
 * Sets toolbar icons to match current state. Bookmark icons are filled or outlined from the
 * database checks, and history arrows are white or black from the WebView's back and forward
 * availability. The image icon follows whether network images are blocked. Each method finds its
 * item by id in the given menu, so the menu must already hold those ids.
 */
package com.lanvefen.readersbrowser;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import java.net.URISyntaxException;

public class ManageMenuItem {

	public static void updatePageBookmarksIcon(Menu menu,ManageDatabase manageDatabase, String url){
		MenuItem menuItemPageBookmarks = menu.findItem(R.id.add_to_page_bookmarks);
		MenuItemCompat.getActionView(menuItemPageBookmarks);
		//Filled icon when the page is already bookmarked
		if(manageDatabase.IsPageBookmarkExists(url)){
			menuItemPageBookmarks.setIcon(R.drawable.ic_favorite_black_48dp);
		}else{
			menuItemPageBookmarks.setIcon(R.drawable.ic_favorite_border_white_48dp);
		}
	}

	public static void updateSiteBookmarksIcon(Menu menu,ManageDatabase manageDatabase, String url){
		// Stays empty if parsing fails, so the lookup below then searches for an empty domain.
		String domain = "";
		try {
			domain = ManageString.getDomainNameFromURL(url);

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		MenuItem menuItemSiteBookmarks = menu.findItem(R.id.add_to_site_bookmarks);
		MenuItemCompat.getActionView(menuItemSiteBookmarks);
		//Filled icon when the site is already bookmarked
		if(manageDatabase.IsSiteBookmarkExists(domain)){
			menuItemSiteBookmarks.setIcon(R.drawable.ic_star_black_48dp);
		}else{
			menuItemSiteBookmarks.setIcon(R.drawable.ic_star_border_white_48dp);
		}
	}

	public static void updateHistoryIcon(Menu menu, WebView webView){
		MenuItem menuItemBackHistory = menu.findItem(R.id.history_back);
		MenuItemCompat.getActionView(menuItemBackHistory);
		// Arrows are white when that direction of history is available and black otherwise.
		if(webView.canGoBack()){
			menuItemBackHistory.setIcon(R.drawable.ic_arrow_back_white_48dp);
		}else{
			menuItemBackHistory.setIcon(R.drawable.ic_arrow_back_black_48dp);
		}

		MenuItem menuItemForwardHistory = menu.findItem(R.id.history_forward);
		MenuItemCompat.getActionView(menuItemForwardHistory);
		if(webView.canGoForward()){
			menuItemForwardHistory.setIcon(R.drawable.ic_arrow_forward_white_48dp);
		}else{
			menuItemForwardHistory.setIcon(R.drawable.ic_arrow_forward_black_48dp);
		}
	}

	public static void updateBlockImageIcon(Menu menu, WebView webView){
		MenuItem menuItemBlockImages = menu.findItem(R.id.block_images);
		MenuItemCompat.getActionView(menuItemBlockImages);

		// A black icon shows while network images are blocked, and a white one while they load.
		if(webView.getSettings().getBlockNetworkImage()){
			menuItemBlockImages.setIcon(R.drawable.ic_collections_black_48dp);
		}else{
			menuItemBlockImages.setIcon(R.drawable.ic_collections_white_48dp);
		}

	}

}

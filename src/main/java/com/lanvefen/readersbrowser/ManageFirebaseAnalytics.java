/*
 * Static helpers that each build a Bundle with one string parameter and log it as a named event on
 * the FirebaseAnalytics instance passed in. Screen events carry a fixed description, the ad event
 * a fixed ad type, and the browsing event the domain of the visited URL.
 */
package com.lanvefen.readersbrowser;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URISyntaxException;

public class ManageFirebaseAnalytics {


	//Commit Firebase Analytics Event [INTERSTITIAL AD DISPLAY]
	public static void logAdDisplay(FirebaseAnalytics firebaseAnalytics) {
		Bundle bundle = new Bundle();
		// The payload is fixed, so every interstitial display logs the same event name and
		// parameter.
		bundle.putString("ad", "interstitial");
		firebaseAnalytics.logEvent("ads_browser", bundle);
	}

	//Commit Firebase Analytics Event [ACTIVITY WEBVIEW]
	public static void logActivityWebView(FirebaseAnalytics firebaseAnalytics) {
		Bundle bundle = new Bundle();
		bundle.putString("activity", "web view activity");
		firebaseAnalytics.logEvent("activity_browser", bundle);
	}

	//Commit Firebase Analytics Event [ACTIVITY PAGE]
	public static void logActivityPageBookmarks(FirebaseAnalytics firebaseAnalytics) {
		Bundle bundle = new Bundle();
		bundle.putString("activity", "page bookmarks activity");
		firebaseAnalytics.logEvent("activity_page", bundle);
	}

	//Commit Firebase Analytics Event [ACTIVITY SITE]
	public static void logActivitySiteBookmarks(FirebaseAnalytics firebaseAnalytics) {
		Bundle bundle = new Bundle();
		bundle.putString("activity", "site bookmark activity");
		firebaseAnalytics.logEvent("activity_site", bundle);
	}

	// Commit Firebase Analytics Event [BROWSER SURFING]
	public static void logBrowserSurfing(FirebaseAnalytics firebaseAnalytics, String url) {
		// Stays empty when the URL cannot be parsed, so the event is still logged with an empty
		// "browser" value.
		String domain = "";
		try {
			domain = ManageString.getDomainNameFromURL(url);

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putString("browser", domain);
		firebaseAnalytics.logEvent("browser", bundle);
	}

}

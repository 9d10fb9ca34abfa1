/*
 * Parses the string with java.net.URI and returns only its host; unparseable input throws
 * URISyntaxException, and a string with no host part gives null.
 */
package com.lanvefen.readersbrowser;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * String helpers for URLs.
 */
public class ManageString {

	/**
	 * Returns the URL's host name, which the site bookmarks store and reopen as "http://" + host.
	 */
	public static String getDomainNameFromURL(String url) throws URISyntaxException {
		URI uri = new URI(url);
		return uri.getHost();
	}
}

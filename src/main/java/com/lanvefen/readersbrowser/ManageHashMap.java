/*
 * Copies the keys into an array in the map's iteration order, so an index picks a key and
 * getValueByKey then fetches that key's value.
 */
package com.lanvefen.readersbrowser;

import java.util.Map;

/**
 * Helpers that let the bookmark adapters read their URL to title maps by position.
 */
public class ManageHashMap {

	/**
	 * The keys in the map's iteration order; removing an entry keeps the others in order.
	 */
	public static String[] getKeysArray(Map<String, String> map) {
		return map.keySet().toArray(new String[0]);
	}

	public static String getValueByKey(Map<String, String> map, String key) {
		return map.get(key);
	}
}

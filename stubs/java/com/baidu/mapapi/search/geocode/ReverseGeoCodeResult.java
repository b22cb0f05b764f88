/*
 * Stand-in for the Baidu search SDK's reverse geocode result; the app asks for none.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}

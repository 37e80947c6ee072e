/* Stand-in for the Baidu search SDK's ReverseGeoCodeResult (see GeoCoder); never given. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}

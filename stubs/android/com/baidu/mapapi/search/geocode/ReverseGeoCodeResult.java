// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: only named by a callback; the stand-in never makes one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}

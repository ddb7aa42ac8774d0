// Stand-in for the Baidu search SDK's GeoCodeResult: a type only (no forward geocoding is run).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}

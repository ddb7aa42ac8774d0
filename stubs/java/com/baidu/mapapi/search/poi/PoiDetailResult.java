// Stand-in for the Baidu search SDK's PoiDetailResult: a place's details (the stand-ins run no detail
// search, so none is ever delivered).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    String name;
    String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}

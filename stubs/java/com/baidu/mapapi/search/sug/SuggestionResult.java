// Stand-in for the Baidu search SDK's SuggestionResult: a type only (no suggestion search is run).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}

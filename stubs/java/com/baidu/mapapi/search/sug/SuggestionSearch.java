// Stand-in for the Baidu search SDK's SuggestionSearch: the app only declares it, so a type only.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
}

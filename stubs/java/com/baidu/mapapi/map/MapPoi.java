// Stand-in for the Baidu map SDK's MapPoi (a point of interest tapped on the map): a type only.
package com.baidu.mapapi.map;

public class MapPoi {
}

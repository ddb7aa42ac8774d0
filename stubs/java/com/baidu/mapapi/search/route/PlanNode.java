// Stand-in for the Baidu search SDK's PlanNode (a route end point): a type only.
package com.baidu.mapapi.search.route;

public class PlanNode {
}

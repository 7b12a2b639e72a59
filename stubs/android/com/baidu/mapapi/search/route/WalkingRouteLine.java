// Stand-in for the Baidu map SDK's WalkingRouteLine: a straight walking route between two points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class WalkingRouteLine extends RouteLine {
	WalkingRouteLine(RouteNode starting, RouteNode terminal) {
		super(starting, terminal);
	}
}

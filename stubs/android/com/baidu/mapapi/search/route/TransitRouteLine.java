// Stand-in for the Baidu map SDK's TransitRouteLine: a straight transit route between two points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class TransitRouteLine extends RouteLine {
	TransitRouteLine(RouteNode starting, RouteNode terminal) {
		super(starting, terminal);
	}
}

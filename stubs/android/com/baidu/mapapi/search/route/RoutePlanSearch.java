// Stand-in for the Baidu map SDK's RoutePlanSearch: answers with a straight line between the two points, on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		// Unlike the Baidu SDK, which asks its online route service, this stub answers offline
		// with a single route line holding only the two given points.
		DrivingRouteResult result = new DrivingRouteResult(new DrivingRouteLine(node(option.from), node(option.to)));
		return handler.post(() -> listener.onGetDrivingRouteResult(result));
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		TransitRouteResult result = new TransitRouteResult(new TransitRouteLine(node(option.from), node(option.to)));
		return handler.post(() -> listener.onGetTransitRouteResult(result));
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		WalkingRouteResult result = new WalkingRouteResult(new WalkingRouteLine(node(option.from), node(option.to)));
		return handler.post(() -> listener.onGetWalkingRouteResult(result));
	}

	// Answers not yet delivered are dropped.
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	private static RouteNode node(PlanNode plan) {
		return RouteNode.location(plan.location);
	}
}

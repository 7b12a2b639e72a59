/*
 * Campus map showing three fixed campus points on a Baidu map. The spinner picks a campus, which
 * moves the camera and sets the destination index. MyLocationListener keeps the latest device
 * position in currentLatLng. getRoute sends a driving, transit or walking search from that
 * position to the chosen campus. RoutePlanResultListener draws the first returned route as an
 * overlay and keeps it in routeOverlay, so the next search can remove it. The lifecycle methods
 * forward to MapView and start or stop the location client.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * 地图界面
 * @className MapActivity
 * @packageName com.fendenex.bitc
 */
public class MapActivity extends BaseActivity {
	
	// 地图视图
	MapView mMapView = null;
	// 定义Maker坐标点  
    private double[][] locations = new double[][]{{116.489319, 39.978669},{116.557744, 39.971668},{116.318367, 39.843911}};
    // 当前位置
    private LatLng currentLatLng;
    // 地图管理器
    BaiduMap mBaiduMap;
    // 定义标记图标
    private BitmapDescriptor markBitmap;
    // 当前校区索引
    private int index = 0;
    // 校区选择
    private Spinner areaSpinner;
    // 当前定位
    private LocationClient mLocationClient;
    // 规划路线
    private RouteLine route = null;
	/**
	 * This holds the overlay of the last drawn route, so getRoute can remove it before the next
	 * search.
	 */
	private OverlayManager routeOverlay = null;
	// 路线搜索
	private RoutePlanSearch mSearch = null;
	// 定位监听
	private BDLocationListener mLocationListener = new MyLocationListener();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "校园地图";
		// The SDK is initialized before setContentView because the layout inflates a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		super.onCreate(savedInstanceState);
		mMapView = (MapView) findViewById(R.id.school_map);
		areaSpinner = (Spinner) findViewById(R.id.map_school_area);
		// Selection callbacks run after onCreate returns, and by then mBaiduMap and markBitmap
		// below are assigned.
		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Index 0, 1 or 2 is chosen by matching the item text. Any other text keeps the
				// previous index, which is also the route destination.
				String itemValue = parent.getItemAtPosition(position).toString();
				if("本部".equals(itemValue)){
					index = 0;
				}else if("东校区".equals(itemValue)){
					index = 1;
				}else if("南校区".equals(itemValue)){
					index = 2;
				}
				LatLng point = new LatLng(locations[index][1],locations[index][0]);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
				mMapView.getMap().animateMapStatus(u);
				OverlayOptions option = new MarkerOptions().position(point).icon(markBitmap);
				// A marker is added on every selection; earlier markers are not removed.
				mBaiduMap.addOverlay(option); 
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// 去除缩放按钮
		mMapView.showZoomControls(false);
		// 普通地图,
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		mLocationClient = new LocationClient(getApplicationContext());
		//构建Marker图标
		markBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		// 路线搜索监听初始化
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(new RoutePlanResultListener());
		// 构建一个聚焦点
		LatLng cenpt = new LatLng(locations[index][1],locations[index][0]);
		// The map opens centred on the campus at the current index (0 at start) at zoom level 15.
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// 遍历所有学校定位点
		for (double[] loc : locations) {
			LatLng point = new LatLng(loc[1],loc[0]);
			OverlayOptions option = new MarkerOptions().position(point).icon(markBitmap);
			mBaiduMap.addOverlay(option); 
		}
	}
	
	/**
    * 开始定位
    */
    private void myLocation(){
    	LocationClientOption lco = new LocationClientOption();
    	//设置定位模式  
        lco.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置坐标类型
        lco.setCoorType("bd09ll");
        // 设置获取地址  
        lco.setIsNeedAddress(true);
        //设置是否需要方向结果  
        lco.setNeedDeviceDirect(true);
        // 打开gps    
        lco.setOpenGps(true);
    	mLocationClient.setLocOption(lco);
    	// 设置定位监听  
    	mLocationClient.unRegisterLocationListener(mLocationListener);
    	mLocationClient.registerLocationListener(mLocationListener);
    	// 发起定位  
    	mLocationClient.start();
    }
    
    // 定义位置监听
    class MyLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && mMapView != null) {
				// Each fix overwrites the previous one, so route searches start from the latest
				// known position.
				currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			} else {
				// A null fix, or no map view, only shows a toast; the last known position is kept.
				showToast("获取不到当前位置");
			}
		}
    }
    
    /**
     * 获取记录导航
     * @param view
     */
    public void getRoute(View view){
		// The old route is cleared before any checks, so a failed or skipped search leaves the map
		// without a route.
		route = null;
		if(routeOverlay != null){
			routeOverlay.removeFromMap();
		}
    	// Until the first fix arrives, no search is sent.
    	if(currentLatLng == null){
    		showToast("获取不到您当前所在位置！");
    	}else{
			// 起点
    		PlanNode stNode = PlanNode.withLocation(currentLatLng);  
    		// 终点
    		PlanNode enNode = PlanNode.withLocation(new LatLng(locations[index][1],locations[index][0]));  
    		// 按出行方式搜索路线
    		if(view.getId() == R.id.map_drive){
    			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
    		}else if(view.getId() == R.id.map_transit){
    			// A transit search needs a city name, so the fixed city is passed here.
    			mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city("北京").to(enNode));
    		}else if(view.getId() == R.id.map_walk){
    			mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
    		}
    	}
    }
    
    /**
     * 线路搜索结果监听
     *
     */
    class RoutePlanResultListener implements OnGetRoutePlanResultListener{

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	            Toast.makeText(MapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
	        }
			// The failure toast and the drawing are separate checks on the same condition, so
			// exactly one of them runs. The first route line, index 0, is the one kept and drawn.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			    route = result.getRouteLines().get(0);
		        DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
		        routeOverlay = overlay;
		        // The overlay takes marker clicks, so taps on route nodes go to it instead of the
		        // campus markers.
		        mBaiduMap.setOnMarkerClickListener(overlay);
		        overlay.setData((DrivingRouteLine) result.getRouteLines().get(0));
		        overlay.addToMap();
		        overlay.zoomToSpan();
			}
		}
		
		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	            Toast.makeText(MapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
	        }
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			    route = result.getRouteLines().get(0);
		        TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
		        mBaiduMap.setOnMarkerClickListener(overlay);
		        routeOverlay = overlay;
		        overlay.setData((TransitRouteLine) result.getRouteLines().get(0));
		        overlay.addToMap();
		        overlay.zoomToSpan();
			}
		}

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	            Toast.makeText(MapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
	        }
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			    route = result.getRouteLines().get(0);
		        WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
		        mBaiduMap.setOnMarkerClickListener(overlay);
		        routeOverlay = overlay;
		        overlay.setData((WalkingRouteLine) result.getRouteLines().get(0));
		        overlay.addToMap();
		        overlay.zoomToSpan();
			}
		}
    }
	
	@Override
	protected void onStart() {
		// Location starts on every onStart and onResume and stops in onPause.
		myLocation();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// Cleanup mirrors setup: the listener is unregistered, location stops, and the route
		// search is released.
		mLocationClient.unRegisterLocationListener(mLocationListener);
		mLocationClient.stop();
		mSearch.destroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		mLocationClient.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
		mLocationClient.stop();
	}
}

/*
 * Places a chart's data points as markers on a Baidu map and reacts to marker taps with a tooltip
 * popup and the point's hyperlink. The constructor reads the chart JSON through initData. Points
 * given as "longitude,latitude" text are placed at once by initOverlayList. Points given as place
 * names are geocoded one at a time: resolveSingleBaiduAddress issues a request, onGetGeoCodeResult
 * adds the marker and asks for the next name, and initOverlay fits the map after the last answer.
 * Parallel lists share indices, and the click handler bridges marker indices to data point
 * indices; tooltips appear only in place-name mode.
 */
package com.fr.android.chart;

import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFFormatFactory;
import com.fr.android.chart.plot.IFMapAreaValue;
import com.fr.android.chart.plot.IFMapTitleValue;
import com.fr.android.script.IFHyperlink;
import com.fr.android.script.IFHyperlinkFactory;
import com.fr.android.script.IFHyperlinkPopUI;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class IFGisMap implements OnGetGeoCoderResultListener {
    private static final int infoWindowYOffset = -47;
    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    /**
     * Marker coordinates: parsed from category names in coordinate mode, or appended from each
     * successful geocode answer in place-name mode.
     */
    private List<LatLng> address;
    /**
     * One hyperlink JSON string per data point read, in read order, so in place-name mode it is
     * indexed like addressName rather than like markers.
     */
    private List<String> hyperlink;
    private InfoWindow mInfoWindow;
    /**
     * True when data points name places to geocode instead of carrying coordinates; taken from
     * plotGlyph.addressType and fixed once initData has run.
     */
    private boolean addressType = false;
    private IFChartAttrContents hotTooltipStyle = new IFChartAttrContents();
    /**
     * One entry per data point at first; in place-name mode the entry of each failed geocode is
     * removed, so it stays indexed like markers.
     */
    private ArrayList<String> tooltipContent = new ArrayList<String>();
    private List<OverlayOptions> optionsList;
    private List<Marker> markers;
    /**
     * Address text the geocoder returned for each marker, at the same index as markers; filled
     * only in place-name mode.
     */
    private List<String> markersName;
    private List<String> addressName;
    /**
     * Collects every marker position so the map can be centred on their bounds.
     */
    private LatLngBounds.Builder builder;
    /**
     * Index into addressName of the next place to geocode; initOverlay also reads it to know that
     * the last request has been issued.
     */
    private int currentAddressIndex = 0;
    /**
     * Created on the first request and destroyed once no name is left to request.
     */
    private GeoCoder mSearch = null;
    private android.content.Context context;
    /**
     * The JavaScript context, scope, session ID and widget name are only passed on to hyperlink
     * handling in doHyperlink.
     */
    private org.mozilla.javascript.Context jsCx;
    private Scriptable parentScope;
    private String sessionID;
    private String widgetName;

    public IFGisMap(android.content.Context context, org.mozilla.javascript.Context jsCx,
                    Scriptable scriptable, String sessionID, String widgetName, JSONObject json) {
        this.widgetName = widgetName;
        this.jsCx = jsCx;
        this.context = context;
        parentScope = scriptable;
        this.sessionID = sessionID;
        address = new ArrayList<LatLng>();
        hyperlink = new ArrayList<String>();
        builder = new LatLngBounds.Builder();
        mapView = new MapView(context);
        optionsList = new ArrayList<OverlayOptions>();
        markers = new ArrayList<Marker>();
        markersName = new ArrayList<String>();
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // initData must run before the branch, since it sets addressType and fills the lists the
        // branch reads.
        initData(json);

        // Place-name mode only starts the first request here, and markers arrive later through
        // onGetGeoCodeResult; coordinate mode places every marker before the constructor returns.
        if (addressType){
            resolveSingleBaiduAddress();
        }else{
            initOverlayList();
        }

    }


    /**
     * Issues at most one geocode at a time; the next one is issued from onGetGeoCodeResult, so
     * names are resolved strictly in order. With an empty addressName nothing is requested and no
     * marker appears.
     */
    private void resolveSingleBaiduAddress(){
        if (currentAddressIndex < addressName.size()) {
            GeoCodeOption option=new GeoCodeOption();
            // The same name serves as both the city and the address of the query.
            option.city(addressName.get(currentAddressIndex));
            option.address(addressName.get(currentAddressIndex));

            if (mSearch == null) {
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(this);
            }
            mSearch.geocode(option);
            // Advanced after the request is issued, so when the last address answers it equals
            // addressName.size(), as initOverlay checks.
            currentAddressIndex++;
        } else if (mSearch != null) {
            // Reached from the call that follows the last answer, so the geocoder is released only
            // when no request is still pending.
            mSearch.destroy();
            mSearch = null;
        }
    }

    private void initMarkerClick(final android.content.Context context){
        // The handler reads the lists at tap time and returns true, so the map treats every marker
        // tap as handled.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Button button = new Button(context);
                button.setBackgroundResource(IFResourceUtil.getDrawableId(context,"icon_gismap_popup"));
                for (int i = 0; i < markers.size(); i++) {
                    // Markers are matched by position, so several markers at one point all match:
                    // each fires its hyperlink, and the tooltip of the last match stays shown.
                    if (IFComparatorUtils.equals(marker.getPosition(), markers.get(i).getPosition())) {
                        if (addressType) {
                            // tooltipContent shares marker indices here because the tooltips of
                            // failed geocodes were removed from it.
                            button.setText(tooltipContent.get(i));
                            button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    //隐藏InfoWindow弹窗
                                    baiduMap.hideInfoWindow();
                                }
                            });
                            LatLng ll = marker.getPosition();
                            mInfoWindow = new InfoWindow(button, ll, -47);
                            baiduMap.showInfoWindow(mInfoWindow);
                            // In this mode a marker index differs from its data point index, so
                            // the hyperlink is looked up by name.
                            doAddressTypeHyperlink(i);
                        }else{
                            // In coordinate mode each marker was created from address.get(i), so i
                            // also indexes hyperlink.
                            doHyperlink(i);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Calls doHyperlink for every requested name equal to the address the geocoder returned for
     * this marker; when no name is equal, no hyperlink opens.
     */
    private void doAddressTypeHyperlink(int i){
        for(int j = 0; j < addressName.size(); j++){
            if(IFComparatorUtils.equals(addressName.get(j), markersName.get(i))){
                doHyperlink(j);
            }
        }
    }


    /**
     * Coordinate mode: one marker per parsed coordinate, added in address order, so markers,
     * hyperlink and tooltipContent share indices.
     */
    private void initOverlayList() {
        for (int i = 0; i < address.size(); i++) {
           	builder.include(address.get(i));

            MarkerOptions markerOptions = new MarkerOptions().position(address.get(i))
                    .icon(BitmapDescriptorFactory.fromResource(IFResourceUtil.getDrawableId(context,"icon_gismap")));
            markers.add((Marker) baiduMap.addOverlay(markerOptions));
            optionsList.add(markerOptions);
        }

        // Centres the map on the middle of all marker bounds before the overlay manager adds the
        // overlays and fits them.
        LatLngBounds bounds = builder.build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());

        baiduMap.setMapStatus(u);

        IFOverLayManager overLayManager = new IFOverLayManager(baiduMap);
        overLayManager.setData(optionsList);
        overLayManager.addToMap();
        overLayManager.zoomToSpan();

        initMarkerClick(context);
    }


    /**
     * Fits the map to the markers found, adds the overlays and attaches the marker click handler,
     * once the last address has answered (no request is then pending beyond it) and one was found.
     */
    public void initOverlay() {
        // Checked after every answer. With names A, B and C, the index becomes 3 only after C's
        // request is issued, so only C's answer passes. If every lookup failed, markers is empty
        // and nothing is shown.
        if (currentAddressIndex == addressName.size() && !markers.isEmpty()) {
	        LatLngBounds bounds = builder.build();
	        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());

	        baiduMap.setMapStatus(u);

	        IFOverLayManager overLayManager = new IFOverLayManager(baiduMap);
	        overLayManager.setData(optionsList);
	        overLayManager.addToMap();
	        overLayManager.zoomToSpan();

            initMarkerClick(context);
        }
    }

    /**
     * Reads the data points of every series under chartAttr.plotGlyph; hotTooltipStyle is set
     * before the loops because addTooltipContent reads it.
     */
    private void initData(JSONObject data) {
        addressName = new ArrayList<String>();

        data.optString("plot");
        JSONObject plotGlyph = data.optJSONObject("chartAttr").optJSONObject("plotGlyph");
        addressType = plotGlyph.optBoolean("addressType");
        hotTooltipStyle = new IFChartAttrContents(plotGlyph.optJSONObject("hotTooltipStyle"));

        // Place-name mode keeps every point, even one with an empty name, so addressName,
        // hyperlink and tooltipContent stay the same length.
        if (addressType){
            JSONArray series = plotGlyph.optJSONArray("seriesList");
            for (int i = 0; i < series.length(); i++) {
                JSONObject serie = series.optJSONObject(i);
                JSONArray dataPoints = serie.optJSONArray("dataPoints");
                if (dataPoints != null) {
                    for (int k = 0; k < dataPoints.length(); k++) {
                        JSONObject dataPoint = dataPoints.optJSONObject(k);
                        addressName.add(dataPoint.optString("categoryName"));
                        hyperlink.add(dataPoint.optString("hyperlink"));
                        addTooltipContent(dataPoint);
                    }
                }
            }
        }else {
	        JSONArray series = plotGlyph.optJSONArray("seriesList");
	        for (int i = 0; i < series.length(); i++) {
		        JSONObject serie = series.optJSONObject(i);
	            JSONArray dataPoints = serie.optJSONArray("dataPoints");
	            if (dataPoints != null) {
	                for (int k = 0; k < dataPoints.length(); k++) {
		                JSONObject dataPoint = dataPoints.optJSONObject(k);
		                // categoryName holds longitude, then latitude: "116.4,39.9" becomes
		                // LatLng(39.9, 116.4). A point that does not split into exactly two parts
		                // is skipped in all three lists, and a part that is not a number makes
		                // parseDouble throw NumberFormatException out of the constructor.
		                String[] lngAndLat = dataPoint.optString("categoryName").split(",");
		                if (lngAndLat.length == 2) {
			                address.add(new LatLng(Double.parseDouble(lngAndLat[1]), Double.parseDouble(lngAndLat[0])));
			                hyperlink.add(dataPoint.optString("hyperlink"));
			                addTooltipContent(dataPoint);
		                }
	                }
	            }

	        }
        }
    }

    /**
     * Adds exactly one tooltip string per call, which keeps tooltipContent aligned with the data
     * point lists.
     */
    private void addTooltipContent(JSONObject dataPoint){
        String seriesLabel = hotTooltipStyle.getSeriesLabel();
        Format format;
        // Values use the style's format, or the pattern "#.##" when the style sets none.
        if (hotTooltipStyle.getFormat() == null) {
            format = IFFormatFactory.string2Format("#.##");
        } else {
            format = hotTooltipStyle.getFormat();
        }

        // With no label pattern, the tooltip is just the category name.
        if (IFStringUtils.isEmpty(seriesLabel)) {
            tooltipContent.add(dataPoint.optString("categoryName"));
        } else {
            // Each placeholder found in the label adds its lines in a fixed order (ADDRESS, then
            // ADDRESS_NAME, then area rows), whatever its place in the label. Every line ends with
            // a newline, and a label with none of the placeholders gives an empty string.
            String result = "";
            String next = "\n";

            // 热点提示中的${ADDRESS}
            if(seriesLabel.contains("${ADDRESS}")) {
                result = result + dataPoint.optString("categoryName") + next;
            }

            // 热点提示中的${ADDRESS_NAME}
            if(seriesLabel.contains("${ADDRESS_NAME}")) {
                result = result + dataPoint.optString("addressName") + next;
            }

            IFMapAreaValue mapAreaValue = new IFMapAreaValue(dataPoint.optJSONObject("mapAreaValue"));
            // 热点提示中的${AREA_TITTLE}和${VALUE}
            if(seriesLabel.contains("${AREA_TITTLE}") && seriesLabel.contains("${VALUE}")) {
                int size = mapAreaValue.titleValueSize();
                for(int i = 0; i < size; i++) {
                    IFMapTitleValue mapTitleValue =  mapAreaValue.getTitleValue(i);
                    String areaTitle = mapTitleValue.getTitle();
                    String value = format.format(mapTitleValue.getValue());
                    result = result + (areaTitle + ":" + value) + next;
                }
            } else if(!seriesLabel.contains("${AREA_TITTLE}") && seriesLabel.contains("${VALUE}")){
                int size = mapAreaValue.titleValueSize();
                for(int i = 0; i < size; i++) {
                    double value = mapAreaValue.getTitleValue(i).getValue();
                    result += format.format(value) + next;
                }
            } else if(seriesLabel.contains("${AREA_TITTLE}") && !seriesLabel.contains("${VALUE}")){
                int size = mapAreaValue.titleValueSize();
                for(int i = 0; i < size; i++) {
                    String areaTitle = mapAreaValue.getTitleValue(i).getTitle();
                    result += areaTitle + next;
                }
            }

            tooltipContent.add(result);
        }
    }

    /**
     * On failure the pending address's tooltip is dropped; on success a marker is added and named
     * with the address the geocoder returned. Either way the initOverlay check runs before the next
     * address is requested.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

        // markers.size() is an int, so remove takes the index overload. It counts the successes so
        // far, which is where the pending name's tooltip sits once earlier failures are gone.
        // Example: A succeeds and B fails, so [tA, tB, tC] loses index 1 and becomes [tA, tC], and
        // C's marker at index 1 then gets tC.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //地址没有成功返回结果则去除对应的提示内容
            tooltipContent.remove(markers.size());
        } else {
            address.add(result.getLocation());
            builder.include(result.getLocation());

            MarkerOptions markerOptions = new MarkerOptions().position(result.getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(IFResourceUtil.getDrawableId(context,"icon_gismap")));
            markers.add((Marker) baiduMap.addOverlay(markerOptions));
            // Stores the geocoder's address text, not the requested name; doAddressTypeHyperlink
            // compares this text with addressName.
            markersName.add(result.getAddress());
            optionsList.add(markerOptions);
        }
        initOverlay();
        resolveSingleBaiduAddress();
    }

    /**
     * Required by the listener interface; only forward geocoding is requested, so reverse answers
     * are ignored.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    /**
     * The caller must place this view in its layout for the markers to be seen.
     */
    public MapView getMapView() {
        return mapView;
    }

    /**
     * Does nothing for an empty hyperlink string; otherwise parses it as a JSON array and pops the
     * resulting hyperlinks through IFHyperlinkPopUI. Malformed JSON is only logged.
     */
    private void doHyperlink(final int i) {
        if (IFStringUtils.isNotEmpty(hyperlink.get(i))) {
            try {
                JSONArray jsonarray = new JSONArray(hyperlink.get(i));
                IFChartGlyph.dealRelateModule(jsonarray, widgetName);

                IFHyperlink[] hyperlinks = IFHyperlinkFactory.createPopArrayHyperlinks(context, jsCx, parentScope, sessionID, jsonarray, new IFChartGlyph(context, jsCx, parentScope));
                IFHyperlinkPopUI.popHyperlink(context, hyperlinks);
            } catch (JSONException e) {
                IFLogger.error("Error in new JSONArray Hyperlink");
            }
        }
    }
}

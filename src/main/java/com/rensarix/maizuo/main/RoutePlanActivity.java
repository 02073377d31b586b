/*
 * Shows a route between two points on a Baidu MapView. onCreate parses the start and end
 * coordinates from string extras and passes them, with a RoutePlanSearch, to RoutePlanner. A
 * navigation click opens Baidu's web navigation for the same points. The map view and the search
 * object follow the activity lifecycle.
 */
package com.rensarix.maizuo.main;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.location.RoutePlanner;

public class RoutePlanActivity extends BaseActivity{
	private final String TAG = "RoutePlanActivity";
	double st_lat, st_lng, ed_lat, ed_lng;
	private MapView mapView;
	private RoutePlanSearch routePlanSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_plan);
		mapView = (MapView) findViewById(R.id.mapView);
		// Each extra must be a numeric string; a missing or malformed one makes parseDouble throw,
		// and onCreate fails.
		st_lat = Double.parseDouble(getIntent().getStringExtra("st_lat"));
		st_lng = Double.parseDouble(getIntent().getStringExtra("st_lng"));
		ed_lat = Double.parseDouble(getIntent().getStringExtra("ed_lat"));
		ed_lng = Double.parseDouble(getIntent().getStringExtra("ed_lng"));
		LogUtil.info(TAG, "st_lat:" + st_lat + "    st_lng:" + st_lng);
		LogUtil.info(TAG, "ed_lat:" + ed_lat + "    ed_lng:" + ed_lng);
		routePlanSearch = RoutePlanSearch.newInstance();
		// The search instance is kept in a field so onDestroy can release it.
		RoutePlanner.getInstance().planRoute(this, this, mapView, routePlanSearch, st_lat, st_lng, ed_lat, ed_lng);
	}
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.iv_navi:
			LatLng startP = new LatLng(st_lat, st_lng);
			LatLng endP = new LatLng(ed_lat, ed_lng);
			BaiduMapNavigation.openWebBaiduMapNavi(new NaviParaOption().startPoint(startP).endPoint(endP), RoutePlanActivity.this);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		// Forwards each lifecycle call to the MapView before the activity's own handling.
		mapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// The search object is destroyed first, then the map view.
		routePlanSearch.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}
}

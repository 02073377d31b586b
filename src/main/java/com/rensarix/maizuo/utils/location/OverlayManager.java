/*
 * Base for map overlay groups: a subclass supplies overlay options, drawOverlays replaces whatever
 * this manager drew before by adding those options to the map and keeping the returned overlays,
 * clearOverlays removes them, and zoomToFit frames the drawn markers. Marker and polyline click
 * handling is declared through the listener interfaces and left to subclasses.
 */
package com.rensarix.maizuo.utils.location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

	/**
	 * 地图
	 */
	BaiduMap map = null;

	/**
	 * 待添加的Overlay列表
	 */
	private List<OverlayOptions> pendingOptions = null;

	/**
	 * 覆盖物列表
	 */
	List<Overlay> overlays = null;

	/**
	 * 通过一个BaiduMap 对象构造
	 * 
	 * @param map
	 *            BaiduMap 对象
	 */
	public OverlayManager(BaiduMap map) {
		this.map = map;
		if (pendingOptions == null)
			pendingOptions = new ArrayList<OverlayOptions>();
		if (overlays == null)
			overlays = new ArrayList<Overlay>();
	}

	/**
	 * 覆写此方法以设置覆盖物
	 * @return 覆盖物信息
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * 将所有Overlay 添加到地图上
	 */
	public final void drawOverlays() {
		// With no map nothing is drawn; otherwise the previous overlays are removed first, so
		// repeated calls replace rather than stack.
		if (map == null) {
			return;
		}
		clearOverlays();
		List<OverlayOptions> overlayOptionses = getOverlayOptions();

		if (overlayOptionses != null) {
			pendingOptions.addAll(getOverlayOptions());
		}
		for (OverlayOptions option : pendingOptions) {
			// Each returned Overlay is kept so clearOverlays can remove it later.
			overlays.add(map.addOverlay(option));
		}
	}

	/**
	 * 清除所有Overlay
	 */
	public final void clearOverlays() {
		if (map == null)
			return;
		for (Overlay marker : overlays) {
			marker.remove();
		}
		pendingOptions.clear();
		overlays.clear();
	}

	/**
	 * 缩放地图，使所有Overlay都在合适的视野内
	 * 注： 该方法只对Marker类型的overlay有效
	 */
	public void zoomToFit() {
		if (map == null)
			return;
		// Only Marker positions extend the bounds; polylines and other overlays do not affect the
		// zoom.
		if (overlays.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Overlay overlay : overlays) {
				if (overlay instanceof Marker) {
					builder.include(((Marker) overlay).getPosition());
				}
			}
			map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}

}

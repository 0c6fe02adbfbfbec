/*
 * Plain stand-in for the Baidu map SDK (not served by any registry), written for this project.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A point shown on the map, as returned by BaiduMap.addOverlay.
 */
public class Overlay {

	final LatLng position;
	final String title;

	Overlay(LatLng position, String title) {
		this.position = position;
		this.title = title;
	}
}

/*
 * Plain stand-in for the Baidu map SDK (not served by any registry), written for this project.
 */
package com.baidu.mapapi.map;

/**
 * What BaiduMap.addOverlay accepts.
 */
public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}

package com.rensarix.maizuo.main.app;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 百度地图引擎初始化回调（BMapManager.init 的监听）
 */
public class MapInitListener implements MKGeneralListener {
}

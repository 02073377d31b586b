/*
 * Holds two separate Film lists, jzfilms and zzfilms, with plain getters and setters.
 */
package com.rensarix.maizuo.server.object;

import java.util.List;

/**
 * 各个城市排期相关信息
 */
public class CityPaiQi {
	private List<Film> jzfilms;
	private List<Film> zzfilms;
	public List<Film> getJzfilms() {
		return jzfilms;
	}
	public List<Film> getZzfilms() {
		return zzfilms;
	}
	public void setJzfilms(List<Film> jzfilms) {
		this.jzfilms = jzfilms;
	}
	public void setZzfilms(List<Film> zzfilms) {
		this.zzfilms = zzfilms;
	}


}

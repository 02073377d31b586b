/*
 * Serializable summary of a cinema, sortable by name. A fixed serialVersionUID of 1 keeps
 * serialized instances compatible while it stays unchanged. For serialization to succeed, the
 * Phone elements must also be serializable.
 */
package com.rensarix.maizuo.server.object;

import com.rensarix.maizuo.ob.responseOb.CinemaDetail.Phone;
import java.io.Serializable;
import java.util.List;

public class CinemaBrief implements Serializable, Comparable<CinemaBrief> {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	
	private String address;
	private String cinemaId;
	private String cinemaName;
	private String cityId;
	private String gpsAddress;
	private List<Phone> phone;
	private String region;

	
	/**
	 * Orders by String.compareTo on cinemaName, i.e. by UTF-16 code units, not by locale; both
	 * names must be non-null or a NullPointerException is thrown.
	 */
	@Override
	public int compareTo(CinemaBrief cinemaBrief) {
		return getCinemaName().compareTo(cinemaBrief.getCinemaName());
	}
	public String getAddress() {
		return address;
	}
	public String getCinemaId() {
		return cinemaId;
	}
	public String getCinemaName() {
		return cinemaName;
	}
	public String getCityId() {
		return cityId;
	}
	public String getGpsAddress() {
		return gpsAddress;
	}
	public List<Phone> getPhone() {
		return phone;
	}
	
	public String getRegion() {
		return region;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}
	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setGpsAddress(String gpsAddress) {
		this.gpsAddress = gpsAddress;
	}
	public void setPhone(List<Phone> phone) {
		this.phone = phone;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}
	
	
}

/*
 * Holds a latitude and a second coordinate named lin as doubles; the constructor sets both through
 * the setters.
 */
package com.rensarix.maizuo.ob.responseOb;

public class Gps{
	private double lat;
	private double lin;

	public Gps(double lat, double lin){
		setLat(lat);
		setLin(lin);
	}
	public double getLat(){
		return lat;
	}
	public void setLat(double lat){
		this.lat = lat;
	}
	public double getLin(){
		return lin;
	}
	public void setLin(double lin){
		this.lin = lin;
	}
	@Override
	public String toString(){
		// Gives "lat,lin"; for example, new Gps(31.2, 121.5) prints "31.2,121.5".
		return lat + "," + lin;
	}
}

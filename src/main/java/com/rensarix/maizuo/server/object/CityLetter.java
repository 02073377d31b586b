/*
 * Holds a city list alongside a list of letter strings; nothing here keeps the two lists aligned.
 */
package com.rensarix.maizuo.server.object;

import com.rensarix.maizuo.ob.responseOb.City;
import java.util.List;

/**
 * 城市字母对象
 */
public class CityLetter {
	private List<City> cities ;
	private List<String> letters ;
	
	public List<City> getCities() {
		return cities;
	}
	
	public List<String> getLetters() {
		return letters;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}

	public void setLetters(List<String> letters) {
		this.letters = letters;
	}
	
	
	
}

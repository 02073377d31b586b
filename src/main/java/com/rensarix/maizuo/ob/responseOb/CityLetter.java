/*
 * Pairs a list of City objects with a list of letter strings. Nothing here keeps the two lists in
 * step or sorts either one.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class CityLetter implements Serializable {

    private List<City> cities;
    private List<String> letters;

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public List<String> getLetters() {
        return letters;
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
    }
}

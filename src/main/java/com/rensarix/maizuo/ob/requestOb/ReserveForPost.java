/*
 * Carries lists of cinema ids and film ids, stored by reference through the constructor or through
 * getCinmaIDs, setCinmaIDs and the film accessors.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;
import java.util.List;

/**
 * 预约
 */

public class ReserveForPost implements Serializable{

    private List<String> cinemaID;
    private List<String> filmIDs;

    public  ReserveForPost(){}
    public ReserveForPost(String userId, List<String> cinemaIDs, List<String> filmIDs) {
        this.cinemaID = cinemaIDs;
        this.filmIDs = filmIDs;
    }


    public List<String> getCinmaIDs() {
        return cinemaID;
    }

    public void setCinmaIDs(List<String> cinemaIDs) {
        this.cinemaID = cinemaIDs;
    }

    public List<String> getFilmIDs() {
        return filmIDs;
    }

    public void setFilmIDs(List<String> filmIDs) {
        this.filmIDs = filmIDs;
    }

    @Override
    public String toString() {

        // Returns null only when both lists are null, so callers printing this must handle a null
        // result.
        if(cinemaID == null && filmIDs ==null){
            return null;
        } else if("".equals(cinemaID) && "".equals(filmIDs)){
            return "";
        }
        // If only one list is null it prints as null inside the text, for example ReserveForPost
        // [cinemaIDs=null, filmIDs=[7]].
        return "ReserveForPost [cinemaIDs=" + cinemaID + ", filmIDs=" + filmIDs + "]";
    }
}

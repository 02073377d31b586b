/*
 * Groups the showings of one film at a cinema by showing type. There are separate lists for
 * presale, advance-screening and normal showings, a hint text used for advance screenings, and a
 * load status string. Each list stays null until set, so a caller must handle null as well as
 * empty lists.
 */
package com.rensarix.maizuo.ob.responseOb;

import com.rensarix.maizuo.ob.requestOb.ReserveInfo;

import java.util.List;

public class CinemaSingleSchedule {

    private String foretellType;

    private List<ReserveInfo> preForetell;//预售展开后结果

    private List<BCForetell> bcForetell;

    private String filmId;

    private String bcHint;      //特价点映场次提示，仅超前点映获取排期返回

    private List<CinemaSchedule> normalForetell;

    /**
     * Static and not final, so any code can reassign this one value shared by all instances;
     * nothing in the class compares it with loadStatus.
     */
    public static String Loading = "1";

    /**
     * Starts as null, which does not equal Loading's "1".
     */
    private String loadStatus;

    public String getForetellType() {
        return foretellType;
    }

    public void setForetellType(String foretellType) {
        this.foretellType = foretellType;
    }

    public List<ReserveInfo> getPreForetell() {
        return preForetell;
    }

    public void setPreForetell(List<ReserveInfo> preForetell) {
        this.preForetell = preForetell;
    }

    public List<BCForetell> getBcForetell() {
        return bcForetell;
    }

    public void setBcForetell(List<BCForetell> bcForetell) {
        this.bcForetell = bcForetell;
    }

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public String getBcHint() {
        return bcHint;
    }

    public void setBcHint(String bcHint) {
        this.bcHint = bcHint;
    }

    public List<CinemaSchedule> getNormalForetell() {
        return normalForetell;
    }

    public void setNormalForetell(List<CinemaSchedule> normalForetell) {
        this.normalForetell = normalForetell;
    }

    public String getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(String loadStatus) {
        this.loadStatus = loadStatus;
    }
}

/*
 * Base class carrying cinema extras that sit beside the server fields of CinemaInfo: a
 * complimentary-ticket marker, a notice text, extended offer info and two forms of GPS distance.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class shape, and any field change
 * here alters the serialized form of CinemaInfo as well.
 */
public class CinemaInfo_local implements Serializable{
    private String hasNoTicketType;//有无赠票字段
    private String notice;
    private CinemaExtendInfo cinemaExtendInfo;//扩展信息，主要为影院优惠信息
    /**
     * A string distance alongside the numeric gps_dism; the two are set independently, and nothing
     * here keeps them in step.
     */
    private String gps_distance;
    /**
     * Being a double, it defaults to 0.0 when never set, which cannot be told apart from a real
     * zero distance.
     */
    private double gps_dism;

    public CinemaExtendInfo getCinemaExtendInfo() {
        return cinemaExtendInfo;
    }

    public void setCinemaExtendInfo(CinemaExtendInfo cinemaExtendInfo) {
        this.cinemaExtendInfo = cinemaExtendInfo;
    }

    public String getGps_distance() {
        return gps_distance;
    }

    public void setGps_distance(String gps_distance) {
        this.gps_distance = gps_distance;
    }


    public double getGps_dism() {
        return gps_dism;
    }

    public void setGps_dism(double gps_dism) {
        this.gps_dism = gps_dism;
    }

    public String getHasNoTicketType() {
        return hasNoTicketType;
    }

    public void setHasNoTicketType(String hasNoTicketType) {
        this.hasNoTicketType = hasNoTicketType;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}

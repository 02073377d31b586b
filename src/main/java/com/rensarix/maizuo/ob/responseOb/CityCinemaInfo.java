/*
 * Carries one cinema of a city list, with its id, name, pinyin, region, exchange type and goods
 * description, all as strings. It implements Parcelable so Android can pass instances between
 * components. writeToParcel writes the seven strings in a fixed order, and the Parcel constructor
 * reads them back in that same order. CREATOR is the entry point the platform calls to rebuild
 * instances and arrays.
 */
package com.rensarix.maizuo.ob.responseOb;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 返回对象 城市对应的影院类型
 * **/
public class CityCinemaInfo implements Parcelable{

    private String cinemaID;
    private String cinemaName;
    private String cinemaPinyin;
    private String regionID;
    private String regionName;
    /**
     * A string code; the comment lists 0, 1 and 2, but any string or null is accepted.
     */
    private String exchangeType; //兑换类型，0-未知，1-全部可兑，2-部分可兑
    private String goodsFitDes; //商品描述

    public String getCinemaID() {
        return cinemaID;
    }

    public void setCinemaID(String cinemaID) {
        this.cinemaID = cinemaID;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getCinemaPinyin() {
        return cinemaPinyin;
    }

    public void setCinemaPinyin(String cinemaPinyin) {
        this.cinemaPinyin = cinemaPinyin;
    }

    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public String getGoodsFitDes() {
        return goodsFitDes;
    }

    public void setGoodsFitDes(String goodsFitDes) {
        this.goodsFitDes = goodsFitDes;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in CityCinemaInfo(Parcel). Swapping two
        // lines on either side silently puts values into the wrong fields, since every field is a
        // string. Parcel.writeString accepts null, so unset fields round-trip as null.
        dest.writeString(this.cinemaID);
        dest.writeString(this.cinemaName);
        dest.writeString(this.cinemaPinyin);
        dest.writeString(this.regionID);
        dest.writeString(this.regionName);
        dest.writeString(this.exchangeType);
        dest.writeString(this.goodsFitDes);
    }

    /**
     * Public no-argument constructor for creating an empty instance and filling it through
     * setters, separate from the Parcel path.
     */
    public CityCinemaInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; adding a field means adding it at
     * the same position in both methods.
     */
    protected CityCinemaInfo(Parcel in) {
        this.cinemaID = in.readString();
        this.cinemaName = in.readString();
        this.cinemaPinyin = in.readString();
        this.regionID = in.readString();
        this.regionName = in.readString();
        this.exchangeType = in.readString();
        this.goodsFitDes = in.readString();
    }

    /**
     * Android looks up this public static field by name to recreate instances, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<CityCinemaInfo> CREATOR = new Creator<CityCinemaInfo>() {
        public CityCinemaInfo createFromParcel(Parcel source) {
            return new CityCinemaInfo(source);
        }

        // Returns an array of nulls of the requested size, which the platform then fills.
        public CityCinemaInfo[] newArray(int size) {
            return new CityCinemaInfo[size];
        }
    };


}

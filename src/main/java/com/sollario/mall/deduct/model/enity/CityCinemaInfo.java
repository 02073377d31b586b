/*
 * Carries one cinema's id, name, pinyin, region, exchange type and fit description between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the seven strings in
 * one fixed order. CREATOR is how the platform and RegionInfo rebuild instances from a Parcel.
 */
package com.sollario.mall.deduct.model.enity;

import android.os.Parcel;
import android.os.Parcelable;

public class CityCinemaInfo implements Parcelable {

    private String cinemaID;
    private String cinemaName;
    private String cinemaPinyin;
    private String regionID;
    private String regionName;
    private String exchangeType;
    private String goodsFitDes;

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


    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor; swapping two lines
        // would silently put values into the wrong fields. Null strings survive the round trip.
        dest.writeString(this.cinemaID);
        dest.writeString(this.cinemaName);
        dest.writeString(this.cinemaPinyin);
        dest.writeString(this.regionID);
        dest.writeString(this.regionName);
        dest.writeString(this.exchangeType);
        dest.writeString(this.goodsFitDes);
    }

    /**
     * Leaves every field null for callers that fill it through the setters.
     */
    public CityCinemaInfo() {
    }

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
     * The platform needs a public static field named CREATOR; RegionInfo passes it to
     * createTypedArrayList to read its cinema list.
     */
    public static final Creator<CityCinemaInfo> CREATOR = new Creator<CityCinemaInfo>() {
        @Override
        public CityCinemaInfo createFromParcel(Parcel source) {
            return new CityCinemaInfo(source);
        }

        @Override
        public CityCinemaInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new CityCinemaInfo[size];
        }
    };
}

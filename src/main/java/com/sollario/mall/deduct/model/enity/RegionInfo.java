/*
 * Parcelable bean for one region: its id, name, cinema count, supported cinema ids and the
 * CityCinemaInfo entries in it. Parceling writes the four strings and then the typed cinema list.
 * The Parcel constructor reads them back in that same order, so each CityCinemaInfo is rebuilt in
 * its own parcel format.
 */
package com.sollario.mall.deduct.model.enity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RegionInfo implements Parcelable {

    private String regionID;
    private String regionName;
    /**
     * Kept as a string rather than a number, so callers must parse it before doing arithmetic.
     */
    private String cinemaCount;
    private String supportCinemaIds;
    private ArrayList<CityCinemaInfo> cityCinemaInfos;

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

    public String getCinemaCount() {
        return cinemaCount;
    }

    public void setCinemaCount(String cinemaCount) {
        this.cinemaCount = cinemaCount;
    }

    public String getSupportCinemaIds() {
        return supportCinemaIds;
    }

    public void setSupportCinemaIds(String supportCinemaIds) {
        this.supportCinemaIds = supportCinemaIds;
    }

    public ArrayList<CityCinemaInfo> getCityCinemaInfos() {
        return cityCinemaInfos;
    }

    public void setCityCinemaInfos(ArrayList<CityCinemaInfo> cityCinemaInfos) {
        this.cityCinemaInfos = cityCinemaInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.regionID);
        dest.writeString(this.regionName);
        dest.writeString(this.cinemaCount);
        dest.writeString(this.supportCinemaIds);
        // writeTypedList writes the element count and then each cinema through its writeToParcel;
        // a null list is written as a marker count and reads back as null.
        dest.writeTypedList(this.cityCinemaInfos);
    }

    public RegionInfo() {
    }

    protected RegionInfo(Parcel in) {
        this.regionID = in.readString();
        this.regionName = in.readString();
        this.cinemaCount = in.readString();
        this.supportCinemaIds = in.readString();
        // Must stay last to match the write order; it uses CityCinemaInfo.CREATOR to rebuild each
        // element into a new ArrayList.
        this.cityCinemaInfos = in.createTypedArrayList(CityCinemaInfo.CREATOR);
    }

    public static final Creator<RegionInfo> CREATOR = new Creator<RegionInfo>() {
        @Override
        public RegionInfo createFromParcel(Parcel source) {
            return new RegionInfo(source);
        }

        @Override
        public RegionInfo[] newArray(int size) {
            return new RegionInfo[size];
        }
    };
}

/*
 * Carries one region's id, name, cinema count, supported cinema ids and its list of CityCinemaInfo
 * entries between Android components as a Parcelable. writeToParcel writes the four strings and
 * then the typed list. The Parcel constructor reads them back in that same order, and CREATOR is
 * what Android calls to rebuild an instance or to allocate an array of them.
 */
package com.rensarix.maizuo.ob.responseOb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RegionInfo implements Parcelable {
    private String regionID;
    private String regionName;
    /**
     * The count is kept as text, so callers parse it before doing any arithmetic with it.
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

    /**
     * The write order here must match the read order in the Parcel constructor field for field;
     * swapping two string lines would silently put one value into another field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.regionID);
        dest.writeString(this.regionName);
        dest.writeString(this.cinemaCount);
        dest.writeString(this.supportCinemaIds);
        dest.writeTypedList(this.cityCinemaInfos);
    }

    public RegionInfo() {
    }

    protected RegionInfo(Parcel in) {
        this.regionID = in.readString();
        this.regionName = in.readString();
        this.cinemaCount = in.readString();
        this.supportCinemaIds = in.readString();
        // A null list is written by writeTypedList as a marker and comes back as null here, so
        // callers still need a null check.
        this.cityCinemaInfos = in.createTypedArrayList(CityCinemaInfo.CREATOR);
    }

    public static final Parcelable.Creator<RegionInfo> CREATOR = new Parcelable.Creator<RegionInfo>() {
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

/*
 * Mutable district id and name. It passes through Parcels with districtId first and name second,
 * and CREATOR calls the Parcel constructor to read them back in that order.
 */
package com.sollario.mall.movie.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 影院所属区县。随 CinemaInfo 一起 Parcel 传递，也存进影院缓存表。
 */
public class District implements Parcelable {
    private int districtId;
    private String name;

    /**
     * Leaves districtId at 0 and name null until the setters run.
     */
    public District() {
    }

    public District(int districtId, String name) {
        this.districtId = districtId;
        this.name = name;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror District(Parcel): the int first, then the string.
        dest.writeInt(this.districtId);
        dest.writeString(this.name);
    }

    protected District(Parcel in) {
        this.districtId = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<District> CREATOR = new Creator<District>() {
        @Override
        public District createFromParcel(Parcel source) {
            return new District(source);
        }

        @Override
        public District[] newArray(int size) {
            return new District[size];
        }
    };

    @Override
    public String toString() {
        // District(12, "A") prints District{districtId=12, name='A'}, and a null name prints
        // name='null'.
        return "District{districtId=" + districtId + ", name='" + name + "'}";
    }
}

/*
 * Cinema detail carried across Parcels. writeToParcel writes name, address, gpsAddress, telephones
 * and services in that order, and the Parcel constructor, which CREATOR calls, reads them back in
 * the same order.
 */
package com.sollario.mall.movie.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 影院详情：名称、地址、坐标（"经度:纬度"）、电话和服务标签。作为 Parcelable 交给路线页。
 */
public class CinemaDetail implements Parcelable {
    private String name;
    private String address;
    private String gpsAddress;
    private List<String> telephones;
    private List<Service> services;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public List<String> getTelephones() {
        return telephones;
    }

    public List<Service> getServices() {
        return services;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here must line up with a read in CinemaDetail(Parcel), because values are
        // matched by position only; reordering one side shifts or corrupts the fields on the
        // other.
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.gpsAddress);
        dest.writeStringList(this.telephones);
        // writeList sends each Service through Parcel.writeValue, so each element must be a type
        // writeValue accepts, such as a Parcelable or Serializable; otherwise writing throws.
        dest.writeList(this.services);
    }

    public CinemaDetail() {
    }

    protected CinemaDetail(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.gpsAddress = in.readString();
        // A telephones list that was null when written comes back as null, not as an empty list.
        this.telephones = in.createStringArrayList();
        // The Service class loader lets readArrayList rebuild the elements; its raw ArrayList is
        // assigned to List<Service> without a type check.
        this.services = in.readArrayList(Service.class.getClassLoader());
    }

    public static final Creator<CinemaDetail> CREATOR = new Creator<CinemaDetail>() {
        @Override
        public CinemaDetail createFromParcel(Parcel source) {
            return new CinemaDetail(source);
        }

        @Override
        public CinemaDetail[] newArray(int size) {
            return new CinemaDetail[size];
        }
    };
}

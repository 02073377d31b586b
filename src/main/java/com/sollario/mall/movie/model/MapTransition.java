/*
 * Carries map state between screens as a Parcelable: where the map was opened from, a cinema id,
 * the map height and rectangle, the camera position and a list of cinemas. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, and Android rebuilds instances
 * through CREATOR.
 */
package com.sollario.mall.movie.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.CameraPosition;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;

import java.util.List;

public class MapTransition implements Parcelable{

    /**
     * This is the only fromType value defined here. A fromType that is never set stays 0.
     */
    public static final int FromType_Cinem_List = 1;

    public MapTransition() {
    }

    /**
     * The reads must mirror writeToParcel: three ints, then two parcelables, then the list.
     * Changing one side without the other shifts every later field.
     */
    protected MapTransition(Parcel in) {
        fromType = in.readInt();
        cinemaId = in.readInt();
        mapHeight = in.readInt();
        maprect = in.readParcelable(Rect.class.getClassLoader());
        cameraPosition = in.readParcelable(CameraPosition.class.getClassLoader());
        // The list comes back as an ArrayList whatever List type was set, and a list written as
        // null is read back as null.
        cinemalist = in.readArrayList(CinemaInfo.class.getClassLoader());
    }

    public static final Creator<MapTransition> CREATOR = new Creator<MapTransition>() {
        @Override
        public MapTransition createFromParcel(Parcel in) {
            return new MapTransition(in);
        }

        @Override
        public MapTransition[] newArray(int size) {
            return new MapTransition[size];
        }
    };

    /**
     * 从什么地方进入地图
     */
    private int fromType;

    // 影院id
    private int cinemaId;

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(int cinemaId) {
        this.cinemaId = cinemaId;
    }

    public int getMapHeight() {
        return mapHeight;
    }

    public void setMapHeight(int mapHeight) {
        this.mapHeight = mapHeight;
    }

    public Rect getMaprect() {
        return maprect;
    }

    public void setMaprect(Rect maprect) {
        this.maprect = maprect;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public List<CinemaInfo> getCinemalist() {
        return cinemalist;
    }

    public void setCinemalist(List<CinemaInfo> cinemalist) {
        this.cinemalist = cinemalist;
    }

    private int mapHeight;
    // 坐标rect
    private Rect maprect;
    // 缩放级别
    private CameraPosition cameraPosition;

    // 影院列表
    private List<CinemaInfo> cinemalist;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fromType);
        dest.writeInt(cinemaId);
        dest.writeInt(mapHeight);
        // A null Rect or camera position is written as a null marker and read back as null by
        // readParcelable.
        dest.writeParcelable(maprect,1);
        dest.writeParcelable(cameraPosition,1);
        dest.writeList(cinemalist);
    }
}

/*
 * Models one cinema in a listing response and passes it between Android components as a
 * Parcelable. Phone numbers are held in two forms: the telephones list and telephoneArr, a JSON
 * string used as the database field. getTelephones rebuilds the list from the string when needed,
 * and the no-argument setTelephoneArr builds the string from the list, so code that stores an
 * instance should call it first. compareTo puts visited cinemas first and then sorts by distance,
 * and clone makes a shallow copy of the listing fields.
 */
package com.sollario.mall.movie.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.movie.model.enity.TicketTypesBean;

import java.util.List;

public class CinemaInfo implements Parcelable ,Cloneable,Comparable<CinemaInfo> {
    /**
     * These are the values for isVisited. compareTo uses the raw ints rather than these fields, so
     * the ordering depends on "visited" being the larger number.
     */
    public static int IsVisit_yes = 1;
    public static int IsVisit_no = 0;

    /**
     * seatFlag and eTicketFlag are kept only in memory. writeToParcel, the Parcel constructor and
     * clone all skip them, so they come back as 0 after a parcel round trip or a clone.
     */
    private int seatFlag;
    private int eTicketFlag;

    private int cinemaId;
    private String name;
    private String address;
    private String gpsAddress;      //详细地址
    /**
     * distanceMeter is the second sort key in compareTo and only decides the order between cinemas
     * with the same isVisited.
     */
    private int distanceMeter;
    private District district;              //district - 所属区域： 在城市列表中区县列表
    /**
     * lowPrice is an int here, while CinemaExtend carries lowPrice as a String.
     */
    private int lowPrice;
    private int isVisited;                  /** 是否已去过该影院：0-未去过，1-已去过 */

    private List<String> telephones;        /** 电话列表 */
    /**
     * getTelephones parses this string whenever the list is null, and it is set to null if that
     * parse fails.
     */
    private String telephoneArr;            /** 电话存数据库字段  */


    //影票返回
    private List<TicketTypesBean> ticketTypes;

    /**
     * ticketTypes is not parcelled, not cloned and not printed by toString.
     */
    public List<TicketTypesBean> getTicketTypes() {
        return ticketTypes;
    }

    public void setTicketTypes(List<TicketTypesBean> ticketTypes) {
        this.ticketTypes = ticketTypes;
    }

    @Override
    public CinemaInfo clone() {
        // Builds a new object through the setters instead of super.clone, so no
        // CloneNotSupportedException can occur. district and the phone list are shared with the
        // original, not copied. telephones is read from the field rather than through
        // getTelephones, so a null list with a filled string stays that way, and the copy can
        // parse the string on its own later.
        CinemaInfo cinemaInfo = new CinemaInfo();
        cinemaInfo.setCinemaId( this.cinemaId );
        cinemaInfo.setName( this.name );
        cinemaInfo.setAddress( this.address );
        cinemaInfo.setGpsAddress( this.gpsAddress );
        cinemaInfo.setDistanceMeter( this.distanceMeter );
        cinemaInfo.setDistrict( this.district );
        cinemaInfo.setLowPrice( this.lowPrice );
        cinemaInfo.setIsVisited( this.isVisited );
        cinemaInfo.setTelephones( telephones );
        cinemaInfo.setTelephoneArr( telephoneArr );
        return cinemaInfo;
    }

    public int getETicketFlag() {
        return eTicketFlag;
    }

    public void setETicketFlag(int eTicketFlag) {
        this.eTicketFlag = eTicketFlag;
    }

    public int getSeatFlag() {
        return seatFlag;
    }

    public void setSeatFlag(int seatFlag) {
        this.seatFlag = seatFlag;
    }

    public int getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(int cinemaId) {
        this.cinemaId = cinemaId;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public int getDistanceMeter() {
        return distanceMeter;
    }

    public void setDistanceMeter(int distanceMeter) {
        this.distanceMeter = distanceMeter;
    }

    public District getDistrict() {
        return district;
    }

    public void setDistrict(District district) {
        this.district = district;
    }

    public int getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(int lowPrice) {
        this.lowPrice = lowPrice;
    }

    public int getIsVisited() {
        return isVisited;
    }

    public void setIsVisited(int isVisited) {
        this.isVisited = isVisited;
    }

    public List<String> getTelephones() {
        // 列表为空时从数据库存的 JSON 字段解析
        if( telephones==null && !StringUtils.isEmpty(telephoneArr) ){
            try {
                telephones = GsonUtils.fromJson( telephoneArr, new TypeToken< List<String> >() {}.getType() );
            } catch (Exception e){
                // Clearing the string makes later calls skip the parse and return null, so a bad
                // value does not throw again on every call.
                telephoneArr = null;
                e.printStackTrace();
            }
        }
        return telephones;
    }

    public void setTelephones(List<String> telephones) {
        this.telephones = telephones;
    }

    public String getTelephoneArr() {
        return telephoneArr;
    }

    public void setTelephoneArr() {
        // A null or empty list leaves telephoneArr unchanged, so any earlier string is kept.
        if( telephones!=null && telephones.size()>0 ){
            try {
                // If serialization throws, the exception is printed and telephoneArr keeps its
                // previous value.
                telephoneArr = GsonUtils.toJson( telephones );
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void setTelephoneArr(String telephoneArr) {
        this.telephoneArr = telephoneArr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the same order the Parcel constructor reads them. Changing the
        // order, or adding a field on only one side, makes every later value read wrongly.
        dest.writeInt(this.cinemaId);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.gpsAddress);
        dest.writeInt(this.distanceMeter);
        dest.writeParcelable(this.district, 1);
        dest.writeInt(this.lowPrice);
        dest.writeInt(this.isVisited);
        // writeStringList accepts null, and createStringArrayList on the reading side then returns
        // null, so a missing list survives the round trip as null.
        dest.writeStringList(this.telephones);
        dest.writeString(this.telephoneArr);
    }

    public CinemaInfo() {
    }

    public CinemaInfo(int cinemaId, String name, String address) {
        this.cinemaId = cinemaId;
        this.name = name;
        this.address = address;
    }

    protected CinemaInfo(Parcel in) {
        this.cinemaId = in.readInt();
        this.name = in.readString();
        this.address = in.readString();
        this.gpsAddress = in.readString();
        this.distanceMeter = in.readInt();
        // District must be Parcelable for readParcelable to work, and it is loaded with its own
        // class loader so the type can be found when the parcel is read.
        this.district = in.readParcelable(District.class.getClassLoader());
        this.lowPrice = in.readInt();
        this.isVisited = in.readInt();
        this.telephones = in.createStringArrayList();
        this.telephoneArr = in.readString();
    }

    /**
     * Android requires this CREATOR to rebuild instances from a Parcel; createFromParcel hands the
     * work to the protected Parcel constructor.
     */
    public static final Creator<CinemaInfo> CREATOR = new Creator<CinemaInfo>() {
        @Override
        public CinemaInfo createFromParcel(Parcel source) {
            return new CinemaInfo(source);
        }

        @Override
        public CinemaInfo[] newArray(int size) {
            return new CinemaInfo[size];
        }
    };

    @Override
    public String toString() {
        // scheduleList is printed, but ticketTypes is not.
        return "CinemaInfo{" +
                "cinemaId=" + cinemaId +
                ", seatFlag='" + seatFlag + '\'' +
                ", eTicketFlag='" + eTicketFlag + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", gpsAddress='" + gpsAddress + '\'' +
                ", distance=" + distanceMeter +
                ", district=" + district +
                ", lowPrice=" + lowPrice +
                ", isVisited=" + isVisited +
                ", telephones=" + telephones +
                ", telephoneArr='" + telephoneArr + '\'' +
                ", scheduleList=" + scheduleList +
                '}';
    }

    @Override
    public int compareTo(@NonNull CinemaInfo o) {
        // 去过的影院在前，其余按距离由近到远
        int state = o.getIsVisited() - this.getIsVisited();
        // When both have the same isVisited, distances of 300 and 1200 give 300 - 1200 = -900, so
        // the nearer cinema comes first.
        return  state == 0 ? this.getDistanceMeter() - o.getDistanceMeter() : state;
    }

    /**
     * scheduleList is neither parcelled nor cloned, so it comes back null after a parcel round
     * trip or a clone.
     */
    private List<Schedule> scheduleList;
    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
    }
}

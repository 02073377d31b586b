/*
 * Holds one cinema's details: address, name, notice and gpsAddress as strings, plus lists of phone
 * entries, introduce-info URLs and FunInfo items. The nested Phone and IntroduceInfo classes each
 * wrap a single string, so the lists hold small objects rather than bare strings. Each setter
 * keeps the reference it receives.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class CinemaDetail implements Serializable {

    private String address;
    /**
     * Null until setPhone runs. The list is stored without copying, so changes to the caller's
     * list show through getPhone.
     */
    private List<Phone> phone;
    private String cinemaName;
    private String notice;
    private List<IntroduceInfo> introduceInfo;
    /**
     * A single string; nothing here parses it into coordinates.
     */
    private String gpsAddress;
    private List<FunInfo> funInfo;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<Phone> getPhone() {
        return phone;
    }

    public void setPhone(List<Phone> phone) {
        this.phone = phone;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public List<IntroduceInfo> getIntroduceInfo() {
        return introduceInfo;
    }

    public void setIntroduceInfo(List<IntroduceInfo> introduceInfo) {
        this.introduceInfo = introduceInfo;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public List<FunInfo> getFunInfo() {
        return funInfo;
    }

    public void setFunInfo(List<FunInfo> funInfo) {
        this.funInfo = funInfo;
    }

    /**
     * Each entry holds one url, which is not checked.
     */
    public static class IntroduceInfo implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Keeps the number as a string in no, so leading zeros and separators are preserved.
     */
    public static class Phone implements Serializable {

        private String no;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }
    }
}

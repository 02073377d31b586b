/*
 * Carries update details between Android components through a Parcel: app name, version, download
 * link, force flag and text, remark, size and download options. The only constructor reads each
 * field from a Parcel, and writeToParcel writes them in exactly the same order, so the two methods
 * must change together.
 */
package com.sollario.mall.user.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接收传递过来的更新信息
 *
 */

public class UpdateInfo implements Parcelable {
    private String appName;
    private String channelId;
    private String upgradeId;
    private String agentId;
    private String apkSign;
    private String version;
    private String type;
    private String downloadLink;
    private int isForceUpdate;
    private String isCleanCache;
    private String forceText;
    private String remark;
    /**
     * The Parcel constructor is the only constructor and overwrites these initial values, so an
     * instance ends up holding the parceled values instead.
     */
    private String isSilent = "1";//静默下载
    private String isAutoInstall = "1";//是否自动安装
    private String isIgnorable = "true";//是否可以忽略版本
    private int maxTimes = 0;//最大下载次数
    private long size;//下载文件字节数

    public static final int NORMALUPDATETYPE = 0;
    public static final int FORCEUPDATETYPE = 1;
    public static final int IMPORTANTUPDATE = 2;


    /**
     * Each read must match the type and position of the write in writeToParcel. Adding a field to
     * only one method shifts every later read, for example reading a string where an int was
     * written.
     */
    protected UpdateInfo(Parcel in) {
        appName = in.readString();
        channelId = in.readString();
        upgradeId = in.readString();
        agentId = in.readString();
        apkSign = in.readString();
        version = in.readString();
        type = in.readString();
        downloadLink = in.readString();
        isForceUpdate = in.readInt();
        isCleanCache = in.readString();
        forceText = in.readString();
        remark = in.readString();
        isSilent = in.readString();
        isAutoInstall = in.readString();
        isIgnorable = in.readString();
        maxTimes = in.readInt();
        size = in.readLong();
    }

    public String getAppName() {
        return appName;
    }


    public String getApkSign() {
        return apkSign;
    }

    public String getVersion() {

        return version;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getForceText() {
        return forceText;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns the literal "1", which equals isSilent's initial value, and does not return the
     * parceled field.
     */
    public String getDefaultSilent() {
        return "1";
    }

    public String getDefaultAutoInstall() {
        return "1";
    }

    public String getDefaultIgnorable() {
        return "true";
    }

    public long getSize() {
        return size;
    }

    /**
     * Android uses this public static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order mirrors the constructor's read order, and size is written last as a
        // long.
        parcel.writeString(appName);
        parcel.writeString(channelId);
        parcel.writeString(upgradeId);
        parcel.writeString(agentId);
        parcel.writeString(apkSign);
        parcel.writeString(version);
        parcel.writeString(type);
        parcel.writeString(downloadLink);
        parcel.writeInt(isForceUpdate);
        parcel.writeString(isCleanCache);
        parcel.writeString(forceText);
        parcel.writeString(remark);
        parcel.writeString(isSilent);
        parcel.writeString(isAutoInstall);
        parcel.writeString(isIgnorable);
        parcel.writeInt(maxTimes);
        parcel.writeLong(size);
    }
}

/*
 * A Gson-mapped, Serializable model holding six lists of strings, one for each of the keys "1" to
 * "6" in the JSON object. Each list has a getter and setter for its field.
 */
package com.sollario.mall.movie.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SeatPicInfo implements Serializable {
    /**
     * Keys 1 to 3 fill the plain lists isLock, noLock and inLock, and keys 4 to 6 fill the Lover
     * variants in the same order. The JSON key comes from the annotation, not the field name, and
     * a key absent from the JSON leaves its list null.
     */
    @SerializedName(value = "1")
    private List<String> isLock;

    @SerializedName(value = "2")
    private List<String> noLock;

    @SerializedName(value = "3")
    private List<String> inLock;

    @SerializedName(value = "4")
    private List<String> isLockLover;

    @SerializedName(value = "5")
    private List<String> noLockLover;

    @SerializedName(value = "6")
    private List<String> inLockLover;

    public List<String> getIsLock() {
        return isLock;
    }

    public void setIsLock(List<String> isLock) {
        this.isLock = isLock;
    }

    public List<String> getNoLock() {
        return noLock;
    }

    public void setNoLock(List<String> noLock) {
        this.noLock = noLock;
    }

    public List<String> getInLock() {
        return inLock;
    }

    public void setInLock(List<String> inLock) {
        this.inLock = inLock;
    }

    public List<String> getIsLockLover() {
        return isLockLover;
    }

    public void setIsLockLover(List<String> isLockLover) {
        this.isLockLover = isLockLover;
    }

    public List<String> getNoLockLover() {
        return noLockLover;
    }

    public void setNoLockLover(List<String> noLockLover) {
        this.noLockLover = noLockLover;
    }

    public List<String> getInLockLover() {
        return inLockLover;
    }

    public void setInLockLover(List<String> inLockLover) {
        this.inLockLover = inLockLover;
    }
}

/*
 * A Serializable data holder for a group's state: how many users it requires, how many it still
 * needs, a status code, its member list and an expiry time. Each field has a getter and setter
 * with no checks. Java serialization also writes the users list, so its elements must be
 * serializable for that to succeed.
 */
package com.sollario.mall.base.uuGroup.entity;

import java.io.Serializable;
import java.util.List;

public class UUGroup implements Serializable {
    private int                 requireUserNumber;
    private int                 needNum;
    private int                 groupStatus;
    private List<UUGroupUser>   users;
    /**
     * Held as a long, unlike the int counts above; this class sets no unit for it.
     */
    private long                groupExpireTime;

    public int getRequireUserNumber() {
        return requireUserNumber;
    }

    public void setRequireUserNumber(int requireUserNumber) {
        this.requireUserNumber = requireUserNumber;
    }

    public int getNeedNum() {
        return needNum;
    }

    public void setNeedNum(int needNum) {
        this.needNum = needNum;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public List<UUGroupUser> getUsers() {
        return users;
    }

    public void setUsers(List<UUGroupUser> users) {
        this.users = users;
    }

    public long getGroupExpireTime() {
        return groupExpireTime;
    }

    public void setGroupExpireTime(long groupExpireTime) {
        this.groupExpireTime = groupExpireTime;
    }
}

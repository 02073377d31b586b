/*
 * Holds the activity data attached to an order: an activity code, a group-buy code, an end time
 * and a nested GroupInfo with the group's progress. It is a plain serializable bean that is filled
 * through setters and read through getters. OrderItem carries one as activeInfo, and
 * ReqOrderActive holds the same two codes on the request side.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 活动信息
 */
public class ActiveInfo implements Serializable {

    /**
     * activeCode : 活动码
     * groupCode : 拼团码
     * activeEndTime : 支付结束时间
     * groupInfo : 拼团信息
     */

    private String activeCode;
    private String groupCode;
    /**
     * A long like GroupInfo.groupExpireTime; it is stored as given, with no unit conversion or
     * range check.
     */
    private long activeEndTime;
    private GroupInfo groupInfo;


    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public long getActiveEndTime() {
        return activeEndTime;
    }

    public void setActiveEndTime(long activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing ActiveInfo
     * (activeInfo.new GroupInfo()). Its own groupCode is kept apart from the outer one, and
     * nothing here keeps the two equal.
     */
    public class GroupInfo implements Serializable {
        /**
         * groupStatus : 拼团状态(See GroupStatus.java)
         * needNum : 还需人数
         * groupExpireTime : 拼团过期时间
         */

        private String groupCode;
        /**
         * Meant to hold one of the GroupStatus codes 1, 2 or 3; an unset field reads 0, which
         * matches none of them.
         */
        private int groupStatus;
        private int needNum;
        private long groupExpireTime;

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public int getGroupStatus() {
            return groupStatus;
        }

        public void setGroupStatus(int groupStatus) {
            this.groupStatus = groupStatus;
        }

        public int getNeedNum() {
            return needNum;
        }

        public void setNeedNum(int needNum) {
            this.needNum = needNum;
        }

        public long getGroupExpireTime() {
            return groupExpireTime;
        }

        public void setGroupExpireTime(long groupExpireTime) {
            this.groupExpireTime = groupExpireTime;
        }
    }
}

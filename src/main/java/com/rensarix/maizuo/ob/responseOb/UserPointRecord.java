/*
 * Serializable bean for one record: five string fields (actionId, actionName, remark, createTime,
 * id) and an int count. Each has a plain getter and setter that store the value as given, with no
 * parsing or validation.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class UserPointRecord implements Serializable {

    private String actionId;
    private String actionName;
    private String remark;
    /**
     * Primitive int, so an unset count reads 0 rather than null.
     */
    private int count;
    /**
     * Kept as text; nothing in this class parses or formats the time.
     */
    private String createTime;
    private String id;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

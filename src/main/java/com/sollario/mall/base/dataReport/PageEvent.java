/*
 * Holds one page visit for reporting: an event id, the enter and leave times, and optional extra
 * strings. DataReporter checks the id and times to decide whether to send it. It then sends
 * getEventArgs(), which puts the two times as decimal strings ahead of the extra strings.
 */
package com.sollario.mall.base.dataReport;

import java.io.Serializable;

/**
 * 数据上报，页面事件
 */
public class PageEvent implements Serializable {

    //事件标识
    private int EventId;
    //页面进入时间
    private long enterTime;
    //页面离开时间
    private long leaveTime;
    //其实事件补充
    private String[] args;

    public int getEventId() {
        return EventId;
    }

    public void setEventId(int eventId) {
        EventId = eventId;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    /**
     * Returns only the stored extras, without the times.
     */
    public String[] getArgs() {
        return args;
    }

    public void setArgs(String[] args) {
        this.args = args;
    }

    //获取上报需要的事件参数
    public String[] getEventArgs() {
        // For example, enter 1000, leave 5000 and args {"a"} give {"1000", "5000", "a"}; the
        // stored args array itself is not changed.
        if (args != null) {
            //0:进入时间，1：离开时间（时间差）
            //有补充参数，就把进入事件和离开时间都补进去
            String[] tempArgs = new String[2 + args.length];
            tempArgs[0] = enterTime + "";
            tempArgs[1] = leaveTime + "";

            for (int i = 0; i < args.length; i++) {
                tempArgs[i + 2] = args[i];
            }

            return tempArgs;
        } else {
            // With no args, a new two-time array is returned.
            String[] timeArgs = new String[2];
            timeArgs[0] = enterTime + "";
            timeArgs[1] = leaveTime + "";
            return timeArgs;
        }
    }
}

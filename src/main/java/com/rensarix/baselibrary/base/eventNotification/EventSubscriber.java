/*
 * Mutable per-subscriber record that outside code reads and updates through plain accessors. The
 * subscriber is identified only by the int code, while the pending flag, the held event object and
 * the resume counter change over time.
 */
package com.rensarix.baselibrary.base.eventNotification;

/**
 * 一个订阅者（EventCallback 的 hashCode）在某个事件类型下的状态：是否有待投递的事件、事件对象、onResume 次数
 */
public class EventSubscriber {

    /**
     * Fixed at construction; two callbacks with equal hash codes end up with the same code.
     */
    private int code;
    private boolean pending;
    private Object evetnOb;
    private int resumeCount;

    public EventSubscriber(int code, boolean pending) {
        this.code = code;
        this.pending = pending;
    }

    public int getCode() {
        return code;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public Object getEvetnOb() {
        return evetnOb;
    }

    public void setEvetnOb(Object evetnOb) {
        this.evetnOb = evetnOb;
    }

    public int getResumeCount() {
        return resumeCount;
    }

    public void setResumeCount(int resumeCount) {
        this.resumeCount = resumeCount;
    }
}

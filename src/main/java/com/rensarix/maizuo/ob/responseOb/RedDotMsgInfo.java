package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class RedDotMsgInfo implements Serializable {

    private List<MsgInfo> msgList;

    public List<MsgInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MsgInfo> msgList) {
        this.msgList = msgList;
    }

    public static class MsgInfo implements Serializable {


    }
}
//OLD1GEN

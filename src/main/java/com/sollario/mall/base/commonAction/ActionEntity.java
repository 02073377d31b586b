/*
 * Serializable carrier for a jump action: a type code, a JSON payload string and a handler name,
 * with the payload parsed into an ActionObject on first request. AppCommonAction reads the type
 * and the parsed object to choose which screen to open.
 */
package com.sollario.mall.base.commonAction;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;

import java.io.Serializable;

/**
 * 公共跳转接口
 */
public class ActionEntity implements Serializable{
    public static final String TAG = "ActionEntity";
    public static final String Flag_Data = "ad";
    public static final String Flag_Entity = "actionEntity";
    public static final String Flag_Type = "at";
    private String actionType;
    private String actionData;
    private ActionObject actionObject;

    private String handlerName;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    /**
     * Parses actionData only when no object is cached and the string is non-empty. A parse failure
     * is logged and null is returned, so the next call tries again. Once an object is cached,
     * later setActionData calls don't re-parse it.
     */
    public ActionObject getActionObject() {
        if(actionObject == null && !StringUtils.isEmpty(actionData))
        {
            try {
                actionObject = GsonUtils.fromJson(actionData,ActionObject.class);
            }catch (Exception e)
            {
                Logger.error(TAG,"getActionObject  : " + e.getMessage());
            }
        }
        return actionObject;
    }

    public void setActionObject(ActionObject actionObject) {
        this.actionObject = actionObject;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }
}

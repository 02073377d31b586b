// Stand-in for the Tencent XG push SDK's notification-action report (com.tencent.android.tpush.XGPushClickedResult).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {

    public static final long NOTIFACTION_CLICKED_TYPE = 0L;

    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final String activityName;
    private final long actionType;

    XGPushClickedResult(Intent intent) {
        msgId = intent.getLongExtra(XGPushManager.EXTRA_MSG_ID, 0L);
        title = intent.getStringExtra(XGPushManager.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushManager.EXTRA_CONTENT);
        customContent = intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT);
        activityName = intent.getStringExtra(XGPushManager.EXTRA_ACTIVITY);
        actionType = intent.getLongExtra(XGPushManager.EXTRA_ACTION_TYPE, NOTIFACTION_CLICKED_TYPE);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getActivityName() {
        return activityName;
    }

    public long getActionType() {
        return actionType;
    }
}

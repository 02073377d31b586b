/*
 * Action whose work reports back through an ActionCallback; a plain execute call runs the same
 * work with a null callback.
 */
package com.rensarix.action;

import android.content.Context;

import com.rensarix.action.callback.ActionCallback;

public abstract class CallbackAction extends Action {

    protected String value = "0";

    @Override
    public void execute(Context context, Object ... params) {
        runWithCallback(context, null, params);
    }

    public abstract void runWithCallback(Context context, ActionCallback callback, Object ... params);

    /**
     * This helper and runWithArgs each send one result and then call onFinish. Both do nothing
     * when the callback is null, so subclasses need not check for null.
     */
    public void runWithMessage(ActionCallback callback, String message) {
        if (callback != null) {
            callback.onMessage(message);
            callback.onFinish();
        }
    }

    public void runWithArgs(ActionCallback callback, String action, Object ... params){
        if (callback != null) {
            callback.onMessageWithArgs(action, params);
            callback.onFinish();
        }
    }

}

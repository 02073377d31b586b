/*
 * Runs one action against one request. A callback action receives the request's callback, or an
 * empty one when the request has none, so from here it never gets null. Any other action receives
 * only the request's parameters. Every failure, including a missing action or request, reaches the
 * caller as a plain Exception that carries only the original message.
 */
package com.rensarix.action.exec;

import android.content.Context;

import com.rensarix.action.Action;
import com.rensarix.action.CallbackAction;
import com.rensarix.action.callback.ActionCallback;

public class ActionExecutor {

    private Action action;

    private Context context;

    private ActionRequest request;

    public ActionExecutor(Context context, Action action, ActionRequest request) {
        this.context = context;
        this.action = action;
        this.request = request;
    }

    /**
     * Builds a bare request; the caller fills it in and passes it to the constructor together with
     * the action.
     */
    public static ActionRequest createRequest(Context context) {
        return new ActionRequest(context);
    }

    /**
     * Same as execute.
     */
    public void call() throws Exception {
        execute();
    }

    public void execute() throws Exception {
        try {
            // This check runs inside the try, so its exception is rewrapped like any other
            // failure.
            if (action == null || request == null) {
                throw new Exception("action has not be found!");
            }
            if (action instanceof CallbackAction) {
                // 这里需要处理为null 的情况
                if(request.getCallback() == null){
                    ((CallbackAction)action).runWithCallback(context, new ActionCallback() {
                        public void onMessageWithArgs(String name,Object... params) {
                        }
                        public void onMessage(String result) {
                        }
                        public void onFinish() {
                        }
                    }, request.getParams());
                }else{
                    ((CallbackAction)action).runWithCallback(context, request.getCallback(), request.getParams());
                }
            } else {
                action.execute(context, request.getParams());
            }
        } catch (Exception ex) {
            // Rewrapping drops the original exception type, cause and stack trace; callers see
            // only the message text, which can be null.
            throw new Exception(ex.getMessage());
        }
    }

}

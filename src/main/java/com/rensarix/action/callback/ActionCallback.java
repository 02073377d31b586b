/*
 * Callback with a helper that sends one named message with arguments and then finishes.
 */
package com.rensarix.action.callback;

public abstract class ActionCallback extends Callback {

    public void finishWith(String action, Object ... params){
        this.onMessageWithArgs(action,params);
        this.onFinish();
    }
}

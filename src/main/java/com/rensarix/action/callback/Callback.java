/*
 * Receiver contract: a result arrives as a named message with arguments or as plain text, and then
 * finish is signalled.
 */
package com.rensarix.action.callback;

public abstract class Callback {

    public abstract void onMessageWithArgs(String action, Object... params);

    public abstract void onMessage(String message);

    public abstract void onFinish();
}

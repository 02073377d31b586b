/*
 * Routes an event straight to a single callback registered under an integer code, on the caller's
 * thread. Each code holds at most one callback, so a later registration replaces the earlier one.
 * The same code is the event type passed to notifyImmediate and removeCallback. Code 0 is ignored,
 * and exceptions, including ones thrown by the callback, are logged instead of propagated.
 */
package com.rensarix.baselibrary.base.eventNotification;

import java.util.HashMap;
import java.util.Map;

import com.rensarix.baselibrary.Logger;

public class ImmediateNotifier {
    private static final ImmediateNotifier instance = new ImmediateNotifier();

    public static ImmediateNotifier getInstance() {
        return instance;
    }

    private Map<Integer, ImmediateCallback> callbacks=new HashMap<>();

    private ImmediateNotifier(){

    }


    public void registerCallback(int appCode, ImmediateCallback eventCallback) {
        Logger.info("EventImmediateNotification","registEventCallback  : " + appCode + "   " + (eventCallback==null));
        if(appCode!=0&&eventCallback!=null){
            try {
                if(callbacks==null){
                    callbacks=new HashMap<>();
                }
                callbacks.put(appCode,eventCallback);
            }catch (Exception e){
                Logger.error("EventImmediateNotification","registEventCallback  : " + e.getMessage());
            }

        }
    }

    /**
     * Nothing happens when no callback is registered for the type; the event is not stored for
     * later.
     */
    public void notifyImmediate (int envenType, Object envent) {
        Logger.info("EventImmediateNotification","ImmediateNotification  : " + envenType + "   " + (envent==null));
        if(envenType!=0){
            try {
                if(callbacks!=null&&callbacks.size()>0){
                    ImmediateCallback eventCallback=callbacks.get(envenType);
                    if(eventCallback!=null) {
                        eventCallback.onImmediate(envent);
                    }
                }
            }catch (Exception e){
                Logger.error("EventImmediateNotification","ImmediateNotification  : " + e.getMessage());
            }
        }
    }


    public void removeCallback(int envenType) {
        Logger.info("EventImmediateNotification","RemoveNotification  : " + envenType);
        if(envenType!=0) {
            try {
                if (callbacks != null && callbacks.size() > 0) {
                    // The int is boxed to Integer, so it matches the keys stored by put.
                    callbacks.remove(envenType);
                }
            }catch (Exception e){
                Logger.error("EventImmediateNotification","RemoveNotification  : " + e.getMessage());
            }
        }
    }

}

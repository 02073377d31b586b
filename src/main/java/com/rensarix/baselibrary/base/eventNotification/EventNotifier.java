/*
 * Holds deferred events per integer type and delivers them when a callback is refreshed.
 * Registration stores a per-type EventSubscriber keyed by the callback's hashCode rather than the
 * callback itself. queueNotification marks every subscriber of a type pending with a payload, and
 * clearEvent undoes that. refreshSubscriber later calls the matching callback's onEvent for each
 * of its pending types, and removeSubscriber drops the callback's entries. Type 0 is ignored
 * throughout, and exceptions are logged, not thrown.
 */
package com.rensarix.baselibrary.base.eventNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.rensarix.baselibrary.Logger;

public class EventNotifier {
    private static final EventNotifier instance = new EventNotifier();

    public static EventNotifier getInstance() {
        return instance;
    }
    private final String tag="EventNotification";
    /**
     * Maps each event type to its subscriber list; a list emptied by removal stays in the map and
     * is refilled through the else branch of registration.
     */
    private volatile Map<Integer,List<EventSubscriber>> subscribers=new HashMap<>();

    private EventNotifier(){


    }

    /**
     * Type 0 and a null callback are ignored, so 0 never becomes a key.
     */
    public void registerSubscriber(int envenType, EventCallback eventCallback) {
        if(envenType!=0&&eventCallback!=null){
            try {
                if(subscribers==null){
                    subscribers=new HashMap<>();
                }
                Logger.info(tag, "registEventSubscriber  : Type  " + envenType);
                // Only this hash is stored, so refresh and removal must pass an object with the
                // same hashCode, and two callbacks with equal hashes share one entry.
                int code=eventCallback.hashCode();
                Logger.info(tag, "registEventSubscriber hashCode : " +code);
                List<EventSubscriber> callbacks=subscribers.get(envenType);
                // Scanning for the hash keeps at most one entry per callback per type, so
                // registering twice does not double delivery.
                if(callbacks!=null&&callbacks.size()>0){
                    boolean addCheck=false;
                    for(EventSubscriber eventSubscriber:callbacks){
                        if(eventSubscriber!=null&&eventSubscriber.getCode()==code){
                            addCheck=true;
                            break;
                        }
                    }
                    if(!addCheck ){
                        callbacks.add(new EventSubscriber(code,false));
                    }
                }else {
                    // Also reached for an existing but empty list; that list is reused and put
                    // back under the same type.
                    if(callbacks==null){
                        callbacks=new ArrayList<>();
                    }
                    callbacks.add(new EventSubscriber(code, false));
                    subscribers.put(envenType,callbacks);

                }
            }catch (Exception e){
                Logger.info(tag, "registEventSubscriber  : " + e.getMessage());
            }
        }
    }
    /**
     * @param envenType 事件code
     * 事件生成队列
     */
    public void queueEvent(int envenType){
        // Queues the type with a null payload, so onEvent later receives null as its object.
        queueNotification(envenType,null);
    }

    /**
     * Marks every subscriber of the type pending and stores the payload for refreshSubscriber to
     * deliver. A second queue before a refresh overwrites the payload: queue(5, A) then queue(5,
     * B) delivers only B, once. A type with no subscribers keeps nothing, so a later registration
     * does not see the event.
     */
    public void queueNotification (int envenType, Object envent) {
        Logger.info(tag, "addNotificationQueue  : " + envenType);
        if(envenType!=0){
            try {
                if(subscribers!=null){
                    List<EventSubscriber> callbacks=subscribers.get(envenType);
                    if(callbacks!=null&&callbacks.size()>0){
                        for(EventSubscriber eventSubscriber:callbacks){
                            if(eventSubscriber!=null) {
                                Logger.info(tag, "addNotificationQueue:" +eventSubscriber.getCode());
                                eventSubscriber.setPending(true);
                                eventSubscriber.setEvetnOb(envent);
                            }
                        }
                    }
                }
            }catch (Exception e){
                Logger.info(tag, "addNotificationQueue  : " + e.getMessage());
            }

        }
    }


    /**
     * Withdraws a queued event for every subscriber of the type, so a following refresh delivers
     * nothing for it.
     */
    public void clearEvent (int envenType) {
        Logger.info(tag, "Eventmutex  : " + envenType);
        if(envenType!=0){
            try {
                if(subscribers!=null){
                    List<EventSubscriber> callbacks=subscribers.get(envenType);
                    if(callbacks!=null&&callbacks.size()>0){
                        for(EventSubscriber eventSubscriber:callbacks){
                            if(eventSubscriber!=null) {
                                Logger.info(tag, "Eventmutex:" +eventSubscriber.getCode());
                                eventSubscriber.setPending(false);
                                eventSubscriber.setEvetnOb(null);
                            }
                        }
                    }
                }
            }catch (Exception e){
                Logger.info(tag, "Eventmutex  : " + e.getMessage());
            }
        }
    }

    /**
     * Increments the resume count of this callback's entries of every type. A pending flag is
     * always cleared, but onEvent is called only when the count is above 1. Example: register,
     * queue, refresh raises the count to 1 and the event is dropped; a second queue and refresh
     * raises it to 2 and delivers.
     */
    public void refreshSubscriber (EventCallback eventCallback) {
        // An exception, including one thrown by onEvent, is logged and ends the refresh, so later
        // types are left unprocessed.
        try {
            if(eventCallback!=null&&subscribers!=null){
                int code=eventCallback.hashCode();
                Logger.info(tag, "RefreshEventSubscriber  : " + code);
                // Keys and lists are copied so that onEvent can register or remove subscribers
                // during delivery without breaking the iteration.
                for(Integer i:new ArrayList<>(subscribers.keySet())) {
                    if (i != 0) {
                        Logger.info(tag, "RefreshEventSubscriber  : Type  " + i);
                        List<EventSubscriber> callbacks = subscribers.get(i);
                        if (callbacks != null && callbacks.size() > 0) {
                            Logger.info(tag, "RefreshEventSubscriber  : " + callbacks.size());
                            for (EventSubscriber eventSubscriber : new ArrayList<>(callbacks)) {
                                if (eventSubscriber != null) {
                                    if(eventSubscriber.getCode()==code) {
                                        // The count rises on every refresh of a matching entry,
                                        // whether or not it is pending, and it is tracked
                                        // separately per type.
                                        int count = eventSubscriber.getResumeCount();
                                        count++;
                                        eventSubscriber.setResumeCount(count);
                                        if (eventSubscriber.isPending()) {
                                            eventSubscriber.setPending(false);
                                            // Because pending was already cleared, an event
                                            // skipped here is not retried on the next refresh.
                                            if (eventSubscriber.getResumeCount() > 1) {
                                                eventCallback.onEvent(i, eventSubscriber.getEvetnOb());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            Logger.info(tag, "RefreshEventSubscriber  : " +e.getMessage());
        }
    }

    /**
     * Removes this callback's entry from every type's list; any events queued on those entries are
     * discarded with them.
     */
    public void removeSubscriber (EventCallback eventCallback) {
        try {
            if(eventCallback!=null&&subscribers!=null){
                int code=eventCallback.hashCode();
                Logger.info(tag, "RemoveSubscriber  : " + code);
                // The live key set is iterated directly because only the lists change, never the
                // map's keys.
                for(Integer i:subscribers.keySet()){
                    if(i!=0){
                        Logger.info(tag, "RemoveSubscriber  : Type  " + i);
                        List<EventSubscriber> callbacks=subscribers.get(i);
                        if(callbacks!=null&&callbacks.size()>0){
                            Logger.info(tag, "RemoveSubscriber  : " +callbacks.size());
                            // Stops at the first match, which is enough because registration adds
                            // at most one entry per hash per type.
                            int removeIndex=-1;
                            for(int j =0;j<callbacks.size();j++){
                                EventSubscriber eventSubscriber=callbacks.get(j);
                                if(eventSubscriber!=null&&eventSubscriber.getCode()==code){
                                    removeIndex=j;
                                    eventSubscriber.setResumeCount(0);
                                    break;
                                }
                            }

                            if(removeIndex>=0){
                                callbacks.remove(removeIndex);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            Logger.info(tag, "RemoveSubscriber  : " +e.getMessage());
        }
    }

    /**
     * Registers one callback for several types, with the same per-type rules as
     * registerSubscriber. Zeros in the array are skipped, a repeated type adds one entry, and a
     * null or empty array does nothing.
     */
    public void registerSubscribers(int[] envenType, EventCallback eventCallback) {
        if(envenType!=null&&envenType.length>0&&eventCallback!=null){
            try {
                if(subscribers==null){
                    subscribers=new HashMap<>();
                }
                int code=eventCallback.hashCode();
                Logger.info(tag, "registEventSubscriber hashCode : " +code);
                for(int i:envenType) {
                    if (i != 0) {
                        Logger.info(tag, "registEventSubscriber  : Type  " + i);
                        List<EventSubscriber> callbacks = subscribers.get(i);
                        if (callbacks != null && callbacks.size() > 0) {
                            Logger.info(tag, "registEventSubscriber  : " + callbacks.size());
                            boolean addCheck = false;
                            for (EventSubscriber eventSubscriber : callbacks) {
                                if (eventSubscriber != null && eventSubscriber.getCode() == code) {
                                    addCheck = true;
                                    break;
                                }
                            }
                            if (!addCheck) {
                                callbacks.add(new EventSubscriber(code, false));
                            }
                        } else {
                            if (callbacks == null) {
                                callbacks = new ArrayList<>();
                            }
                            callbacks.add(new EventSubscriber(code, false));
                            subscribers.put(i, callbacks);
                        }
                    }
                }
            }catch (Exception e){
                Logger.info(tag, "registEventSubscriber  : " + e.getMessage());
            }
        }
    }
}

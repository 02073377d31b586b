/*
 * Collects the target of a call (a provider name, an action name, an ordered argument list and a
 * callback) through chainable setters that all return this same instance. The target is resolved
 * only when build() is called. Resolution reads the map held by RegistryHolder at that moment, so
 * registries must already be set, or the executor gets a null Action. The setX and withX families
 * just forward to the short forms. params, setParams and withArgs replace the argument list, while
 * addParam appends to it.
 */
package com.rensarix.action.exec;

import android.content.Context;

import com.rensarix.action.Action;
import com.rensarix.action.ActionRegistry;
import com.rensarix.action.callback.ActionCallback;
import com.rensarix.action.registry.RegistryHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * ActionExecutor.createRequest 给出的请求：provider（注册表名）、action（事件名）、参数和回调。
 * 调用方有三种写法：provider()/action()/params()/callback()，setProvider()/setAction()/setParams()/
 * setCallback()/addParam()，withProvider()/withAction()/withArgs()；build() 在 RegistryHolder 里查到
 * Action，交给 ActionExecutor，call()/execute() 执行。
 */
public class ActionRequest {

    private Context context;

    private String provider;

    private String action;

    /**
     * Starts as an empty list so addParam works before any params() call; params() swaps in a new
     * list rather than clearing this one.
     */
    private List<Object> params = new ArrayList<Object>();

    private ActionCallback callback;

    public ActionRequest(Context context) {
        this.context = context;
    }

    public ActionRequest provider(String provider) {
        this.provider = provider;
        return this;
    }

    public ActionRequest action(String action) {
        this.action = action;
        return this;
    }

    public ActionRequest params(Object... params) {
        this.params = new ArrayList<Object>();
        return addParam(params);
    }

    public ActionRequest callback(ActionCallback callback) {
        this.callback = callback;
        return this;
    }

    public ActionRequest setProvider(String provider) {
        return provider(provider);
    }

    public ActionRequest setAction(String action) {
        return action(action);
    }

    public ActionRequest setParams(Object... params) {
        return params(params);
    }

    public ActionRequest setCallback(ActionCallback callback) {
        return callback(callback);
    }

    /**
     * A bare addParam(null) passes a null array, which is kept as one null argument so later
     * positions stay aligned; addParam(null, null) appends two nulls.
     */
    public ActionRequest addParam(Object... params) {
        if (params == null) {
            this.params.add(null);
        } else {
            this.params.addAll(Arrays.asList(params));
        }
        return this;
    }

    public ActionRequest withProvider(String provider) {
        return provider(provider);
    }

    public ActionRequest withAction(String action) {
        return action(action);
    }

    public ActionRequest withArgs(Object... args) {
        return params(args);
    }

    /**
     * Returns a new array on each call, so a caller changing it does not alter the request.
     */
    public Object[] getParams() {
        return params.toArray();
    }

    public ActionCallback getCallback() {
        return callback;
    }

    public ActionExecutor build() {
        return new ActionExecutor(context, findAction(), this);
    }

    private Action findAction() {
        HashMap<String, ActionRegistry> registries = RegistryHolder.getInstance().getRegistry();
        // Any missing piece gives null instead of an exception, and so does an unknown provider or
        // action name; that null is passed to ActionExecutor unchanged.
        if (registries == null || provider == null || action == null) {
            return null;
        }
        ActionRegistry registry = registries.get(provider);
        return registry == null ? null : registry.getActions().get(action);
    }
}

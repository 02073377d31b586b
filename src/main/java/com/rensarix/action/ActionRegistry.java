/*
 * Maps action names to actions, filled by subclasses that override init to call register.
 */
package com.rensarix.action;

import android.text.TextUtils;

import java.util.HashMap;

public class ActionRegistry {

    private HashMap<String, Action> actions = null;

    public HashMap<String, Action> getActions() {
        if (actions == null) {
            actions = new HashMap<String, Action>();
        }
        return actions;
    }

    public ActionRegistry(){
        // init runs inside this constructor, before any subclass field initializers, so an
        // overriding init cannot rely on subclass fields.
        init();
    }

    // 当调用init时，子类里面可以重新写该方法，来注册自己需要的事件
    public void init() {
    }

    // 获取注册表的名称
    public String getName(){return null;}

    // 每个事件都存放到Actions里面
    public void register(Action action){
        // An action whose name is null or empty is ignored, and a later action with the same name
        // replaces the earlier one.
        if (action != null && !TextUtils.isEmpty(action.getName())){
            this.getActions().put(action.getName(), action);
        }
    }
}

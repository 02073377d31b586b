package com.rensarix.action;

import android.content.Context;

import com.rensarix.action.registry.RegistryHolder;

import java.util.HashMap;

/**
 * 模块注册表的基类：子类在 createRegistries 里列出各模块的 ActionRegistry（以 getName() 为键），
 * init 时交给 RegistryHolder 保存，ActionRequest.build 再从那里按 provider/action 查找。
 */
public abstract class BaseRegistry {

    protected abstract HashMap<String, ActionRegistry> createRegistries();

    public void init(Context context) {
        RegistryHolder.getInstance().setRegistry(createRegistries());
    }
}

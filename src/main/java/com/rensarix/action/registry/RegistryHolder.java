/*
 * Process-wide holder for a map of registries keyed by name, reached through getInstance. The map
 * stays null until setRegistry is called.
 */
package com.rensarix.action.registry;

import com.rensarix.action.ActionRegistry;

import java.util.HashMap;

public class RegistryHolder {

    /**
     * Created eagerly, so getInstance returns this object; the public constructor still allows
     * separate holders.
     */
    private static RegistryHolder instance = new RegistryHolder();

    private HashMap<String, ActionRegistry> registry = null;

    public RegistryHolder() {
    }

    public static RegistryHolder getInstance(){
        if (instance == null) {
            instance = new RegistryHolder();
        }
        return instance;
    }

    public HashMap<String, ActionRegistry> getRegistry() {
        return registry;
    }

    public void setRegistry(HashMap<String, ActionRegistry> registry) {
        this.registry = registry;
    }

}

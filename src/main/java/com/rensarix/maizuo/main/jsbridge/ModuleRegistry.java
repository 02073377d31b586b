/*
 * Holds one eagerly created singleton that maps registry names to action registries.
 * MaizuoApplicationLike.onCreate initializes it in the main process.
 */
package com.rensarix.maizuo.main.jsbridge;

import com.rensarix.action.ActionRegistry;
import com.rensarix.action.BaseRegistry;
import com.sollario.mall.deduct.provider.DeductModule;
import com.sollario.mall.movie.provider.MovieModule;
import com.sollario.mall.orders.action.OrderActionRegistry;
import com.sollario.mall.orders.action2.DeductActionRegistry;
import com.sollario.mall.user.provider.UserProvider;

import java.util.HashMap;

public class ModuleRegistry extends BaseRegistry {
    private final static ModuleRegistry instance = new ModuleRegistry();

    public static ModuleRegistry getInstance()
    {
        return instance;
    }

    /**
     * The private constructor keeps instance the only ModuleRegistry.
     */
    private ModuleRegistry()
    {

    }


    @Override
    protected HashMap<String, ActionRegistry> createRegistries() {

        // Each registry is keyed by its own getName. If two registries return the same name, the
        // later put replaces the earlier one; DeductModule, put last, would win over
        // DeductActionRegistry.
        HashMap<String, ActionRegistry> map = new HashMap<>();
        ActionRegistry actionRegistry = new ActionModule();
        map.put(actionRegistry.getName(), actionRegistry);

        actionRegistry = new MovieModule();
        map.put(actionRegistry.getName(), actionRegistry);

        actionRegistry = new OrderActionRegistry();
        map.put(actionRegistry.getName(), actionRegistry);

        actionRegistry = new DeductActionRegistry();
        map.put(actionRegistry.getName(), actionRegistry);

        actionRegistry = new UserProvider();
        map.put(actionRegistry.getName(), actionRegistry);

        actionRegistry = new DeductModule();
        map.put(actionRegistry.getName(), actionRegistry);

        return map;
    }
}

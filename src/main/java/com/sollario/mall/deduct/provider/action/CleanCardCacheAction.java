/*
 * Handles the cleanCardCache action by calling reset() on the shared DeductState, ignoring any
 * params. An exception is logged at info level and not passed on.
 */
package com.sollario.mall.deduct.provider.action;

import android.content.Context;

import com.rensarix.action.Action;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.deduct.card.DeductState;

public class CleanCardCacheAction extends Action {
    public CleanCardCacheAction() {

    }

    @Override
    public String getName() {
        return RouteConstants.cleanCardCache;
    }

    /**
     * Context and params are both unused, so any request under this name does the same reset.
     */
    @Override
    public void execute(final Context context, Object... params) {
        try {
            DeductState.getInstance().reset();
        } catch (Exception e) {
            Logger.info("CleanCardCache_Action", "CleanCardCache_Action  : " + e.getMessage());
        }
    }

}

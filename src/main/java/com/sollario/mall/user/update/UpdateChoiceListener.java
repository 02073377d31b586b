/*
 * Callback that receives the UpdateWorker once an update is chosen.
 */
package com.sollario.mall.user.update;

public interface UpdateChoiceListener {
    void onUpdateChosen(UpdateWorker worker);
}

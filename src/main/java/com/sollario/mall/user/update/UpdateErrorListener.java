/*
 * Callback that receives an UpdateError from the update flow.
 */
package com.sollario.mall.user.update;

public interface UpdateErrorListener {
    void onError(UpdateError error);
}

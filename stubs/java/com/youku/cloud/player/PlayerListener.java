// Stand-in for the Youku cloud player's listener (com.youku.cloud.player.PlayerListener): every event
// does nothing unless overridden.
package com.youku.cloud.player;

import com.youku.cloud.module.PlayerErrorInfo;

public abstract class PlayerListener {

    public void onComplete() {
    }

    public void onError(int errorCode, PlayerErrorInfo errorInfo) {
    }

    public void OnCurrentPositionChanged(int position) {
    }

    public void onVideoNeedPassword(int code) {
    }
}

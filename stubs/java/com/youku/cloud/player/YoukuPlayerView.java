// Stand-in for the Youku cloud player's view (com.youku.cloud.player.YoukuPlayerView): a plain view
// whose settings change nothing. The Youku video service cannot be reached here, so playYoukuVideo reports
// through the PlayerListener on the main thread: ERROR_NOT_INITIALIZED when YoukuPlayerConfig was not
// set up (no onInitial, client id or secret), ERROR_VIDEO_ID for an empty id, else ERROR_NETWORK.
package com.youku.cloud.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.youku.cloud.module.PlayerErrorInfo;

public class YoukuPlayerView extends FrameLayout {

    private static final int ERROR_NOT_INITIALIZED = 1001;
    private static final int ERROR_VIDEO_ID = 1002;
    private static final int ERROR_NETWORK = 1003;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerListener listener;

    public YoukuPlayerView(Context context) {
        super(context);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachActivity(Activity activity) {
    }

    public void setUseOrientation(boolean useOrientation) {
    }

    public void setPreferVideoDefinition(VideoDefinition definition) {
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void playYoukuVideo(String vid) {
        final int code;
        if (!YoukuPlayerConfig.isReady()) {
            code = ERROR_NOT_INITIALIZED;
        } else if (TextUtils.isEmpty(vid)) {
            code = ERROR_VIDEO_ID;
        } else {
            code = ERROR_NETWORK;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code, new PlayerErrorInfo());
                }
            }
        });
    }

    /** Nothing plays, so the length is 0 ms. */
    public long getDuration() {
        return 0L;
    }

    /** The stand-in never enters full screen. */
    public boolean isFullScreen() {
        return false;
    }

    public void goSmallScreen() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}

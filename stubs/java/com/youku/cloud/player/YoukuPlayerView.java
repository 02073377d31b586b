// Stand-in for the Youku cloud player's view (com.youku.cloud.player.YoukuPlayerView): a plain view
// that keeps its settings. The Youku video service cannot be reached here, so playYoukuVideo reports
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

    public static final int ERROR_NOT_INITIALIZED = 1001;
    public static final int ERROR_VIDEO_ID = 1002;
    public static final int ERROR_NETWORK = 1003;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private boolean useOrientation = true;
    private VideoDefinition preferDefinition = VideoDefinition.VIDEO_STANDARD;
    private PlayerListener listener;
    private boolean fullScreen; // the stand-in never enters full screen
    private String videoId;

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
        this.activity = activity;
    }

    public void setUseOrientation(boolean useOrientation) {
        this.useOrientation = useOrientation;
    }

    public void setPreferVideoDefinition(VideoDefinition definition) {
        preferDefinition = definition;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void playYoukuVideo(String vid) {
        videoId = vid;
        final int code;
        final String desc;
        if (!YoukuPlayerConfig.isReady()) {
            code = ERROR_NOT_INITIALIZED;
            desc = "player not initialised";
        } else if (TextUtils.isEmpty(vid)) {
            code = ERROR_VIDEO_ID;
            desc = "empty video id";
        } else {
            code = ERROR_NETWORK;
            desc = "video service unreachable";
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code, new PlayerErrorInfo(code, desc));
                }
            }
        });
    }

    public String getVideoId() {
        return videoId;
    }

    /** Nothing plays, so the length is 0 ms. */
    public long getDuration() {
        return 0L;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void goSmallScreen() {
        fullScreen = false;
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

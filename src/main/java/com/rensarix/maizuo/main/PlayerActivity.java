/*
 * Plays a video full-screen in landscape, through either the Youku player view or a plain
 * VideoView. onCreate finds the views, reads the launching intent to pick the player and the video
 * id, copies a non-empty id into vid, and then starts playback. An intent with a non-empty "type"
 * extra, or one with the "maizuo" scheme, selects the Youku path; any other intent falls back to
 * the "videoUrl" extra on the VideoView. Lifecycle callbacks forward pause, resume and destroy to
 * the Youku view, and Back first leaves the Youku view's full-screen mode.
 */
package com.rensarix.maizuo.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.rensarix.maizuo.utils.StringUtil;
import com.youku.cloud.module.PlayerErrorInfo;
import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.VideoDefinition;
import com.youku.cloud.player.YoukuPlayerView;

public class PlayerActivity extends BaseActivity {

    private VideoView      videoView;
    private YoukuPlayerView youkuPlayerView;
    /**
     * Set from the "isFromLocal" extra on both Youku paths; it stays false on the VideoView path.
     */
    private boolean        isFromLocal = false;
    private String  local_vid;
    /**
     * Starts as "" so that the emptiness check in onCreate fails when no online id was delivered.
     */
    private String  id          = "";
    /**
     * Defaults to true, but getIntentData sets it false for any intent that has neither a
     * non-empty "type" extra nor the "maizuo" scheme.
     */
    private boolean isYouKu     = true;
    /**
     * The id actually handed to the Youku player; it is filled only from a non-empty id.
     */
    private String  vid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_myplayer);
        iniView();
        getIntentData(getIntent());
        // id can be null from getStringExtra or getQueryParameter; TextUtils.isEmpty treats null
        // like "", so vid stays null and autoplayvideo then shows the toast and finishes.
        if (!TextUtils.isEmpty(id)) {
            vid = id;
        }
        autoplayvideo();
    }

    private void iniView() {
        videoView = ((VideoView) findViewById(R.id.vv));
        youkuPlayerView = (YoukuPlayerView) findViewById(R.id.baseview);

        // 必须调用 attachActivity
        youkuPlayerView.attachActivity(this);

        youkuPlayerView.setUseOrientation(false);

        // 如果有弹出activity请在 onPause，onResume中进行暂停与继续播放
        youkuPlayerView.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
        youkuPlayerView.setPlayerListener(new PlayerEventListener());

        // The activity forces landscape and a full-screen window itself rather than relying on the
        // player.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Each override only delegates to PlayerListener, so completion, errors, position updates and
     * password prompts all get the library's default handling.
     */
    private class PlayerEventListener extends PlayerListener {
        @Override
        public void onComplete() {
            super.onComplete();
        }

        @Override
        public void onError(int errorCode, PlayerErrorInfo errorInfo) {
            super.onError(errorCode, errorInfo);
        }

        @Override
        public void OnCurrentPositionChanged(int i) {
            super.OnCurrentPositionChanged(i);
        }

        @Override
        public void onVideoNeedPassword(int code) {
            super.onVideoNeedPassword(code);
        }
    }

    private void getIntentData(Intent intent) {
        if (intent != null) {
            // Reads from getIntent() rather than the parameter; these are the same object because
            // onCreate passes getIntent().
            String type = getIntent().getStringExtra("type");
            if (type != null && !"".equals(type)) {
                isFromLocal = intent.getBooleanExtra("isFromLocal", false);
                if (isFromLocal) {
                    local_vid = intent.getStringExtra("video_id");
                } else {
                    id = intent.getStringExtra("v_id");
                }
                isYouKu = true;
            } else  if("maizuo".equals(getIntent().getScheme())){
                Uri uri = intent.getData();
                isFromLocal = intent.getBooleanExtra("isFromLocal", false);
                if (isFromLocal) {
                    local_vid = intent.getStringExtra("video_id");
                } else {
                    id = uri.getQueryParameter("v_id");
                }
                isYouKu = true;
            }else {
                isYouKu = false;

            }
        }
    }

    /**
     * Shows exactly one of the two player views and hides the other before choosing what to play.
     */
    private void autoplayvideo() {
        if (isYouKu) {//优酷
            youkuPlayerView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            if (!isFromLocal) {//在线
                if (!StringUtil.isEmpty(vid)) {
                    youkuPlayerView.playYoukuVideo(vid);
                } else {
                    // An empty vid on the online Youku path ends the screen with a short notice
                    // instead of leaving a blank player.
                    Toast.makeText(getApplicationContext(), "暂无相关视频...", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } else {
            loadVideo();
        }
    }

    /**
     * The loading dialog shown here is hidden in onPrepared, or in onError when playback fails.
     */
    private void loadVideo() {
        String videoUrl = getIntent().getStringExtra("videoUrl");
        showLoadingDialog(PlayerActivity.this,"视频加载中...");
        youkuPlayerView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        // finish() does not return, so on the empty-URL path the listener setup below still runs
        // before the activity closes.
        if (!StringUtil.isEmpty(videoUrl)) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        } else {
            Toast.makeText(getApplicationContext(), "暂无相关视频...", Toast.LENGTH_SHORT).show();
            finish();
        }
        videoView.requestFocus();
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp.isPlaying()) {
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                hideLoadingDialog();
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                hideLoadingDialog();
                // Returning false reports the error as unhandled, so VideoView's own error
                // handling still runs after the dialog is hidden.
                return false;
            }
        });
        // Tapping the video surface closes the player.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        youkuPlayerView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        youkuPlayerView.onResume();
        // On the VideoView path each resume shows the loading dialog again; only onPrepared or
        // onError hides it.
        if(!isYouKu){
            showLoadingDialog(PlayerActivity.this,"视频加载中...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        youkuPlayerView.onDestroy();
        // The null check guards against onDestroy running when the VideoView was never found.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the Youku view's full-screen mode; only a second press leaves the
        // activity.
        if (youkuPlayerView.isFullScreen()) {
            youkuPlayerView.goSmallScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

/*
 * Plays a movie video full-screen in landscape, choosing at startup between an embedded Youku
 * player view, for a video id, and a plain VideoView, for a direct URL. onCreate sets up both
 * views, reads the Intent to choose the mode and id, then starts playback and hides the view that
 * is not used. Lifecycle calls go to the Youku view in both modes. The page closes near the end of
 * a Youku video or when the VideoView is tapped.
 */
package com.sollario.mall.movie.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.MovieResources;
import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.VideoDefinition;
import com.youku.cloud.player.YoukuPlayerView;

public class PlayerActivity extends MallBaseActivity {
    private YoukuPlayerView youkuPlayerView;
    private VideoView videoView;
    private String videoId;
    /**
     * When true, no id is read and autoPlayVideo starts nothing in Youku mode.
     */
    private boolean isFromLocal = false;
    private String id = "";
    /**
     * Youku mode is the default; getIntentData switches to VideoView only when there is neither a
     * type extra nor the custom scheme.
     */
    private boolean isYouKu = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MovieResources.layout.activity_player);
        iniView();
        getIntentData(getIntent());
        // An id read from the Intent becomes videoId. Otherwise videoId stays null, and non-local
        // Youku mode shows a toast and finishes.
        if (!TextUtils.isEmpty(id)) {
            videoId = id;
        }
        autoPlayVideo();
    }

    private void iniView() {
        videoView = (VideoView) findViewById(MovieResources.id.youku_vv);
        youkuPlayerView = (YoukuPlayerView) findViewById(MovieResources.id.youku_play_view);
        youkuPlayerView.attachActivity(this);
        youkuPlayerView.setUseOrientation(false);//不使用横竖屏切换
        youkuPlayerView.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
        youkuPlayerView.setPlayerListener(new PlaybackPositionListener());

        //设置页面为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A non-empty type extra takes the id from the v_id extra. A link using the custom scheme
     * takes it from the v_id query parameter of its data URI. Any other Intent is treated as a
     * third-party URL for the VideoView.
     */
    private void getIntentData(Intent intent) {
        if (intent != null) {
            String type = getIntent().getStringExtra("type");
            if (type != null && !"".equals(type)) {
                //优酷
                isFromLocal = intent.getBooleanExtra("isFromLocal", false);
                if (!isFromLocal) {
                    id = intent.getStringExtra("v_id");
                }
                isYouKu = true;
            } else if ("maizuo".equals(getIntent().getScheme())) {
                Uri uri = intent.getData();
                isFromLocal = intent.getBooleanExtra("isFromLocal", false);
                if (!isFromLocal) {
                    id = uri.getQueryParameter("v_id");
                }
                isYouKu = true;
            } else {
                //用于点播第三方的视频使用
                isYouKu = false;
            }
        }
    }

    private void autoPlayVideo() {
        // In Youku mode with isFromLocal set, only the views are swapped and no playback starts
        // here.
        if (isYouKu) {
            youkuPlayerView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            if (!isFromLocal) {
                if (!StringUtils.isEmpty(videoId)) {
                    youkuPlayerView.playYoukuVideo(videoId);
                } else {
                    ToastUtils.showShortToast(getApplicationContext(), "暂无相关视频...");
                    finish();
                }
            }
        } else {
            loadVideo();
        }

    }

    /**
     * Shows a loading indicator that onPrepared or onError dismisses, and playback starts
     * automatically once the video is prepared. A tap on the VideoView finishes the activity.
     */
    private void loadVideo() {
        String videoUrl = getIntent().getStringExtra("videoUrl");
        showActionLoading();
        youkuPlayerView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(videoUrl)) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        } else {
            ToastUtils.showShortToast(getApplicationContext(), "暂无相关视频...");
            finish();

        }
        videoView.requestFocus();
        //设置控制器
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer.isPlaying()) {
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                dismissActionLoading();
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                dismissActionLoading();
                // Returning false lets VideoView go on with its default error handling after the
                // loading indicator is hidden.
                return false;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Youku view gets lifecycle calls even in VideoView mode, where it is only hidden.
        youkuPlayerView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        youkuPlayerView.onResume();
        // In VideoView mode the loading is shown again on every resume and is dismissed only by
        // onPrepared or onError.
        if (!isYouKu) {
            showActionLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        youkuPlayerView.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // While the Youku player is full screen, back first shrinks it instead of leaving the
        // page.
        if (youkuPlayerView.isFullScreen()) {
            youkuPlayerView.goSmallScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    private class PlaybackPositionListener extends PlayerListener {

        /**
         * Finishes once the position is within 500 ms of the duration, e.g. a 120000 ms video
         * closes at 119500 ms. The check runs only on API 26 (O) and above, so on older versions
         * this listener never closes the page.
         */
        @Override
        public void OnCurrentPositionChanged(int position) {
            super.OnCurrentPositionChanged(position);
            //设置在最后播放完时候退出
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //当前播放位置减去总时长500毫秒内时自动关闭
                if (position >= youkuPlayerView.getDuration() - 500L) {
                    finish();
                }
            }
        }
    }
}

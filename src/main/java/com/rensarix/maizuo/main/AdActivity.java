/*
 * Shows a splash advertisement passed in the "adinfo" extra, then hands off to MainActivity or
 * WebActivity. onCreate checks the ad, and initData loads the ad picture from the network or from
 * local storage. setBitmap then shows it and starts a countdown of picTime milliseconds, and when
 * that ends the screen moves on by itself. Tapping the ad runs gotoMainActivity, which turns the
 * ad type and value into a MsgJson in AppDataStore or a WebActivity url. Tapping the hit picture
 * can start a video, play audio, or leave, and the audio path reports back through handler
 * messages that show or dismiss a progress dialog.
 */
package com.rensarix.maizuo.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.responseOb.AdInfo;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.ob.responseOb.ResultAd;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.ImageUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.ClipImageView;
import com.rensarix.maizuo.view.common.TickingCountDownTimer;
import com.umeng.analytics.MobclickAgent;

public class AdActivity extends BaseActivity {

    public static final String TAG = "AdActivity";
    /**
     * The ad read from the launching intent; onBackPressed sets it to null so that
     * gotoMainActivity skips the ad target.
     */
    private ResultAd resultAd;
    /**
     * Timer that ends the ad display; each exit path cancels it first so that its finish callback
     * cannot start a second activity after this one has already navigated.
     */
    private TickingCountDownTimer countDownTimer;
    private ImageView ivAdHitPic;
    /**
     * Created on the first SHOW_PB or SHOW_PB_PLAYING and reused after that, so its text stays
     * that of whichever message created it.
     */
    private ProgressDialog dialog;
    /**
     * Created lazily by playAudio on a background thread and released in onDestroy or after a
     * setup failure.
     */
    private MediaPlayer player;
    /**
     * What codes handled by handler; playAudio and its listeners post them from outside the UI
     * thread.
     */
    private static final int SHOW_PB = 1;
    private static final int HIDDEN_PB = 2;
    private static final int HIDDEN_ERROR_PB = 3;
    private static final int SHOW_PB_PLAYING = 4;
    private boolean isIncomingCallPause;
    private boolean isPause;
    /**
     * Milliseconds the ad picture stays up before onCountdownFinished leaves the screen; the timer
     * ticks every 1000 ms.
     */
    private int picTime = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.layout_enter_ad);
        getWindow().setBackgroundDrawable(null);
        resultAd = (ResultAd) getIntent().getSerializableExtra("adinfo");

        // Without an ad payload there is nothing to show, so the screen passes straight through to
        // MainActivity.
        if (resultAd != null && resultAd.getAdInfo() != null) {
            initData();
            initAction();
        } else {
            gotoMainActivity();
        }
    }

    /**
     * pause and resume work on the player that playAudio created and keep isPause in step with it.
     */
    public void pause() {
        player.pause();
        isPause = true;
    }

    public void resume() {
        player.start();
        isPause = false;
    }

    /**
     * Created while the activity is constructed on the UI thread, so its messages are handled
     * there; this lets the audio thread and the MediaPlayer callbacks change the dialog and show
     * toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PB:
                    if (dialog == null) {
                        // The trailing true arguments make the dialog indeterminate and
                        // cancelable, so the user can dismiss it with back.
                        dialog = ProgressDialog.show(AdActivity.this, "", "音乐准备中...", true, true);
                    }
                    if (!dialog.isShowing()) {
                        VdsAgent.showDialog(dialog);
                    }
                    LogUtil.info(TAG, "===show_pb===");
                    break;
                case HIDDEN_PB:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    LogUtil.info(TAG, "===hidden_pb===");
                    break;
                case HIDDEN_ERROR_PB:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Dismisses the dialog and shows the generic com_error string, whether the
                    // failure came from setup in playAudio or from the player's error callback.
                    VdsAgent.showToast(Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT));
                    LogUtil.info(TAG, "===hidden_error_pb===");
                    break;
                case SHOW_PB_PLAYING:
                    if (dialog == null) {
                        dialog = ProgressDialog.show(AdActivity.this, "", "音乐播放中...", true, true);
                    }
                    if (!dialog.isShowing()) {
                        VdsAgent.showDialog(dialog);
                    }
                    LogUtil.info(TAG, "===hidden_error_pb===");
                    break;
            }
        }
    };

    /**
     * Leaves the ad for its target. adType must parse as an integer or parseInt throws. Types 1,
     * 2, 5 and 6 keep the MainActivity intent and store a MsgJson in AppDataStore, types 4 and 7
     * switch to WebActivity with adValue as url, and any other type opens MainActivity plainly. An
     * empty adValue also opens MainActivity plainly.
     */
    public void gotoMainActivity() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        Intent intent = new Intent(this, MainActivity.class);
        // 出口 
        if (resultAd != null && resultAd.getAdInfo() != null) {
            String adType = resultAd.getAdInfo().getAdType();
            if (!StringUtil.isEmpty(adType)) {
                String adValue = resultAd.getAdInfo().getAdValue();
                if (adValue == null || "".equals(adValue)) {
                    startActivity(intent);
                    finish();
                    return;
                }
                String cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", "");
                switch (Integer.parseInt(adType)) {
                    case 1:
                        MsgJson mjson1 = new MsgJson();
                        mjson1.setMovieID(adValue);
                        mjson1.setActiveType("1");
                        mjson1.setActiveAPP("1");
                        mjson1.setCityID(cityId);
                        AppDataStore.getInstance().setMsgJson(mjson1);
                        break;
                    case 2:
                        MsgJson mjson2 = new MsgJson();
                        mjson2.setCinemaID(adValue);
                        mjson2.setActiveType("1");
                        mjson2.setActiveAPP("2");
                        mjson2.setCityID(cityId);
                        AppDataStore.getInstance().setMsgJson(mjson2);
                        break;
                    case 4:
                        intent.setClass(this, WebActivity.class);
                        intent.putExtra("from", "AdActivity");
                        intent.putExtra("url", adValue);
                        break;
                    case 5:
                        MsgJson mjson = new MsgJson();
                        // adValue is expected as cinemaId|movieId; the pipe is escaped because
                        // split takes a regex, so "12|34" gives cinema "12" and movie "34". A
                        // value without a pipe makes index 1 throw.
                        String[] args = adValue.split("\\|");
                        String cinemaid = args[0];
                        String movieid = args[1];
                        mjson.setCinemaID(cinemaid);
                        mjson.setMovieID(movieid);
                        mjson.setActiveType("1");
                        mjson.setActiveAPP("2");
                        mjson.setCityID(cityId);
                        AppDataStore.getInstance().setMsgJson(mjson);
                        break;
                    // Same as type 5, but also carries the ad's goDate.
                    case 6:
                        MsgJson mjson3 = new MsgJson();
                        String[] args3 = adValue.split("\\|");
                        String cinemaid3 = args3[0];
                        String movieid3 = args3[1];
                        mjson3.setCinemaID(cinemaid3);
                        mjson3.setMovieID(movieid3);
                        mjson3.setActiveType("1");
                        mjson3.setActiveAPP("2");
                        mjson3.setCityID(cityId);
                        mjson3.setGoDate(resultAd.getAdInfo().getGoDate());
                        AppDataStore.getInstance().setMsgJson(mjson3);
                        break;
                    case 7:
                        intent.setClass(this, WebActivity.class);
                        intent.putExtra("from", "AdActivity");
                        intent.putExtra("url", adValue);
                        break;
                }
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * Replaces any running timer so that at most one countdown can finish the activity.
     */
    private void doCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new TickingCountDownTimer(picTime, 1000);
        countDownTimer.setCallback(new TickingCountDownTimer.TimerCallback() {

            @Override
            public void onCountdownTick(long leftTimeInMilliseconds) {
            }

            @Override
            public void onCountdownFinished() {
                Intent intent = new Intent(AdActivity.this, MainActivity.class);
                // 出口 
                if (resultAd != null && resultAd.getAdInfo() != null) {
                    String adType = resultAd.getAdInfo().getAdType();
                    if (adType != null && !"".equals(adType)) {
                        if ("7".equals(adType)) {
                            String adValue = resultAd.getAdInfo().getAdValue();
                            intent.setClass(AdActivity.this, WebActivity.class);
                            intent.putExtra("from", "AdActivity");
                            intent.putExtra("url", adValue);
                        }
                    }
                }
                startActivity(intent);
                finish();
            }
        });
        countDownTimer.start();
    }

    /**
     * Hides the hit picture until loadHitImageView decides to show it. An empty adPic leaves
     * immediately. When myType is "1", adPic is loaded from the device synchronously; any other
     * value loads it from the network through AdImageLoadListener, which calls setBitmap when the
     * load finishes.
     */
    private void initData() {
        ivAdHitPic = (ImageView) findViewById(R.id.iv_ad_hitPic);
        ivAdHitPic.setVisibility(View.GONE);

        if (StringUtil.isEmpty(resultAd.getAdInfo().getAdPic())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (!"1".equals(resultAd.getMyType())) {
                ImageLoaderManager.getInstance().loadImage(resultAd.getAdInfo().getAdPic(), new AdImageLoadListener());
            } else {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    LogUtil.info(TAG, "load the locl bg");
                    Bitmap bitmap = new ImageUtil().loadBitmap(this, resultAd.getAdInfo().getAdPic());
                    // A local picture that cannot be decoded sends the user on at once, and the
                    // return skips loadHitImageView.
                    if (bitmap == null || bitmap.isRecycled()) {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                        return;
                    }
                    setBitmap(bitmap);
                } catch (Exception e) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    return;
                }
            }
            // Runs right after a local load, or as soon as a network load has started, so the hit
            // picture may show before the main picture does.
            loadHitImageView();
        }
    }

    /**
     * Wires the three tap targets. It runs after initData, which assigns ivAdHitPic, even when
     * initData has already called finish.
     */
    public void initAction() {
        // Skip leaves for a plain MainActivity and ignores the ad target.
        this.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                Intent intent = new Intent(AdActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        this.findViewById(R.id.iv_ad_adPic).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                gotoMainActivity();
            }
        });

        ivAdHitPic.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // adHitType picks the action. With "1" the video at adResUrl opens in
                // PlayerActivity and this activity and its timer keep running. With "2" the audio
                // at adResUrl plays. With "3" nothing happens. Any other value leaves for
                // MainActivity. A missing hit picture falls back to gotoMainActivity.
                final AdInfo adInfo = resultAd.getAdInfo();
                if (adInfo != null && adInfo.getHitPic() != null && !"".equals(adInfo.getHitPic())) {
                    if ("1".equals(adInfo.getAdHitType())) {
                        Intent intent = new Intent(AdActivity.this, PlayerActivity.class);
                        intent.putExtra("videoUrl", adInfo.getAdResUrl());
                        startActivity(intent);
                    } else if ("2".equals(adInfo.getAdHitType())) {
                        // 声音
                        Message message = new Message();
                        // The dialog text depends on whether audio is already playing; audio setup
                        // runs on a new thread because MediaPlayer.prepare blocks.
                        if (player != null && player.isPlaying()) {
                            message.what = SHOW_PB_PLAYING;
                        } else {
                            message.what = SHOW_PB;
                        }
                        handler.sendMessage(message);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                playAudio(adInfo.getAdResUrl());
                            }
                        }).start();
                    } else if ("3".equals(adInfo.getAdHitType())) {
                        // type 3: no action
                    } else {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        Intent intent = new Intent(AdActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    gotoMainActivity();
                }
            }
        });
    }

    /**
     * Null or recycled bitmaps are ignored, and in that case no countdown starts. Otherwise the
     * picture is shown, the progress bar is hidden, and the countdown begins, so the display time
     * counts from when the picture appears.
     */
    private void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        ClipImageView iv_admainbg = (ClipImageView) findViewById(R.id.iv_ad_adPic);
        iv_admainbg.setImageBitmap(bitmap);

        findViewById(R.id.pb).setVisibility(View.GONE);
        doCountDown();
    }

    /**
     * Shows the hit picture only when the ad has a non-empty hitPic. It slides in with
     * push_right_in stretched to 2000 ms and is loaded with the activity's width value.
     */
    public void loadHitImageView() {
        if (resultAd != null && resultAd.getAdInfo() != null && resultAd.getAdInfo().getHitPic() != null
                && !"".equals(resultAd.getAdInfo().getHitPic())) {
            ivAdHitPic.setVisibility(View.VISIBLE);
            Animation a = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
            a.setDuration(2000);
            ivAdHitPic.startAnimation(a);

            ImageLoaderManager.getInstance().displayImage(ivAdHitPic, resultAd.getAdInfo().getHitPic(), width);
        }
    }

    /**
     * Passes a successfully loaded network ad picture to setBitmap, which starts the countdown.
     */
    class AdImageLoadListener extends SimpleImageLoadListener {

        @Override
        public void onLoadSucceeded(String uri, View view, Bitmap bitmap) {
            super.onLoadSucceeded(uri, view, bitmap);
            setBitmap(bitmap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * 播放声音
     * @param resUrl
     */
    public void playAudio(String resUrl) {
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.reset();
                player.setDataSource(resUrl);
                player.prepare();
                player.start();

                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Message message = new Message();
                        message.what = HIDDEN_PB;
                        handler.sendMessage(message);
                        LogUtil.info(TAG, "===setOnPreparedListener====");
                    }
                });

                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Message message = new Message();
                        message.what = HIDDEN_ERROR_PB;
                        handler.sendMessage(message);
                        LogUtil.info(TAG, "===setOnErrorListener====");

                        return false;
                    }
                });

                player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Any buffering report above 1 percent dismisses the progress dialog.
                        if (percent > 1) {
                            Message message = new Message();
                            message.what = HIDDEN_PB;
                            handler.sendMessage(message);
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (player != null) {
                player.release();
                player = null;
            }
            Message message = new Message();
            message.what = HIDDEN_ERROR_PB;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing resultAd makes gotoMainActivity open a plain MainActivity, and it cancels the
        // timer first.
        resultAd = null;
        gotoMainActivity();
        super.onBackPressed();
    }
}

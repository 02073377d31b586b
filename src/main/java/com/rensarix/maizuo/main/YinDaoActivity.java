/*
 * Shows a full-screen intro that loops a chained text-and-meteor animation over three rotating
 * images, while the city list and the device location load in the background so the located city
 * can be matched and saved to preferences. If a located city and a saved city id are both known
 * when initData runs, ad info is fetched in the background under a timer that gives up on the ad.
 * A tap on the open button or the timer's expiry goes through clickCity, which picks the main
 * screen, the ad screen or the city picker and persists city and ad-display state. claimNavigation
 * lets only the first of these paths launch the next screen.
 */
package com.rensarix.maizuo.main;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.location.StorageKeys;
import com.rensarix.maizuo.ob.requestOb.ReqAdInfo;
import com.rensarix.maizuo.ob.requestOb.ReqAdInfoBaseData;
import com.rensarix.maizuo.ob.responseOb.City;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ResultAd;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.CityService;
import com.rensarix.maizuo.utils.AnimationHelper;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PushUtils;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.location.RoutePlanner;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Entry screen whose next destination depends on the saved city, the located city and any ad
 * response; views and animation sets are all built in onCreate.
 */
public class YinDaoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "YinDaoActivity";
    private static final String CITYID = "cityId";
    private static final String CITYNAME = "cityName";
    private static final String CITYTYPE = "type";
    private static final String PINYIN = "pinyin";
    /**
     * Set only by AdInfoTask.onPostExecute when no navigation has been claimed; null means the tap
     * path goes to the main screen with no ad.
     */
    private ResultAd mResultAd;
    private WindowManager.LayoutParams windowManagerParam;
    /**
     * These three are reread from preferences in initData and on each tap, and clickCity saves
     * these fields, not its parameters, before choosing a screen.
     */
    private String curCityId;
    private String curCityName;
    private String curCityType;
    /**
     * Filled by the location callback with the suffix cut off; while empty or null, a tap sends
     * the user to the city picker.
     */
    private String gpsCity;
    private Timer adTimer;
    /**
     * Milliseconds counted by the ad timer in steps of 1000, shared between the timer thread and
     * the task.
     */
    private int timerCount;
    /**
     * Pixel offsets used in the translate math of the text and meteor animations; the show and
     * hide sets must use the same values so their positions line up.
     */
    private int textOffsetY = 100;
    private float alphaMax = 1.0f;
    private float alphaMine = 0.0f;
    private int meteorStartOffset = 200;
    private int tempInt1 = 70;
    int screenWidth;
    int screenHeight;
    private ImageView rotateOne, rotateTwo, rotateThree, textGoods1, textGoods2, textMovie1,
            textMovie2, textSeat1, textSeat2, openApp, meteor;
    private AnimationSet textGoodsShowAnimation1, textGoodsShowAnimation2, textGoodsHideAnimation1,
            textGoodsHideANimation2;
    private AnimationSet textMovieShowAnimation1, textMovieShowAnimation2, textMovieHideAnimation1,
            textMovieHideANimation2;
    private AnimationSet textSeatShowAnimation1, textSeatShowAnimation2, textSeatHideAnimation1,
            textSeatHideANimation2;
    private RotateAnimation rotateCWWAnimation, rotateCWAnimation, rotateCWAnimation1;
    private AnimationSet meteorAnimation1, meteorAnimation2, meteorAnimation3;
    RelativeLayout relativeLayout;
    /**
     * Measured in initAction before any animation set is built, because each set captures these
     * sizes when it is constructed.
     */
    private int meteorHeight, meteorWidth;
    private int textImgHeight, textImgeWidth;
    /**
     * While true, taps on the open button are ignored.
     */
    boolean animating = false;
    /**
     * One ContentValues per city, keyed by CITYNAME, CITYID, PINYIN and CITYTYPE, appended by
     * CityLoadTask and scanned by checkCity.
     */
    List<ContentValues> list = new ArrayList<>();
    /**
     * Flipped once by claimNavigation; AdInfoTask also reads it to drop an ad response that
     * arrives after navigation began.
     */
    private boolean isGotoMainorAd;//将要跳转到mainactivity或者adActivity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen is requested before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_yindao);

        // Screen size has to be known before initAction, since the animation factory methods
        // compute their offsets from screenWidth and screenHeight.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The order matters: initCity starts async work, initAction finds views and builds
        // animations, and initData then starts animations on those views.
        initCity();

        initAction();

        initData();

    }

    /**
     * Binds views, builds every animation set, and attaches one shared listener that drives the
     * animation chain, then wires the open button.
     */
    private void initAction() {
        relativeLayout = (RelativeLayout) findViewById(R.id.layout);
        openApp = (ImageView) findViewById(R.id.btn_open_app);
        rotateOne = (ImageView) findViewById(R.id.yd_rotate_one);
        rotateTwo = (ImageView) findViewById(R.id.yd_rotate_two);
        rotateThree = (ImageView) findViewById(R.id.yd_rotate_three);
        textGoods1 = (ImageView) findViewById(R.id.yd_goods1);
        textGoods2 = (ImageView) findViewById(R.id.yd_goods2);
        textMovie1 = (ImageView) findViewById(R.id.yd_movie1);
        textMovie2 = (ImageView) findViewById(R.id.yd_movie2);
        textSeat1 = (ImageView) findViewById(R.id.yd_seat1);
        textSeat2 = (ImageView) findViewById(R.id.yd_seat2);
        meteor = (ImageView) findViewById(R.id.yd_meteor);
        // Views are not laid out yet in onCreate, so they are measured by hand; without this the
        // measured sizes would read as zero and the offsets would be wrong.
        prepareMeasureWidget(textMovie1);
        prepareMeasureWidget(meteor);
        meteorHeight = meteor.getMeasuredHeight();
        meteorWidth = meteor.getMeasuredWidth();
        textImgHeight = textMovie1.getMeasuredHeight();
        textImgeWidth = textMovie1.getMeasuredWidth();
        rotateCWAnimation = AnimationHelper
                .getInstance()
                .createRotateAnimation(2);
        // 顺时针
        rotateCWAnimation1 = AnimationHelper
                .getInstance()
                .createRotateAnimation(1);

        rotateCWWAnimation = AnimationHelper.getInstance()
                .createReverseRotateAnimation();

        // Each step gets its own AnimationSet instance because the listener tells steps apart by
        // reference; sharing one instance between two steps would make the branches ambiguous.
        textGoodsShowAnimation1 = getTextShowAnimationSet(1);
        textGoodsShowAnimation2 = getTextShowAnimationSet(2);
        textGoodsHideAnimation1 = getTextHideAnimationSet(1);
        textGoodsHideANimation2 = getTextHideAnimationSet(2);
        textMovieShowAnimation1 = getTextShowAnimationSet(1);
        textMovieShowAnimation2 = getTextShowAnimationSet(2);
        textMovieHideAnimation1 = getTextHideAnimationSet(1);
        textMovieHideANimation2 = getTextHideAnimationSet(2);
        textSeatShowAnimation1 = getTextShowAnimationSet(1);
        textSeatShowAnimation2 = getTextShowAnimationSet(2);
        textSeatHideAnimation1 = getTextHideAnimationSet(1);
        textSeatHideANimation2 = getTextHideAnimationSet(2);
        meteorAnimation1 = getMeteorAnimation(1);
        meteorAnimation2 = getMeteorAnimation(2);
        meteorAnimation3 = getMeteorAnimation(3);

        // All fifteen sets report to the same listener, whose onAnimationEnd decides what starts
        // next.
        textGoodsShowAnimation1.setAnimationListener(animationListener);
        textGoodsShowAnimation2.setAnimationListener(animationListener);
        textGoodsHideAnimation1.setAnimationListener(animationListener);
        textGoodsHideANimation2.setAnimationListener(animationListener);
        textMovieShowAnimation1.setAnimationListener(animationListener);
        textMovieShowAnimation2.setAnimationListener(animationListener);
        textMovieHideAnimation1.setAnimationListener(animationListener);
        textMovieHideANimation2.setAnimationListener(animationListener);
        textSeatShowAnimation1.setAnimationListener(animationListener);
        textSeatShowAnimation2.setAnimationListener(animationListener);
        textSeatHideAnimation1.setAnimationListener(animationListener);
        textSeatHideANimation2.setAnimationListener(animationListener);
        meteorAnimation1.setAnimationListener(animationListener);
        meteorAnimation2.setAnimationListener(animationListener);
        meteorAnimation3.setAnimationListener(animationListener);
        openApp.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps count only when no animation flag is set and the button is shown.
                if (animating || openApp.getVisibility() == View.GONE) {
                    return;
                }
                // Writes "0" under first_enter before routing, so it is saved on either branch
                // below.
                getSPUtil().putString("first_enter", "0");
                getSPUtil().commit();
                curCityName = PrefsHelper.getString(getSharedPreferences(), CITYNAME, "");
                curCityId = PrefsHelper.getString(getSharedPreferences(), CITYID, "");
                curCityType = PrefsHelper.getString(getSharedPreferences(), "cityType", "");

                // With no located city or no saved city id, the city picker opens with a "from"
                // extra; otherwise clickCity runs with whatever ad has arrived, which may be null.
                if (StringUtil.isEmpty(gpsCity) || StringUtil.isEmpty(curCityId)) {
                    Intent intent = new Intent(YinDaoActivity.this, SelectCityActivity.class);
                    intent.putExtra("from", "YinDaoActivity");
                    startActivity(intent);
                    finish();
                } else {
                    clickCity(curCityId, curCityName, curCityType, mResultAd);
                }

            }
        });
    }

    /**
     * Loads the saved city, maybe starts the ad fetch, and starts the rotations plus the first
     * text step of the chain.
     */
    private void initData() {
        curCityName = PrefsHelper.getString(getSharedPreferences(), CITYNAME, "");
        curCityId = PrefsHelper.getString(getSharedPreferences(), CITYID, "");
        curCityType = PrefsHelper.getString(getSharedPreferences(), "cityType", "");
        // The ad fetch runs only when both values are present; otherwise no timer exists and only
        // a tap or the back key leaves the screen.
        if (!StringUtil.isEmpty(gpsCity) && !StringUtil.isEmpty(curCityId)) {
            new AdInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        rotateOne.startAnimation(rotateCWAnimation1);
        rotateTwo.startAnimation(rotateCWWAnimation);
        rotateThree.startAnimation(rotateCWAnimation);

        // Starting this one set begins the whole chain; every later step is started by the
        // listener.
        textGoods1.startAnimation(textGoodsShowAnimation1);
    }

    private AnimationSet getTextShowAnimationSet(int num) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(alphaMine, alphaMax);
        TranslateAnimation translateAnimation = null;
        if (num == 2) {
            translateAnimation = new TranslateAnimation(screenWidth / 2 - textImgeWidth / 2, screenWidth / 2 - textImgeWidth / 2, screenHeight / 2 - textOffsetY - tempInt1, screenHeight / 2 - textOffsetY - textImgHeight - tempInt1);
        } else {
            translateAnimation = new TranslateAnimation(screenWidth / 2 - textImgeWidth / 2, screenWidth / 2 - textImgeWidth / 2, screenHeight / 2 - textImgHeight - textOffsetY - tempInt1, screenHeight / 2 - textImgHeight * 2 - textOffsetY - tempInt1);
        }
        // Fade-in and slide share the 800 ms duration, and fillAfter keeps the text at its end
        // position until its hide set starts.
        alphaAnimation.setDuration(800);
        translateAnimation.setDuration(800);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Each hide starts at the y where the matching show ended and rises one more image height
     * while fading, so it picks up from the show's fillAfter end position. Changing textOffsetY, tempInt1
     * or the height terms in one method needs the same change in the other.
     */
    private AnimationSet getTextHideAnimationSet(int num) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(alphaMax, alphaMine);
        TranslateAnimation translateAnimation = null;
        // With the same sample numbers, num 2 moves y 710 to 630 and num 1 moves y 630 to 550
        // while fading from 1 to 0.
        if (num == 2) {
            translateAnimation = new TranslateAnimation(screenWidth / 2 - textImgeWidth / 2, screenWidth / 2 - textImgeWidth / 2, screenHeight / 2 - textOffsetY - textImgHeight - tempInt1, screenHeight / 2 - textOffsetY - textImgHeight * 2 - tempInt1);
        } else {
            translateAnimation = new TranslateAnimation(screenWidth / 2 - textImgeWidth / 2, screenWidth / 2 - textImgeWidth / 2, screenHeight / 2 - textImgHeight * 2 - textOffsetY - tempInt1, screenHeight / 2 - textImgHeight * 3 - textOffsetY - tempInt1);
        }
        alphaAnimation.setDuration(800);
        translateAnimation.setDuration(800);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Each meteor fades from 0.6 to 0 over 1500 ms on a diagonal toward the lower left; num picks
     * one of three start points so each text group gets its own path.
     */
    private AnimationSet getMeteorAnimation(int num) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.0f);
        TranslateAnimation translateAnimation = null;
        // With width 1080, meteor width 100, offset 200 and tempInt1 70: num 1 goes x 1080→70, y
        // 0→1010; num 2 goes x 1180→70, y -130→980; num 3 goes x 1080→0, y -200→880.
        if (num == 1) {
            translateAnimation = new TranslateAnimation(screenWidth, tempInt1 + 0, 0.0f, screenWidth - tempInt1);
        } else if (num == 2) {
            translateAnimation = new TranslateAnimation(screenWidth - meteorWidth + meteorStartOffset, tempInt1, -meteorStartOffset + tempInt1, screenWidth - meteorWidth);
        } else {
            translateAnimation = new TranslateAnimation(screenWidth - meteorWidth * 2 + meteorStartOffset, 0, -meteorStartOffset, screenWidth - meteorWidth * 2);
        }
        translateAnimation.setDuration(1500);
        alphaAnimation.setDuration(1500);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Each branch compares the ended animation by identity with a stored field, so the
            // order of the branches does not matter.
            if (animation == textGoodsShowAnimation1) {
                textGoods2.startAnimation(textGoodsShowAnimation2);
            } else if (animation == textGoodsShowAnimation2) {
                meteor.startAnimation(meteorAnimation1);
            } else if (animation == meteorAnimation1) {
                textGoods1.startAnimation(textGoodsHideAnimation1);
                textGoods2.startAnimation(textGoodsHideANimation2);
            } else if (animation == textGoodsHideAnimation1 || animation == textGoodsHideANimation2) {
                textMovie1.startAnimation(textMovieShowAnimation1);
            } else if (animation == textMovieShowAnimation1) {
                textMovie2.startAnimation(textMovieShowAnimation2);
            } else if (animation == textMovieShowAnimation2) {
                meteor.startAnimation(meteorAnimation2);
            } else if (animation == meteorAnimation2) {
                textMovie1.startAnimation(textMovieHideAnimation1);
                textMovie2.startAnimation(textMovieHideANimation2);
            } else if (animation == textMovieHideAnimation1 || animation == textMovieHideANimation2) {
                textSeat1.startAnimation(textSeatShowAnimation1);
            } else if (animation == textSeatShowAnimation1) {
                textSeat2.startAnimation(textSeatShowAnimation2);
            } else if (animation == textSeatShowAnimation2) {
                meteor.startAnimation(meteorAnimation3);
            } else if (animation == meteorAnimation3) {
                textSeat1.startAnimation(textSeatHideAnimation1);
                textSeat2.startAnimation(textSeatHideANimation2);
            } else if (animation == textSeatHideAnimation1 || animation == textSeatHideANimation2) {
                textGoods1.startAnimation(textGoodsShowAnimation1);
            }
        }
    };


    /**
     * Changes visibility only when needed: isGone hides only a VISIBLE view, so an INVISIBLE one
     * stays INVISIBLE, and false makes GONE or INVISIBLE views visible.
     */
    public void setWidgetGone(View view, boolean isGone) {
        if (isGone == true) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        } else {
            if (view.getVisibility() == View.GONE
                    || view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * UNSPECIFIED specs in both directions let the view report its natural content size before any
     * layout pass.
     */
    public void prepareMeasureWidget(View widget) {
        widget.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Only forwards to the analytics agent; the open button uses its own listener.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    /**
     * Back cancels the ad timer so it cannot call clickCity later, then opens the city picker
     * without a "from" extra and finishes; the event still goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (adTimer != null) {
                adTimer.cancel();
            }
            Intent intent = new Intent(YinDaoActivity.this, SelectCityActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the city list load and the location request together; whichever finishes second
     * performs the match, since both end in checkCity.
     */
    public void initCity() {
        new CityLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        initMyLocation_();
    }

    /**
     * The callback saves the cleaned city name under gps_city and tries the match; a null location
     * or empty city name leaves gpsCity and preferences unchanged.
     */
    public void initMyLocation_() {
        RoutePlanner.getInstance().requestLocation(this, new StorageKeys.LocationCallback() {
            @Override
            public void onLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    gpsCity = bdLocation.getCity();
                    if (!StringUtil.isEmpty(gpsCity)) {
                        // strip the "市" suffix, if the city name has one
                        int end = gpsCity.indexOf("市");
                        // Everything from the first occurrence on is dropped, not only a trailing
                        // one.
                        if (end >= 0) {
                            gpsCity = gpsCity.substring(0, end);
                        }
                        getSPUtil().putString("gps_city", gpsCity);
                        getSPUtil().commit();
                        checkCity();
                    }
                }
            }
        }, TAG);
    }

    /**
     * Pause and resume reports are paired so the analytics agent can time the page.
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Saves the current city, chooses the next screen from the ad data and stored counters, then
     * launches it only if this call is the first to claim navigation.
     */
    private void clickCity(String cityId, String cityName, String cityType, ResultAd resultAd) {
        // Empty id or name exits without claiming navigation, so a later caller can still proceed.
        if ("".equals(cityId) || "".equals(cityName)) {
            return;
        }

        Intent intent = null;
        String oldCityID = PrefsHelper.getString(getSharedPreferences(), CITYID, "");
        if (!"".equals(cityId) && !cityId.equals(oldCityID)) {

        }
        getSPUtil().putString(CITYID, curCityId);
        getSPUtil().putString("cityType", curCityType);
        getSPUtil().putString(CITYNAME, curCityName);
        getSPUtil().commit();

        // The stored ad sequence tells whether this ad was seen before; a new sequence resets the
        // display counter.
        String oldAdSec = PrefsHelper.getString(getSharedPreferences(), "adSec", "");
        String curAdSec = resultAd == null ? "" : resultAd.getAdSeq();
        // No ad, sequence "0" or missing ad info all go straight to the main screen.
        if (resultAd == null) {
            intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if ("0".equals(resultAd.getAdSeq()) || resultAd.getAdInfo() == null) {
            intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            try {
                String adCityID = resultAd.getCityID();
                // A non-numeric display count or stored counter throws, and the catch below falls
                // back to the main screen.
                int displayTimes = Integer.parseInt(resultAd.getAdInfo().getDisplayTimes());
                int oldDisplayTimes = Integer.parseInt(PrefsHelper.getString(this.getSharedPreferences(), "displayTimes", "0"));
                if (displayTimes == 0) {
                    intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (!"0".equals(adCityID) && !curCityId.equals(adCityID)) {
                    intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (!MaizuoUtils.isAfterNow(resultAd.getAdInfo().getDeadLine())) {
                    intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (!oldAdSec.equals(resultAd.getAdSeq())) {
                    getSPUtil().putString("adSec", curAdSec);
                    LogUtil.info(TAG, "===gotoAdOrMainActivity===curAdSec:" + curAdSec);
                    getSPUtil().putString("displayTimes", "1");
                    getSPUtil().commit();
                    intent = new Intent(this, AdActivity.class);
                    if ("2".equals(resultAd.getActionType())) {
                        intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent = new Intent(this, AdActivity.class);
                    }
                    intent.putExtra("adinfo", resultAd);
                } else if (oldDisplayTimes < displayTimes) {
                    getSPUtil().putString("displayTimes", oldDisplayTimes + 1 + "");
                    getSPUtil().commit();
                    if ("2".equals(resultAd.getActionType())) {
                        intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent = new Intent(this, AdActivity.class);
                    }
                    intent.putExtra("adinfo", resultAd);
                } else {
                    intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (Exception e) {
                intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        // The tap on the UI thread and the ad timer on its own thread can both get here; only the
        // first launches a screen and finishes.
        if (claimNavigation()) {
            startActivity(intent);
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // Stores the parameters, resets scroll, order and channel keys, and saves the device
            // id as the third-party user id.
            getSPUtil().putString(CITYID, cityId);
            getSPUtil().putString(CITYNAME, cityName);
            getSPUtil().putString("cityType", cityType);
            getSPUtil().putString("gundong", "0");
            getSPUtil().putString("order_orderId", "");
            getSPUtil().putString("thirdChanneID", "");
            getSPUtil().putString("thirdUserID", DeviceInfo.getInstance().getDeviceId(this));
            getSPUtil().commit();
            // Push tags are reset for the new city, version and channel unless push_enabled is
            // stored as false, with true as the default.
            if (PrefsHelper.getBoolean(getSharedPreferences(), "push_enabled", true)) {
                PushUtils.getInstance().resetTags(this, getSharedPreferences(), cityId, DeviceInfo
                        .getInstance().getVersionName(this), DeviceInfo.getInstance().getChannelId
                        (this));
            }
            finish();
        }
    }

    /**
     * Synchronized test-and-set, so exactly one caller in the activity's life gets true even
     * across threads.
     */
    private synchronized boolean claimNavigation() {
        if (isGotoMainorAd) {
            return false;
        }
        isGotoMainorAd = true;
        return true;
    }

    /**
     * Returns early until both the located city and the city list exist; on the first list entry
     * whose name equals gpsCity it saves that city's id, type and name, and with no match
     * preferences stay as they were.
     */
    public void checkCity() {
        if (StringUtil.isEmpty(gpsCity) || list == null || list.size() == 0)
            return;
        // replace drops every occurrence, unlike the indexOf cut in the location callback.
        gpsCity = gpsCity.replace("市", "");
        for (ContentValues cv : list) {
            if (cv.getAsString(CITYNAME).equals(gpsCity)) {
                getSPUtil().putString("gps_city", gpsCity);
                getSPUtil().putString(CITYID, cv.getAsString(CITYID));
                getSPUtil().putString("cityType", cv.getAsString(CITYTYPE));
                getSPUtil().putString(CITYNAME, gpsCity);
                getSPUtil().commit();
                break;
            }
        }
    }

    /**
     * Fetches the city list on a pool thread and copies it into list on the UI thread.
     */
    private class CityLoadTask extends AsyncTask<String, Void, List<City>> {

        @Override
        protected List<City> doInBackground(String... charSequences) {
            LogUtil.info(TAG, "IndexTask()==doInBackground");
            CityService cityService = new CityService(YinDaoActivity.this);
            return cityService.getCityList();
        }

        @Override
        protected void onPostExecute(List<City> cities) {
            onCitiesLoaded(cities);
        }


        protected void onCitiesLoaded(List<City> cities) {
            hideLoadingPage();
            // A null or empty result adds nothing and skips the match, so the located city stays
            // unmatched.
            if (cities == null || cities.size() == 0) {

            } else {
                for (int i = 0; i < cities.size(); i++) {
                    ContentValues cv = new ContentValues();
                    cv.put(CITYNAME, cities.get(i).getName());
                    cv.put(CITYID, cities.get(i).getCityId());
                    cv.put(PINYIN, cities.get(i).getPinyin());
                    cv.put(CITYTYPE, cities.get(i).getType());
                    list.add(cv);
                }
                checkCity();
            }
        }


    }

    /**
     * Fetches ad info on a pool thread while a timer stands ready to go on without an ad.
     */
    class AdInfoTask extends AsyncTask<Void, Void, ResponseEntity<ResultAd>> {

        @Override
        protected ResponseEntity<ResultAd> doInBackground(Void... params) {
            LogUtil.info(TAG, "====AdInfoTask====");
            // without an ad response within 5 seconds, continue without an ad
            adTimer = new Timer();
            adTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerCount = timerCount + 1000;
                    LogUtil.info(TAG, "timerCount:" + timerCount);
                    if (timerCount >= 5000) {
                        LogUtil.info(TAG, "timerCount==end==:" + timerCount);
                        adTimer.cancel();
                        clickCity(curCityId, curCityName, curCityType, null);
                    }
                }
            }, 0, 1000);
            // The request carries the user id, the encrypted session key, the device id, the
            // current time in milliseconds, and base data with channel, city id, app version and
            // app type "1".
            String cityID = PrefsHelper.getString(getSharedPreferences(), CITYID, "");
            ServerDbImpl serverDb = new ServerDbImpl();

            ReqAdInfo reqAdInfo = new ReqAdInfo();
            reqAdInfo.setUserId(PrefsHelper.getString(getSharedPreferences(), "userId", ""));
            reqAdInfo.setSessionKey(PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", ""));
            reqAdInfo.setUniqKey(DeviceInfo.getInstance().getDeviceId(YinDaoActivity.this));
            reqAdInfo.setTimeNow(System.currentTimeMillis() + "");

            ReqAdInfoBaseData reqAdInfoBaseData = new ReqAdInfoBaseData();
            reqAdInfoBaseData.setChannelID(DeviceInfo.getInstance().getChannelId(YinDaoActivity.this));
            reqAdInfoBaseData.setCityID(cityID);
            reqAdInfoBaseData.setAppVersion(DeviceInfo.getInstance().getVersionName(YinDaoActivity.this));
            reqAdInfoBaseData.setAppType("1");

            reqAdInfo.setBaseData(reqAdInfoBaseData);
            return serverDb.getAdInfo(cityID, DeviceInfo.getInstance().getChannelId(YinDaoActivity.this), reqAdInfo);
        }

        @Override
        protected void onPostExecute(ResponseEntity<ResultAd> result) {
            // Cancelling the timer first keeps it from navigating after a response; the ad is kept
            // only if navigation is not claimed and status is "0" with a body, and it is used on
            // the next tap rather than opened here.
            hideLoadingPage();
            adTimer.cancel();
            if (!isGotoMainorAd) {
                if (result != null && "0".equals(result.getStatus()) && result.getObject() != null) {
                    mResultAd = result.getObject();
                    super.onPostExecute(result);
                }
            }
        }

    }

}

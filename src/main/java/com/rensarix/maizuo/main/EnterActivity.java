/*
 * Runs the launch screen. onCreate records the start time, then either starts a background
 * third-party login with an auth code from the intent or clears the linked-account flags and tries
 * to add a home-screen shortcut. It keeps an incoming push message in AppDataStore only when the
 * message targets the stored city. It then resets push tags, wipes cached data on a version
 * change, fetches push tags and starts a 1500 ms animation on the root layout. For returning users
 * each animation start may launch a background ad request, and its result fills resultAd and
 * isAdTaskLoaded, which the end listener reads to decide between replaying and routing. Routing
 * goes to the guide page on first use, to city selection when city data is incomplete, or through
 * gotoAdOrMainActivity, which picks the ad page or the main page from stored display counters.
 */
package com.rensarix.maizuo.main;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqAdInfo;
import com.rensarix.maizuo.ob.requestOb.ReqAdInfoBaseData;
import com.rensarix.maizuo.ob.requestOb.ReqTag;
import com.rensarix.maizuo.ob.responseOb.AdInfo;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.ob.responseOb.RespPushTag;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ResultAd;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.cache.DbHelper;
import com.rensarix.maizuo.utils.CashCardTracker;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.JsonUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.NavigateBarUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PushUtils;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.ClipImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * app启动activity
 */
public class EnterActivity extends Activity {
    /**
     * 为初次使用
     */
    private String first_enter;
    private Context context;
    /**
     * Preference file "Common"; this class reads it through PrefsHelper's static getters, while
     * all its writes go through getSPUtil().
     */
    private SharedPreferences preferences_com;
    /**
     * Root layout that runs the start animation; onAnimationEnd routes only while getAnimation()
     * on it is non-null.
     */
    private RelativeLayout qd_main;
    public static final String TAG = "EnterActivity";
    /* 动画累计执行时长 */
    private int animationTimeCount;
    /**
     * 是否已跳转到广告页或主页
     */
    private boolean isGotoMainorAd;
    /**
     * Ad response stored by LoadAdTask on success; getMyIntent replaces it with a built default
     * when bgName is non-empty, and null sends gotoAdOrMainActivity straight to the main page.
     */
    private ResultAd resultAd;
    /**
     * 广告轮询是否正在进行
     */
    private boolean isAdTaskLoading;
    /**
     * 广告轮询是否加载完成
     */
    private boolean isAdTaskLoaded;

    /**
     * Created on first use by getSPUtil() and shared by every write in this class, including those
     * made from the background tasks' UI-thread callbacks.
     */
    private PrefsHelper prefsHelper;
    /**
     * Snapshot of the stored city taken in onCreate; the push tag handler uses this value, whereas
     * the ad and push tag requests re-read the preference themselves.
     */
    private String cityId;
    /**
     * When non-empty, getMyIntent attaches a default start-page entry built from this picture name
     * to intents for the main page.
     */
    private String bgName;

    /**
     * Login type passed to loginThird; saveUserInfo compares it to decide whether to set
     * isAlipayUser.
     */
    private static final String ALIPAY_LOGIN = "4";

    /**
     * Order matters here: window features must be requested before setContentView, and the push
     * message filter, version check and restoreData all run before the animation whose listener
     * reads their results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On smart bar devices the title is kept, since the posted task in initQiDong configures
        // the action bar there.
        if (!MaizuoUtils.hasSmartBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferences_com = this.getSharedPreferences("Common", MODE_PRIVATE);
        context = getApplicationContext();

        setContentView(R.layout.main_enter);

        /* 收到支付宝登录授权后的auth_code */
        String authCode = getIntent().getStringExtra("auth_code");
        String alipayuserId = getIntent().getStringExtra("alipay_user_id");
        // Stamped on every launch, before either login branch runs.
        getSPUtil().putLong("APPData_startTime", System.currentTimeMillis());

        // A non-empty auth code means this launch is a login callback; the login runs on the
        // thread pool with the code, ALIPAY_LOGIN and a null third argument, in the order
        // LoginTask.login reads them.
        if (!StringUtil.isEmpty(authCode)) {
            LogUtil.info(TAG, "auth_code_from_alipay received");
            // The user ID is stored only when present, so an empty extra keeps any earlier value.
            if(!StringUtil.isEmpty(alipayuserId)) getSPUtil().putString("alipay_user_id", alipayuserId);

            new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authCode, ALIPAY_LOGIN, null);
        }
        else {
            LogUtil.info(TAG, "auth_code: null");
            // Without a callback the linked-account flag and ID are cleared, and only this branch
            // tries to add a shortcut.
            getSPUtil().putBoolean("isAlipayUser", false);
            
            getSPUtil().putString("alipay_user_id","");
            createShortCut();
        }
        // One commit covers the writes from whichever branch ran.
        getSPUtil().commit();

        /**
         * 接收传入的 MsgJson 对象，存放在 AppDataStore 中
         */
        MsgJson msgJson = null;
        // Reads the extra as a serialized object, falling back to the message AppDataStore already
        // holds; if reading or casting throws, the extra is parsed as a JSON string instead, and
        // an empty string leaves msgJson null.
        try {
        	msgJson=(MsgJson) getIntent().getSerializableExtra("msgJson");
        	msgJson = msgJson == null ? AppDataStore.getInstance().getMsgJson():msgJson;
		} catch (Exception e) {
			String msgJson_str = getIntent().getStringExtra("msgJson");
			LogUtil.info(TAG,msgJson_str);
			if(!StringUtil.isEmpty(msgJson_str)){
				msgJson=JsonUtil.fromJson(msgJson_str, MsgJson.class);
			}
		}

        // Keeps the message only when it targets the stored city: an empty cityID drops it, "0"
        // keeps it for every city, and any other value is a comma-separated list that must contain
        // the stored ID exactly. Example: cityID "10,20" with stored city "20" keeps it, with
        // stored city "2" drops it. A kept message later blocks the ad request and ends the splash
        // after one cycle.
        if (msgJson != null) {
        	LogUtil.info(TAG, "assignment the  application msgJson");
            String curCityId =PrefsHelper.getString(preferences_com, "cityId", "");
            String cityID = msgJson.getCityID();
            LogUtil.info(TAG, "curCityId:" + curCityId + "    cityID:" + cityID);
            if(StringUtil.isEmpty(cityID)){//cityID为null
            	AppDataStore.getInstance().setMsgJson(null);
            }else if (!"0".equals(cityID)) {
            	boolean isCurCityInCityStr = false;
            	String[] str = cityID.split(",");
                for (String c_c : str) {
                	if (curCityId.equals(c_c)) {
                		isCurCityInCityStr = true;
    				}
				}
                if (isCurCityInCityStr) {
                	AppDataStore.getInstance().setMsgJson(msgJson);
				}else{
					AppDataStore.getInstance().setMsgJson(null);
				}
            }else {
            	LogUtil.info(TAG, "set th msgJson");
            	AppDataStore.getInstance().setMsgJson(msgJson);
    		}
        } else {
        	LogUtil.info(TAG, "the application msgJson is null");	
        	AppDataStore.getInstance().setMsgJson(null);
        }

        // Field snapshot used for the push tag reset below and by PushTagTask's handler.
        cityId = PrefsHelper.getString(preferences_com, "cityId", ""); // 城市ID
        // The third-party channel is cleared and the device ID stored as the third-party user ID
        // on every launch.
        getSPUtil().putString("thirdChanneID", "");
        String deviceId = DeviceInfo.getInstance().getDeviceId(context);
        getSPUtil().putString("thirdUserID", deviceId);
        getSPUtil().commit();

        // Push is treated as enabled unless the preference was explicitly set to false.
        if (PrefsHelper.getBoolean(preferences_com, "push_enabled", true)) {
            String appVersion = DeviceInfo.getInstance().getVersionName(this);
            String channel = DeviceInfo.getInstance().getChannelId(this);
            PushUtils.getInstance().resetTags(this, preferences_com, cityId, appVersion, channel);
        }

        qd_main = (RelativeLayout) findViewById(R.id.qd_main);

        // clearDataOnVersionChange may delete the database and reset counters on a version change. restoreData
        // sets Action_height to 0; initQiDong's posted task runs after onCreate and overwrites it
        // with the real height.
        clearDataOnVersionChange();
        restoreData();

        /*
         * 从 preferences_com中读取first_enter的值，返回为1标明为第一次使用，否则不为第一次使用
		 */

        first_enter = PrefsHelper.getString(preferences_com, "first_enter", "1");
        // 获取导航栏信息
        NavigateBarUtils.getInstance(this).fetchNavigateBarInfo();
        /* 获取推送标签 */
        new PushTagTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        /* 启动动画 */
        initQiDong();
        setImageView();
        MobclickAgent.onEvent(this, "v4_homepage");
        // Turns off the analytics library's automatic per-activity duration tracking; onResume and
        // onPause report pages through PageTracker.
        MobclickAgent.openActivityDurationTrack(false);
	}

	private void setImageView(){
        Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_enter);
        ClipImageView imageView = (ClipImageView) findViewById(R.id.bg_img);
        imageView.setImageBitmap(bitmap);
    }
	
	/**
	 * 获取PrefsHelper的对象
	 */
	public PrefsHelper getSPUtil(){
		// Lazily creates one helper; every caller in this class follows its puts with commit().
		if (prefsHelper == null) {
			prefsHelper = new PrefsHelper(this);
		}
		return prefsHelper;
	}

    /**
     * 重新设置数据,初始化EnterActivity的参数值.
     */
    private void restoreData() {
        /* 初始化 智能标题的高度=0 */
        getSPUtil().putInt("Action_height", 0);
        getSPUtil().commit();

        // The values read are discarded: these reads only probe whether the stored counters can be
        // read as ints, and any exception resets the stamp counters and clears the cash card info.
        try {
            /* 读取印花数和优享卡的数值，读取失败时重置 */
            PrefsHelper.getInt(preferences_com, "yinhua", 0);
            PrefsHelper.getInt(preferences_com, "stamp_num", 0);
            PrefsHelper.getInt(preferences_com, "cashCard_cardValue", 0);
            PrefsHelper.getInt(preferences_com, "cashCard_payValue", 0);
        } catch (Exception e) {
            getSPUtil().putInt("yinhua", 0);
            getSPUtil().putInt("stamp_num", 0);
            CashCardTracker.getInstance().clearCardInfo(getSPUtil());// 清除购买优享卡的信息
            getSPUtil().commit();
        }
    }


    /* 从 preferences中读取版本号，若与当前版本不同，则清空数据 */

    public void clearDataOnVersionChange() {
        // Version codes are compared as strings. Example: stored "41" against current code 42
        // gives "42", which differs, so the database is deleted and the counters reset; a missing
        // value takes the same path.
        String appVersion_Id =PrefsHelper.getString(preferences_com, "appVersion_ID", null); // 得到SharedPreferences中版本号
        int versionCode = DeviceInfo.getInstance().getVersionCode(this); // 得到client的版本号

        if (appVersion_Id == null || (appVersion_Id != null && !appVersion_Id.equals(versionCode + ""))) {
            DbHelper dbHelper = new DbHelper(this);
            dbHelper.deleteDatabase(this);

            // The new code is stored in the same commit as the counter resets, so the wipe runs
            // once per version change.
            getSPUtil().putString("appVersion_ID", versionCode + "");
            getSPUtil().putInt("yinhua", 0);
            getSPUtil().putInt("stamp_num", 0);
            CashCardTracker.getInstance().clearCardInfo(getSPUtil()); // 清除购买优享卡的信息
            getSPUtil().commit();
        }

        //判断SharedPreferences中是否有 appVersion_Id
        // 保存客户端版本信息到preferences
        String vNow = PrefsHelper.getString(preferences_com, "appVersion_ID", null);
        String appVersionName = null;
        // Once a code is stored, vNow is non-empty and the version name is refreshed on each
        // launch.
        if (!StringUtil.isEmpty(vNow)) {
            appVersionName = DeviceInfo.getInstance().getVersionName(this);
            getSPUtil().putString("appVersion_Name", appVersionName);
            getSPUtil().commit();
        }
    }

    public void initQiDong() {

        // Posting defers this until after the first layout pass, when the action bar has a
        // measured height.
        qd_main.post(new Runnable() {

            @SuppressLint("NewApi")
            @Override
            public void run() {
                // Only smart bar devices keep an action bar, because onCreate skipped
                // FEATURE_NO_TITLE for them.
                if (MaizuoUtils.hasSmartBar()) {
                    ActionBar actionBar = getActionBar();
                    if (actionBar != null) {
                        getSPUtil().putInt("Action_height", actionBar.getHeight());
                        getSPUtil().commit();
                    }

                    if (actionBar != null) {
                        actionBar.setHomeButtonEnabled(true);
                        actionBar.setDisplayShowTitleEnabled(true);
                    }
                }
            }
        });

        // The duration is forced to 1500 ms, which must match the 1500 added to animationTimeCount
        // on each end.
        Animation anim = AnimationUtils.loadAnimation(EnterActivity.this, R.anim.my_alpha_action);
        anim.setDuration(1500);// 设置动画播放时长
        /* 设置动画的监听器 */
        anim.setAnimationListener(new Animation.AnimationListener() {

            // Runs on every replay, so a failed ad request is retried on the next cycle;
            // first-time users never request an ad, since they always go to the guide page.
            @Override
            public void onAnimationStart(Animation animation) {
               // 动画开始时 会先执行这里
                if (!"1".equals(first_enter)) {
                      loadAdTask();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束时 执行后面代码
                    animationTimeCount += 1500;
                // Replays while a city is stored, no push message is held, no ad has arrived and
                // the total is at most 4500 ms. Ends at 1500, 3000 and 4500 restart, and the end
                // at 6000 routes, so waiting is capped at four cycles. Without a stored city, or
                // with a held push message, it routes after the first 1500 ms.
                if (!"".equals(PrefsHelper.getString(preferences_com, "cityId", ""))
                        && AppDataStore.getInstance().getMsgJson() == null
                        && !isAdTaskLoaded && animationTimeCount <= 4500) {

                    // Replays the same animation object, which fires onAnimationStart again and
                    // may retry the ad request.
                    qd_main.startAnimation(animation);
                } else if (qd_main.getAnimation() != null) {

                    // Clearing makes getAnimation() return null, so a later end callback cannot
                    // route a second time.
                    qd_main.clearAnimation();

                    String cityId = PrefsHelper.getString(preferences_com, "cityId", null);

                    String cityName = PrefsHelper.getString(preferences_com, "cityName", null);

                    String gps_city = PrefsHelper.getString(preferences_com, "gps_city", null);

                    // A first_enter of "1", the default when unset, sends the user to the guide
                    // page regardless of city or ad state.
                    if (first_enter != null && ("1").equals(first_enter)) { //第一次进入，进入引导页
                        Intent intent = new Intent(EnterActivity.this, YinDaoActivity.class);
                        startActivity(intent);
                        EnterActivity.this.finish();
                    } else {
                        LogUtil.info(TAG, "onAnimationEnd");
                        // City ID, city name and GPS city must all be non-empty; for example, a
                        // stored city with no GPS city goes to city selection with "from" set to
                        // "EnterActivity".
                        if (!StringUtil.isEmpty(cityId) && !StringUtil.isEmpty(cityName) && !StringUtil.isEmpty(gps_city)) {
                            // If gotoAdOrMainActivity starts nothing because a page was already
                            // opened, this finish() still closes the splash.
                            gotoAdOrMainActivity();
                            finish();
                        } else {
                            Intent intent = new Intent(EnterActivity.this, SelectCityActivity.class);
                            intent.putExtra("from", "EnterActivity");
                            startActivity(intent);
                            EnterActivity.this.finish();
                        }

                    }
                }
            }
        });
        /* 开始动画 qd_main是RelativeLayout对象 */
        qd_main.startAnimation(anim);
    }

    /**
     * Chooses between the ad page and the main page; every failure, including unparsable display
     * counts or deadlines, falls back to the main page, and isGotoMainorAd stops a second
     * navigation when an ad is present.
     */
    public void gotoAdOrMainActivity(){
        LogUtil.info(TAG, "===gotoAdOrMainActivity===");
        // Without an ad the main page opens at once; getMyIntent may still attach the bgName
        // default.
        if(resultAd==null || resultAd.getAdInfo()==null){
        	startActivity(getMyIntent(MainActivity.class));   
            finish();//跳转主页之后销毁本页面
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            isGotoMainorAd=true;
            finish();
        }else if(!isGotoMainorAd){
            // Sequence of the ad last shown, compared with the current one to decide whether the
            // display counter restarts.
            String preAdSec =PrefsHelper.getString(preferences_com,"adSec", "");
            LogUtil.info(TAG, "===gotoAdOrMainActivity===preAdSec:"+preAdSec);

            String curAdSec = resultAd==null?"":resultAd.getAdSeq();
            
            Intent intent;
            // Sequence "0" means there is no ad to show.
            if("0".equals(resultAd.getAdSeq())||resultAd.getAdInfo()==null){
                intent = getMyIntent(MainActivity.class);            
            }else{
                String curCityId=PrefsHelper.getString(preferences_com, "cityId", "");
                // displayTimes is the ad's allowed number of showings and currTimes the count
                // stored so far; a non-numeric value in either throws into the outer catch, which
                // opens the main page.
                String supportCityId=resultAd.getCityID();
//                开始页显示次数
                try{
//                    开始页显示总次数
                    int displayTimes=Integer.parseInt(resultAd.getAdInfo().getDisplayTimes());
//                    当前间隔次数
                    int currTimes=Integer.parseInt(PrefsHelper.getString(preferences_com,"displayTimes", "0"));

                    // Zero allowed showings means this ad is never shown.
                    if(displayTimes==0){//不显示
                        intent= getMyIntent(MainActivity.class);
                    }else{
                        LogUtil.info(TAG, "===gotoAdOrMainActivity===curCityId:"+curCityId);
                        LogUtil.info(TAG, "===gotoAdOrMainActivity===supportCityId:"+supportCityId);
                        // Unlike the push message list, supportCityId is a single ID: "0" matches
                        // any city, otherwise it must equal the stored city ID exactly.
                        if(!("0".equals(supportCityId)||curCityId.equals(supportCityId))){//不在支持的城市列表中
                            intent= getMyIntent(MainActivity.class);
                        }else{
                            LogUtil.info(TAG, "===gotoAdOrMainActivity===curAdSec:"+curAdSec);
                            // The ad shows only while its deadline is after now; an exception from
                            // the deadline check opens the main page.
                            try{
//	                        广告是否过期
                                if(MaizuoUtils.isAfterNow(resultAd.getAdInfo().getDeadLine())){//没有过期
                                    LogUtil.info(TAG, "===gotoAdOrMainActivity===isoverdue:false");
                                    // A new sequence restarts the counter at 1 for this showing.
                                    // Example with displayTimes 3: the new ad shows and stores 1,
                                    // the next two launches show it and store 2 and 3, and the
                                    // launch after that finds 3 < 3 false and opens the main page,
                                    // so the ad appears three times.
                                    if(!preAdSec.equals(resultAd.getAdSeq())){//与上一次不同,设置显示次数为1
                                        getSPUtil().putString("adSec", curAdSec);
                                        LogUtil.info(TAG, "===gotoAdOrMainActivity===curAdSec:"+curAdSec);
                                        getSPUtil().putString("displayTimes", "1");
                                        getSPUtil().commit();
                                        // Action type "2" opens the main page with the ad
                                        // attached; a plain Intent is used here, so getMyIntent
                                        // cannot swap resultAd for the bgName default.
                                        if("2".equals(resultAd.getActionType())){
                                            intent = new Intent(this, MainActivity.class);
                                        }else{
                                            // getMyIntent adds its default only when the class is
                                            // MainActivity or one of its supertypes.
                                            intent = getMyIntent(AdActivity.class);
                                        }
                                        intent.putExtra("adinfo", resultAd);

                                    }else{//与上一次相同
                                        LogUtil.info(TAG, "===gotoAdOrMainActivity===currTimes:"+currTimes);
                                        if(currTimes<displayTimes){//没有超过显示次数
                                            LogUtil.info(TAG, "===gotoAdOrMainActivity===displayTimes:"+displayTimes);
                                            getSPUtil().putString("displayTimes", (currTimes+1)+"");
                                            getSPUtil().commit();
                                            if("2".equals(resultAd.getActionType())){
                                                intent = new Intent(this, MainActivity.class);
                                            }else{
                                                intent = getMyIntent(AdActivity.class);
                                            }
                                            intent.putExtra("adinfo", resultAd);
                                        }else{
                                            intent= getMyIntent(MainActivity.class);
                                        }
                                    }
                                }else{//过期的
                                    LogUtil.info(TAG, "===gotoAdOrMainActivity===isoverdue:true");
                                    intent= getMyIntent(MainActivity.class);
                                }
                            }catch(Exception e){
                                intent= getMyIntent(MainActivity.class);
                            }
                        }
                    }
                }catch(Exception e){
                    intent= getMyIntent(MainActivity.class);
                }
            }
            // Every branch above has assigned intent, so one start, flag set and finish cover all
            // of them.
            startActivity(intent);
            isGotoMainorAd=true;
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
    }
    
	private <T> Intent getMyIntent(Class<T> clazz){
		Intent intent = new Intent(this, clazz);
		// isAssignableFrom is true for MainActivity itself and for any class or interface it
		// extends, not for its subclasses.
		if (clazz.isAssignableFrom(MainActivity.class)) {
			// Overwrites the resultAd field as a side effect, leaving a default entry of type "1"
			// with picture bgName and picTime 3000.
			if (!StringUtil.isEmpty(bgName)) {//默认开始页
			    resultAd = new ResultAd();
				resultAd.setMyType("1");
				AdInfo adInfo = new AdInfo();
				adInfo.setAdPic(bgName);
				adInfo.setPicTime(3000);
				resultAd.setAdInfo(adInfo);
				intent.putExtra("adinfo", resultAd);
			}
		}
		return intent;
	}

    /**
     * 进行广告轮询队列
     */
    public void loadAdTask() {
        // Skips the request while one is in flight or while a push message is held, since a held
        // message makes the splash route after one cycle.
        if (!isAdTaskLoading && AppDataStore.getInstance().getMsgJson() == null)
            new LoadAdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加载启动页广告
     */
    private class LoadAdTask extends AsyncTask<Void, Void, ResponseEntity<ResultAd>> {

        @Override
        protected ResponseEntity<ResultAd> doInBackground(Void... arg0) {
            return requestAd(arg0);
        }

        @Override
        protected void onPostExecute(ResponseEntity<ResultAd> result) {
            handleAdResult(result);// 运用自定义方法处理结果
        }

        /**
         * 请求广告信息
         */
        protected ResponseEntity<ResultAd> requestAd(Void... v) {
            // The in-flight flag is set here on the worker thread and cleared in handleAdResult on
            // the UI thread.
            isAdTaskLoading = true;
            ServerDbImpl serverDb = new ServerDbImpl();

            // Reads the city afresh rather than using the field, so the request carries the value
            // stored at request time.
            String cityId = PrefsHelper.getString(preferences_com, "cityId", "");
            String uniqKey = DeviceInfo.getInstance().getDeviceId(EnterActivity.this);
            ReqAdInfo param=new ReqAdInfo();
            param.setUserId(PrefsHelper.getString(preferences_com, "userId", ""));
            // The session key is read through the encrypted getter, unlike the other preference
            // values.
            param.setSessionKey(PrefsHelper.getEncryptedString(preferences_com, "sessionKey", ""));
            param.setUniqKey(uniqKey);
            param.setTimeNow(System.currentTimeMillis()+"");
            ReqAdInfoBaseData baseData=new ReqAdInfoBaseData();
            baseData.setChannelID(DeviceInfo.getInstance().getChannelId(EnterActivity.this));
            baseData.setCityID(cityId);
            baseData.setAppVersion(DeviceInfo.getInstance().getVersionName(EnterActivity.this));
            baseData.setAppType("1");
            param.setBaseData(baseData);
          
            // The city and channel are passed both directly and inside the request's base data.
            return serverDb.getAdInfo(cityId, DeviceInfo.getInstance().getChannelId(EnterActivity.this), param);
        }

        /**
         * 对各种情况进行处理
         *
         * @param result
         */
        protected void handleAdResult(ResponseEntity<ResultAd> result) {
            // Cleared for every outcome, so a failed request can be retried at the next animation
            // start.
            isAdTaskLoading = false;
            // Only status "0" with a non-null body counts as loaded; otherwise isAdTaskLoaded
            // stays false and the splash keeps replaying up to its cap.
            if (result != null && "0".equals(result.getStatus()) && result.getObject() != null) {
                resultAd = result.getObject();
                isAdTaskLoaded = true;
                super.onPostExecute(result);
                return;
            }
        }
    }

    /**
     * 第三方授权登录
     */
    class LoginTask extends AsyncTask<Object, Void, ResponseEntity<User>> {
        /**
         * Set by login on the worker thread and read by saveUserInfo after onPostExecute.
         */
        String authCode = null;
        String loginType = null;

        @Override
        protected ResponseEntity<User> doInBackground(Object... arg0) {
            return login(arg0);
        }

        @Override
        protected void onPostExecute(ResponseEntity<User> result) {
            handleLoginResult(result);
        }


        protected ResponseEntity<User> login(Object... arg0) {
            // Expects at least three arguments in this order: auth code, login type, then a type
            // passed through to loginThird, which may be null.
            authCode = (String) arg0[0]; //auth_code
            loginType = (String) arg0[1]; //login_type = 4, 支付宝登录
            String type = (String) arg0[2];
            // With a missing code or type no request is made, and handleLoginResult ignores the
            // null result.
            if (!StringUtil.isEmpty(authCode) && !StringUtil.isEmpty(loginType)) {
                return new ServerDbImpl().loginThird(authCode, loginType, type);
            }
            return null;
        }

        protected void handleLoginResult(ResponseEntity<User> result) {
            // A failed login leaves isAlipayUser as it was, since the callback branch in onCreate
            // does not reset it.
            if (result != null && "0".equals(result.getStatus()) && result.getObject() != null) {
                saveUserInfo(result.getObject());
                super.onPostExecute(result);
                return;
            }
        }
        
        public void saveUserInfo(User user) {
            // A null or empty session key counts as a failed login and clears the linked-account
            // flag.
            if (user != null && user.getSessionKey() != null && !user.getSessionKey().equals("")) {
                LogUtil.info(TAG, "USER:"+user);
                if (ALIPAY_LOGIN.equals(loginType)) {
                    getSPUtil().putBoolean("isAlipayUser", true);
                    getSPUtil().commit();
                }
                LogUtil.info(TAG, "===alipayLoginSuccess===");
                getSPUtil().saveUser(user.getUserId(), user.getSessionKey());
                getSPUtil().putString("headPic", user.getHeadImgPath());
                getSPUtil().putString("nickname", user.getNickName());
//                保存阿里access_token
                getSPUtil().putString("alipayAccessToken", user.getAlipayAccessToken());
                getSPUtil().putInt("yinhua", user.getYinHuaCount());


                // The phone number is stored only when DateUtils.isElevenDigits accepts it; other
                // values leave any stored phone unchanged.
                if (user.getMobile() != null && !"".equals(user.getMobile()) && DateUtils.isElevenDigits(user.getMobile())) {
                    getSPUtil().putString("phone", user.getMobile());
                }

                getSPUtil().commit();

            } else {

                getSPUtil().putBoolean("isAlipayUser", false);
                getSPUtil().commit();

            }
        }
    }

    /**
     * Adds a home-screen launcher shortcut at most once: it skips when the launcher's favorites
     * table already has an entry with the app's title or when the app_addShortcut flag is "1".
     */
    public void createShortCut() {
        String name = getString(R.string.app_name);

        /* 查询数据库中是否存在 */

        String uriStr = "content://com.android.launcher2.settings/favorites?notify=true";

        Uri CONTENT_URI = Uri.parse(uriStr);
        if (name != null)
            name = name.trim();

        // The query matches on the trimmed app name, and a null cursor counts as no shortcut.
        ContentResolver resolver = this.getContentResolver();
        /* 使用ContentResolver 来访问内容提供者 */
        Cursor c = resolver.query(CONTENT_URI, new String[]{"title", "iconResource"}, "title=?",
                new String[]{name}, null);

        boolean isInstallShortcut = false;
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        if (c != null) {
            c.close();
        }

        String app_addShortcut = PrefsHelper.getString(preferences_com, "app_addShortcut", null);

        if (app_addShortcut != null && app_addShortcut.equals("1")) {
            isInstallShortcut = true;
        }

        if (isInstallShortcut == false) {
            // The broadcast asks the launcher to add the shortcut, and "duplicate" false asks it
            // not to add a second copy.
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(this, R.drawable.maizuo_logo));
            // 不允许重复创建
            shortcut.putExtra("duplicate", false);

            // getLocalClassName is relative to the package, so prefixing the package name rebuilds
            // the full class name that the shortcut starts.
            String className = this.getLocalClassName();
            String packageName = this.getPackageName();

            ComponentName comp = new ComponentName(packageName, packageName + "." + className);
            Intent intent1 = new Intent(Intent.ACTION_MAIN).setComponent(comp);
            intent1.addCategory(Intent.CATEGORY_LAUNCHER);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent1);

            sendBroadcast(shortcut);

            // Recorded after sending, so later launches skip the broadcast.
            getSPUtil().putString("app_addShortcut", "1");
            getSPUtil().commit();
        }
    }

    /**
     * Fetches a push label from the server and adds it to the push tags.
     */
    private class PushTagTask extends AsyncTask<String, Void, ResponseEntity<RespPushTag>> {

        @Override
        protected ResponseEntity<RespPushTag> doInBackground(String... params) {
            return requestPushTag(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<RespPushTag> result) {
            handlePushTag(result);
        }

        protected ResponseEntity<RespPushTag> requestPushTag(String[] params) {
            ServerDbImpl serverDb = new ServerDbImpl();
            // The device ID fills the third ReqTag argument.
            String channelId = DeviceInfo.getInstance().getDeviceId(EnterActivity.this);

            String userId = PrefsHelper.getString(preferences_com, "userId", "");
            // Falls back to city "10" when none is stored, while the handler uses the field
            // snapshot, whose default is "".
            String cityId = PrefsHelper.getString(preferences_com, "cityId", "10");
            return serverDb.pushTag(new ReqTag(userId, cityId, channelId));
        }

        protected void handlePushTag(ResponseEntity<RespPushTag> result) {
            // Only a non-null body is required; the label is added together with the onCreate city
            // snapshot, version name and channel.
            if (result != null && result.getObject() != null) {
                RespPushTag resp = result.getObject();
                PushUtils.getInstance().addTags(EnterActivity.this, preferences_com, resp.getLabel(), cityId, DeviceInfo.getInstance().getVersionName(EnterActivity.this), DeviceInfo.getInstance().getChannelId(EnterActivity.this));
            }
        }
    }
    
    /**
     * Reports page entry and resumes analytics and push tracking; onPause mirrors each call.
     */
    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageEnter(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageLeave();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }
}

/*
 * Drives the account page: it reads the stored session, shows a logged-in or logged-out header,
 * and fills in the balance, card counts, member grade, order and message dots, a promotional card
 * image and a daily check-in panel. Each refresh path (startBanner, pull-to-refresh,
 * showNetworkError, a claimed gift) starts AsyncTasks on the shared thread pool. Their
 * onPostExecute updates views and writes results back to preferences. State is shared through the
 * userId and sessionKey fields, which loadSession reloads from preferences, and through
 * AppDataStore flags for changed user data and new messages. Task results touch view fields, so
 * initViews must run before any task starts.
 */
package com.rensarix.maizuo.main.fragment;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.main.AddCardActivity;
import com.rensarix.maizuo.main.CouponcardActivity;
import com.rensarix.maizuo.main.LoginActivity;
import com.rensarix.maizuo.main.MaiZuoCardActivity;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.MemberCenterActivity;
import com.rensarix.maizuo.main.MessageActivity;
import com.rensarix.maizuo.main.OrderConfirmActivity;
import com.rensarix.maizuo.main.OrderListActivity;
import com.rensarix.maizuo.main.PreCardActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.SettingActivity;
import com.rensarix.maizuo.main.WebActivity;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.requestOb.MaiZuoCardImage;
import com.rensarix.maizuo.ob.requestOb.PostRedDotMsgCount;
import com.rensarix.maizuo.ob.requestOb.PostReddotMsgResetComingIn;
import com.rensarix.maizuo.ob.requestOb.ReqOrder;
import com.rensarix.maizuo.ob.responseOb.MemberGiftDetail;
import com.rensarix.maizuo.ob.responseOb.MemberScore;
import com.rensarix.maizuo.ob.responseOb.OrderByPage;
import com.rensarix.maizuo.ob.responseOb.RedDotMsgCount;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.SignState;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.ob.responseOb.UserGradeInfo;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.OrderApi;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.server.config.ServerConfig;
import com.rensarix.maizuo.utils.AnimationHelper;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.DensityUtils;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PayOrderUtils;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.ProfileEditor;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.InterceptScrollView;
import com.rensarix.maizuo.view.dialog.common.AvatarWayDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 * 
 */

public class MineFragment extends BaseFragment implements OnClickListener {
    private TextView   userNameText;
    private TextView   gradeText;
    private TextView   yinHuaText;   //银花
    private TextView   preCardInfoText;  //预付卡数量
    private TextView   cardInfoText;  //麦座卡张数
    private TextView   couponInfoText; 
    private ImageView  avatarImage;
    private TextView   loginText;
    /**
     * Last profile returned by a successful LoadUserInfoTask, and null until then. The card click
     * sends a logged-in user to the login screen while this is null, because the card count cannot
     * be read.
     */
    private User       currentUser;

    /** 顶部布局 */
    private RelativeLayout headLayout;
    private RelativeLayout headBgLayout;
    
    
    
    private InterceptScrollView scrollView;
    

    /** 卡券布局 */
    private LinearLayout       cardLayout;
    private RelativeLayout     preCardLayout;
    private RelativeLayout     couponLayout;

    // 签到布局弹出框
    private AlertDialog       clockDialog;

    /**
     * Session values copied from preferences by loadSession. They are reloaded before each check
     * because showLoggedOut nulls them and LoadOrderListTask can replace them with the device ID
     * and an empty key.
     */
    private String            userId;
    private String            sessionKey;
    /**
     * Display name, read from preferences in startBanner and replaced from every User that
     * showUser displays.
     */
    private String            nickName;
   
    //红点标志位
    private ImageView redDotImage;
    private ImageView maiZuoCardImage;

    /**
     * True when the bottom settings row fits on screen without scrolling. checkBottomVisible
     * computes it, and while it is true the scroll-to-bottom listener leaves the check-in panel
     * alone.
     */
    private boolean           isLlSettingAllShow            = false;

    /**
     * Guards pull-to-refresh. It is set when a refresh starts or a gift is claimed, and only the
     * scroll view's onRefreshFinished callback clears it, so onRefresh ignores repeated pulls in
     * between.
     */
    private boolean           refreshing                    = false;
  
    /**
     * Set by a failed user-info load and cleared by a successful one. While it is set, a
     * successful order result does not show the order dot. Both tasks run at the same time, so the
     * value the order task sees depends on which one finished first.
     */
    private boolean           loadOrderListFail             = false;
   
    /**
     * Created lazily on the first full load in startBanner. Its picked flag also marks that the
     * first full load has completed, so logout, checkLogin and an expired session reset it to
     * force a full reload next time.
     */
    private ProfileEditor     avatarManager;
    
    /**
     * Notified after logout and after each successful message-count load, so a host can refresh
     * its own indicators.
     */
    private OnDataChangedListener refreshListener;

    private ServerDbImpl           apiClient;
    /**
     * Grade thresholds that initGradeList builds once, in ascending score order. updateGrade
     * relies on that order.
     */
    private List<UserGradeInfo>    gradeList;
    
    private static final String TAG = "MineFragment";
    //会员签到
    private View clockLayout;
    /**
     * Whether the check-in panel is at full height. animateClockPanel uses it to ignore requests
     * that would not change anything.
     */
    private boolean clockExpanded;
    /**
     * Set on a check-in tap and cleared when the clockIn task reports back, so a second tap cannot
     * start a concurrent check-in request.
     */
    private boolean clockRunning;
    /**
     * Whether today's check-in is done. Once it is true, the scroll listener only ever collapses
     * the panel.
     */
    private boolean signedInToday;
    /**
     * Natural height of the check-in panel, measured once in initViews. Every panel animation runs
     * between 0 and this value.
     */
    private int clockHeight;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root, the layout root's own layout_ attributes are not applied and the view
		// is not attached; the fragment framework attaches the returned view.
		rootView = inflater.inflate(R.layout.layout_mine, null);
		
		MobclickAgent.onEvent(getActivity(), "v4_my");
		
		// Views must be bound before initData, which touches redDotImage, and before bindListeners
		// attaches click handlers to them.
		initViews();
		initData();
		bindListeners();
		return rootView;
	}
	
	
	/**
	 * 初始化视图相关的参数
	 */
	private void initViews() {
	    // Shared client for the check-in, gift and sign-state tasks. The other tasks create their
	    // own ServerDbImpl.
	    apiClient = new ServerDbImpl();
        cardLayout = (LinearLayout) findView(R.id.ll_card);
        preCardLayout = (RelativeLayout) findView(R.id.ll_preCard);
        couponLayout = (RelativeLayout) findView(R.id.ll_coupon);

        avatarImage = (ImageView) findView(R.id.iv_avatar);
        loginText = (TextView) findView(R.id.tv_login);
        userNameText = (TextView) findView(R.id.tv_userName);
        gradeText = (TextView) findView(R.id.tv_grade);
        yinHuaText = (TextView) findView(R.id.tv_yinHua);
        preCardInfoText = (TextView) findView(R.id.tv_pre_info);
        cardInfoText = (TextView) findView(R.id.tv_card_info);
        couponInfoText = (TextView) findView(R.id.tv_coupon_info);

        headLayout = (RelativeLayout) findView(R.id.ll_head);
        headBgLayout = (RelativeLayout) findView(R.id.ll_head_bg);
        
        scrollView = (InterceptScrollView) findView(R.id.slv);
        scrollView.setChangeLayout((RelativeLayout)findView(R.id.root_header));

        redDotImage=(ImageView) findView(R.id.iv_reddot);
        maiZuoCardImage=(ImageView) findView(R.id.iv_maiZuoCardImage);
        // The card image starts hidden; only LoadCardImageTask shows it, after a non-empty image
        // URL arrives.
        hideCardImage();
        
        clockLayout=findView(R.id.ll_clock);
        // The check-in icon's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException. The animation starts at once and keeps running.
        AnimationDrawable anim=(AnimationDrawable) ((ImageView)findView(R.id.iv_clock)).getDrawable();
        anim.start();
        
        // Measured with unspecified specs before any animation has changed its layout height. This
        // gives the full height that animateClockPanel expands to.
        clockLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        clockHeight=clockLayout.getMeasuredHeight();
	}
    


    /**
     * 初始化数据相关的参数
     */
    private void initData() {
        // Only reads the session and applies the current new-message flag to the dot. The network
        // loads start later, from startBanner.
        loadSession();

        updateRedDot();
    }

   
    /**
     * Re-reads the session on every call and takes one of three paths. A logged-in user whose
     * first full load has not completed gets a full load. A logged-in user after that load is
     * refreshed only when the user-data flag is raised. A logged-out user gets the logged-out
     * header.
     */
    @Override
	public void startBanner() {
		super.startBanner();
		
		loadSession();
		// Recomputed on each call because the page content height may have changed since the last
		// visit.
		checkBottomVisible();
        nickName=PrefsHelper.getString(getPreferences(), "nickname","");
       
        //首次进入
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) {
            showLoggedIn();
            // The full first load runs while no ProfileEditor exists or nothing is marked as
            // picked. A successful user-info load marks it picked, so later visits only refresh
            // when the user-data flag is raised, and they skip the card image request.
            if (avatarManager == null || !avatarManager.isPicked()) {
                // Posted to the main looper, so the work runs after the current call returns. The
                // header first shows the nickname and silver count cached in preferences, and
                // LoadUserInfoTask replaces them later.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        userNameText.setText(nickName);
                        // A temporary User built from cached preferences, so the header has values
                        // before the network result arrives.
                        User user = new User();
                        user.setUserId(userId);
                        user.setNickName(PrefsHelper.getString(getPreferences(), "nickname",""));
                        user.setYinHuaCount(PrefsHelper.getInt(getPreferences(), "yinhua",0));
                        showUser(user);
                        showProgressDialog("正在加载数据");
                        
                        // Created only once. It owns the avatar and header background views and
                        // receives activity results from the base activity, which the photo and
                        // album options in showAvatarDialog need.
                        if (avatarManager == null) {
                            avatarManager = new ProfileEditor(MineFragment.this, "MineFragment");
                            avatarManager.setHeadImage(avatarImage);
                            avatarManager.setBackgroundLayout(headLayout);
                            avatarManager.setBackgroundView(headBgLayout);
                            getBaseActivity().setOnActivityResultListener(avatarManager.getResultHandler());
                        }

                        refreshAll();
                        
                      //加载麦座卡促销图
                        new LoadCardImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                });
            } else if (AppDataStore.getInstance().getUserDataChanged()) {
                // Cleared before the reload, so one raised flag triggers exactly one refresh.
                AppDataStore.getInstance().setUserDataChanged(false);
                showProgressDialog("正在刷新数据");
                refreshAll();
            }
        } else {
            showLoggedOut();
            
            // initGradeList checks isLoggedIn first. When that reports no login, it shows the
            // login prompt (hiding the check-in panel and card image) and returns.
            initGradeList();
            
            // Logged-out visits with the user-data flag raised scroll back to the top and consume the
            // flag.
            if(AppDataStore.getInstance().getUserDataChanged()){
                new Handler().post(new Runnable() {
                    
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                AppDataStore.getInstance().setUserDataChanged(false);
            }
        }
    }
    
    /**
     * Starts the user-info, order, message-count, grade and sign-state loads in parallel, and
     * their results arrive in any order. Unlike reloadAll, it shows no progress dialog of its own
     * and does not request the card image. Its only caller, startBanner, shows the dialog itself.
     */
    private void refreshAll(){
        new LoadUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Arguments map to LoadOrderListTask params: order type "1", page "-1", and false as the
        // reload flag in params[3].
        new LoadOrderListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true,
                "1", "-1", false);// 获取电影票订单
        
        //获取用消息数量接口
        new LoadRedDotTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
        initGradeList();
        loadSignState();
    }

    /**
     * 填充登陆账号的用户数据
     * 
     * @param user
     */
    private void showUser(User user) {
        // Task results can arrive after the fragment is detached. isAdded stops view and resource
        // access in that case.
        if (!isAdded()) {
            return;
        }
        if (user == null) {
            return;
        }
        
        String isBindAccount = user.getIsBindAccount();
        // An isBindAccount of "0" clears the stored login and raises the user-data, login-changed and cinema-list
        // flags. None of the user's data is displayed in that case.
        if ("0".equals(isBindAccount)) {
            new UserApi(context).clearLoginState(getPreferenceHelper(), getApplicationLike());
            AppDataStore.getInstance().setUserDataChanged(true);
            AppDataStore.getInstance().setLoginChanged(true);
            AppDataStore.getInstance().setCinemaListChanged(true);
           
        } else {
            // Any other isBindAccount value, null included, shows the logged-in header and unhides
            // the four value fields that showLoggedOut made invisible.
            showLoggedIn();
            nickName=user.getNickName();

            yinHuaText.setVisibility(View.VISIBLE);
            preCardInfoText.setVisibility(View.VISIBLE);
            cardInfoText.setVisibility(View.VISIBLE);
            couponInfoText.setVisibility(View.VISIBLE);
            userNameText.setText(user.getNickName());
            // A mobile number is stored, trimmed, under "phone" only when it is non-empty and
            // DateUtils.isElevenDigits accepts it. Otherwise the stored phone keeps its old value.
            if (!StringUtil.isEmpty(user.getMobile())&&DateUtils.isElevenDigits(user.getMobile())) {
                getPreferenceHelper().putString("phone", user.getMobile().trim());
                getPreferenceHelper().commit();
            }
            // The silver count is cached so the next full first load in startBanner can show it
            // before the network answers.
            getPreferenceHelper().putInt("yinhua",user.getYinHuaCount());
            getPreferenceHelper().commit();

            // A count that formats to "0.00" shows the short "¥0". Any other value is passed
            // through formatHighlight with position 0, so the prefix comes before the colored
            // amount.
            if (PriceFormatter.fenToYuanFixed(user.getYinHuaCount()).equals("0.00")) {
                yinHuaText.setText("¥0");
            } else {
                yinHuaText.setText(Html.fromHtml(formatHighlight(PriceFormatter.fenToYuanFixed(user.getYinHuaCount()), "¥", 0)));
            }

            // Each card count is highlighted with its unit after it only when it is non-empty and
            // not "0". For example, "3" becomes a colored 3 followed by the unit. Empty or "0"
            // shows plain "0张". This method only ever turns clickability on.
            if (!StringUtil.isEmpty(user.getCashCardCount())&&!"0".equals(user.getCashCardCount())) {
                couponLayout.setClickable(true);
                couponInfoText.setText(Html.fromHtml(formatHighlight(user.getCashCardCount(), "张", 1)));
            } else {
                couponInfoText.setText("0张");
            }

            if (!StringUtil.isEmpty(user.getMaizuoCardCount())&& !"0".equals(user.getMaizuoCardCount())) {
                cardLayout.setClickable(true);
                cardInfoText.setText(Html.fromHtml(formatHighlight(user.getMaizuoCardCount(), "张", 1)));
            } else {
                cardInfoText.setText("0张");
            }

            if (!StringUtil.isEmpty(user.getPreCardCounts())&& !"0".equals(user.getPreCardCounts())) {
                preCardLayout.setClickable(true);
                preCardInfoText.setText(Html.fromHtml(formatHighlight(user.getPreCardCounts() , "张", 1)));
               
            } else {
                preCardInfoText.setText("0张");
            }
            
           
           
        }
    }
    
    /**
     * 显示麦座卡图标
     */
    private void showCardImage() {
        maiZuoCardImage.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏麦座卡图标
     */
    private void hideCardImage() {
    	maiZuoCardImage.setVisibility(View.GONE);
    }
    
    /**
     * 设置是否显示订单红点
     */
    private void setRedDot(boolean isShow) {
        // Controls the order dot iv_redDot, which is a different view from the message dot
        // redDotImage (iv_reddot). The view is looked up on every call.
        if(isShow){
            
            findView(R.id.iv_redDot).setVisibility(View.VISIBLE);
        }else{
            findView(R.id.iv_redDot).setVisibility(View.GONE);
        }
    }
    
    /**
     * 根据是否有新消息显示消息小红点
     */
    public void updateRedDot() {
            // The null check covers calls made before initViews has bound the view. The dot simply
            // mirrors AppDataStore's new-message flag.
            if(redDotImage!=null){
            	 if(AppDataStore.getInstance().getHasNewMessages()){
            		 redDotImage.setVisibility(View.VISIBLE);
                 }else{
                	 redDotImage.setVisibility(View.GONE);
                 }
            }
            
    }
    /**
     * 更新麦座等级数据,只更新当前等级
     * 
     * @param totalScore
     * @param score
     */
    private void updateGrade(int totalScore,int score){
        // Scans gradeList from the highest threshold down and shows the first grade that
        // totalScore reaches. A total of 2500 skips 15000 and 6000 and stops at 2000, the third
        // entry. A negative total or a missing list leaves the grade text unchanged.
        if(!this.isLoggedIn()){
            showLoginPrompt();
            return;
        }
        if(totalScore<0){
            return;
        }
        if(gradeList==null)
            return;
        for(int i=gradeList.size()-1;i>=0;i--){
            UserGradeInfo ugi= gradeList.get(i);
            if(totalScore>=ugi.getGradeScore()){
                gradeText.setText(ugi.getDescr());
                showLoggedIn();
                
                break;
            }
        }
    }

    /**
     * 页面事件绑定
     */
    private void bindListeners() {

        // 查看我的全部订单
        findView(R.id.ll_movieTicketOrder).setOnClickListener(this);

        // 我的商城订单
        findView(R.id.ll_mallOrder).setOnClickListener(this);

        // 我的秀场订单
        findView(R.id.ll_showOrder).setOnClickListener(this);

        // 用户名与麦座等级
        userNameText.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        clockLayout.setOnClickListener(this);

        // 预付卡
        preCardLayout.setOnClickListener(this);
        //背景
        headBgLayout.setOnClickListener(this);
        
        // 麦座卡券
        couponLayout.setOnClickListener(this);
        

        // 头像
        avatarImage.setOnClickListener(this);

        loginText.setOnClickListener(this);

        // 点击麦座卡
        cardLayout.setOnClickListener(this);
        maiZuoCardImage.setOnClickListener(this);
        // A refresh starts only when none is running and checkLogin passes. When checkLogin fails
        // it has already opened the login screen, and refreshing stays false.
        scrollView.setOnRefreshListener(new InterceptScrollView.OnRefreshListener() {
            
            @Override
            public void onRefreshFinished() {
                MineFragment.this.refreshing=false;
            }
            
            @Override
            public void onRefresh() {
                if(MineFragment.this.refreshing)
                    return;
                
                if(MineFragment.this.checkLogin()){
                    
                    MineFragment.this.refreshing=true;
                    
                }else{
                    return;
                }
                
                reloadAll();
                
                
               
            }
        });
        
        // Unless the settings row already fits on screen, the panel collapses at the bottom and
        // expands elsewhere. Once today's check-in is done, it only collapses.
        scrollView.setOnScrollToBotomListener(new InterceptScrollView.OnScrollToBottomListener() {
            
            @Override
            public void onBottomStateChanged(boolean onBottom) {
                if(!isLlSettingAllShow){
                    if(signedInToday){
                        animateClockPanel(false);
                    }else{
                        animateClockPanel(onBottom?false:true);
                    }
                }
                
            }
        });
        
        //会员中心
        findView(R.id.ll_member_center).setOnClickListener(this);
        
        //消息
        findView(R.id.ll_redDot).setOnClickListener(this);
        
        //设置页面
        findView(R.id.ll_setting).setOnClickListener(this);
        
        //订单入口
        findView(R.id.ll_order).setOnClickListener(this);
        
       
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the switch handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            case R.id.ll_preCard:
                if (checkLogin()) {
                    Intent intent = new Intent(context, PreCardActivity.class);
                    getPreferenceHelper().putString("fromtoScanNote", "MineFragment");
                    getPreferenceHelper().commit();
                    intent.putExtra("from", "MineFragment");
                    startActivity(intent);
                }
                break;
                 
            // The card row and the promotional card image share this branch, so tapping the image
            // leads to the same card screens.
            case R.id.ll_card:case R.id.iv_maiZuoCardImage:
                if (checkLogin()) {
                    // Logged in by session but no profile loaded yet: the user is sent to login,
                    // because the card count cannot be checked.
                    if (currentUser == null) {
                        getPreferenceHelper().putString("fromtologin", "MineFragment");
                        getPreferenceHelper().commit();
                        startActivity(new Intent(context, LoginActivity.class));
                        break;
                    }

                    // 如果麦座卡的数量是0,那么进入添加麦座卡页面
                    if ("0".equals(currentUser.getMaizuoCardCount())) {
                        
                        PageTracker.trackEvent("v4_payment_addcard");
                        MobclickAgent.onEvent(getActivity(), "v4_payment_addcard");
                        Intent intent = new Intent(getActivity(), AddCardActivity.class);
                        intent.putExtra("isEmptyCardList", true);
                        startActivity(intent);
                        
                    } else {

                        // 进入麦座卡列表页
                        Intent intent = new Intent(context, MaiZuoCardActivity.class);
                        // The origin key is stored in preferences and also passed as an extra, so
                        // the card screen can find it either way.
                        getPreferenceHelper().putString("fromtoScanNote", "MineFragment");
                        getPreferenceHelper().commit();
                        intent.putExtra("from", "MineFragment");
                        startActivity(intent);
                    }
                }
                break;
                
            case R.id.ll_coupon:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), CouponcardActivity.class));
                }
                break;
                
            case R.id.ll_redDot:
                PageTracker.trackEvent("V4_my_message");
                MobclickAgent.onEvent(getActivity(), "v4_my_message");
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                intent.putExtra("user", currentUser);
                startActivity(intent);
                // The server-side counter is reset only when a new-message flag was set. The local
                // flag is cleared either way, so the dot stays hidden until the next
                // LoadRedDotTask.
                if(AppDataStore.getInstance().getHasNewMessages()){
               	 resetRedDotMsg();//重置小红点 
                }
                AppDataStore.getInstance().setHasNewMessages(false);
                break;
            // 查看我的电影票订单
            case R.id.ll_movieTicketOrder:
                PageTracker.trackEvent("v4_my_order");
                MobclickAgent.onEvent(getActivity(), "v4_my_order");
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), OrderListActivity.class));
                }
                break;

            // 积分商城的订单
            case R.id.ll_mallOrder:
                if (checkLogin()) {
                    // The mall and show order branches differ only in the URL taken from
                    // ServerConfig. Both open the web page with sharing hidden.
                    Intent mallIntent = new Intent(context, WebActivity.class);
                    mallIntent.putExtra("url", ServerConfig.getConvertOrderUrl());
                    mallIntent.putExtra("isHideShare", true);
                    startActivity(mallIntent);
                }
                break;
            case R.id.ll_showOrder:
                if (checkLogin()) {
                    Intent mallIntent = new Intent(context, WebActivity.class);
                    mallIntent.putExtra("url", ServerConfig.getShowOrderUrl2());
                    mallIntent.putExtra("isHideShare", true);
                    startActivity(mallIntent);
                }
                break;
            
            case R.id.ll_member_center:
                //会员中心
                MobclickAgent.onEvent(context, "vip_center");
                if(checkLogin()){
                    startActivity(new Intent(getActivity(), MemberCenterActivity.class));
                }
                break;
                
            case R.id.ll_setting:
                //设置
                PageTracker.trackEvent("v4_my_setup");
                MobclickAgent.onEvent(getActivity(), "v4_my_setup");
                startActivity(new Intent(context, SettingActivity.class));
                break;
                
            case R.id.ll_clock:
                // Blocks repeated taps while a check-in request is in flight. clockIn's result
                // handler resets the flag.
                if(!clockRunning){
                    clockRunning=true;
                    clockIn();
                }
                
                break;

            case R.id.ll_head_bg:

                MobclickAgent.onEvent(context, "vip_my_head");
                if(checkLogin()){
                    startActivity(new Intent(getActivity(), MemberCenterActivity.class));
                }

                break;
            // 头像
            case R.id.iv_avatar:
                if (checkLogin()) {
                    showAvatarDialog();
                }
                break;

            case R.id.tv_login:
                MobclickAgent.onEvent(context, "vip_my_head");
                if(checkLogin()){
                    startActivity(new Intent(getActivity(), MemberCenterActivity.class));
                }
                break;

            // 昵称和等级
            case R.id.tv_userName:
                // A tap on the name only runs the login check; a logged-in tap does nothing else.
                if (!checkLogin()) {
                    return;
                }
                break;

            default:
                break;

        }
    }
    
   
    /**
     * Public entry point that loads an order and its goods for the given type and coupon card ID
     * through PayOrderUtils. The callback hides the progress dialog, then either opens order
     * confirmation or shows the error text. It also gives PayOrderUtils this fragment's
     * preferences and application object.
     */
    public void submitOrder(String type,String couponcardId){
        showProgressDialog("数据加载中...");
        PayOrderUtils.OrderCallback callback=new PayOrderUtils.OrderCallback() {
            
            @Override
            public void onSuccess() {
                hideProgressDialog();
                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                    startActivity(intent);
            }

            @Override
            public void onError(String msg) {
                hideProgressDialog();
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                
            }
            
            @Override
            public PrefsHelper getPreferences() {
                return MineFragment.this.getPreferenceHelper();
            }
            
            @Override
            public MaizuoApplicationLike getApp() {
                return MineFragment.this.getApplicationLike();
            }
        };
        PayOrderUtils.loadOrderAndGoods(context, type, couponcardId, callback);
    }
    
    
    /**
     * 检查底部设置栏是否完全显示
     */
    private void checkBottomVisible(){
        // The settings row counts as fully shown when iv_bottom's top lies above the screen height
        // minus the px108 dimension and the status bar. With 1920, 108 and 60 pixels, the limit is
        // 1752, so a top of 1700 gives true and 1800 gives false.
        if(findView(R.id.iv_bottom).getTop()<(screenHeight-dimenToPixels(R.dimen.px108)-DensityUtils.getStatusBarHeight(getActivity()))){
            isLlSettingAllShow=true;
        }else{
            isLlSettingAllShow=false;
        }
        LogUtil.info(TAG, "isLlSettingAllShow:" + isLlSettingAllShow);
    }
    
    /**
     * Fetches the promotional card image for the stored city. A failed call, a non-"0" status, an
     * empty list or an empty URL in the first entry all keep the image hidden.
     */
    private class LoadCardImageTask extends AsyncTask<Void, Void, ResponseEntity<MaiZuoCardImage>> {
        @Override
        protected ResponseEntity<MaiZuoCardImage> doInBackground(Void... params) {
            return loadInBackground(params);
        }

        protected ResponseEntity<MaiZuoCardImage> loadInBackground(Void... params) {
            ServerDbImpl dbImpl = new ServerDbImpl();
            // The city ID falls back to "10" when no cityId is stored.
            String cityId = PrefsHelper.getString(getPreferences(),"cityId", "10");
            return dbImpl.getMaiZuoCardImage(cityId);
        }

        @Override
        protected void onPostExecute(ResponseEntity<MaiZuoCardImage> entity) {
            handleResult(entity);
        }

        protected void handleResult(ResponseEntity<MaiZuoCardImage> entity) {
            super.onPostExecute(entity);
            if(entity==null||!"0".equals(entity.getStatus())||!ListUtil.isNotEmpty(entity.getObjectList())){
                hideCardImage();
                return;
            }
            MaiZuoCardImage maiZuoCardImage=entity.getObjectList().get(0);
            if(StringUtil.isNotEmpty(maiZuoCardImage.getImg())){
                showCardImage();
                
                // When loading succeeds the image grows the page, and when it fails the image is
                // hidden again. Either way checkBottomVisible runs again, so the scroll listener
                // works from the new height.
                ImageLoaderManager.getInstance().displayImageWithListener(MineFragment.this.maiZuoCardImage,  maiZuoCardImage.getImg(), screenWidth, new SimpleImageLoadListener(){
                    @Override
                    public void onLoadSucceeded(String imageUri, View view, Bitmap bitmap) {
                        super.onLoadSucceeded(imageUri, view, bitmap);
                        checkBottomVisible();
                    }
                    @Override
                    public void onLoadFailed(String imageUri, View view, Exception e) {
                        super.onLoadFailed(imageUri, view, e);
                        hideCardImage();
                        checkBottomVisible();
                    }
                });
            }else{
                hideCardImage();
            }
        }
    }

    /**
     * 加载登录状态<br>
     * 必须从preference直接读取
     */
    private void loadSession() {
        // Overwrites both fields on every call, with null when nothing is stored. The session key
        // is read through getEncryptedString rather than getString.
        userId = PrefsHelper.getString(getPreferences(), "userId", null);
        sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", null);
    }

    /**
     * 显示未登录视图
     */
    private void showLoggedOut() {
        // Nulled so any code that reads the fields without reloading treats the user as logged
        // out.
        userId = null;
        sessionKey = null;
        avatarImage.setImageBitmap(null);
        headBgLayout.setBackgroundColor(getResources().getColor(R.color.mine_bg_normal));
        headLayout.setBackgroundResource(R.drawable.mine_page_bg);
        
        // The rows stay clickable so taps still reach onClick, where checkLogin sends the user to
        // the login screen.
        preCardLayout.setClickable(true);
        couponLayout.setClickable(true);
        cardLayout.setClickable(true);
        showLoginPrompt();
        preCardInfoText.setVisibility(View.INVISIBLE);
        cardInfoText.setVisibility(View.INVISIBLE);
        couponInfoText.setVisibility(View.INVISIBLE);
        yinHuaText.setVisibility(View.INVISIBLE);
        setRedDot(false);
    }

    /**
     * 显示已登陆的信息
     */

    private void showLoggedIn() {
        // Only swaps the header texts. The value fields are unhidden separately, in showUser.
        userNameText.setVisibility(View.VISIBLE);
        gradeText.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.GONE);
    }

    /**
     * 显示登录提示信息
     */
    private void showLoginPrompt() {
        // Besides swapping the header texts, this hides the check-in panel and the card image, so
        // a logged-out page shows neither.
        loginText.setVisibility(View.VISIBLE);
        userNameText.setVisibility(View.GONE);
        gradeText.setVisibility(View.GONE);
        
        clockLayout.setVisibility(View.GONE);
        
        hideCardImage();
    }

    /**
     * Clears the picked marker so the next logged-in startBanner repeats the full first load. It
     * then hides the main activity's card tip, clears the stored login and resets the header. The
     * host activity must be a MainActivity, or the cast throws.
     */
    private void logout() {
        avatarManager.setPicked(false);
        ((MainActivity) getActivity()).hideMaiZuoCardTip();
        new UserApi(context).clearLoginState(getPreferenceHelper(), getApplicationLike());
        showLoggedOut();
       
        updateRedDot();
        if (refreshListener != null) {
            refreshListener.onDataChanged();
        }
    }

    /**
     * Wraps value in an HTML font tag with a fixed highlight color and places sign before it for
     * position 0 or after it for position 1. For example, ("12.50","¥",0) gives ¥ then the colored
     * 12.50, and ("3","张",1) gives the colored 3 then 张. Any other position returns null.
     */
    private String formatHighlight(String value, String sign, int pos) {
        String result = null;
        if (pos == 0) {
            result = sign + "<font color='#FD6741'>" + value + "</font>";
        } else if (pos == 1) {
            result = "<font color='#FD6741'>" + value + "</font>" + sign;
        }
        return result;
    }

    /**
     * Reloads the session before testing it, so a login finished elsewhere is seen. If either
     * value is empty, it records MineFragment as the login origin, clears the picked marker, opens
     * LoginActivity and returns false; callers then skip their action.
     */
    private boolean checkLogin() {
        boolean isLogin = true;
        loadSession();
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
            isLogin = false;
            Intent intent = new Intent(context, LoginActivity.class);
            getPreferenceHelper().putString("fromtologin", "MineFragment");
            getPreferenceHelper().commit();

            // 重置头像变量
            if (avatarManager != null) {
                avatarManager.setPicked(false);
            }
            MineFragment.this.startActivity(intent);
        }
        return isLogin;
    }

    /**
     * 加载用户的等级
     */
    private void loadGrade() {
        // Starts the member-score request only for a logged-in user. The result feeds updateGrade.
        if (this.isLoggedIn()) {
           
                this.new LoadMemberScoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          
        }
    }

    /**
     * 订单时间过期时重新加载订单数据
     */
    public void showNetworkError() {
        // Re-requests only the order list, under a progress message. The order dot is recalculated
        // when the result returns.
        showProgressDialog("订单时间过期，刷新数据");
        new LoadOrderListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true,
                "1", "-1", false);// 获取电影票订单
        
    }
    
    
    /**
     * Full refresh for pull-to-refresh and after a claimed gift. It runs the same loads as
     * refreshAll plus the card image, under a progress dialog that the user-info or order task
     * hides, whichever finishes first.
     */
    private void reloadAll() {
        showProgressDialog("正在刷新");

        new LoadUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LoadOrderListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true,
                "1", "-1", false);// 获取电影票订单
        
        //获取用消息数量接口
        new LoadRedDotTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
        //获取麦座卡促销图
        new LoadCardImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
        initGradeList();
        loadSignState();

    }

    /**
     * Callback for a host that needs to react when the user logs out or the message count changes.
     */
    interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Only one listener is kept; setting a new one replaces the old, and null disables
     * notifications.
     */
    public void setRefreshListener(OnDataChangedListener listener) {
        this.refreshListener = listener;
    }

    private class LoadOrderListTask extends AsyncTask<Object, Void, ResponseEntity<OrderByPage>> {
        
        private boolean reloadFromStart = true;

        @Override
        protected ResponseEntity<OrderByPage> doInBackground(Object... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<OrderByPage> entity) {
            handleResult(entity);
        }

        /**
         * params[1] is the order type, params[2] the page and params[3] a Boolean. A wrong type
         * throws ClassCastException, and fewer than four entries throw
         * ArrayIndexOutOfBoundsException.
         */
        protected ResponseEntity<OrderByPage> loadInBackground(Object... params) {
            String orderType = (String) params[1];
            String currentPage = (String) params[2]; // 需要加载的页码
            reloadFromStart = (Boolean) params[3]; // 是否 从新加载

            OrderApi api = new OrderApi(getActivity());
            loadSession();
            // With no stored session, the request uses the device ID as the user and an empty key.
            // This writes the shared fields from the worker thread until the next loadSession
            // restores them.
            if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
                userId = DeviceInfo.getInstance().getDeviceId(getActivity());
                sessionKey = "";
            }

            ReqOrder requestObj = new ReqOrder();
            // Every request asks for 10 orders per page.
            requestObj.setCount("10");
            requestObj.setOrderType(orderType);
            requestObj.setPage(currentPage);
            requestObj.setSessionKey(sessionKey);
            requestObj.setUserId(userId);
            ResponseEntity<OrderByPage> entity = api.fetchOrders(requestObj);
            // Type "1" also fetches type "3" with the same request object, and the type-3 orders
            // are placed in front of the type-1 list. If type 1 returned nothing or an empty list,
            // the type-3 response is returned unchanged, even if it is null.
            if ("1".equals(orderType)) {
                requestObj.setOrderType("3");
                ResponseEntity<OrderByPage> type3Entity = api.fetchOrders(requestObj);
                // 合并数据
                if (entity == null || entity.getObject() == null) {
                    return type3Entity;
                } else {
                    if (entity.getObject() != null && entity.getObject().getOrderList() != null
                            && entity.getObject().getOrderList().size() > 0) {
                        if (type3Entity != null && type3Entity.getObject() != null && type3Entity.getObject().getOrderList() != null
                                && type3Entity.getObject().getOrderList().size() >= 0) {
                            entity.getObject().getOrderList().addAll(0, type3Entity.getObject().getOrderList());
                        }
                    } else {
                        return type3Entity;
                    }
                }
            }
            return entity;
        }

        protected void handleResult(ResponseEntity<OrderByPage> response) {
            super.onPostExecute(response);
            hideLoading();
            hideProgressDialog();
            // Only the existence of an order matters. A "0" status with at least one order and no
            // failed user load shows the dot, and any other response hides it. After a failed user
            // load, the method returns early and leaves the dot as it was.
            if (response == null || !"0".equals(response.getStatus())) {
                setRedDot(false);
            } else {

                OrderByPage page = response.getObject();
                if (page == null || page.getOrderList() == null || page.getOrderList().size() == 0) {
                    setRedDot(false);
                } else {
                    List oos = new ArrayList();
                    oos.add(page.getOrderList().get(0));
                    if (loadOrderListFail || ListUtil.isEmpty(oos)) {
                        return;
                    }
                    setRedDot(true);
                }
            }
        }

    }

    /**
     * Checks the stored session through loginByOpenId together with the device ID, then caches the
     * returned profile and displays it.
     */
    private class LoadUserInfoTask extends AsyncTask<Object, Void, ResponseEntity<User>> {
        @Override
        protected ResponseEntity<User> doInBackground(Object... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<User> response) {
            handleResult(response);
        }

        protected ResponseEntity<User> loadInBackground(Object... params) {
            UserApi api = new UserApi(context);
            loadSession();

            String deviceToken = DeviceInfo.getInstance().getDeviceId(context);

            return api.loginByOpenId(userId, sessionKey, deviceToken,
                    false);
        }
        
        protected void handleResult(ResponseEntity<User> response) {
            hideProgressDialog();
            if (response == null || response.getObject() == null
                    || !"0".equals(response.getStatus())) {
                // Marks the failure so an order result handled afterwards will not show the order
                // dot.
                loadOrderListFail = true;

                // An expired session logs out and opens the login screen. Any other failure shows
                // com_error, and also logs out unless no response arrived at all.
                if (isSessionExpired(response)) {
                    logout();
                    getPreferenceHelper().putString("fromtologin", "MineFragment");
                    getPreferenceHelper().commit();
                    Intent intent = new Intent(context, LoginActivity.class);

                    // 重置头像变量
                    if (avatarManager != null) {
                        avatarManager.setPicked(false);
                    }
                    startActivity(intent);
                } else {
                	Toast toast = Toast.makeText(context, getString(R.string.com_error),
                            Toast.LENGTH_SHORT);
            		if(!(toast instanceof Toast)){
            			toast.show();
            		}else{
            			VdsAgent.showToast(toast);
            		}
                    if (response != null) {
                        logout();
                    }
                }
            } else {
                // Re-reading the session after the call catches a login that was cleared while the
                // request ran. If either value is now empty, the user is logged out even though
                // the response was good.
                loadSession();
                if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
                    logout();
                } else {
                    loadOrderListFail = false;
                    if (avatarManager != null) {
                        // Marking picked here is what lets later startBanner calls skip the full
                        // first load.
                        avatarManager.setPicked(true);
                        avatarManager.loadHeadImage(response.getObject().getHeadImgPath(),
                                avatarImage, avatarManager.getImageLoadListener());
                    }

                    // Profile fields are cached under fixed keys, and the single commit writes all
                    // eight. The nickname is what startBanner shows on the next full load before
                    // the network answers.
                    getPreferenceHelper().putString("headPic", response.getObject().getHeadImgPath());
                    getPreferenceHelper().putString("nickname", response.getObject().getNickName());
                    getPreferenceHelper().putString("bindMobile", response.getObject().getRelevanceMobile());
                    getPreferenceHelper().putString("isSetPayPassword", response.getObject().getIsSetPayPassword());
                    getPreferenceHelper().putString("preCardCounts", response.getObject().getPreCardCounts());
                    getPreferenceHelper().putString("maizuoCardCount", response.getObject().getMaizuoCardCount());
                    getPreferenceHelper().putString("cashCardCount", response.getObject().getCashCardCount());
                    getPreferenceHelper().putString("payPwdDes", response.getObject().getPayPwdDes());
                    getPreferenceHelper().commit();
                    // Stored before showUser so the card click sees the new counts.
                    currentUser = response.getObject();
                    // 填充数据
                    showUser(currentUser);
                }
            }
        }
    }

    /**
     * Reads the session straight from preferences instead of the shared fields, so the values
     * LoadOrderListTask may write into those fields do not affect it.
     */
    private class LoadRedDotTask extends AsyncTask<Void, Void, ResponseEntity<RedDotMsgCount>> {
        @Override
        protected ResponseEntity<RedDotMsgCount> doInBackground(Void... params) {
            return loadInBackground(params);
        }

        protected ResponseEntity<RedDotMsgCount> loadInBackground(Void... params) {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            String deviceId = deviceInfo.getDeviceId(context);
            String userId = PrefsHelper.getString(getPreferences(), "userId", null);
            String sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", null );
            PostRedDotMsgCount postRedDotMsgCount = new PostRedDotMsgCount(deviceId, userId, sessionKey);
            ServerDbImpl dbImpl = new ServerDbImpl();
            return dbImpl.getRedDotMsgCount(postRedDotMsgCount);
        }

        @Override
        protected void onPostExecute(ResponseEntity<RedDotMsgCount> entity) {
            handleResult(entity);
        }

        protected void handleResult(ResponseEntity<RedDotMsgCount> entity) {
            super.onPostExecute(entity);
            if(entity!=null&& entity.getObject()!=null&&"0".equals(entity.getStatus())){
                if(!StringUtil.isEmpty(entity.getObject().getComingIn())){
                    // comingIn must be an integer string, or parseInt throws. Values above 0 raise
                    // the flag that updateRedDot uses to show the message dot. Zero, empty,
                    // or a failed response clear it.
                    if(Integer.parseInt(entity.getObject().getComingIn())>0){
                        // For example, a comingIn of "2" sets the flag and "0" clears it.
                        AppDataStore.getInstance().setHasNewMessages(true);
                    }else{
                        AppDataStore.getInstance().setHasNewMessages(false);
                    }
                }else{
                    AppDataStore.getInstance().setHasNewMessages(false);
                }
                // The dot and the listener are refreshed only for a successful response. A failure
                // clears the flag without redrawing the dot, which then changes on the next
                // updateRedDot call.
                updateRedDot();
                if (refreshListener != null) {
                    refreshListener.onDataChanged();
                }
            }else{
                AppDataStore.getInstance().setHasNewMessages(false);
            }
            
        }
    }
    
    private class LoadMemberScoreTask extends AsyncTask<Void, Void, ResponseEntity<MemberScore>> {

        @Override
        protected ResponseEntity<MemberScore> doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<MemberScore> response) {
            handleResult(response);
        }

        protected ResponseEntity<MemberScore> loadInBackground(Void... params) {
            return new ServerDbImpl().getMemberScore();
        }

        /**
         * 网络数据请求后,处理请求的结果
         * 
         * @param response
         */
        protected void handleResult(ResponseEntity<MemberScore> response) {
            super.onPostExecute(response);
            // A grade update needs a "0" status and a user who is still logged in. The response
            // object must then be non-null, because its scores are read directly.
            if (response != null && "0".equals(response.getStatus()) && isLoggedIn()) {
                updateGrade(response.getObject().getTotalScore(),response.getObject().getScore());

            }

        }
    }
    
    
      /**
       *  初始化会员等级列表
       */
    private void initGradeList() {
        // Builds the five grades once from parallel arrays, v1 to v5 with thresholds 0, 500, 2000,
        // 6000 and 15000, and then fetches the score. Later calls go straight to loadGrade. The
        // arrays must stay the same length and the scores must rise, because updateGrade scans
        // from the end.
        if(!this.isLoggedIn()){
            showLoginPrompt();
            return;
        }
        if(gradeList!=null&&gradeList.size()>0){
            if(this.isLoggedIn())
                this.loadGrade();

            return;
        }
        gradeList = new ArrayList<UserGradeInfo>();
        UserGradeInfo ugi;
        String[] grades={"v1","v2","v3","v4","v5"};
        String[] gradeNames={"群众演员","跑龙套","金牌替身","银屏新秀","最佳主角"};
        int[] scores={0,500,2000,6000,15000};
        for(int i=0;i<grades.length;i++){
            ugi=new UserGradeInfo();
            ugi.setGrade(grades[i]);
            ugi.setDescr(gradeNames[i]);
            ugi.setGradeScore(scores[i]);
            gradeList.add(ugi);
        }
        if(this.isLoggedIn())
            this.loadGrade();

    }
    
    /**
     * 选择头像
     */
    private void showAvatarDialog() {
        // The first option takes a photo and the second picks from the album, both through
        // avatarManager. Before the first full load has created avatarManager, either option does
        // nothing.
        AvatarWayDialog avatarDialog = new AvatarWayDialog(getActivity());
        avatarDialog.setCanceledOnTouchOutside(true);
        avatarDialog.setOptionListeners(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (avatarManager != null) {
                    avatarManager.takePhoto();
                }
            }
        }, new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (avatarManager != null) {
                    avatarManager.pickFromAlbum();
                }
            }
        });
        avatarDialog.show();
    }
    
    /**
     * 点击右上角小红点重置消息中心小红点标志(按钮点击的时候)
     */
    private void resetRedDotMsg() {
        // Fire-and-forget request that sets the server's coming-in count to "0". Its result is
        // ignored, and the caller clears the local flag.
        new AsyncTask<Void, Void, ResponseEntity<Object>>() {

            @Override
            protected ResponseEntity<Object> doInBackground(Void... arg0) {
                return loadInBackground(arg0);
            }

            protected ResponseEntity<Object> loadInBackground(Void... params) {
                String deviceId = DeviceInfo.getInstance().getDeviceId(context);
                String userId = PrefsHelper.getString(getPreferences(), "userId", null);
                String sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", null);
                PostReddotMsgResetComingIn msgResetComingIn = new PostReddotMsgResetComingIn(deviceId,
                		userId, sessionKey, "0");
                return new ServerDbImpl().resetComingIn(msgResetComingIn);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fields such as avatarManager, gradeList and currentUser
        // across configuration changes, while onCreateView still rebuilds the views.
        setRetainInstance(true);
    }
	
    
    /**
     * Two-step check-in. It reads the member status, and only for status "0" or "5300100" asks for
     * the gift detail, returning its object when that call has status "0". Any other member status
     * keeps its errmsg for the toast.
     */
    private void clockIn() {
        new AsyncTask<Void, Void, MemberGiftDetail>() {
            private String errorMessage;
            
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(null);
                // Reset for each run. It is written on the worker thread and read in handleResult,
                // which AsyncTask runs on the main thread after the background step has finished.
                errorMessage=null;
            }
            
            @Override
            protected MemberGiftDetail doInBackground(Void... arg0) {
                return loadInBackground(arg0);
            }
            
            protected MemberGiftDetail loadInBackground(Void... params) {
                ResponseEntity<Object> entity=apiClient.getMemberStatus();
                if(entity!=null){
                    if("0".equals(entity.getStatus())||"5300100".equals(entity.getStatus())){
                        ResponseEntity<MemberGiftDetail> giftEntity=apiClient.getMemberGiftDetail();
                        if(giftEntity!=null&&"0".equals(giftEntity.getStatus()))
                            return giftEntity.getObject();
                    }else{
                        errorMessage=entity.getErrmsg();
                    }
                }
                
                return null;
            }

            @Override
            protected void onPostExecute(MemberGiftDetail detail) {
                handleResult(detail);
            }

            protected void handleResult(MemberGiftDetail detail) {
                // Skips all UI work once the activity is finishing.
                if(getActivity().isFinishing()){
                    return;
                }
                hideProgressDialog();
                if(detail!=null){
                    showSignDialog(detail);
                }else {
                    // A null status response or a failed gift call leaves no message, so the
                    // generic member_clock_fail text is shown.
                    if(StringUtil.isEmpty(errorMessage)){
                        errorMessage=getString(R.string.member_clock_fail);
                    }
                        
                    Toast toast=Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
                    if(!(toast  instanceof Toast)){
                        toast.show();
                    }else{
                        VdsAgent.showToast(toast);
                    }
                }
                
                // Cleared after either outcome so the panel can be tapped again.
                clockRunning=false;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    
    private void receiveGift() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(null);
            }
            
            @Override
            protected Boolean doInBackground(Void... arg0) {
                return loadInBackground(arg0);
            }
            
            protected Boolean loadInBackground(Void... params) {
                // The claim counts as a success only for a non-null response with status "0";
                // anything else returns false.
                ResponseEntity<Object> entity=apiClient.getMemberExtra();
                if(entity!=null&&"0".equals(entity.getStatus())){
                    return true;
                }
                
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                handleResult(result);
            }

            protected void handleResult(Boolean result) {
                hideProgressDialog();
                if(result){
                    Toast toast=Toast.makeText(context, getResources().getString(R.string.clock_tip2), Toast.LENGTH_SHORT);
                    if(!(toast  instanceof Toast)){
                        toast.show();
                    }else{
                        VdsAgent.showToast(toast);
                    }
                    if (clockDialog != null && clockDialog.isShowing()) {
                        clockDialog.dismiss();
                    }
                    
                    // Marks today as done, hides the panel and starts a full reload. refreshing is
                    // set first, so a pull-to-refresh during the reload is ignored until the
                    // scroll view reports it has finished.
                    signedInToday=true;
                    clockLayout.setVisibility(View.GONE);
                    refreshing=true;
                    reloadAll();
                }else {
                   
                    Toast toast=Toast.makeText(context, getString(R.string.member_getgift_fail), Toast.LENGTH_SHORT);
                    if(!(toast  instanceof Toast)){
                        toast.show();
                    }else{
                        VdsAgent.showToast(toast);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadSignState() {
        new AsyncTask<Void, Void, SignState>() {
            
            @Override
            protected SignState doInBackground(Void... arg0) {
                return loadInBackground(arg0);
            }
            
            protected SignState loadInBackground(Void... params) {
                ResponseEntity<SignState> entity=apiClient.getSignState();
                if(entity!=null&&"0".equals(entity.getStatus())){
                    return entity.getObject();
                }
                
                return null;
            }

            @Override
            protected void onPostExecute(SignState result) {
                handleResult(result);
            }

            protected void handleResult(SignState state) {
                // A null or failed response leaves the panel as it was.
                if (state != null) {
                    signedInToday=state.getIsSignIn()==SignState.isSignIn_yes;
                    clockLayout.setVisibility(signedInToday?View.GONE:View.VISIBLE);
                    // The expand request runs only if the panel is not already marked expanded.
                    // clockExpanded is then overwritten from signedInToday, so for a signed-in
                    // user a later collapse request does nothing to the hidden panel.
                    animateClockPanel(true);
                    clockExpanded=signedInToday?false:true;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void animateClockPanel(boolean expand) {
        // Each call updates clockExpanded before animating, so a repeated request in the same
        // direction returns at once, even while an animation is still running.
        if(expand){
            if(clockExpanded)
                return;
            
            clockExpanded=true;
        }else {
            if(!clockExpanded)
                return;
            
            clockExpanded=false;
        }
        
        final LayoutParams params=clockLayout.getLayoutParams();
        
        ValueAnimator animator=null;
        if (!expand) {
            animator=ValueAnimator.ofInt(clockHeight, 0);
        } else {
            animator=ValueAnimator.ofInt(0, clockHeight);
        }
        
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The height animates over 1000 ms as each animated value is written into the
                // layout params. For example, collapsing with a clockHeight of 120 steps the
                // height from 120 down to 0.
                params.height=(Integer)animation.getAnimatedValue();
                clockLayout.setLayoutParams(params);
            }
        });
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(animator);
        animatorSet.start();
               
    }
    
    private void showSignDialog(MemberGiftDetail detail) {
        // Marks today as signed before anything else. A dialog created earlier is simply shown
        // again with its earlier contents, and the new detail is not applied.
        signedInToday=true;
        if (clockDialog != null) {
            if (!(clockDialog instanceof AlertDialog)) {
                clockDialog.show();
            } else {
                VdsAgent.showDialog(clockDialog);
            }
            return;
        }
        
        // With no sign-in entries, no dialog is built, and a later call will try again.
        if(detail.getSignInfo()==null||detail.getSignInfo().size()==0)
            return;
        
        // The number of sign-in entries decides both the day highlights and whether the claim
        // button claims: 3 or more claims, fewer only prompts.
        final int signCount=detail.getSignInfo().size();
        
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_clock,null);
        clockDialog = new AlertDialog.Builder(context,R.style.theme_dialog_transparent).create();
        if (!(clockDialog instanceof AlertDialog)) {
            clockDialog.show();
        } else {
            VdsAgent.showDialog(clockDialog);
        }
        // The window attributes are set after show, so the dialog fills the display's full width
        // and height.
        WindowManager.LayoutParams lp = clockDialog.getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;

        clockDialog.getWindow().setAttributes(lp);
        clockDialog.getWindow().setContentView(dialogView);

        final ImageView closeImage = (ImageView) dialogView.findViewById(R.id.iv_close);
        final ImageView infoImage = (ImageView) dialogView.findViewById(R.id.iv_receive);
        final ImageView packetsImage = (ImageView) dialogView.findViewById(R.id.iv_red_packets);
        final TextView signTipText = (TextView) dialogView.findViewById(R.id.tv_tip);
        
        if(!StringUtil.isEmpty(detail.getGiftImg())){
            ImageLoaderManager.getInstance().displayImage(packetsImage, detail.getGiftImg(), screenWidth);
        }
        
        closeImage.setOnClickListener(new OnClickListener() {
            
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismissing runs the dismiss listener below, which raises the user-data flag.
                clockDialog.dismiss();
               
            }
        });
        
        infoImage.setOnClickListener(new OnClickListener() {
            
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Below three sign-ins, the tap only bounces the gift area and shows clock_tip1.
                // From three on, it calls receiveGift, which dismisses this dialog on success.
                if (signCount < 3) {
                    AnimationHelper.createBounceAnimator(dialogView.findViewById(R.id.ll_red_packets), 1f).start();
                    
                    Toast toast=Toast.makeText(context, getResources().getString(R.string.clock_tip1), Toast.LENGTH_SHORT);
                    if(!(toast  instanceof Toast)){
                        toast.show();
                    }else{
                        VdsAgent.showToast(toast);
                    }
                } else {
                    // 领取红包
                    receiveGift();
                }
            }
        });
        
        clockDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the sign dialog raises the user-data flag. The next startBanner on a
                // loaded account sees it and runs refreshAll once, then clears it.
                AppDataStore.getInstance().setUserDataChanged(true);
            }
        });
         
        final TextView signCountText1 = (TextView) dialogView.findViewById(R.id.tv_md_count1);
        final TextView signCountText2 = (TextView) dialogView.findViewById(R.id.tv_md_count2);
        final TextView signCountText3 = (TextView) dialogView.findViewById(R.id.tv_md_count3);
       
        final TextView signCountText4 = (TextView) dialogView.findViewById(R.id.tv_md1);
        final TextView signCountText5 = (TextView) dialogView.findViewById(R.id.tv_md2);
        final TextView signCountText6 = (TextView) dialogView.findViewById(R.id.tv_md3);
        
        final TextView signText1 = (TextView) dialogView.findViewById(R.id.tv_day1);
        final TextView signText2 = (TextView) dialogView.findViewById(R.id.tv_day2);
        final TextView signText3 = (TextView) dialogView.findViewById(R.id.tv_day3);
        
        final View line1 = dialogView.findViewById(R.id.view1);
        final View line2 = dialogView.findViewById(R.id.view2);
        
        // All three days start gray and unlabeled. The switch then lights days 1 through
        // signCount, and only the last of them gets a "+" label from signInfo at index
        // signCount-1. For example, signInfo [5,10] lights two days and labels day 2 "+10". Counts
        // above 3 hit default and leave all three days gray.
        signCountText1.setVisibility(View.INVISIBLE);
        signCountText4.setVisibility(View.INVISIBLE);
        signText1.setBackgroundResource(R.drawable.bg_clock_day_nor);
        signText1.setTextColor(getResources().getColor(R.color.vip_clock_gray));

        signCountText2.setVisibility(View.INVISIBLE);
        signCountText5.setVisibility(View.INVISIBLE);
        signText2.setBackgroundResource(R.drawable.bg_clock_day_nor);
        signText2.setTextColor(getResources().getColor(R.color.vip_clock_gray));
        
        signCountText3.setVisibility(View.INVISIBLE);
        signCountText6.setVisibility(View.INVISIBLE);
        signText3.setBackgroundResource(R.drawable.bg_clock_day_nor);
        signText3.setTextColor(getResources().getColor(R.color.vip_clock_gray));
        
        line1.setBackgroundColor(getResources().getColor(R.color.vip_clock_gray)); 
        line2.setBackgroundColor(getResources().getColor(R.color.vip_clock_gray)); 
        
        switch (signCount) {
            case 1:
                signCountText1.setVisibility(View.VISIBLE);
                signCountText1.setText("+"+String.valueOf(detail.getSignInfo().get(0)));
                signCountText4.setVisibility(View.VISIBLE);
                signText1.setBackgroundResource(R.drawable.bg_clock_day_sel);
                signText1.setTextColor(getResources().getColor(R.color.red_e74930));
                break;
            case 2:
                signCountText2.setVisibility(View.VISIBLE);
                signCountText2.setText("+"+String.valueOf(detail.getSignInfo().get(1)));
                signCountText5.setVisibility(View.VISIBLE);
                signText2.setBackgroundResource(R.drawable.bg_clock_day_sel);
                signText1.setBackgroundResource(R.drawable.bg_clock_day_sel);
                signText1.setTextColor(getResources().getColor(R.color.red_e74930));
                signText2.setTextColor(getResources().getColor(R.color.red_e74930));
                line1.setBackgroundColor(getResources().getColor(R.color.vip_clock_light));
                break;
            case 3:
                signCountText3.setVisibility(View.VISIBLE);
                signCountText3.setText("+"+String.valueOf(detail.getSignInfo().get(2)));
                signCountText6.setVisibility(View.VISIBLE);
                signText3.setBackgroundResource(R.drawable.bg_clock_day_sel);
                
                line2.setBackgroundColor(getResources().getColor(R.color.vip_clock_light));
                signText2.setBackgroundResource(R.drawable.bg_clock_day_sel);
                signText1.setBackgroundResource(R.drawable.bg_clock_day_sel);
                line1.setBackgroundColor(getResources().getColor(R.color.vip_clock_light));
                
                signText1.setTextColor(getResources().getColor(R.color.red_e74930));
                signText2.setTextColor(getResources().getColor(R.color.red_e74930));
                signText3.setTextColor(getResources().getColor(R.color.red_e74930));
                break;
            default:
                break;
        }
        
        
        String tipText = getResources().getString(R.string.clock_tip1);
        
        if (signCount < 3) {
            SpannableString spannable = new SpannableString (tipText);
            // Characters 4 to 6 (end exclusive) of clock_tip1 are drawn red at 1.2 times the size.
            // The string must be at least 6 characters long, or setSpan throws.
            spannable.setSpan(new ForegroundColorSpan(Color.RED), 4, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(1.2f), 4, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            signTipText.setText(spannable);

            infoImage.setImageResource(R.drawable.iv_receive_no);
            
            // Below three sign-ins, the claim image shows the not-ready state and the page's
            // check-in panel is hidden as well.
            clockLayout.setVisibility(View.GONE);
        } else {
            tipText = getResources().getString(R.string.clock_tip2);
            signTipText.setText(tipText);
            infoImage.setImageResource(R.drawable.iv_receive_yes);
        }
    }
    
}

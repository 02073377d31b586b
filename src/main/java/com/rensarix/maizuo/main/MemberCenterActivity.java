/*
 * Builds the member centre screen, which shows the user's points and VIP level, up to four
 * privilege cards, up to four welfare icons and an auto-scrolling banner of member activities.
 * When the user is logged in, updateData starts four AsyncTasks in parallel. Each task's
 * onPostExecute calls loadCompleted, which counts down the shared mLoadingCount and hides the
 * loading UI once all four have reported. getVipName sets vipLevel as a side effect. That value
 * then picks the privilege jump URL and is passed to the detail screens. The banner list gets a
 * copy of each end page so swiping wraps around, and mHandler advances it on a timer.
 */
package com.rensarix.maizuo.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.responseOb.MemberActive;
import com.rensarix.maizuo.ob.responseOb.MemberPower;
import com.rensarix.maizuo.ob.responseOb.MemberScore;
import com.rensarix.maizuo.ob.responseOb.MemberWelfare;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.MemberLevelView;
import com.rensarix.maizuo.view.common.InterceptScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员系统中心
 */
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "MemberCenterActivity";
    /**
     * What of the only message mHandler handles; startScroll and stopScroll post and remove it by
     * this code.
     */
    private static final int MESSAGE_WHAT_SCROLL = 100;
    private ImageView back_btn, iv_head, iv_member_power, iv_member_fl, iv_member_active;
    private TextView tv_title, tv_more_power, tv_nickName, tv_vipName, tv_refresh_score, tv_md_count, mPowerDecriptionFirst, mPowerDecriptionSecond, mPowerDecriptionThird, mPowerDecriptionForth, mPowerTitleSecond, mPowerTitleThird, mPowerTitleForth;
    private LinearLayout ll_member_bg, ll_vp_points_container;
    private RelativeLayout rl_member_power, mPowerRlSecond, mPowerRlThird, mPowerRlForth;
    private MemberLevelView member_level_view;
    private ViewPager viewpager;
    private GridView gv_fl;
    private ProgressBar pb_loading_score, pb_active, pb_power, pb_fl;
    /**
     * Static, so they are shared by every instance of the activity. updateData resets them to 4
     * and 0; background threads bump the failure count under the class lock, and loadCompleted
     * decrements the pending count on the main thread.
     */
    private static int mLoadingCount, mFailedLoadingCount;
    /**
     * Last total score from the server, 0 until the score task succeeds; the level view,
     * getVipName and the intents to MemberSystemActivity all read this field.
     */
    private int mTotalScore;
    private ServerDbImpl mServerDBImpl;
    /**
     * Backing list of the banner pager; after a load with more than one activity it holds the real
     * pages plus a copy of the last at the front and a copy of the first at the end.
     */
    private List<MemberActive> mMemberActivites;
    private ImageView mPowerIconFirst, mPowerIconSecond, mPowerIconThird, mPowerIconForth;
    private MemberActiveAdapter mActiveAdapter;
    private WelfareAdapter mWelfareAdapter;
    private InterceptScrollView slv;
    private TextView tv_member_power_title_first;
    private String vipName;
    /**
     * Index 0 to 4, written only by getVipName, so it follows whatever score was last passed
     * there.
     */
    private int vipLevel;

    /**
     * Each scroll message moves the banner forward one page and reposts itself 2 seconds later,
     * giving a loop that runs until stopScroll removes the pending message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT_SCROLL) {
                // Moving past the last real page lands on the trailing copy; onPageSelected then
                // jumps back to page 1 without animation.
                int curItem = viewpager.getCurrentItem() + 1;
                viewpager.setCurrentItem(curItem, true);
                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_SCROLL, 2000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must be bound before initData uses them, and the adapters
        // created in initData must exist before the load callbacks and startScroll touch them.
        setContentView(R.layout.layout__member_center);
        initView();
        initData();
        // true shows the full-screen loading page; the pull-to-refresh path passes false to get a
        // dialog instead.
        updateData(true);
        initEvent();
    }

    private void initView() {
        mServerDBImpl = new ServerDbImpl();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_more_power = (TextView) findViewById(R.id.tv_more_power);
        gv_fl = (GridView) findViewById(R.id.gv_fl);
        slv = (InterceptScrollView) findViewById(R.id.listenerScrollView);
        RelativeLayout rl_member_total = (RelativeLayout) findViewById(R.id.rl_member_total);
        slv.setChangeLayout(rl_member_total);
        ll_member_bg = (LinearLayout) findViewById(R.id.ll_member_bg);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        iv_head = (ImageView) findViewById(R.id.head_icon);
        tv_nickName = (TextView) findViewById(R.id.tv_nickName);
        tv_vipName = (TextView) findViewById(R.id.tv_vipName);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        member_level_view = (MemberLevelView) findViewById(R.id.member_level_view);
        tv_md_count = (TextView) findViewById(R.id.tv_md_count);
        ll_vp_points_container = (LinearLayout) findViewById(R.id.ll_vp_points_container);
        tv_refresh_score = (TextView) findViewById(R.id.tv_refresh_score);
        pb_loading_score = (ProgressBar) findViewById(R.id.pb_loading_score);
        pb_active = (ProgressBar) findViewById(R.id.pb_active);
        pb_power = (ProgressBar) findViewById(R.id.pb_power);
        pb_fl = (ProgressBar) findViewById(R.id.pb_fl);
        iv_member_power = (ImageView) findViewById(R.id.iv_member_power);
        iv_member_fl = (ImageView) findViewById(R.id.iv_member_fl);
        iv_member_active = (ImageView) findViewById(R.id.iv_member_active);
        rl_member_power = (RelativeLayout) findViewById(R.id.rl_member_power);
        tv_member_power_title_first = (TextView) findViewById(R.id.tv_member_power_title_first);
        mPowerDecriptionFirst = (TextView) findViewById(R.id.tv_member_power_description_first);
        mPowerIconFirst = (ImageView) findViewById(R.id.imageView_member_power_first);
        mPowerRlSecond = (RelativeLayout) findViewById(R.id.rl_member_power_second);
        mPowerTitleSecond = (TextView) findViewById(R.id.tv_member_power_title_second);
        mPowerDecriptionSecond = (TextView) findViewById(R.id.tv_member_power_description_second);
        mPowerIconSecond = (ImageView) findViewById(R.id.imageView_member_power_second);
        mPowerRlThird = (RelativeLayout) findViewById(R.id.rl_member_power_third);
        mPowerTitleThird = (TextView) findViewById(R.id.tv_member_power_title_third);
        mPowerDecriptionThird = (TextView) findViewById(R.id.tv_member_power_description_third);
        mPowerIconThird = (ImageView) findViewById(R.id.imageView_member_power_third);
        mPowerRlForth = (RelativeLayout) findViewById(R.id.rl_member_power_forth);
        mPowerTitleForth = (TextView) findViewById(R.id.tv_member_power_title_forth);
        mPowerDecriptionForth = (TextView) findViewById(R.id.tv_member_power_description_forth);
        mPowerIconForth = (ImageView) findViewById(R.id.imageView_member_power_forth);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        tv_title.setText("悦影会员");
        // mTotalScore is still 0 here, so this shows the lowest level name and sets vipLevel to 0
        // until the score arrives.
        vipName = getVipName(mTotalScore);
        tv_vipName.setText(vipName);
        String nickname = PrefsHelper.getString(getSharedPreferences(), "nickname", "");
        String headPic = PrefsHelper.getString(getSharedPreferences(), "headPic", "");
        tv_nickName.setText(nickname);
        if (!TextUtils.isEmpty(headPic)) {
            ImageLoaderManager.getInstance().displayImageWithListener(iv_head, headPic, getDimension(R.dimen.px80), new SimpleImageLoadListener());
        }
        // Shows 0 points as a placeholder; the real value replaces it when loadGradeScoreTask
        // succeeds.
        setMdScore(0);
        mMemberActivites = new ArrayList<MemberActive>();
        mActiveAdapter = new MemberActiveAdapter(mMemberActivites);
        viewpager.setAdapter(mActiveAdapter);
        // Starts with no data, so getCount returns 0 until setWelfares supplies a list.
        mWelfareAdapter = new WelfareAdapter(null);
        gv_fl.setAdapter(mWelfareAdapter);
        // The banner list is still empty, so this only clears any pending scroll message and posts
        // nothing.
        startScroll();
    }

    /**
     * 加载会员数据
     *
     * @param loadingPage 是否显示全屏加载页面
     */
    private void updateData(boolean loadingPage) {
        // Set to the number of tasks started below, so loadCompleted reaches zero only after all
        // four have finished.
        mLoadingCount = 4;
        mFailedLoadingCount = 0;
        if (loadingPage) {
            showLoadingPage(context, "加载会员信息中...");
        } else {
            showLoadingDialog(context, "数据刷新中...");
        }
        // When not logged in, no task runs and the counter stays at 4, so the loading UI stays up
        // until onActivityResult gets result code 16 and calls updateData again.
        if (!isLogin()) {
            Intent i = new Intent(MemberCenterActivity.this, LoginActivity.class);
            startActivityForResult(i, 17);
            getSPUtil().putString("fromtologin", "MemberCenterActivity");
            getSPUtil().commit();
        } else {
            // All four run in parallel on the thread pool executor, so their onPostExecute calls
            // can arrive in any order.
            loadGradeScoreTask();
            loadPowerTask();
            loadWelfareTask();
            loadActiveTask();
        }
    }

    /**
     * Called once per finished task. A single-section retry from onClick also calls it, which
     * pushes the count below zero; in that case the hide and error steps are skipped.
     */
    private void loadCompleted() {
        mLoadingCount--;
        if (mLoadingCount == 0) {
            hideLoadingPage();
            hideLoadingDialog();
            // One failed section alone does not show the error page. For example, with four tasks
            // and two failures the count here is 2, so the retry page is shown. The activity task
            // never increments this count.
            if (mFailedLoadingCount > 1) {
                showDataErrorPage("数据请求失败,请点击重试");
            }
        }
    }

    /**
     * 设置会员积分
     */
    private void setMdScore(int score) {
        // The text uses the argument, but the level view and the level name read mTotalScore; the
        // score task assigns mTotalScore before calling, so both agree there.
        tv_md_count.setText("" + score);
        member_level_view.setScore(mTotalScore);
        vipName = getVipName(mTotalScore);
        tv_vipName.setText(vipName);
    }

    /**
     * 显示会员权益
     */
    private void showMemberPowerData(final List<MemberPower> powers, final int index) {
        // Fills card slot index (0 to 3) only when the list has an entry there that is not null.
        // With two privileges, slots 2 and 3 are skipped and keep whatever they showed before.
        if (powers.size() > index && powers.get(index) != null) {
            View currentView = rl_member_power;
            switch (index) {
                case 0:
                    ImageLoaderManager.getInstance().displayImage(mPowerIconFirst, powers.get(index).getIcon(), getDimension(R.dimen.px78));
                    tv_member_power_title_first.setText(powers.get(index).getPrivilegeName());
                    mPowerDecriptionFirst.setText(powers.get(index).getPrivilegeSpec());
                    currentView = rl_member_power;
                    break;
                case 1:
                    ImageLoaderManager.getInstance().displayImage(mPowerIconSecond, powers.get(index).getIcon(), getDimension(R.dimen.px78));
                    mPowerTitleSecond.setText(powers.get(index).getPrivilegeName());
                    mPowerDecriptionSecond.setText(powers.get(index).getPrivilegeSpec());
                    currentView = mPowerRlSecond;
                    break;
                case 2:
                    ImageLoaderManager.getInstance().displayImage(mPowerIconThird, powers.get(index).getIcon(), getDimension(R.dimen.px78));
                    mPowerTitleThird.setText(powers.get(index).getPrivilegeName());
                    mPowerDecriptionThird.setText(powers.get(index).getPrivilegeSpec());
                    currentView = mPowerRlThird;
                    break;
                case 3:
                    ImageLoaderManager.getInstance().displayImage(mPowerIconForth, powers.get(index).getIcon(), getDimension(R.dimen.px78));
                    mPowerTitleForth.setText(powers.get(index).getPrivilegeName());
                    mPowerDecriptionForth.setText(powers.get(index).getPrivilegeSpec());
                    currentView = mPowerRlForth;
                    break;
            }
            // The listener captures powers and index, so a reload replaces it with one bound
            // to the new list.
            currentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String uri = null;
                    // Per-level URLs: vipLevel 0 to 4 choose v1 to v5. Any other value, or a
                    // missing jumpUrlV2, leaves uri null.
                    MemberPower.JumpUrlV2 jumpUrlV2 = powers.get(index).getJumpUrlV2();
                    if (jumpUrlV2 != null) {
                        switch (vipLevel) {
                            case 0:
                                uri = jumpUrlV2.v1;
                                break;
                            case 1:
                                uri = jumpUrlV2.v2;
                                break;
                            case 2:
                                uri = jumpUrlV2.v3;
                                break;
                            case 3:
                                uri = jumpUrlV2.v4;
                                break;
                            case 4:
                                uri = jumpUrlV2.v5;
                                break;
                        }
                    }
                    // The fallback reads the jumpUrl of the first privilege in the list, whichever
                    // card was tapped.
                    if (StringUtil.isEmpty(uri)) {
                        uri = powers.get(0).getJumpUrl();
                    }
                    // Opens the URL in WebActivity with sharing hidden; uri can still be null or
                    // empty if the first privilege has no jumpUrl.
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", uri);
                    intent.putExtra("isHideShare",true);
                    MemberCenterActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * 加载会员积分详情
     */
    private void loadGradeScoreTask() {
        new AsyncTask<Void, Void, MemberScore>() {
            protected MemberScore doInBackground(Void... params) {
                ResponseEntity<MemberScore> response = mServerDBImpl.getMemberScore();
                MemberScore finalResult = null;
                // Status "0" marks success; a null response or any other status counts as a
                // failure.
                if (response != null && "0".equals(response.getStatus())) {
                    finalResult = response.getObject();
                } else {
                    // The lock guards the shared failure count, because the four background tasks
                    // can finish on different pool threads.
                    synchronized (MemberCenterActivity.class) { mFailedLoadingCount++; }
                }
                return finalResult;
            }

            protected void onPostExecute(MemberScore finalResult) {
                // Counted before the result is checked, so failures also move the pending count
                // toward zero.
                loadCompleted();
                if (finalResult != null) {
                    // Stores the score first, so setMdScore and getVipName recompute the level
                    // from the new value.
                    mTotalScore = finalResult.getTotalScore();
                    setMdScore(mTotalScore);
                    tv_refresh_score.setVisibility(View.GONE);
                } else {
                    // Shows the refresh text, which onClick uses to retry only this task.
                    tv_refresh_score.setVisibility(View.VISIBLE);
                }
                pb_loading_score.setVisibility(View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加载会员权益
     */
    private void loadPowerTask() {
        new AsyncTask<Void, Void, List<MemberPower>>() {
            protected List<MemberPower> doInBackground(Void... params) {
                ResponseEntity<MemberPower> response = mServerDBImpl.getMemberPower();
                List<MemberPower> finalResult = null;
                // Uses the list form of the response, unlike the score task, which reads a single
                // object.
                if (response != null && "0".equals(response.getStatus())) {
                    finalResult = response.getObjectList();
                } else {
                    synchronized (MemberCenterActivity.class) { mFailedLoadingCount++; }
                }
                return finalResult;
            }

            protected void onPostExecute(List<MemberPower> finalResult) {
                loadCompleted();
                pb_power.setVisibility(View.GONE);
                // A list that is null or empty shows the retry image instead of the cards.
                if (finalResult != null && finalResult.size() > 0) {
                    // Only the first four entries are shown; showMemberPowerData skips slots that
                    // the list does not reach.
                    showMemberPowerData(finalResult, 0);
                    showMemberPowerData(finalResult, 1);
                    showMemberPowerData(finalResult, 2);
                    showMemberPowerData(finalResult, 3);
                    iv_member_power.setVisibility(View.GONE);
                } else {
                    iv_member_power.setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加载福利数据
     */
    private void loadWelfareTask() {
        new AsyncTask<Void, Void, List<MemberWelfare>>() {
            protected List<MemberWelfare> doInBackground(Void... params) {
                ResponseEntity<MemberWelfare> response = mServerDBImpl.getMemberWelfare();
                List<MemberWelfare> finalResult = null;
                if (response != null && "0".equals(response.getStatus())) {
                    finalResult = response.getObjectList();
                } else {
                    synchronized (MemberCenterActivity.class) { mFailedLoadingCount++; }
                }
                return finalResult;
            }

            protected void onPostExecute(List<MemberWelfare> finalResult) {
                loadCompleted();
                pb_fl.setVisibility(View.GONE);
                // As with privileges, an empty list is treated like a failure for display and
                // shows the retry image.
                if (finalResult != null && finalResult.size() > 0) {
                    // Replaces the adapter's list; getCount then shows at most four of these
                    // items.
                    mWelfareAdapter.setWelfares(finalResult);
                    iv_member_fl.setVisibility(View.GONE);

                } else {
                    iv_member_fl.setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加载会员活动
     */
    private void loadActiveTask() {
        new AsyncTask<Void, Void, List<MemberActive>>() {
            protected List<MemberActive> doInBackground(Void... params) {
                // The activities request is filtered by the stored cityId, which is an empty
                // string when none has been saved.
                String cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", "");
                ResponseEntity<MemberActive> response = mServerDBImpl.getMemberActive(cityId);
                List<MemberActive> finalResult = null;
                // A failed response here returns null without incrementing mFailedLoadingCount.
                if (response != null && "0".equals(response.getStatus())) {
                    finalResult = response.getObjectList();
                }
                return finalResult;
            }

            protected void onPostExecute(List<MemberActive> finalResult) {
                loadCompleted();
                pb_active.setVisibility(View.GONE);
                // The banner list is reused in place because the adapter and onPageSelected both
                // hold this same list object.
                if (finalResult != null && finalResult.size() > 0) {
                    mMemberActivites.clear();
                    mMemberActivites.addAll(finalResult);
                    // Wrap-around padding. For example, [A, B, C] becomes [C, A, B, C, A], size 5,
                    // where pages 1 to 3 are the real ones. A single activity is left unpadded.
                    if (finalResult.size() > 1) {
                        mMemberActivites.add(0, finalResult.get(finalResult.size() - 1));
                        mMemberActivites.add(finalResult.get(0));
                    }
                    // Must run after the padding, because the dot count is derived from the padded
                    // size.
                    initPonits();
                    mActiveAdapter.setActives(mMemberActivites);
                    // Starts on page 1, the first real page, instead of the leading copy.
                    // Auto-scroll is only started when there is more than one page.
                    if (finalResult.size() > 1) {
                        viewpager.setCurrentItem(1);
                        startScroll();
                    }
                    iv_member_active.setVisibility(View.GONE);
                } else {
                    iv_member_active.setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the auto-scroll that onPause stopped; with one page or none, nothing is posted.
        startScroll();
        // Reloads nickname and avatar from preferences when the shared store reports a change to
        // the user data.
        if(AppDataStore.getInstance().getUserDataChanged()){
            String nickname = PrefsHelper.getString(getSharedPreferences(), "nickname", "");
            String headPic = PrefsHelper.getString(getSharedPreferences(), "headPic", "");
            tv_nickName.setText(nickname);
            if (!TextUtils.isEmpty(headPic)) {
                ImageLoaderManager.getInstance().displayImageWithListener(iv_head, headPic, getDimension(R.dimen.px80), new SimpleImageLoadListener());
            }
        }
    }

    /**
     * 初始化事件处理
     */
    private void initEvent() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the padded positions back to real ones. Using the size-5 example, position
                // 0 (copy of C) becomes 3, position 4 (copy of A) becomes 1, and positions 1 to 3
                // light dots 0 to 2.
                if (position == 0) {
                    position = mMemberActivites.size() - 2;
                    setCurrentPoint(position);
                } else if (position == mMemberActivites.size() - 1) {
                    position = 1;
                } else {
                    setCurrentPoint(position - 1);
                }
                // Jumps without animation so the swap from a copy to its real page is not seen;
                // for real pages this sets the page that is already current.
                viewpager.setCurrentItem(position, false);
            }
        });
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch cancels the pending step and schedules the next one 10 seconds later,
                // pausing auto-scroll while the user swipes.
                stopScroll();
                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_SCROLL, 10 * 1000);
                return false;
            }
        });

        back_btn.setOnClickListener(this);
        tv_more_power.setOnClickListener(this);
        tv_refresh_score.setOnClickListener(this);
        iv_member_power.setOnClickListener(this);
        iv_member_fl.setOnClickListener(this);
        iv_member_active.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        findViewById(R.id.tv_more_welfare).setOnClickListener(this);
        ll_member_bg.setOnClickListener(this);
        slv.setOnRefreshListener(new InterceptScrollView.OnRefreshListener() {
            @Override
            public void onRefreshFinished() {

            }

            @Override
            public void onRefresh() {
                // Ignores pull-to-refresh while loads are still pending. The <= 0 test also allows
                // a refresh after a single-section retry has pushed the counter below zero.
                if (mLoadingCount <= 0) {
                    updateData(false);
                }
            }
        });
        // Every error-page tap reloads all four sections with the full-screen loading page.
        setOnClickErrorPage(new ErrorPageListener() {

            @Override
            public void onNullDataClick(View nullDataView) {
                updateData(true);
            }

            @Override
            public void onNetErrorClick(View netErrorView) {
                updateData(true);
            }

            @Override
            public void onDataErrorClick(View dataErrorView) {
                updateData(true);
            }
        });

        final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes only move events, so the welfare grid does not scroll itself, while
                // down and up events still reach it and taps still work.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        };

        gv_fl.setOnTouchListener(onTouchListener);

        // Same navigation as tapping ll_member_bg in onClick, with the score, level name and level
        // index passed as extras.
        member_level_view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MobclickAgent.onEvent(MemberCenterActivity.this, "vip_growth_system");
                Intent intent = new Intent(context, MemberSystemActivity.class);
                intent.putExtra("score", mTotalScore);
                intent.putExtra("vipName", vipName);
                intent.putExtra("vip_level", vipLevel);
                startActivity(intent);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Created for every click but only used by the cases that open another activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_refresh_score:
                // Retries only the score section. The loading count is not reset here, so
                // loadCompleted only decrements it.
                tv_refresh_score.setVisibility(View.GONE);
                pb_loading_score.setVisibility(View.VISIBLE);
                loadGradeScoreTask();
                break;
            case R.id.ll_member_bg:
                MobclickAgent.onEvent(this, "vip_growth_system");
                intent.setClass(context, MemberSystemActivity.class);
                intent.putExtra("score", mTotalScore);
                intent.putExtra("vipName", vipName);
                intent.putExtra("vip_level", vipLevel);
                startActivity(intent);
                break;
            // The retry images for activities, welfare and privileges each swap to their progress
            // bar and rerun just that one task.
            case R.id.iv_member_active:
                pb_active.setVisibility(View.VISIBLE);
                iv_member_active.setVisibility(View.GONE);
                loadActiveTask();
                break;
            case R.id.iv_member_fl:
                pb_fl.setVisibility(View.VISIBLE);
                iv_member_fl.setVisibility(View.GONE);
                loadWelfareTask();
                break;
            case R.id.tv_more_welfare:
                intent.setClass(context, MemberWelfareGroundActivity.class);
                intent.putExtra("vipName", vipName);
                startActivity(intent);
                break;
            case R.id.iv_member_power:
                pb_power.setVisibility(View.VISIBLE);
                iv_member_power.setVisibility(View.GONE);
                loadPowerTask();
                break;
            case R.id.tv_more_power:
                intent.setClass(context, MemberPowerActivity.class);
                intent.putExtra("vip_level", vipLevel);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending scroll message so the banner does not advance while the activity is
        // not in the foreground.
        stopScroll();
    }

    /**
     * 开始滚动
     */
    private void startScroll() {
        // Removing first means repeated calls never queue more than one scroll message.
        stopScroll();
        // With one page or none, no message is posted, so the banner stays still.
        if (mActiveAdapter.hasMultiplePages())
            mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_SCROLL, 2000);
    }

    /**
     * 停止滚动
     */
    private void stopScroll() {
        // Clears both the 2-second auto step and the 10-second resume posted by the touch
        // listener.
        mHandler.removeMessages(MESSAGE_WHAT_SCROLL);
    }

    /**
     * 初始化点视图
     */
    private void initPonits() {
        ll_vp_points_container.removeAllViews();
        // Rebuilt from scratch on every load so the dots match the current list.
        if (mMemberActivites != null && mMemberActivites.size() > 0) {
            int pointSize = (int) getResources().getDimension(R.dimen.px6);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointSize, pointSize);
            layoutParams.setMargins(0, 0, pointSize, 0);
            // 至少添加一个点
            int index = 0;
            // Adds size minus 2 dots, one per real page: a padded size of 5 gives 3 dots. For a
            // single unpadded activity the bound is -1, so the loop body runs once.
            do {
                index++;
                ImageView pointItem = new ImageView(context);
                pointItem.setImageResource(R.drawable.iv_feature_point_cur);
                pointItem.setLayoutParams(layoutParams);
                ll_vp_points_container.addView(pointItem);
            } while (index < mMemberActivites.size() - 2);
            setCurrentPoint(0);
        }
    }

    /**
     * 当前点视图设置
     */
    private void setCurrentPoint(int currentPosition) {
        // Highlights only the dot whose index equals currentPosition; an index outside 0 to count
        // minus 1 leaves every dot in the normal image.
        int childCount = ll_vp_points_container.getChildCount();
        for (int index = 0; index < childCount; index++) {
            ImageView pointItem = (ImageView) ll_vp_points_container.getChildAt(index);
            if (index == currentPosition) {
                pointItem.setImageResource(R.drawable.iv_feature_point);
            } else {
                pointItem.setImageResource(R.drawable.iv_feature_point_cur);
            }
        }
    }

    /**
     * 根据分数获取会员名字
     */
    private String getVipName(int totalScore) {
        // Thresholds are checked from highest to lowest, so the first one the score reaches
        // decides the result. Any score below the level-2 threshold, including 0, gives level 0.
        if (totalScore >= getResources().getInteger(R.integer.vip_level5_score)) {
            vipLevel = 4;
            return getResources().getString(R.string.vip_level5_name);
        } else if (totalScore >= getResources().getInteger(R.integer.vip_level4_score)) {
            vipLevel = 3;
            return getResources().getString(R.string.vip_level4_name);
        } else if (totalScore >= getResources().getInteger(R.integer.vip_level3_score)) {
            vipLevel = 2;
            return getResources().getString(R.string.vip_level3_name);
        } else if (totalScore >= getResources().getInteger(R.integer.vip_level2_score)) {
            vipLevel = 1;
            return getResources().getString(R.string.vip_level2_name);
        } else {
            vipLevel = 0;
            return getResources().getString(R.string.vip_level1_name);
        }
    }
    
    @Override
    public void onBackPressed() {
    	// Routes the back key through onClick, so it takes the same finish path as the on-screen
    	// back button.
    	back_btn.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 16 from the login screen started by updateData clears any error page and
        // reloads everything.
        if (resultCode == 16) {
            hideErrorPage();
            updateData(true);
        }
    }

    /**
     * Grid adapter for the welfare icons; each cell shows an icon and opens that welfare's jump
     * URL in WebActivity.
     */
    private class WelfareAdapter extends BaseAdapter {

        private List<MemberWelfare> welfares;

        WelfareAdapter(List<MemberWelfare> welfares) {
            this.welfares = welfares;
        }

        void setWelfares(List<MemberWelfare> welfares) {
            this.welfares = welfares;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Caps the grid at four cells: six welfares show four, and a null list shows none.
            return welfares == null ? 0 : welfares.size() <= 4 ? welfares.size() : 4;
        }

        @Override
        public Object getItem(int position) {
            return welfares.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView iv_icon;
            // The cell's ImageView is kept as the view tag, so recycled cells skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_gridview_fl, null);
                iv_icon = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(iv_icon);
            } else {
                iv_icon = (ImageView)convertView.getTag();
            }

            // width comes from the enclosing activity; the icon is requested at that size.
            ImageLoaderManager.getInstance().displayImageWithListener(iv_icon, welfares.get(position).getIcon(), width, new SimpleImageLoadListener());
            // The listener is replaced on each bind so that it captures the current position and
            // opens the right entry after recycling.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", welfares.get(position).getJumpUrl());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * 适配器
     */
    private class MemberActiveAdapter extends PagerAdapter {
        /**
         * The banner pages, with the copies at each end already included; getCount reports this
         * size directly.
         */
        private List<MemberActive> actives;

        MemberActiveAdapter(List<MemberActive> actives) {
            this.actives = actives;
        }

        void setActives(List<MemberActive> actives) {
            this.actives = actives;
            notifyDataSetChanged();
        }

        /**
         * Used by startScroll, so a single page or an empty list never auto-scrolls.
         */
        boolean hasMultiplePages() {
            return actives != null && actives.size() > 1;
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            // The page object is the view itself, as instantiateItem returns it, so it can be
            // removed from the container directly.
            arg0.removeView((View) arg2);
        }

        @Override
        public int getCount() {
            return actives == null ? 0 : actives.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView is built for each instantiated page; destroyItem removes it again
            // when it leaves the pager's range.
            ImageView image = new ImageView(context);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(image);
            // Shows the fallback banner drawable until the remote activity picture loads over it.
            image.setImageResource(R.drawable.bg_banner_fault_o);
            ImageLoaderManager.getInstance().displayImage(image, actives.get(position).getActivityPic(), width);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent active_intent = new Intent(context, WebActivity.class);
                    active_intent.putExtra("url", actives.get(position).getActivityUrl());
                    startActivity(active_intent);
                }
            });
            return image;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity is enough because instantiateItem returns the page's own view as its key.
            return arg0 == arg1;

        }
    }
}

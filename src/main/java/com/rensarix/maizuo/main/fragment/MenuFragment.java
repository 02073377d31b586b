package com.rensarix.maizuo.main.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.main.CouponcardActivity;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.PostRedDotMsgCount;
import com.rensarix.maizuo.ob.responseOb.NavigateBarInfo;
import com.rensarix.maizuo.ob.responseOb.RedDotMsgCount;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.TabBarItem;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.NavigateBarUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;

/**
 * Bottom tab bar. Tab codes are 1 for movies, 2 for cinema, 3 for mall, 5 for mine and 6 for the
 * card tab; there is no code 4. Each switch hides every child page and then adds or shows the
 * chosen one.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener, MineFragment.OnDataChangedListener {

    private ImageView posterIcon, cinemaIcon, mallIcon, mineIcon, maiZuoCardIcon, redDotIcon;
    private CinemaFragment cinemaFragment;

    public MovieFragment movieFragment;
    public MallFragment mallFragment;
    public MaiZuoCardFragment maiZuoCardFragment;

    private MineFragment mineFragment;

    /**
     * These static fields are shared by every instance and outlive the view. currentTab starts at
     * 0 and is set to 1 whenever the view is created.
     */
    public static boolean maiZuoTipPending;

    public static int currentTab;
    public int pendingTab = 1;

    private FragmentManager fragmentManager = null;

    static {
        maiZuoTipPending = true;
        currentTab = 0;
    }

    private NavigateBarInfo navigateBarInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so the child page fields and
        // navigateBarInfo survive. The view is still rebuilt, so initViews and initData run again
        // each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_menu, null);

        initViews();
        initData();

        return rootView;
    }

    private void initViews() {

        posterIcon = (ImageView) findView(R.id.iv_poster);
        cinemaIcon = (ImageView) findView(R.id.iv_cinema);
        mallIcon = (ImageView) findView(R.id.iv_mall);
        maiZuoCardIcon = (ImageView) findView(R.id.iv_maiZuoCard);
        mineIcon = (ImageView) findView(R.id.iv_mine);
        redDotIcon = (ImageView) findView(R.id.iv_reddot);

        posterIcon.setImageResource(R.drawable.movie_light);

        // This matches the lit movie icon set just above. A later call to
        // applyHighlightIcon(currentTab) then highlights this tab.
        currentTab = 1;

        posterIcon.setOnClickListener(this);
        cinemaIcon.setOnClickListener(this);
        mallIcon.setOnClickListener(this);
        maiZuoCardIcon.setOnClickListener(this);
        mineIcon.setOnClickListener(this);
    }

    private void initData() {
        // The movie page is owned by MainActivity. showTab creates and adds one itself only when
        // this reference is null.
        movieFragment = ((MainActivity) getActivity()).movieFragment;

        loadNavigateInfo();

        // This listener is never removed, so "MenuHeight" is rewritten and committed on every
        // layout pass of this view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                getPreferenceHelper().putInt("MenuHeight", rootView.getHeight());
                getPreferenceHelper().commit();
            }
        });

        RedDotLoadTask redDotTask = new RedDotLoadTask();
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it behind other
        // AsyncTasks on the default serial executor.
        redDotTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The card tip is hidden when cardsNeedReload is set or when either userId or sessionKey is
        // missing.
        if (AppDataStore.getInstance().getCardsNeedReload() || StringUtil.isEmpty(PrefsHelper.getString(getPreferences(), "userId", (String) null)) || StringUtil.isEmpty(PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", null))) {
            ((MainActivity) getActivity()).hideMaiZuoCardTip();
        }

        // This flag acts as a one-shot trigger. The tip is shown and the flag is cleared, so the
        // tip appears once for each time the flag is set.
        if (AppDataStore.getInstance().getShowCardTip()) {
            maiZuoTipPending = true;
            ((MainActivity) getActivity()).showMaiZuoCardTip();
            AppDataStore.getInstance().setShowCardTip(false);
        }

        // When the reload flag is set, the count is fetched again from the server. Otherwise the
        // dot is only redrawn from the stored flag.
        if (AppDataStore.getInstance().getNeedsRedDotReload()) {
            RedDotLoadTask redDotTask = new RedDotLoadTask();
            redDotTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            updateRedDot();
        }
    }

    @SuppressWarnings("unchecked")
    private class RedDotLoadTask extends AsyncTask<Void, Void, ResponseEntity<RedDotMsgCount>> {

        @Override
        protected ResponseEntity<RedDotMsgCount> doInBackground(Void... params) {
            String deviceId = DeviceInfo.getInstance().getDeviceId(context);
            String userId = PrefsHelper.getString(getPreferences(), "userId", (String) null);
            String sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", null);

            PostRedDotMsgCount postRedDotMsgCount = new PostRedDotMsgCount(deviceId, userId, sessionKey);

            ServerDbImpl filmDb = new ServerDbImpl();
            return filmDb.getRedDotMsgCount(postRedDotMsgCount);
        }

        @Override
        protected void onPostExecute(ResponseEntity<RedDotMsgCount> result) {
            super.onPostExecute(result);

            if (getApplicationLike() == null) {
                return;
            }
            // A null response, a missing object or any status other than "0" clears the flag, so
            // the dot is hidden.
            if (result == null || result.getObject() == null || !"0".equals(result.getStatus())) {
                AppDataStore.getInstance().setHasNewMessages(false);
                return;
            }
            if (StringUtil.isEmpty(result.getObject().getComingIn())) {
                AppDataStore.getInstance().setHasNewMessages(false);
            } else {
                // comingIn is expected to be a decimal integer string. For example, "3" sets the
                // flag, while "0" or "-3" clear it.
                int cnt = Integer.parseInt(result.getObject().getComingIn());
                if (cnt > 0) {
                    AppDataStore.getInstance().setHasNewMessages(true);
                } else {
                    AppDataStore.getInstance().setHasNewMessages(false);
                }
            }
            // This redraws from the flag that was just stored.
            updateRedDot();
        }

    }

    /**
     * The navigation bar lookup runs on a plain background thread. Icon changes are posted back
     * with runOnUiThread because views may only be touched on the main thread. Any exception is
     * printed, and the icons keep the bundled drawables set earlier.
     */
    private void loadNavigateInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() != null) {
                        navigateBarInfo = NavigateBarUtils.getInstance(getActivity()).getCurrentNavigateBar();
                        LogUtil.info("MenuFragment", "curValidNavigateInfo:" + navigateBarInfo);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // All five icons are reset to normal first, and the current tab is
                                // highlighted last so that its icon wins. The order among the five
                                // normal calls does not matter.
                                applyNormalIcon(1);
                                applyNormalIcon(2);
                                applyNormalIcon(3);
                                applyNormalIcon(6);
                                applyNormalIcon(5);

                                applyHighlightIcon(currentTab);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ).start();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_poster:
                // A click on the tab that is already selected is ignored. No event is tracked and
                // no transaction is made.
                if (currentTab != 1) {
                    PageTracker.trackEvent("v4_homepage");
                    showTab(1);
                }
                break;
            case R.id.iv_cinema:
                if (currentTab != 2) {
                    PageTracker.trackEvent("v4_cinema");
                    showTab(2);

                }
                break;
            case R.id.iv_maiZuoCard:
                if (currentTab != 6) {
                    PageTracker.trackEvent("v4_maizuocard");
                    showTab(6);
                }
                break;
            case R.id.iv_mall:
                if (currentTab != 3) {
                    PageTracker.trackEvent("page_ found");
                    showTab(3);
                }
                break;
            case R.id.iv_mine:
                if (currentTab != 5) {
                    PageTracker.trackEvent("v4_my");
                    showTab(5);
                }
                break;
        }
    }

    /**
     * These are scratch fields shared by applyHighlightIcon and applyNormalIcon. Both methods
     * clear them first so that a value left from another tab is never reused. applyNormalIcon
     * stores the normal image in highlightImg.
     */
    String highlightImg = null;
    String tid = null;

    /**
     * 选中底部tab栏的处理
     */
    private void applyHighlightIcon(int code) {
        highlightImg = null;
        tid = null;

        // 只需要针对5个底部tab进行管理
        switch (code) {
            // 首页
            case 1:
                if (navigateBarInfo != null) {
                    tid = navigateBarInfo.getTid();
                    TabBarItem tabBarItem = NavigateBarUtils.getInstance(getActivity()).getTabBarItemByLocation(navigateBarInfo, 1);
                    if (tabBarItem != null) {
                        highlightImg = tabBarItem.getHighlightImg();
                    }
                }

                if (StringUtil.isEmpty(highlightImg) || StringUtil.isEmpty(tid)) {
                    posterIcon.setImageResource(R.drawable.movie_light);
                } else {
                    // 加载图片
                    NavigateBarUtils.getInstance(getActivity()).loadImage(posterIcon, highlightImg, tid);
                }
                break;
            // 影院
            case 2:
                if (navigateBarInfo != null) {
                    tid = navigateBarInfo.getTid();
                    TabBarItem tabBarItem = NavigateBarUtils.getInstance(getActivity()).getTabBarItemByLocation(navigateBarInfo, 2);
                    if (tabBarItem != null) {
                        highlightImg = tabBarItem.getHighlightImg();
                    }
                }

                if (StringUtil.isEmpty(highlightImg) || StringUtil.isEmpty(tid)) {
                    cinemaIcon.setImageResource(R.drawable.cinema_light);
                } else {
                    // 加载图片
                    NavigateBarUtils.getInstance(getActivity()).loadImage(cinemaIcon, highlightImg, tid);
                }

                break;
            // 发现
            case 3:
                if (navigateBarInfo != null) {
                    tid = navigateBarInfo.getTid();
                    TabBarItem tabBarItem = NavigateBarUtils.getInstance(getActivity()).getTabBarItemByLocation(navigateBarInfo, 3);
                    if (tabBarItem != null) {
                        highlightImg = tabBarItem.getHighlightImg();
                    }
                }

                if (StringUtil.isEmpty(highlightImg) || StringUtil.isEmpty(tid)) {
                    mallIcon.setImageResource(R.drawable.mall_light);
                } else {
                    // 加载图片
                    NavigateBarUtils.getInstance(getActivity()).loadImage(mallIcon, highlightImg, tid);
                }

                break;
            // 我的
            case 5:
                if (navigateBarInfo != null) {
                    tid = navigateBarInfo.getTid();
                    TabBarItem tabBarItem = NavigateBarUtils.getInstance(getActivity()).getTabBarItemByLocation(navigateBarInfo, 5);
                    if (tabBarItem != null) {
                        highlightImg = tabBarItem.getHighlightImg();
                    }
                }

                if (StringUtil.isEmpty(highlightImg) || StringUtil.isEmpty(tid)) {
                    mineIcon.setImageResource(R.drawable.mine_light);
                } else {
                    // 加载
                    NavigateBarUtils.getInstance(getActivity()).loadImage(mineIcon, highlightImg, tid);
                }

                break;
            // 麦座卡
            case 6:
                if (navigateBarInfo != null) {
                    tid = navigateBarInfo.getTid();
                    TabBarItem tabBarItem = NavigateBarUtils.getInstance(getActivity()).getTabBarItemByLocation(navigateBarInfo, 6);
                    if (tabBarItem != null) {
                        highlightImg = tabBarItem.getHighlightImg();
                    }
                }

                if (StringUtil.isEmpty(highlightImg) || StringUtil.isEmpty(tid)) {
                    maiZuoCardIcon.setImageResource(R.drawable.maizuocard_light);
                } else {
                    // 加载
                    NavigateBarUtils.getInstance(getActivity()).loadImage(maiZuoCardIcon, highlightImg, tid);
                }

                break;
        }
    }

    /**
     * 取消选中底部tab栏的处理
     */
    private void applyNormalIcon(int code) {
        highlightImg = null;
        tid = null;

        // 只需要针对5个底部tab进行管理
        switch (code) {
            // 首页
            case 1:
                if (navigateBarInfo != null) {
                    tid = navigateBarInfo.getTid();
                    TabBarItem tabBarItem = NavigateBarUtils.getInstance(getActivity()).getTabBarItemByLocation(navigateBarInfo, 1);
                    if (tabBarItem != null) {
                        highlightImg = tabBarItem.getNormalImg();
                    }
                }

                if (StringUtil.isEmpty(highlightImg) || StringUtil.isEmpty(tid)) {
                    posterIcon.setImageResource(R.drawable.movie_default);
                } else {
                    // 加载图片
                    NavigateBarUtils.getInstance(getActivity()).loadImage(posterIcon, highlightImg, tid);
                }

                break;
            // 影院
            case 2:
                if (navigateBarInfo != null) {
                    tid = navigateBarInfo.getTid();
                    TabBarItem tabBarItem = NavigateBarUtils.getInstance(getActivity()).getTabBarItemByLocation(navigateBarInfo, 2);
                    if (tabBarItem != null) {
                        highlightImg = tabBarItem.getNormalImg();
                    }
                }

                if (StringUtil.isEmpty(highlightImg) || StringUtil.isEmpty(tid)) {
                    cinemaIcon.setImageResource(R.drawable.cinema_default);
                } else {
                    // 加载图片
                    NavigateBarUtils.getInstance(getActivity()).loadImage(cinemaIcon, highlightImg, tid);
                }

                break;
            // 发现
            case 3:
                if (navigateBarInfo != null) {
                    tid = navigateBarInfo.getTid();
                    TabBarItem tabBarItem = NavigateBarUtils.getInstance(getActivity()).getTabBarItemByLocation(navigateBarInfo, 3);
                    if (tabBarItem != null) {
                        highlightImg = tabBarItem.getNormalImg();
                    }
                }

                if (StringUtil.isEmpty(highlightImg) || StringUtil.isEmpty(tid)) {
                    mallIcon.setImageResource(R.drawable.discover_default);
                } else {
                    // 加载图片
                    NavigateBarUtils.getInstance(getActivity()).loadImage(mallIcon, highlightImg, tid);
                }

                break;
            // 我的
            case 5:
                if (navigateBarInfo != null) {
                    tid = navigateBarInfo.getTid();
                    TabBarItem tabBarItem = NavigateBarUtils.getInstance(getActivity()).getTabBarItemByLocation(navigateBarInfo, 5);
                    if (tabBarItem != null) {
                        highlightImg = tabBarItem.getNormalImg();
                    }
                }

                if (StringUtil.isEmpty(highlightImg) || StringUtil.isEmpty(tid)) {
                    mineIcon.setImageResource(R.drawable.mine_default);
                } else {

                    // 加载图片
                    NavigateBarUtils.getInstance(getActivity()).loadImage(mineIcon, highlightImg, tid);
                }

                break;
            // 麦座卡
            case 6:
                if (navigateBarInfo != null) {
                    tid = navigateBarInfo.getTid();
                    TabBarItem tabBarItem = NavigateBarUtils.getInstance(getActivity()).getTabBarItemByLocation(navigateBarInfo, 6);
                    if (tabBarItem != null) {
                        highlightImg = tabBarItem.getNormalImg();
                    }
                }

                if (StringUtil.isEmpty(highlightImg) || StringUtil.isEmpty(tid)) {
                    maiZuoCardIcon.setImageResource(R.drawable.maizuocard_default);
                } else {
                    // 加载图标
                    NavigateBarUtils.getInstance(getActivity()).loadImage(maiZuoCardIcon, highlightImg, tid);
                }

                break;
        }
    }

    public void selectTab(int index) {
        showTab(index);
    }

    /**
     * Every existing page is hidden and marked invisible, and then only the target is added or
     * shown, all in one transaction. A page that is still null is created and added, and is
     * visible by default. An index outside 1, 2, 3, 5 and 6 leaves every page hidden.
     */
    private void showTab(int index) {
        // This is the activity's FragmentManager, not the child manager, so the pages live in the
        // activity's R.id.content container.
        if (fragmentManager == null) {
            fragmentManager = getBaseActivity().getSupportFragmentManager();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (movieFragment != null) {
            ft.hide(movieFragment);
            movieFragment.setInvisible();
        }
        if (cinemaFragment != null) {
            ft.hide(cinemaFragment);
            cinemaFragment.setInvisible();
        }
        if (mallFragment != null) {
            ft.hide(mallFragment);
            mallFragment.setInvisible();
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
            mineFragment.setInvisible();
        }
        if (maiZuoCardFragment != null) {
            ft.hide(maiZuoCardFragment);
            maiZuoCardFragment.setInvisible();
        }

        // Only the movie tab calls setTipShow, and every other tab calls setTipHide. The icon swap
        // and the update of currentTab happen only when the tab actually changes.
        switch (index) {
            case 1:
                if (movieFragment == null) {
                    movieFragment = new MovieFragment();
                    ft.add(R.id.content, movieFragment, "MoviePage");
                } else if (movieFragment.isAdded()) {
                    movieFragment.setVisible();
                    // This static flag is consumed once. The movie pager jumps back to its first
                    // page and the flag is cleared.
                    if(CouponcardActivity.isClickToBuy){
                        movieFragment.scrollToFirstPage();
                        CouponcardActivity.isClickToBuy = false;
                    }
                    ft.show(movieFragment);
                }
                if (currentTab != 1) {
                    applyHighlightIcon(1);
                    // This must run before currentTab is overwritten, because it resets the icon
                    // of the tab being left. When currentTab is still 0, no case matches and
                    // nothing is reset.
                    applyNormalIcon(currentTab);
                    currentTab = 1;
                }

                ((MainActivity) getActivity()).setTipShow();
                break;
            case 2:
                if (cinemaFragment == null) {
                    cinemaFragment = CinemaFragment.newInstance("FROM_CINEMA_FRAG", "", 0, "", "");
                    ft.add(R.id.content, cinemaFragment, "CinemaFragment");
                } else if (cinemaFragment.isAdded()) {
                    cinemaFragment.setVisible();
                    ft.show(cinemaFragment);
                }
                if (currentTab != 2) {
                    applyHighlightIcon(2);
                    applyNormalIcon(currentTab);
                    currentTab = 2;
                }

                ((MainActivity) getActivity()).setTipHide();
                break;
            case 3:
                if (mallFragment == null) {
                    mallFragment = new MallFragment();
                    ft.add(R.id.content, mallFragment, "MallFragment");
                } else if (mallFragment.isAdded()) {
                    mallFragment.setVisible();
                    ft.show(mallFragment);
                }
                if (currentTab != 3) {
                    applyHighlightIcon(3);
                    applyNormalIcon(currentTab);
                    currentTab = 3;
                }

                ((MainActivity) getActivity()).setTipHide();
                break;
            case 5:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    // MineFragment reports changes back through onDataChanged, which redraws the
                    // red dot.
                    mineFragment.setRefreshListener(this);
                    ft.add(R.id.content, mineFragment, "MineFragment");
                } else if (mineFragment.isAdded()) {
                    mineFragment.setVisible();
                    ft.show(mineFragment);
                }
                if (currentTab != 5) {
                    applyHighlightIcon(5);
                    applyNormalIcon(currentTab);
                    currentTab = 5;
                }

                ((MainActivity) getActivity()).setTipHide();
                break;
            case 6:
                if (maiZuoCardFragment == null) {
                    maiZuoCardFragment = new MaiZuoCardFragment();
                    ft.add(R.id.content, maiZuoCardFragment, "MaiZuoCardFragment");
                } else if (maiZuoCardFragment.isAdded()) {
                    maiZuoCardFragment.setVisible();
                    ft.show(maiZuoCardFragment);
                }
                if (currentTab != 6) {
                    applyHighlightIcon(6);
                    applyNormalIcon(currentTab);
                    currentTab = 6;
                }

                ((MainActivity) getActivity()).setTipHide();
                break;
        }
        // commit() only schedules the transaction, so the pages change on a later main-thread
        // pass. FragmentManager rejects a commit made after the activity state has been saved.
        ft.commit();
    }

    /**
     * This clears the activity result listener, records the tab in pendingTab and shows it. Any
     * other index leaves pendingTab and the pages unchanged.
     */
    public void switchFromMessage(int index) {
        LogUtil.info("MenuFragment", "delMsg :" + index);
        if (fragmentManager == null) {
            fragmentManager = getBaseActivity().getSupportFragmentManager();
        }
        getBaseActivity().setOnActivityResultListener(null);
        switch (index) {
            case 1:
                pendingTab = 1;
                showTab(pendingTab);
                return;
            case 2:
                pendingTab = 2;
                showTab(pendingTab);
                return;
            case 5:
                pendingTab = 5;
                showTab(pendingTab);
                return;
            case 6:
                pendingTab = 6;
                showTab(pendingTab);
                return;
            case 3:
                pendingTab = 3;
                showTab(pendingTab);
                return;
        }
    }

    /**
     * This delegates to the cinema page only while it is the current tab. It returns false
     * otherwise, so the caller handles back itself.
     */
    public boolean handleCinemaBackPressed() {
        if (currentTab == 2) {
            return cinemaFragment.handleBackPressed();
        }

        return false;
    }


    /**
     * This does nothing before the view exists, because redDotIcon is still null. It also asks the
     * mine page to run updateRedDot when that page has been created.
     */
    public void updateRedDot() {
        if (redDotIcon != null) {
            if (AppDataStore.getInstance().getHasNewMessages()) {
                redDotIcon.setVisibility(View.VISIBLE);
            } else {
                redDotIcon.setVisibility(View.GONE);
            }

            if (mineFragment != null) {
                mineFragment.updateRedDot();
            }
        }
    }

    @Override
    public void onDataChanged() {
        if (redDotIcon != null) {
            if (AppDataStore.getInstance().getHasNewMessages()) {
                redDotIcon.setVisibility(View.VISIBLE);
            } else {
                redDotIcon.setVisibility(View.GONE);
            }
        }
    }

}

package com.sollario.mall.user.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.ImageLoader.EmptyLoadingListener;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.privacy.PrivacyUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.base.widget.badgeview.QBadgeView;
import com.sollario.mall.user.AppResources;
import com.sollario.mall.user.activity.BalanceDetailActivity;
import com.sollario.mall.user.activity.MessageActivity;
import com.sollario.mall.user.activity.SettingActivity;
import com.sollario.mall.user.activity.UserDetailActivity;
import com.sollario.mall.user.adapter.UserOrderAdapter;
import com.sollario.mall.user.contract.UserContract;
import com.sollario.mall.user.data.UpdateInfoManager;
import com.sollario.mall.user.data.UserManager;
import com.sollario.mall.user.model.entity.response.ListBean;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.presenter.UserFragmentPresenter;
import com.sollario.mall.user.provider.UserProviderUtils;
import com.sollario.mall.user.view.RecyclerViewEx;
import com.sollario.mall.user.view.pullzoomview.PullToZoomBase;
import com.sollario.mall.user.view.pullzoomview.PullToZoomScrollViewEx;

import java.util.List;

/**
 * 用户信息Fragment
 */
@SuppressWarnings("ResourceType")
public class UserFragment extends MvpMallBaseFragment implements View.OnClickListener, UserContract.UserView {


    private PullToZoomScrollViewEx zoomScrollView;
    private CircleImageView avatarView;
    private TextView nameText;
    private ImageView msgDot;
    private TextView balanceText;
    private RecyclerViewEx orderList;
    private QBadgeView badgeView;

    private int payPwdFlag;
    private int loginPwdFlag;

    private boolean loadingShowing;
    public boolean dataRefreshing;
    public boolean userInfoLoaded;

    private LinearLayout orderLayout;
    private SharedPrefHelper headerHelper;
    private boolean pendingReload = false;

    @Override
    public BasePresenter createPresenter() {
        // The casts to UserFragmentPresenter elsewhere in this class rely on this method returning
        // that type.
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so root layout params from the XML are not
        // applied.
        rootView = inflater.inflate(AppResources.layout.fragment_user, null);
        initView2();
        bindClickListeners();
        // Views and listeners must already be bound, because both branches of loadUserData touch
        // avatarView, nameText and the presenter.
        loadUserData();
        return rootView;
    }


    public void initView2() {
        subTag = "UserFragment";
        zoomScrollView = (PullToZoomScrollViewEx) rootView.findViewById(AppResources.id.slv);
        //设置头部显示高宽
        zoomScrollView.setHeaderViewSize(DensityUtils.getScreenWidth(context), (int) DensityUtils.dip2px(context, 163));
        View headView = LayoutInflater.from(getActivity()).inflate(AppResources.layout.layout_user_header, null, false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(AppResources.layout.layout_zoom_view, null, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(AppResources.layout.fragment_user_content, null, false);

        zoomScrollView.setHeaderView(headView);
        zoomScrollView.setZoomView(zoomView);
        zoomScrollView.setScrollContentView(contentView);

        headerHelper = new SharedPrefHelper(context);

        // From API 19 the header background is padded by the status bar height so its content sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((ImageView) findChild(AppResources.id.iv_user_bg)).setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        avatarView = (CircleImageView) findChild(AppResources.id.ci_user_pic);
        nameText = (TextView) findChild(AppResources.id.tv_user_name);
        msgDot = (ImageView) findChild(AppResources.id.ivUpdateDot);
        balanceText = (TextView) findChild(AppResources.id.tv_balance);
        orderList = (RecyclerViewEx) findChild(AppResources.id.rv_user_order);
        orderLayout = (LinearLayout) findChild(AppResources.id.ll_userOrder);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        orderList.setLayoutManager(manager);
        refreshMsgDot();

        // The balance starts at zero and is replaced when showBalance receives the real amount.
        balanceText.setText(PriceUtils.getInstance().getCalculationPrice(0, 10, 15));
        // showUnReadMsgCount(0) creates the badge view early and keeps it hidden until a real
        // count arrives.
        showUnReadMsgCount(0);
    }

    private void loadUserData() {
        if (!UserSession.getInstance().isLoggedIn(getActivity())) {
            // logoutAndReset logs the session out, clears the card cache and resets the
            // header, order list and balance to the logged-out state.
            logoutAndReset();
        } else {
            // Setting this makes the next onUserVisible skip its unread-count request once,
            // because this path already issues one below; onUserVisible then clears the flag.
            pendingReload = true;
            showActionLoading();
            ((UserFragmentPresenter) getPresenter()).fetchUserInfo();
            ((UserFragmentPresenter) getPresenter()).fetchBalance();
            ((UserFragmentPresenter) getPresenter()).fetchTodayOrders();
            ((UserFragmentPresenter) getPresenter()).requestSudaToken();
            // This requests the unread message count, the same request onUserVisible makes.
            fetchUserInfo();
        }
    }

    @Override
    public void okUserInfo(String status, RespUserInfo userInfo, String tipString) {
        userInfoLoaded = true;
        // userInfoLoaded is set first so dismissLoadingIfDone can see it; loading is hidden only
        // once both userInfoLoaded and dataRefreshing are true.
        dismissLoadingIfDone();
        // Both flags are reset before the status check so a failed or empty response never carries
        // stale values into SettingActivity.
        payPwdFlag = 0;
        loginPwdFlag = 0;
        if ("0".equals(status)) {
            if (userInfo != null) {
                payPwdFlag = userInfo.getHasPayPwd();
                loginPwdFlag = userInfo.getHasPassword();
                if (!StringUtils.isEmpty(userInfo.getNickName())) {
                    nameText.setText(userInfo.getNickName());
                } else {
                    String phone = userInfo.getMobile();
                    if (!StringUtils.isEmpty(phone)) {
                        // Shows "用户" plus the mobile number from index 7 on, so an 11-digit number
                        // such as 13800001234 displays as 用户1234; the number must have at least 7
                        // characters.
                        nameText.setText("用户" + phone.substring(7, phone.length()));
                    } else {
                        nameText.setText("");
                    }
                }
                // Whatever name ended up displayed is stored, including the empty string when
                // there is neither a nickname nor a mobile.
                UserSession.getInstance().saveNickName(getActivity(), nameText.getText().toString());

                if (!StringUtils.isEmpty(userInfo.getHeadIcon())) {
                    UserSession.getInstance().saveAvatar(getActivity(), userInfo.getHeadIcon());
                    NinePatchLoader.getGlideLoader().displayWithListener(avatarView, userInfo.getHeadIcon(), new EmptyLoadingListener());
                } else {
                    avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), AppResources.drawable.head_portrait));
                }
                if (!StringUtils.isEmpty(userInfo.getMobile())) {
                    UserSession.getInstance().saveMobile(getActivity(), userInfo.getMobile());
                }
            } else {
                ToastUtils.showShortToast(getActivity(), "系统异常，请重试");
                // A success status with no user body is treated as a failure: the session is ended
                // and the logged-out header is shown.
                UserSession.getInstance().forceLogout(getActivity());
                avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), AppResources.drawable.head_portrait));
                nameText.setText("立即登录");
            }
        } else {
            if (StringUtils.isEmpty(tipString)) {
                ToastUtils.showShortToast(getActivity(), "系统异常，请重试");
            }
            else {
                ToastUtils.showShortToast(getActivity(), tipString);
            }
            UserSession.getInstance().forceLogout(getActivity());
            avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), AppResources.drawable.head_portrait));
            nameText.setText("立即登录");

            // The failure path hides loading directly, because dismissLoadingIfDone only does so
            // when both flags are set.
            dismissActionLoading();

            // This status also opens the login page, on top of the logout done above.
            if("6666".equals(status)){
                UserManager.getInstance().toLoginPage(getActivity());
            }
        }
    }

    @Override
    public void showBalance(int balance) {
        balanceText.setText(PriceUtils.getInstance().getCalculationPrice(balance, 10, 15));
    }

    @Override
    public void showList(List<ListBean> list) {
        if (ListUtils.isEmpty(list)) {
            LinearLayout layout = orderLayout;
            layout.setVisibility(View.GONE);
            // Each visibility change is also passed to VdsAgent so the GrowingIO SDK sees it.
            VdsAgent.onSetViewVisibility(layout, View.GONE);
        } else {
            LinearLayout layout = orderLayout;
            layout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(layout, View.VISIBLE);
            ViewGroup.LayoutParams params = orderLayout.getLayoutParams();
            // The list gets one row height (px150 + dp10) for a single order and two row heights
            // for two or more. For example, with px150 = 150 px and dp10 = 30 px, the list is 180
            // px for one order and 360 px for any larger count.
            if (list.size() == 1) {
                params.height = getResources().getDimensionPixelOffset(AppResources.dimen.px150) + getResources().getDimensionPixelOffset(AppResources.dimen.dp10);
            } else {
                params.height = getResources().getDimensionPixelOffset(AppResources.dimen.px150) * 2 + getResources().getDimensionPixelOffset(AppResources.dimen.dp10) * 2;
            }

            // A new adapter is built on every call, so the list always shows exactly the latest
            // result.
            UserOrderAdapter orderAdapter = new UserOrderAdapter(getContext(), list);
            orderList.setAdapter(orderAdapter);
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {
        LinearLayout layout = orderLayout;
        layout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(layout, View.GONE);
    }


    @Override
    public void showUnReadMsgCount(int unreadCount) {
        try {
            if (badgeView == null) {
                badgeView = new QBadgeView(getActivity());
            }
            // A count above zero binds the badge to the message button. Zero or a negative count
            // hides it. The offsets are 27.5 and -2.5 in dp, since the final true argument marks
            // them as dp.
            if (unreadCount > 0) {
                badgeView.bindTarget((findChild(AppResources.id.iv_msg_btn))).setBadgeNumber(unreadCount).setGravityOffset(55 * 0.5f, -5 * 0.5f, true).setBadgeGravity(Gravity.START | Gravity.TOP).setStroke(getResources().getColor(AppResources.color.white), 1, true).setBadgeBackgroundColor(getResources().getColor(AppResources.color.red_ff5f16)).setBadgeTextSize(9, true).setShowShadow(false).setBadgeTextColor(getResources().getColor(AppResources.color.white));
            } else {
                badgeView.hide(false);
            }
        } catch (Exception e) {
            // Badge failures are only logged, so the page still loads without the count.
            Logger.error("UserFragment", "showUnReadMsgCount  : " + e.getMessage());
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // The subscription is refreshed on each visit so events keep reaching this fragment.
        EventNotifier.getInstance().refreshSubscriber(this);
        refreshMsgDot();

        // The logged-out reset runs on every visit, so a session ended elsewhere is reflected as
        // soon as the page shows.
        if (!UserSession.getInstance().isLoggedIn(getActivity())) {
            logoutAndReset();
        }

        if (!pendingReload) {
            fetchUserInfo();
        } else {
            pendingReload = false;
        }
    }

    private void fetchUserInfo() {
        ((UserFragmentPresenter) getPresenter()).fetchUnReadMsgCount();
    }

    /**
     * 绑定监听
     */
    private void bindClickListeners() {
        setPageEvent(42, new String[]{});

        // Codes 10001 and 10007 trigger a full reload in onEvent; 10002 resets the header to the
        // logged-out look.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Login, EventType.EventType_LoginOut, EventType.EventType_PaySuccess}, this);

        findChild(AppResources.id.rl_login_head).setOnClickListener(this);
        findChild(AppResources.id.ll_movieOrder).setOnClickListener(this);
        findChild(AppResources.id.ll_groupOrder).setOnClickListener(this);
        findChild(AppResources.id.ll_system_setting).setOnClickListener(this);
        findChild(AppResources.id.ll_card).setOnClickListener(this);
        findChild(AppResources.id.ll_redPack).setOnClickListener(this);
        findChild(AppResources.id.ll_user_balance).setOnClickListener(this);
        findChild(AppResources.id.ll_online_customer_service).setOnClickListener(this);
        findChild(AppResources.id.iv_msg_btn).setOnClickListener(this);

        zoomScrollView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            @Override
            public void onPullZooming(int l) {
            }

            @Override
            public void onPullZoomEnd() {
                // Releasing a pull-to-zoom reloads the data only while logged in; when logged out
                // it does nothing.
                if (UserSession.getInstance().isLoggedIn(getActivity())) {
                    loadUserData();
                }
            }
        });
    }

    @Override
    public void onEvent(int eventCode, Object t) {
        super.onEvent(eventCode, t);
        Logger.info("UserFragment", "onEvent  : " + eventCode);
        if (EventType.EventType_Login == eventCode || EventType.EventType_PaySuccess == eventCode) {
            loadUserData();
        } else if (EventType.EventType_LoginOut == eventCode) {
            avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), AppResources.drawable.head_portrait));
            nameText.setText("立即登录");
        }
    }

    @Override
    @Instrumented
    @SuppressWarnings("ResourceType")
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int vId = view.getId();
        if (vId == AppResources.id.rl_login_head) {
            if (UserSession.getInstance().isLoggedIn(getActivity())) {
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtra("fromtologin", "UserFragment");
                // Request code 12 is matched in onActivityResult, which reloads the data on
                // RESULT_OK.
                startActivityForResult(intent, 12);
            } else {
                UserManager.getInstance().toLoginPage(getActivity());
            }
        } else if (vId == AppResources.id.ll_movieOrder) {
            if (UserSession.getInstance().isLoggedIn(getActivity())) {
                UserProviderUtils.getInstance().toMovieOrderList(getActivity());
                DataReporter.getInstance().reportEvent(context, 44, new String[]{});
            } else {
                UserManager.getInstance().toLoginPage(getActivity());
            }
        } else if (vId == AppResources.id.ll_groupOrder) {
            if (UserSession.getInstance().isLoggedIn(getActivity())) {
                ProviderRouter.getInstance().openWeb(getActivity(),"UserFragment","商品订单",ConfigUtils.getInstance().getConfig(getContext()).getSdyxorderUrl());
                DataReporter.getInstance().reportEvent(context, 45, new String[]{});
            } else {
                UserManager.getInstance().toLoginPage(getActivity());
            }
        } else if (vId == AppResources.id.ll_card) {
            // The pay flag is cleared before the login check, so it is reset even when the user is
            // sent to log in.
            ProviderRouter.setFromPay(context, false);
            if (UserSession.getInstance().isLoggedIn(getActivity())) {
                UserProviderUtils.getInstance().toCardListWithType(getActivity(), 1);
                DataReporter.getInstance().reportEvent(context, 46, new String[]{});
            } else {
                UserManager.getInstance().toLoginPage(getActivity());
            }
        } else if (vId == AppResources.id.ll_redPack) {
            if (UserSession.getInstance().isLoggedIn(getActivity())) {
                UserProviderUtils.getInstance().toRedPackList(getActivity());
            } else {
                UserManager.getInstance().toLoginPage(getActivity());
            }
        } else if (vId == AppResources.id.ll_user_balance) {
            if (UserSession.getInstance().isLoggedIn(getActivity())) {
                startActivity(new Intent(getActivity(), BalanceDetailActivity.class));
                DataReporter.getInstance().reportEvent(context, 47, new String[]{});
            } else {
                UserManager.getInstance().toLoginPage(getActivity());
            }
        } else if (vId == AppResources.id.ll_online_customer_service) {
            try {
                // Any exception while reading the config or opening the page is logged and the
                // click is dropped.
                ProviderRouter.getInstance().openWebPage(getActivity(), null, "帮助与客服", ConfigUtils.getInstance().getConfig(getActivity()).getSelfServiceUrl(), true);
            } catch (Exception e) {
                Logger.error("UserFragment", "toOnlineService  : " + e.getMessage());
            }
        } else if (vId == AppResources.id.ll_system_setting) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            Bundle bundle = new Bundle();
            // These flags hold the values from the last okUserInfo call, or 0 if no success
            // response has arrived.
            bundle.putInt("LoginPwd", loginPwdFlag);
            bundle.putInt("PayPwd", payPwdFlag);
            intent.putExtras(bundle);
            startActivity(intent);
            DataReporter.getInstance().reportEvent(context, 48, new String[]{});
        } else if (vId == AppResources.id.iv_msg_btn) {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            // The new-task flag is added even though this starts from inside an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    public UserFragmentPresenter newPresenter() {
        return new UserFragmentPresenter(getActivity());
    }



    public void logoutAndReset() {
        UserSession.getInstance().logout(getActivity());
        UserProviderUtils.getInstance().cleanCardCache(getActivity());
        avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), AppResources.drawable.head_portrait));
        nameText.setText("立即登录");

        LinearLayout layout = orderLayout;
        layout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(layout, View.GONE);

        balanceText.setText(PriceUtils.getInstance().getCalculationPrice(0, 10, 15));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 11 and 12 reload on RESULT_OK, and 13 resets the header to the logged-out look;
        // any other result is ignored.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            showActionLoading();
            loadUserData();
        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            showActionLoading();
            loadUserData();
        } else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), AppResources.drawable.head_portrait));
            nameText.setText("立即登录");
        }
    }

    /**
     * Both flags are cleared together when loading is dismissed, so the next round of requests has
     * to set both again before loading hides.
     */
    private void dismissLoadingIfDone() {
        if (loadingShowing) {
            loadingShowing = false;
            dismissActionLoading();
        } else if (userInfoLoaded && dataRefreshing) {
            userInfoLoaded = false;
            dataRefreshing = false;
            dismissActionLoading();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before super.onDestroy stops events from reaching views that are being
        // torn down; the presenter is detached afterwards.
        EventNotifier.getInstance().removeSubscriber(this);
        super.onDestroy();
        ((UserFragmentPresenter) getPresenter()).detachView();
    }

    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void refreshMsgDot() {
        // The dot shows for pending update info with its dot flag set, or for the privacy flag;
        // otherwise it is hidden.
        if (UpdateInfoManager.getInstance().getUpdateInfo() != null && UpdateInfoManager.getInstance().isShowUpdateCircleDot(context)) {
            msgDot.setVisibility(View.VISIBLE);
        } else if (PrivacyUtils.isPrivacyShowRedHot(context)) {
            msgDot.setVisibility(View.VISIBLE);
        } else {
            msgDot.setVisibility(View.GONE);
        }
    }
}

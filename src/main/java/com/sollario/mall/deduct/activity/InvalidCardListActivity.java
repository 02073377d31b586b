/*
 * Hosts a UserCardListFragment, created with argument 0, in a single container of its own layout.
 * onCreate first checks the login state: a logged-in user gets the toolbar, the back button and
 * the fragment, while a guest sees a toast, is sent to login and the activity finishes at once.
 */
package com.sollario.mall.deduct.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.page.UserCardListFragment;

public class InvalidCardListActivity extends MallBaseActivity implements View.OnClickListener {

    public static final String TAG = "InvalidCardListActivity";

    private FragmentManager fragmentManager;
    private ImageView topRightIv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_invalid_card);
        boolean loginStatus = UserSession.getInstance().isLoggedIn(context);
        if (loginStatus) {
            initView();
            initAction();
            // The fragment is added only on a fresh start; after recreation the fragment manager
            // restores the existing fragment, and adding again would stack a second copy in
            // rl_container.
            if (savedInstanceState == null) {
                showInvalidCardListPage();
            }
        } else {//游客状态
            ToastUtils.showShortToast(context, "未登录，请先登录");
            ProviderRouter.getInstance().openLogin(context);
            finish();
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            findViewById(DeductResources.IdRes.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        TextView title = (TextView) findViewById(DeductResources.IdRes.tv_title);
        title.setText("星选券");
        topRightIv = (ImageView) findViewById(DeductResources.IdRes.iv_right);
        // The right-hand icon and the bottom divider of the shared toolbar are hidden on this
        // page.
        topRightIv.setVisibility(View.GONE);
        findViewById(DeductResources.IdRes.iv_bottom_line).setVisibility(View.GONE);
    }

    private void initAction() {
        findViewById(DeductResources.IdRes.bt_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DeductResources.IdRes.bt_back) {
            back();
        }
    }

    private void back() {
        finish();
    }


    /**
     * 展示无效卡费券列表
     */
    private void showInvalidCardListPage() {
        // The manager is fetched on first use and cached in fragmentManager.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        UserCardListFragment fragment = UserCardListFragment.newInstance(0);
        fragmentTransaction.add(DeductResources.IdRes.rl_container, fragment, "UserCardListFragment");
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved, at the cost of that transaction being lost if the activity is later
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


}

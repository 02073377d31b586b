/*
 * Shows a help page whose question rows come from the presenter. initData asks CardHelpPresenter
 * for the list, and the reply reaches okHelpList, which inflates one clickable row per entry into
 * llQuestion. Tapping a row calls toQuestionAct, which reports an event and opens AnswerActivity
 * for that entry. All other taps go through onClick, which closes the page, opens customer
 * service, starts the dialer or opens feedback, reporting a numbered event for the last three.
 */
package com.sollario.mall.deduct.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.custom.CustomerServiceHelper;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.contract.CardHelpContract;
import com.sollario.mall.deduct.model.enity.response.CardHelp;
import com.sollario.mall.deduct.model.enity.response.CardHelpList;
import com.sollario.mall.deduct.presenter.CardHelpPresenter;
import com.sollario.mall.deduct.provider.DeductProviderUtils;

import java.util.List;

public class HelpCenterActivity extends MvpMallBaseActivity<CardHelpContract.CardHelpView, CardHelpPresenter> implements View.OnClickListener, CardHelpContract.CardHelpView {
    private static final String TAG = "HelpCenterActivity";
    private LinearLayout llQuestion;
    private LinearLayout llGuess;
    private CustomerServiceHelper customUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_help_center);
        // initView runs before initData so that llQuestion and llGuess are assigned before any
        // presenter reply reaches okHelpList and writes into them.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        // The toolbar is padded by the status bar height only on KITKAT and later, so its content
        // sits below the status bar styled by applyStatusBarStyle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(DeductResources.IdRes.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        setPageEvent(436);
        ((TextView) findViewById(DeductResources.IdRes.tv_title)).setText("帮助中心");
        findViewById(DeductResources.IdRes.bt_back).setOnClickListener(this);
        llQuestion = (LinearLayout) findViewById(DeductResources.IdRes.ll_question);
        llGuess = (LinearLayout) findViewById(DeductResources.IdRes.ll_guess);
    }

    private void initData() {
        // The loading indicator shown here is dismissed on each of the four return paths of
        // okHelpList.
        showLoading();
        getPresenter().fetchHelpList();
    }

    @Override
    public void okHelpList(final CardHelpList helpList) {
        // A null reply returns before removeAllViews, so rows already shown stay in place, while a
        // null list returns after it and leaves the container empty; both cases hide llGuess.
        if (helpList == null) {
            dismissLoading();
            llGuess.setVisibility(View.GONE);
            return;
        }
        //响应成功,填充数据到list中,即更新ui
        llQuestion.removeAllViews();
        if (helpList.getList() == null) {
            dismissLoading();
            llGuess.setVisibility(View.GONE);
            return;
        }
        // An empty list is handled like a null list: llGuess is hidden and no rows are added.
        if (helpList.getList().size() > 0) {
            //动态地往LinearLayout中添加LayoutInflater.inflate
            for (int i = 0; i < helpList.getList().size(); i++) {
                // Inflating with attachToRoot false returns the row itself, which is then attached
                // explicitly by addView at the end of the loop.
                View view = LayoutInflater.from(this).inflate(DeductResources.LayoutIds.layout_item_card_question, llQuestion, false);
                LinearLayout qusRoot = view.findViewById(DeductResources.IdRes.qus_root);
                TextView tv = view.findViewById(DeductResources.IdRes.qus_title);
                tv.setText(helpList.getList().get(i).getQuestion());
                // Each row stores its position as a tag, and the listener reads it back, so a tap
                // on the third row passes index 2 and the same captured list to toQuestionAct.
                qusRoot.setTag(i);
                qusRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) qusRoot.getTag();
                        toQuestionAct(helpList.getList(), index);
                    }
                });
                llQuestion.addView(view);//添加到父View
            }
            dismissLoading();
        } else {
            dismissLoading();
            llGuess.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        findViewById(DeductResources.IdRes.ll_customer).setOnClickListener(this);
        findViewById(DeductResources.IdRes.ll_phone).setOnClickListener(this);
        findViewById(DeductResources.IdRes.tv_advice).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; bt_back is registered in initView and the other three ids
        // in initEvent.
        int id = v.getId();
        if (id == DeductResources.IdRes.bt_back) {
            finish();
        } else if (id == DeductResources.IdRes.ll_customer) {
            //联系客服
            if (customUtils == null) {
                // The helper is built on the first tap and kept in customUtils, and later taps
                // call launch on that stored instance; its callback shows the action loading
                // indicator at load start and hides it at load end.
                customUtils = new CustomerServiceHelper(this, 0, "", new CustomerServiceHelper.CustomServiceCallback() {
                    @Override
                    public void onLoadStart() {
                        showActionLoading();
                    }

                    @Override
                    public void onLoadEnd() {
                        dismissActionLoading();
                    }
                });
            } else {
                customUtils.launch();
            }
            DataReporter.getInstance().reportEvent(context, 437, new String[0]);
        } else if (id == DeductResources.IdRes.ll_phone) {
            //拨打电话
            DataReporter.getInstance().reportEvent(context, 438, new String[0]);
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user, so no call permission is involved.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-000-0000"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (DeductResources.IdRes.tv_advice == id) {
            DataReporter.getInstance().reportEvent(context, 440, new String[0]);
            DeductProviderUtils.getInstance().toFeedback(this);
        }
    }

    /**
     * 跳转答案页面
     */
    private void toQuestionAct(List<CardHelp> datas, int index) {
        // The entry's help id is sent as a one-element string array; AnswerActivity must read the
        // extras under the keys qus, ans and id used below.
        DataReporter.getInstance().reportEvent(context, 439, new String[]{datas.get(index).getHelpId() + ""});
        Intent intent = new Intent(this, AnswerActivity.class);
        intent.putExtra("qus", datas.get(index).getQuestion());
        intent.putExtra("ans", datas.get(index).getAnswer());
        intent.putExtra("id", datas.get(index).getHelpId());
        startActivity(intent);
    }

    @Override
    public CardHelpPresenter createPresenter() {
        return new CardHelpPresenter();
    }
}

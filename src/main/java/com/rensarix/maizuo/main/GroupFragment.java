/*
 * Shows a web page by placing a WebFragment into the fl_group container the first time the view is
 * created; later calls return the cached rootView. The page title comes from the
 * "groupFragmentTitle" preference, with defaultTitle as fallback, both when the WebFragment is
 * built and on each onUserVisible call, so a changed preference replaces the shown title. A result
 * with code 1 opens the returned url in a WebViewActivity. EventNotifier is refreshed with this
 * fragment on each visible call and the fragment is removed from it in onDestroy.
 */
package com.rensarix.maizuo.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.maizuo.main.webview.WebFragment;
import com.rensarix.maizuo.main.webview.WebViewActivity;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;

public class GroupFragment extends MallBaseFragment {
    /**
     * Serves as both the WebFragment's tag and this fragment's subTag.
     */
    private static String fragmentTag = "GroupFragment";

    public static String defaultTitle = "特惠";
    
    private SharedPrefHelper configHelper;

    private WebFragment webFragment;

    public static GroupFragment newInstance() {
        GroupFragment fragment = new GroupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the view built earlier is detached from its old parent before being
        // returned, since Android will not add a view that already has a parent; nothing else is
        // rebuilt.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_group, null);
            subTag = fragmentTag;
            configHelper = new SharedPrefHelper(context);

            // configHelper and webFragment are set only on this first pass, and onUserVisible
            // reads both, so it relies on the view having been created first.
            webFragment = WebFragment.newInstance(fragmentTag, configHelper.getString("groupFragmentTitle", defaultTitle), ConfigUtils.getInstance().getConfig(getContext()).getSdyxgroupUrl(), true);
            webFragment.setHideBackButton(true);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (webFragment.isAdded()) {
                FragmentTransaction showTransaction = ft.show(webFragment);
                VdsAgent.onFragmentShow(ft, webFragment, showTransaction);
                showTransaction.commitAllowingStateLoss();
            } else {
                FragmentTransaction replaceTransaction = ft.replace(R.id.fl_group, webFragment);
                VdsAgent.onFragmentTransactionReplace(ft, R.id.fl_group, webFragment, replaceTransaction);
                replaceTransaction.commitAllowingStateLoss();
            }

            setPageEvent(41);
        }
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with data opens the returned "url" extra in a new WebViewActivity
        // (as its "TAG_URL"); the url is passed on even if null.
        if (resultCode == 1 && data != null) {
            String url = data.getStringExtra("url");
            Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
            intent.putExtra("TAG_URL", url);
            getBaseActivity().startActivity(intent);
        }
    }

    /**
     * Counts onUserVisible calls; only the second one shows the loading indicator, which a Handler
     * on the calling thread dismisses 250 ms later. Example: calls 1, 2 and 3 give loadCount 1, 2
     * and 3, and the indicator appears only at 2.
     */
    private int loadCount  = 0;
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        EventNotifier.getInstance().refreshSubscriber(this);
        loadCount++;
        if (loadCount == 2){
            showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            },250);
        }
       // The title is replaced only when the WebFragment already has a non-empty title that
       // differs from the stored one; an empty title is left as is.
       if (StringUtils.isNotEmpty(webFragment.getTitle())  &&  !webFragment.getTitle().equals(configHelper.getString("groupFragmentTitle", defaultTitle))){
            webFragment.setTitle(configHelper.getString("groupFragmentTitle", defaultTitle));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

}

/*
 * Hosts the mall web page in a child WebFragment loaded from ServerConfig's mall URL, with a scan
 * button above it. Tapping scan opens ScanActivity, and a returned URL is opened in WebActivity.
 * The network-error retry reloads the web page.
 */
package com.rensarix.maizuo.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.ScanActivity;
import com.rensarix.maizuo.main.WebActivity;
import com.rensarix.maizuo.server.config.ServerConfig;

/**
 * 商品主页
 */
public class MallFragment extends BaseFragment implements View.OnClickListener {

    private WebFragment webFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and its webFragment field, when the host activity is
        // re-created.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_mall, null);
        findView(R.id.iv_scan).setOnClickListener(this);
        showLoading("商城加载中...");
        webFragment = WebFragment.newInstance("MallFragment", null, ServerConfig.getAuraMallUrl2(), false, true, false);
        // Each time the view is built, the new WebFragment replaces whatever occupies fl_mall.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_mall, webFragment, "MallFragment").commit();
        setErrorViewListener(new ErrorViewListener() {

            @Override
            public void onNullDataClick(View v) {
            }

            // Only the network-error retry acts, by reloading the page; the other two states do
            // nothing.
            @Override
            public void onNetworkErrorClick(View v) {
                webFragment.reloadPage();
            }

            @Override
            public void onDataErrorClick(View v) {
            }
        });
        return rootView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_scan:
                Intent intent = new Intent(getBaseActivity(), ScanActivity.class);
                intent.putExtra("from", "MallFragment");
                startActivityForResult(intent, 0x01);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0x01 with non-null data opens the "url" extra in WebActivity; the
        // request code is not checked.
        if (resultCode == 0x01 && data != null) {
            String mallUrl = data.getStringExtra("url");
            Intent intent = new Intent(getBaseActivity(), WebActivity.class);
            intent.putExtra("url", mallUrl);
            getBaseActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading view or progress dialog still showing when the fragment is
        // destroyed.
        hideLoading();
        hideProgressDialog();
    }

}

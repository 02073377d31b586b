/*
 * Offers ways to add a card: electronic and physical card lookups go to QueryCardActivity, and
 * other buttons open help, scanning, or go back. Alongside this, BannerLoadTask fetches a banner
 * list on a pool thread and shows it in the banner carousel on the UI thread. The isEmptyCardList
 * and isFromPayProcess intent flags decide whether that carousel stays visible. instance exposes
 * the live screen statically between initData and onDestroy.
 */
package com.rensarix.maizuo.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.view.banner.Banner;
import com.rensarix.maizuo.ob.responseOb.BannerInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api2.BannerService;
import com.rensarix.maizuo.utils.BannerUtil;
import com.rensarix.maizuo.utils.PageTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加卡片主界面
 */
public class AddCardActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "AddCardActivity";
    /**
     * Static reference to the most recently created instance. It is set in initData and
     * cleared in onDestroy.
     */
    public static AddCardActivity instance = null;

    /**
     * Replaced by the fetched list in showBanners, and read by the banner click listener.
     */
    private List<BannerInfo> bannerInfoList = new ArrayList<>();
    private Banner myCardBanner;
    private boolean isEmptyCardList;
    private boolean isFromPayProcess;
    /**
     * Caller-supplied origin, forwarded to QueryCardActivity and ScanActivity.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_card);
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears instance only if it still points here, so destroying an older screen does not
        // clear a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initData() {
        from = getIntent().getStringExtra("from");
        isEmptyCardList = getIntent().getBooleanExtra("isEmptyCardList", false);
        isFromPayProcess = getIntent().getBooleanExtra("isFromPayProcess", false);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new BannerLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        instance = this;
    }

    private void initEvent() {
        myCardBanner = (Banner) findViewById(R.id.banner_add_card);

        findViewById(R.id.ll_electronCard).setOnClickListener(this);
        findViewById(R.id.ll_entityCard).setOnClickListener(this);
        findViewById(R.id.iv_doubt).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.iv_scan).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_electronCard:
                toQueryCard("1");
                break;
            // "1" requests the electronic card lookup and "0" the physical card lookup.
            case R.id.ll_entityCard:
                toQueryCard("0");
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.iv_doubt:
                intent = new Intent(context, AddCardHelpActivity.class);
                intent.putExtra("from", "AddCardActivity");
                startActivity(intent);
                break;
            case R.id.iv_scan:
                intent = new Intent(this, ScanActivity.class);
                // The second putExtra with the same key replaces this one, so ScanActivity
                // receives this screen's own from value.
                intent.putExtra("from", "order");
                intent.putExtra("from", from);
                startActivity(intent);
                break;
        }
    }

    private void toQueryCard(String type){
        Intent intent = new Intent(this, QueryCardActivity.class);
        intent.putExtra("searchType", type);
        intent.putExtra("from", from);
        startActivity(intent);
    }

    /**
     * Raw AsyncTask: requestBanners runs in the background and showBanners runs on the UI thread
     * with the result cast back to a ResponseEntity.
     */
    private class BannerLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return requestBanners(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            ResponseEntity<BannerInfo> responseEntity = (ResponseEntity<BannerInfo>) o;
            showBanners(responseEntity);
        }

        protected ResponseEntity<BannerInfo> requestBanners(Object... params) {
            // Uses the inherited cityId plus this device's id and app version name, with "8" as
            // the last argument.
            return new BannerService(context).getBannerList(
                    cityId,
                    DeviceInfo.getInstance().getDeviceId(context),
                    DeviceInfo.getInstance().getVersionName(context),
                    "8"
            );
        }

        protected void showBanners(ResponseEntity<BannerInfo> responseEntity) {
            super.onPostExecute(responseEntity);
            // Both the failed and the empty responses hide the carousel, and the loading page is
            // hidden in either case.
            hideLoadingPage();
            if (responseEntity == null) {
                myCardBanner.setVisibility(View.GONE);
            } else if (!"0".equals(responseEntity.getStatus())) {
                myCardBanner.setVisibility(View.GONE);
            } else {
                // Empties the previous list before its reference is swapped for the response list.
                bannerInfoList.clear();
                bannerInfoList = responseEntity.getObjectList();
                if (bannerInfoList != null && bannerInfoList.size() > 0) {
                    for (BannerInfo bannerInfo : bannerInfoList) {
                    }

                    List<String> images = BannerUtil.extractPictureUrls(bannerInfoList);
                    List<String> titles = new ArrayList<>();
                    // One title per image, built as "i:" plus the index, for example "i:0", "i:1".
                    for (int i = 0; i < images.size(); i++) {
                        titles.add("i:" + i);
                    }
                    myCardBanner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
                        @Override
                        public void onBannerClick(int position) {
                            // Each tap logs a generic event and one with the position, such as
                            // v4_homepage_banner_NUM_2, to both PageTracker and Umeng.
                            PageTracker.trackEvent("v4_homepage_banner");
                            MobclickAgent.onEvent(AddCardActivity.this, "v4_homepage_banner");
                            PageTracker.trackEvent("v4_homepage_banner_NUM_" + position);
                            MobclickAgent.onEvent(AddCardActivity.this, "v4_homepage_banner_NUM_" + position);
                            // The banner position is used as an index into bannerInfoList, so the
                            // images must keep that list's order. Exceptions from opening the page
                            // are logged.
                            if (bannerInfoList != null && position >= 0 && position < bannerInfoList.size()) {
                                try {
                                    BannerInfo info = bannerInfoList.get(position);
                                    if (info != null && info.getJumpContent() != null) {
                                        getAppPage().dispatchActive(info.getJumpContent(), "AddCardActivity");
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "dispatchActive failed", e);
                                }

                            }
                        }
                    });
                    myCardBanner.setImages(images)
                            .setTitles(titles)
                            .setDelayTime(1)
                            .start();
                } else {
                    myCardBanner.setVisibility(View.GONE);
                }
                // These flags apply only after a status "0" response. The pay-process check runs
                // last, so when both flags are set the carousel ends up hidden.
                if (isEmptyCardList) {
                    myCardBanner.setVisibility(View.VISIBLE);
                }
                if (isFromPayProcess) {
                    myCardBanner.setVisibility(View.GONE);
                }
            }
        }
    }

}

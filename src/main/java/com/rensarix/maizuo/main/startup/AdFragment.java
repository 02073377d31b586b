/*
 * Shows a launch ad at full width with a three-second skip countdown, then opens the next startup
 * page. initView reads the Ad passed under extra_ad, sizes and loads its image, and queues two
 * handler messages: a one-second tick that re-posts itself and a 3.5-second fallback. Tapping
 * skip, tapping the ad, the count reaching zero or the fallback all go through goToNextPage. That
 * method clears both messages before handing over to StartupHelper.
 */
package com.rensarix.maizuo.main.startup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.ImageLoader.EmptyLoadingListener;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.startup.helper.StartupHelper;
import com.rensarix.maizuo.main.startup.model.entity.Ad;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.utils.helpers.DensityUtils;

public class AdFragment extends MallBaseFragment {
    private ImageView adImage;
    private int countdownMillis = 0;

    private TextView skipText;
    private Ad ad;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_ad, container, false);
        initView();
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();
        // Each tick removes 1000, so the label shows 2, 1, then 0, and the page moves on at about
        // three seconds.
        countdownMillis = 3000;

        adImage = (ImageView) findChild(R.id.iv_ad);
        skipText = (TextView) findChild(R.id.tv_skip);

        showAd();
    }


    private void showAd() {
        // Needs arguments holding the ad under extra_ad. A null ad or empty image URL skips the
        // image but still starts the timers and click handlers.
        ad = (Ad) getArguments().getSerializable("extra_ad");

        if (ad != null && !TextUtils.isEmpty(ad.getImgUrl())) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adImage.getLayoutParams());
            // Height is 1.475 times the screen width, truncated to int; a 1080-pixel-wide screen
            // gives 1593.
            layoutParams.height = (int) (DensityUtils.getScreenWidth(getContext()) * 1.475);
            adImage.setLayoutParams(layoutParams);
            NinePatchLoader.getGlideLoader().displayWithListener(adImage , ad.getImgUrl(), new EmptyLoadingListener());
        }
        // Message 256 (0x100) is the fallback, half a second after the count should end; message
        // 257 (0x101) starts the ticks.
        handler.sendEmptyMessageDelayed(256, 3500);
        handler.sendEmptyMessageDelayed(257, 1000);

        bindClicks(adImage);
    }

    private void bindClicks(ImageView imageAd) {
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                goToNextPage();
            }
        });
        imageAd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                try {
                    goToNextPage();
                    // The next page is requested before the ad action runs; if the action throws,
                    // goToNextPage is called again.
                    AppCommonAction.getInstance().doAction(context, ad.getActionType(), ad.getActionData(), "AdFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                    goToNextPage();
                }

            }
        });
    }

    private void goToNextPage() {
        // Removing both messages keeps the countdown and fallback from opening the next page again
        // after a tap.
        handler.removeMessages(256);
        handler.removeMessages(257);
        new StartupHelper().openNextPage(getActivity(), null);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x100:
                    goToNextPage();
                    break;
                case 0x101:
                    // countdown tick shown on the skip button
                    countdownMillis -= 1000;
                    // The next tick is queued before the zero check; goToNextPage removes it again
                    // once the count reaches zero.
                    handler.sendEmptyMessageDelayed(0x101, 1000);
                    skipText.setText("跳过 " + countdownMillis / 1000);
                    if (countdownMillis == 0) goToNextPage();
                    break;
            }
        }
    };




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending ticks and the fallback so none fires after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * A base Fragment that holds shared per-screen plumbing. It caches the host activity, context,
 * "Common" preferences and application object, and tracks resumed and active flags. It also drives
 * a loading view, a progress dialog and one error panel (R.id.ll_error), which is reused for
 * request errors, empty data and no-network states. Subclasses must set rootView so findView can
 * reach these panels and the banner pager. Lifecycle callbacks start and stop the banner roll and
 * report page enter and leave to analytics. Showing the error panel hides the loading view and the
 * dialog; showing either loading display hides the error panel, and both first check connectivity.
 */
package com.rensarix.maizuo.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.location.StorageKeys;
import com.rensarix.maizuo.main.BaseActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.AppPageRouter;
import com.rensarix.maizuo.utils.NetworkUtils;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.location.RoutePlanner;
import com.rensarix.maizuo.view.custom.RollViewPager;
import com.rensarix.maizuo.view.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

@Instrumented
public class BaseFragment extends Fragment {
    private final String TAG = "BaseFragment";
    protected Context context;
    protected BaseActivity activity;
    /**
     * Never assigned in this class; subclasses must set it, otherwise findView returns null and
     * the loading, error and banner helpers do nothing.
     */
    protected View rootView;
    /**
     * Read once in onCreate from the "cityId" preference, defaulting to "0"; nothing here
     * refreshes it later.
     */
    protected String cityId;
    /**
     * Created lazily by showProgressDialog, reused across calls, and dropped in onDetach so the
     * next attach builds one for the new activity.
     */
    private LoadingDialog dialog;
    private View loadingView;
    private AnimationDrawable animation;
    private ImageView loadingImage;
    private MaizuoApplicationLike application;
    private PrefsHelper preferenceHelper;
    private SharedPreferences preferences;
    private View errorView;
    /**
     * While null, taps on the request-error and empty-data panels do nothing beyond analytics.
     */
    private ErrorViewListener errorViewListener;
    private AlphaAnimation fadeInAnimation;
    private NetworkUtils networkChecker;
    private AppPageRouter requestHelper;
    private final int reloadMessageWhat = 1;
    /**
     * Created without a Looper, so it handles messages on the thread that constructed the
     * fragment; the retry thread in showNetworkError posts to it so the view changes run there
     * rather than on the background thread.
     */
    private Handler reloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case reloadMessageWhat:
                    hideLoading();
                    showNetworkError();
                    break;
            }
        }
    };

    /**
     * Static, so all fragments share one value, and every onCreate overwrites it through
     * initScreenSize.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Set true in onStart and onResume, and false in onPause.
     */
    public boolean isResumed;
    /**
     * True from onAttach until onDetach, except when setInvisible clears it; onResume only
     * restarts the banner while this is true.
     */
    public boolean isFragmentActive;
    /**
     * Only the time of each fix is stored, under "time", and it is committed immediately; the
     * location itself is not kept here.
     */
    private StorageKeys.LocationCallback locationListener = new StorageKeys.LocationCallback() {
        @Override
        public void onLocation(BDLocation loc) {
            getPreferenceHelper().putLong("time", System.currentTimeMillis());
            getPreferenceHelper().commit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LogUtil.info(TAG, "BaseFragment savedInstanceState is null");
        }
        // Strips the saved support-fragment state key from the bundle before the rest of onCreate
        // runs.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        setHasOptionsMenu(true);
        // The instance survives configuration changes, so onCreate and onDestroy do not rerun
        // then; onAttach is where activity and context get refreshed.
        setRetainInstance(true);

        // onAttach has already run, so getActivity() is non-null here, and the host must be a
        // BaseActivity or the cast throws.
        context = getActivity();
        activity = (BaseActivity) getActivity();
        application = MaizuoApplicationLike.getMaizuoApplication();
        preferenceHelper = new PrefsHelper(getActivity());
        // This is the same "Common" file that getPreferences reopens lazily.
        preferences = context.getSharedPreferences("Common",Context.MODE_PRIVATE);
        fadeInAnimation = new AlphaAnimation(0.0F,1.0F);
        fadeInAnimation.setDuration(150L);
        // Reads through getPreferences(), which at this point returns the instance opened just
        // above.
        cityId = PrefsHelper.getString(getPreferences(), "cityId", "0");
        initScreenSize();
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        MobclickAgent.onResume(context);
        isResumed = true;
        // Refills fields that onDestroy may have nulled, because setVisible can call onResume
        // directly, outside the normal lifecycle.
        if (isFragmentActive) {
            if (context == null) context = getActivity();
            if (application == null) application = MaizuoApplicationLike.getMaizuoApplication();
            if (preferences == null)
                preferences = context.getSharedPreferences("Common", Context.MODE_PRIVATE);
            startBanner();
        }
    }

    /**
     * Records page entry under the concrete subclass name, so each screen reports separately. It
     * then restarts auto-roll if the layout has banner_vp. Any exception, such as a
     * ClassCastException when that view is not a RollViewPager, is swallowed.
     */
    public void startBanner() {
        PageTracker.onPageEnter(BaseFragment.this.getClass().getSimpleName());
        try {
            //广告 循环
            if (findView(R.id.banner_vp) != null) {
                ((RollViewPager) findView(R.id.banner_vp)).startRoll(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors onResume: page leave is reported and the banner roll stops before the analytics
     * pause.
     */
    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        PageTracker.onPageLeave();
        isResumed = false;
        super.onPause();
        try {
            //广告停止循环
            if (findView(R.id.banner_vp) != null) {
                ((RollViewPager) findView(R.id.banner_vp)).stopRoll();
            }
        } catch (Exception e) {
        }
        MobclickAgent.onPause(context);
    }

    /**
     * For hosts that switch fragments without lifecycle callbacks; calling onPause directly stops
     * the banner and ends page tracking as a real pause would.
     */
    public void setInvisible() {
        isFragmentActive = false;
        onPause();
    }

    /**
     * The flag is set before onResume so that the active branch there restarts the banner.
     */
    public void setVisible() {
        isFragmentActive = true;
        onResume();
    }

    @Override
    public void onStart() {
        isResumed = true;
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        isFragmentActive = true;
        this.activity = (BaseActivity) activity;
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        hideLoading();
        hideProgressDialog();
        dialog = null;
        isFragmentActive = false;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        application = null;
        context = null;
        preferences = null;
        super.onDestroy();
    }

    /**
     * Returns null when preferences were cleared and the fragment is detached; failures while
     * opening are swallowed, which also leaves null.
     */
    public SharedPreferences getPreferences() {
        try {
            if (preferences == null && getActivity() != null) {
                preferences = getActivity().getSharedPreferences(
                        "Common", Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
        }
        return preferences;
    }

    /**
     * Returns null if no helper exists yet and the fragment is detached.
     */
    public PrefsHelper getPreferenceHelper() {
        if (preferenceHelper == null && getActivity() != null) {
            preferenceHelper = new PrefsHelper(getActivity());
        }
        return preferenceHelper;
    }

    @SuppressWarnings("deprecation")
    public MaizuoApplicationLike getApplicationLike() {
        try {
            if (application == null) {
                application = MaizuoApplicationLike.getMaizuoApplication();
            }
        } catch (Exception e) {
        }
        return application;
    }

    /**
     * Sizes come from the deprecated Display getWidth and getHeight in pixels; getActivity() must
     * be non-null or this throws.
     */
    public void initScreenSize() {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        @SuppressWarnings("deprecation")
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        BaseFragment.screenWidth = screenWidth;
        BaseFragment.screenHeight = screenHeight;
    }

    /**
     * The callback goes to locationListener, with TAG passed as the request tag.
     */
    public void startLocation() {
        RoutePlanner.getInstance().requestLocation(getActivity(), locationListener, TAG);
    }

    public BaseActivity getBaseActivity() {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        return activity;
    }

    /**
     * Every view lookup in this class goes through here, so all of them yield null until rootView
     * is set.
     */
    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    private NetworkUtils getNetworkChecker() {
        if (networkChecker == null) {
            networkChecker = new NetworkUtils(getActivity());
        }
        return networkChecker;
    }

    /**
     * Has a side effect: when offline it already shows the network-error panel, so callers only
     * need the returned flag.
     */
    protected boolean checkNetwork() {
        boolean result = getNetworkChecker().isConnected();
        if (!result) {
            showNetworkError();
        }
        return result;
    }

    /**
     * Status "6001" marks an expired login; a null result or any other status yields false.
     */
    public <T> boolean isSessionExpired(ResponseEntity<T> result) {
        if (result != null && "6001".equals(result.getStatus())) {//6001 登录过期
            return true;
        } else {
            return false;
        }
    }

    /**
     * Built on first call and then reused; the router's progress callbacks show and hide this
     * fragment's dialog with a fixed loading tip.
     */
    public AppPageRouter getRequestHelper() {
        if (requestHelper == null) {
            requestHelper = new AppPageRouter(getActivity(), context, getApplicationLike(), getPreferences(),
                    new AppPageRouter.ActiveMessageCallback() {
                        @Override
                        public void showProgress() {
                            showProgressDialog("数据加载中");
                        }

                        @Override
                        public void hideProgress() {
                            hideProgressDialog();
                        }
                    }
            );
        }
        return requestHelper;
    }

    /**
     * Both the userId and the decrypted sessionKey must be non-empty; a missing key defaults to
     * null, which counts as empty.
     */
    protected boolean isLoggedIn() {
        String userId = PrefsHelper.getString(getPreferences(), "userId", null);
        String sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", null);
        return !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey);
    }

    protected void setErrorViewListener(ErrorViewListener listener) {
        errorViewListener = listener;
    }

    protected int dimenToPixels(int id) {
        // getDimension returns pixels as a float, and the cast truncates, so 12.75 becomes 12.
        return (int) getResources().getDimension(id);
    }

    /**
     * When offline, the network panel appears instead. The tip and animation are only set while
     * the view is not yet visible, so a second call during loading keeps the first tip.
     * img_loading must hold an AnimationDrawable or the cast throws.
     */
    public void showLoading(String tip) {
        if (checkNetwork()) {
            if (loadingView == null) {
                loadingView = findView(R.id.ll_loading);
            }
            if (loadingView != null) {
                tip = StringUtil.isEmpty(tip) ? "" : tip;
                if (loadingView.getVisibility() != View.VISIBLE) {
                    TextView tipTextView = (TextView) loadingView.findViewById(R.id.tipTextView);
                    if (tipTextView != null) {
                        tipTextView.setText(tip);
                    }
                    if (loadingImage == null) {
                        loadingImage = (ImageView) loadingView.findViewById(R.id.img_loading);
                    }
                    if (loadingView != null) {
                        hideErrorView();
                        loadingView.setVisibility(View.VISIBLE);
                        animation = (AnimationDrawable) loadingImage.getDrawable();
                        if (!animation.isRunning()) {
                            animation.start();
                        }
                    }
                }
            }
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            (loadingView.findViewById(R.id.ll_loading)).setVisibility(View.GONE);
        }
        if (loadingImage != null) {
            animation = (AnimationDrawable) loadingImage.getDrawable();
            if (animation.isRunning()) {
                animation.stop();
            }
        }
    }

    public void showProgressDialog(String tip) {
        // Also gated on connectivity. One dialog is reused until the fragment detaches.
        if (checkNetwork()) {
            if (dialog == null) {
                dialog = new LoadingDialog(getActivity());
                dialog.setCanceledOnTouchOutside(false);
            }
            // A null or empty tip falls back to the loading_txt string.
            tip = StringUtil.isEmpty(tip) ? getResources().getString(R.string.loading_txt) : tip;
            dialog.setTip(tip);
            // Skips showing while the activity is finishing, because showing a dialog on a closing
            // window can fail; the tip is still updated.
            if (!getActivity().isFinishing()) {
                hideErrorView();
                dialog.show();
            }
        }
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Offline, this defers to the network panel. Online, it re-looks up the panel each time, sets
     * the request-error text, falling back to error_requet2 for an empty message, and hides both
     * loading displays.
     */
    protected void showErrorView(String message) {
        if (!getNetworkChecker().isConnected()) {
            showNetworkError();
        } else {
            errorView = findView(R.id.ll_error);
            if (errorView != null) {
                ((TextView) errorView.findViewById(R.id.error_promt_title)).setText(R.string.error_requet1);
                if (StringUtil.isEmpty(message)) {
                    ((TextView) errorView.findViewById(R.id.error_promt)).setText(R.string.error_requet2);
                } else {
                    ((TextView) errorView.findViewById(R.id.error_promt)).setText(message);
                }
                errorView.findViewById(R.id.error_img).setBackgroundResource(R.drawable.error_dataerror);
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The panel stays visible when no listener is set, because hideErrorView
                        // runs only inside this check.
                        if (errorViewListener != null) {
                            hideErrorView();
                            errorViewListener.onDataErrorClick(v);
                        }
                    }
                });
                hideLoading();
                hideProgressDialog();
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The title and the default body both use error_nulldata1, so an empty message shows the same
     * text twice.
     */
    protected void showEmptyView(String message) {
        if (errorView == null) {
            errorView = findView(R.id.ll_error);
        }
        if (errorView != null) {
            ((TextView) errorView.findViewById(R.id.error_promt_title)).setText(R.string.error_nulldata1);
            if (StringUtil.isEmpty(message)) {
                ((TextView) errorView.findViewById(R.id.error_promt)).setText(R.string.error_nulldata1);
            } else {
                ((TextView) errorView.findViewById(R.id.error_promt)).setText(message);
            }
            errorView.findViewById(R.id.error_img).setBackgroundResource(R.drawable.error_nulldata);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (errorViewListener != null) {
                        hideErrorView();
                        errorViewListener.onNullDataClick(v);
                    }
                }
            });
            hideLoading();
            hideProgressDialog();
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Private; reached through checkNetwork, showErrorView and the retry handler, and it
     * overwrites whatever click listener the panel had.
     */
    private void showNetworkError() {
        if (errorView == null) {
            errorView = findView(R.id.ll_error);
        }
        if (errorView != null) {
            ((TextView) errorView.findViewById(R.id.error_promt_title)).setText(R.string.error_network1);
            ((TextView) errorView.findViewById(R.id.error_promt)).setText(R.string.error_network2);
            errorView.findViewById(R.id.error_img).setBackgroundResource(R.drawable.error_network);

            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    hideErrorView();

                    // Connectivity is rechecked at tap time. Once online, the retry is handed to
                    // the listener, and with no listener the panel simply stays hidden.
                    if (!getNetworkChecker().isConnected()) {
                        showLoading("数据加载中...");
                        // briefly show the loading view, then show the network error again
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Thread.sleep(200);
                                } catch (Exception e) {
                                }
                                reloadHandler.sendEmptyMessage(reloadMessageWhat);
                            }
                        }).start();
                    } else if (errorViewListener != null) {
                        errorViewListener.onNetworkErrorClick(v);

                    }
                }
            });
            hideLoading();
            hideProgressDialog();
            errorView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Looks the panel up lazily so hiding works even before any show method has cached it.
     */
    protected void hideErrorView() {
        if (errorView == null) {
            errorView = findView(R.id.ll_error);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Has one callback per panel kind; which one fires depends on which show method last set the
     * panel's click listener.
     */
    interface ErrorViewListener {
        void onNetworkErrorClick(View errorView);

        void onDataErrorClick(View errorView);

        void onNullDataClick(View errorView);
    }
}

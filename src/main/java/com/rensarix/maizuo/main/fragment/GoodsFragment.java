/*
 * Shows a cinema's snack goods, lets the user change quantities and sends the chosen items on
 * toward purchase. onCreateView wires the views, restores the selection from AppDataStore's shared
 * goods list and loads goods through CinemaUtils. The loaded list is filtered to goods of type "6"
 * whose isSaleOnly fits the ticket type, then shown through GoodsAdapter, which reports plus and
 * minus taps back through onAddCut. onAddCut updates selectedGoods and recomputes totalPrice and
 * the buy state. The buy button writes the selection, plus a ticket good for types where isTypeSix
 * is false, back into AppDataStore and then notifies the page callback or submits a first order on
 * a background task.
 */
package com.rensarix.maizuo.main.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.adapter.GoodsAdapter;
import com.rensarix.maizuo.main.GoodsActivity;
import com.rensarix.maizuo.main.LoginActivity;
import com.rensarix.maizuo.main.OrderConfirmActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.listener.AddCutListener;
import com.rensarix.maizuo.main.listener.GoodsPageCallback;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqFirstOrder;
import com.rensarix.maizuo.ob.requestOb.ReqSecondOtherGood;
import com.rensarix.maizuo.ob.requestOb.ReqSnakePreferLabel;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.OrderResult;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.SnakePreferLabel;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.CinemaUtils;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.ReferenceListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品页面
 *
 */
public class GoodsFragment extends BaseFragment implements AddCutListener {
    // 商品列表显示
    /** 商品列表 */
    private ReferenceListView goodsListView;

    /** 选择的票类型 */
    private String ticketType;
    /**
     * Read from preferences in initViews and null when not stored; both goods loads pass it to
     * CinemaUtils.loadCinemaGoods.
     */
    private String cinemaId;

    /** 选择的商品 */
    private List<CinemaGoodInfo> selectedGoods;
    /**
     * Sum of price times buy count over the selected type "6" goods, in the units
     * PriceFormatter.fenToYuan converts. updatePriceDisplay resets it to zero and rebuilds it, and
     * updateBuyButtonState reads it.
     */
    private int totalPrice;

    /** 提示信息 */
    private String errorMessage;
    /**
     * Gates the buy click handler; changed only through setBuyState, so errorMessage always
     * matches it.
     */
    private boolean buyEnabled = true;
    /**
     * Created lazily by showGoods or onPreferLabelsResult, and stays null until one of them runs.
     */
    private GoodsAdapter goodsAdapter;
    /**
     * The last loaded list after filtering; PreferLabelTask redisplays it once labels arrive.
     */
    private List<CinemaGoodInfo> filteredGoods;

    /** 商品获取工具 */
    private CinemaUtils goodsLoader;

    /** 商品页回调接口对象 */
    private GoodsPageCallback listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object is kept across configuration changes, so fields such as
        // selectedGoods survive, which is why initViews restores only when selectedGoods is null.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_goods, null);
        initViews();
        // Must follow initViews, which sets cinemaId, ticketType and goodsLoader that this load
        // uses.
        loadGoodsData();
        setupBuyButton();
        return rootView;
    }

    @Override
    public void startBanner() {
        super.startBanner();
        // Recomputes the price labels and the buy state from the current selection.
        updatePriceDisplay();
    }

    public void refreshSelectedGoods() {
        // Discards the in-memory selection before restoring, because restoreSelectedGoods only
        // appends and would otherwise duplicate entries.
        selectedGoods = new ArrayList<CinemaGoodInfo>();
        restoreSelectedGoods();
        // 刷新商品列表
        if (goodsAdapter != null) {
            goodsAdapter.setSelectedGoods(selectedGoods);
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills selectedGoods from the shared store: entries not of type "6" are added as they are,
     * and type "6" entries are added as the object returned by getNewGood().
     */
    private void restoreSelectedGoods() {
        // 商品数据存储
        if (AppDataStore.getInstance().getGoodsList() != null && AppDataStore.getInstance().getGoodsList().size() > 0) {
            // 商品类型处理
            for (CinemaGoodInfo goodInfo : AppDataStore.getInstance().getGoodsList()) {
                if (goodInfo == null) {
                    // Stops at the first null entry, so entries after it are not restored.
                    break;
                }
                if (!"6".equals(goodInfo.getGoodsType())) {
                    selectedGoods.add(goodInfo);
                } else {
                    selectedGoods.add(goodInfo.getNewGood());
                }
            }
        }
    }

    /**
     * 设置商品页回调接口对象
     *
     * @param listener
     */
    public void setErrorViewListener(GoodsPageCallback listener) {
        // When set, proceedWithGoods and exitPage hand control to this callback instead of
        // ordering or finishing the activity.
        this.listener = listener;
    }

    private void initViews() {
        // 商品列表
        goodsListView = (ReferenceListView) findView(R.id.ll_good_referenlist);
        // Pull-to-load and pull-to-refresh are both off, so the list changes only through
        // showGoods.
        goodsListView.setPullLoadEnable(false);
        goodsListView.setPullRefreshEnable(false);

        //影院名称
        String cinemaName = PrefsHelper.getString(getPreferences(), "cinemaName", "");
        TextView tvCinemaName = (TextView) this.findView(R.id.tv_cinemaname);
        tvCinemaName.setText(cinemaName);

        // 门票类型
        ticketType = PrefsHelper.getString(getPreferences(), "seltickettype", "");
        cinemaId = PrefsHelper.getString(getPreferences(), "cinemaId", (String) null);

        // On first creation the selection is restored from the shared store, so a selection saved
        // there earlier reappears on this page. A retained instance keeps its current selection.
        ((TextView) findView(R.id.tv_price_note)).setText("");
        ((TextView) findView(R.id.tv_payPrice)).setText("");
        if (selectedGoods == null) {
            selectedGoods = new ArrayList<CinemaGoodInfo>();
            restoreSelectedGoods();
        }

        // Sets the price labels and buyEnabled from the restored selection before any goods have
        // loaded.
        updatePriceDisplay();

        // Created last; loadGoodsData, called right after initViews, depends on it.
        goodsLoader = new CinemaUtils(getActivity(), getApplicationLike(), getPreferences());
    }

    /**
     * 加载商品数据
     */
    private void loadGoodsData() {
        // Greys the button while loading; only the background changes here.
        findView(R.id.btn_buy).setBackgroundResource(R.color.gray_D0D0D0);
        showLoading(null);
        goodsLoader.loadCinemaGoods(cinemaId, new CinemaUtils.GoodsCallback() {
            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }

            @Override
            public void onGoodsLoaded(List<CinemaGoodInfo> goodsList) {
                hideLoading();
                // A null or empty result ends in showError, which disables buying.
                if (goodsList != null && goodsList.size() > 0) {
                    //商品过滤：按票类型筛选可售商品
                    List<String> goodTypes = new ArrayList<String>();
                    // isSaleOnly values accepted: "0" or "1" when isTypeSix holds, otherwise "0"
                    // or "2"; for example a good with "2" is shown only for types where isTypeSix
                    // is false.
                    if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
                        goodTypes.add("0");
                        goodTypes.add("1");
                    } else {
                        goodTypes.add("0");
                        goodTypes.add("2");
                    }
                    filteredGoods = new ArrayList<CinemaGoodInfo>();
                    for (CinemaGoodInfo good : goodsList) {
                        // Null entries and goods of any type other than "6" are dropped.
                        if (good != null && "6".equals(good.getGoodsType())
                                && goodTypes.contains(good.getIsSaleOnly())) {
                            filteredGoods.add(good);
                        }
                    }
                    // filteredGoods is never null here, so only an empty filter result leads to
                    // showError.
                    if (filteredGoods != null && filteredGoods.size() > 0) {
                        // 商品列表展示
                        showGoods(filteredGoods);

                        // 零食优惠信息
                        if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(ticketType)) {
                            // Runs on the thread pool rather than AsyncTask's default serial
                            // executor, so it does not wait behind other tasks.
                            new PreferLabelTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        showError();
                    }
                } else {
                    showError();
                }
            }
        });
    }

    private void setupBuyButton() {
        findView(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // While disabled, the click does nothing; the reason stays in errorMessage.
                if (buyEnabled) {
                    // Branch for types where isTypeSix is false: the shared list is rebuilt as one
                    // ticket good followed by the selected snacks.
                    if (!MaizuoUtils.getInstance().isTypeSix(ticketType)) {
                        if (AppDataStore.getInstance().getGoodsList() != null && AppDataStore.getInstance().getGoodsList().size() > 0) {
                            //从商品中获取门票数据
                            CinemaGoodInfo ticketGood = null;
                            // Keeps the last non-null entry whose type is not "6"; for example
                            // [ticketA, snack, ticketB] yields ticketB.
                            for (CinemaGoodInfo goodInfo : AppDataStore.getInstance().getGoodsList()) {
                                if (goodInfo != null) {
                                    if ("6".equals(goodInfo.getGoodsType())) {
                                        continue;
                                    }
                                    ticketGood = goodInfo;
                                }
                            }
                            // No ticket entry in the shared list: the user sees a toast and the
                            // page closes.
                            if (ticketGood == null) {
                                Toast toast = Toast.makeText(getActivity(),
                                        "商品数据异常,请重试", Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                                exitPage();
                                return;
                            }
                            // Afterwards the shared list holds the ticket first, then the current
                            // selection.
                            AppDataStore.getInstance().getGoodsList().clear();
                            AppDataStore.getInstance().getGoodsList().add(ticketGood);
                            AppDataStore.getInstance().getGoodsList().removeAll(selectedGoods);
                            AppDataStore.getInstance().getGoodsList().addAll(selectedGoods);
                            proceedWithGoods();
                        } else {
                            // Shared list missing or empty: goods are reloaded with a fresh
                            // loader, and the ticket is the first good whose id equals the
                            // "goodIDs" preference.
                            final CinemaUtils loader = new CinemaUtils(getActivity(), getApplicationLike(), getPreferences());
                            showLoading(null);
                            loader.loadCinemaGoods(cinemaId, new CinemaUtils.GoodsCallback() {
                                @Override
                                public void onGoodsLoaded(List<CinemaGoodInfo> goodsList) {
                                    hideLoading();
                                    String ticketGoodId = PrefsHelper.getString(getPreferences(), "goodIDs", "");
                                    if (goodsList != null && goodsList.size() > 0) {
                                        CinemaGoodInfo ticketGood = null;
                                        for (CinemaGoodInfo goodInfo : goodsList) {
                                            if (goodInfo != null && goodInfo.getGoodsId().equals(ticketGoodId)) {
                                                ticketGood = goodInfo;
                                                break;
                                            }
                                        }
                                        if (ticketGood != null) {
                                            List<CinemaGoodInfo> goodsData = new ArrayList<CinemaGoodInfo>();
                                            goodsData.add(ticketGood);
                                            goodsData.addAll(selectedGoods);
                                            // Replaces the shared list with a new one ordered
                                            // ticket first, then the selection.
                                            AppDataStore.getInstance().setGoodsList(goodsData);
                                            proceedWithGoods();
                                        } else {
                                            Toast toast = Toast.makeText(getActivity(),
                                                    "商品数据异常,请重试", Toast.LENGTH_SHORT);
                                            VdsAgent.showToast(toast);
                                            exitPage();
                                        }
                                    } else {
                                        Toast toast = Toast.makeText(getActivity(),
                                                "商品数据异常,请重试", Toast.LENGTH_SHORT);
                                        VdsAgent.showToast(toast);
                                        exitPage();
                                    }
                                }
                            });
                        }
                        // Keeps this branch from falling through to the snack-only purchase below.
                        return;
                    }
                    //直接购买零食
                    if (selectedGoods != null && selectedGoods.size() > 0) {
                        // When logged out, GoodsActivity.TAG is stored under "fromtologin" and
                        // login opens; nothing is bought on this click.
                        if (!isLoggedIn()) {
                            //去登陆界面
                            getPreferenceHelper().putString("fromtologin", GoodsActivity.TAG);
                            getPreferenceHelper().commit();
                            Intent toLogins = new Intent(getActivity(), LoginActivity.class);
                            startActivity(toLogins);
                        } else {
                            //保存购买的零食
                            if (AppDataStore.getInstance().getGoodsList() == null) {
                                List<CinemaGoodInfo> goodList = new ArrayList<CinemaGoodInfo>();
                                goodList.addAll(selectedGoods);
                                AppDataStore.getInstance().setGoodsList(goodList);
                            } else {
                                AppDataStore.getInstance().getGoodsList().clear();
                                AppDataStore.getInstance().getGoodsList().addAll(selectedGoods);
                            }
                            proceedWithGoods();
                        }
                    }
                }
            }
        });
    }

    private void proceedWithGoods() {
        // The callback takes precedence. Without one, only isTypeSix types submit an order; other
        // types stop here.
        if (listener != null) {
            listener.changeGoodsRefreshData();
        } else if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
            // Order state is cleared before the new order is submitted.
            MaizuoUtils.clearOrderStateAfterPay(getPreferenceHelper(), getApplicationLike());
            submitFirstOrder();
        }
    }

    private void exitPage() {
        // Delegates closing to the callback when present, otherwise finishes the host activity.
        if (listener != null) {
            listener.closeGoodsPage();
        } else {
            getActivity().finish();
        }
    }

    private void submitFirstOrder() {
        // The dialog opened here is closed in onOrderResult.
        showProgressDialog("数据加载中...");
        // The empty argument array is ignored by requestOrder.
        new OrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private void openOrderConfirm() {
        Intent toOrder = new Intent(getActivity(), OrderConfirmActivity.class);
        toOrder.putExtra("from", GoodsActivity.TAG);
        startActivity(toOrder);
        // The host activity is finished unless it is itself OrderConfirmActivity.
        Class cla = getActivity().getClass();
        if (OrderConfirmActivity.class != cla) {
            getActivity().finish();
        }
    }

    private void showError() {
        // The message depends on isTypeSix; it both disables buying and fills the empty view.
        if (!MaizuoUtils.getInstance().isTypeSix(ticketType)) {
            errorMessage = "数据错误,请重新选座";
        } else {
            errorMessage = getString(R.string.com_error);
        }
        setBuyState(false, errorMessage);
        showEmptyView(errorMessage);
        findView(R.id.btn_buy).setBackgroundResource(R.color.gray_D0D0D0);
    }

    /**
     * 刷新商品价格
     */
    private void updatePriceDisplay() {
        // Only non-null type "6" goods with an id count. Example: prices "1500" x2 and "800" x1
        // give totalPrice 3800 and a description of "¥"+fenToYuan("1500")+" X 2 +
        // ¥"+fenToYuan("800")+" X 1".
        String priceText = "";
        String description = "";
        totalPrice = 0;
        if (selectedGoods != null && selectedGoods.size() > 0) {
            for (CinemaGoodInfo good : selectedGoods) {
                if (good != null && !StringUtil.isEmpty(good.getGoodsId())) {
                    if (!"6".equals(good.getGoodsType())) {
                        continue;
                    }
                    int count = good.getBuycount();
                    String price = PriceFormatter.fenToYuan(good.getPrice());
                    try {
                        // An unparsable price throws before the sum changes, so that good adds
                        // nothing to the total or the description; goods with count 0 add 0 and
                        // are left out of the description.
                        totalPrice += Integer.parseInt(good.getPrice()) * count;
                        if (count > 0) {
                            if (!StringUtil.isEmpty(description)) {
                                description += " + ";
                            }
                            description += "¥" + price + " X " + count;
                        }
                    } catch (Exception e) {
                        // 价格格式不正确时跳过该商品
                    }
                }
            }
            priceText = PriceFormatter.fenToYuan(totalPrice);

            //更新底部价格
            updateBuyButtonState();
            ((TextView) findView(R.id.tv_price_note)).setText(description);
            ((TextView) findView(R.id.tv_payPrice)).setText("¥" + priceText);
        } else {
            ((TextView) findView(R.id.tv_price_note)).setText("");
            ((TextView) findView(R.id.tv_payPrice)).setText("¥" + PriceFormatter.fenToYuan(totalPrice));
            updateBuyButtonState();
        }
    }

    private void updateBuyButtonState() {
        // For isTypeSix types a zero total disables buying with "请选择商品"; other types are always
        // enabled, even with no snacks.
        if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
            if (totalPrice <= 0) {
                setBuyState(false, "请选择商品");
                findView(R.id.btn_buy).setBackgroundResource(R.color.gray_D0D0D0);
            } else {
                setBuyState(true, null);
                findView(R.id.btn_buy).setBackgroundResource(R.color.orange_ff6640);
            }
        } else {
            setBuyState(true, null);
            findView(R.id.btn_buy).setBackgroundResource(R.color.orange_ff6640);
        }
    }


    private void setBuyState(boolean enable, String error) {
        // Enabling clears errorMessage, and disabling stores the given reason.
        buyEnabled = enable;
        if (!enable) {
            errorMessage = error;
        } else {
            errorMessage = null;
        }
    }

    @Override
    public void onAddCut(GoodsAdapter.GoodsHolder holder, int clickCount, CinemaGoodInfo good) {
        // 没有商品信息
        if (holder == null || good == null || StringUtil.isEmpty(good.getGoodsId())) {
            return;
        }
        LogUtil.debug("GoodsFragment", "Countoperation:" + good.hashCode());
        // New count = displayed count + clickCount, clamped at 0; for example text "2" with
        // clickCount -1 gives 1, and "0" with -1 stays 0.
        int count = 0;
        String och = holder.countView.getText().toString().trim();

        try {
            count = Integer.parseInt(och);
            count += clickCount;
            if (count < 0) {
                count = 0;
            }
        } catch (Exception e) {
            // Non-numeric count text is reset to 0 on screen and the selection is left unchanged.
            holder.countView.setText(count + "");
            return;
        }

        if (selectedGoods == null || selectedGoods.size() <= 0) {
            selectedGoods = new ArrayList<CinemaGoodInfo>();
        }

        // totalCount sums every selected good's count, with this good's new count in place of its
        // old one; for example a selection of A:2 and B:1 with a plus on B gives 4.
        boolean goodExist = false;
        int totalCount = 0;
        if (selectedGoods.size() == 0) {
            goodExist = false;
            totalCount += count;
        } else {
            //需要加更新
            for (CinemaGoodInfo g : selectedGoods) {
                if (!(g == null || StringUtil.isEmpty(g.getGoodsId()))) {
                    if (g.getGoodsId().equals(good.getGoodsId())) {
                        goodExist = true;
                        totalCount += count;
                    } else {
                        totalCount += g.getBuycount();
                    }
                }
            }
            if (goodExist == false) {
                totalCount += count;
            }
        }

        // Allowed snack total from the "count" preference; defaults to 1, and an unparsable value
        // also leaves 1.
        int selNum = 1;
        try {
            selNum = Integer.valueOf(PrefsHelper.getString(getPreferences(), "count", "1"));
        } catch (Exception e1) {
        }

        // Types where isTypeSix is false cap the total across all snacks at selNum (selNum 2,
        // totalCount 3 shows a toast and changes nothing); isTypeSix types cap only this good at
        // getMaxSaleCount.
        if (!MaizuoUtils.getInstance().isTypeSix(ticketType)) {
            if (selNum < totalCount) {
                Toast toast = Toast.makeText(getActivity(), getString(R.string.buy_over_most_num), Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                return;
            }
        } else {
            if (count > (good.getMaxSaleCount())) {
                Toast toast = Toast.makeText(getActivity(), "超过最大购买数量，应不超过" + (good.getMaxSaleCount()) + "份",
                        Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                return;
            }
        }
        // A good not yet selected gets its count set, and the object from getNewGood() is added
        // only when the count is above zero.
        if (goodExist == false) {
            good.setBuycount(count);
            if (count > 0) {
                selectedGoods.add(good.getNewGood());
            }
        } else {
            // An already selected good has its count updated on every matching type "6" entry.
            for (CinemaGoodInfo g : selectedGoods) {
                if (!(g == null || StringUtil.isEmpty(g.getGoodsId()) || !"6"
                        .equals(g.getGoodsType()))) {
                    if (g.getGoodsId().equals(good.getGoodsId())) {
                        g.setBuycount(count);
                    }
                }
            }

            if (count == 0) {
                selectedGoods.remove(good);
            }
        }

        // The row is updated directly through the holder, so the adapter below gets the list
        // without a notifyDataSetChanged call.
        holder.countView.setText(count + "");
        //根据数量设置减号按钮背景
        if (count <= 0) {
            holder.minusButton.setBackgroundResource(R.drawable.bg_minus_green);
        } else {
            holder.minusButton.setBackgroundResource(R.drawable.bg_minus_green_f);
        }

        // 刷新商品列表
        if (goodsAdapter != null) {
            goodsAdapter.setSelectedGoods(selectedGoods);
        }
        // Recomputes totals and buy state for the new quantities.
        updatePriceDisplay();
    }

    /**
     * 展示商品列表
     *
     * @param goods
     */
    private void showGoods(List<CinemaGoodInfo> goods) {
        // The first call creates and attaches the adapter. Later calls reattach it if the list has
        // lost it, or just refresh it, and the cut listener is set every time.
        if (goods != null && goods.size() > 0) {
            if (goodsAdapter == null) {
                goodsAdapter = new GoodsAdapter(getActivity(), getApplicationLike(), ticketType, false);
                goodsAdapter.setGoods(goods);
                goodsAdapter.setSelectedGoods(selectedGoods);
                goodsListView.setAdapter(goodsAdapter);
            } else {
                if (goodsListView.getAdapter() == null) {
                    goodsAdapter.setGoods(goods);
                    goodsAdapter.setSelectedGoods(selectedGoods);
                    goodsListView.setAdapter(goodsAdapter);
                } else {
                    goodsAdapter.setGoods(goods);
                    goodsAdapter.setSelectedGoods(selectedGoods);
                    goodsAdapter.notifyDataSetChanged();
                }
            }
            goodsAdapter.setCutListener(this);
        } else {
            // An empty list shows the empty view with no message.
            showEmptyView(null);
        }
    }

    /**
     * 优惠信息查询任务
     */
    public class PreferLabelTask extends AsyncTask<Object, Integer, ResponseEntity<SnakePreferLabel>> {
        @Override
        protected ResponseEntity<SnakePreferLabel> doInBackground(Object... tag) {
            return requestPreferLabels(tag);
        }

        @Override
        protected void onPostExecute(ResponseEntity<SnakePreferLabel> resp) {
            onPreferLabelsResult(resp);
        }

        /**
         * The request is sent only when userId, sessionKey and temp_orderId are all non-empty;
         * otherwise null is returned and the result handler changes nothing.
         */
        protected ResponseEntity<SnakePreferLabel> requestPreferLabels(Object... params) {
            ResponseEntity<SnakePreferLabel> resp = null;
            String userId = PrefsHelper.getString(getPreferences(), "userId", (String) null);
            String sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", null);
            String orderId = PrefsHelper.getString(getPreferences(), "temp_orderId", "");
            if (!StringUtil.isEmpty(userId)) {
                if (!StringUtil.isEmpty(sessionKey)) {
                    if (!StringUtil.isEmpty(orderId)) {
                        final ReqSnakePreferLabel req = new ReqSnakePreferLabel();
                        req.setUserId(userId);
                        req.setSessionKey(sessionKey);
                        req.setOrderId(orderId);
                        req.setXmpType("2");
                        ServerDbImpl db = new ServerDbImpl();
                        resp = db.getSnakePreferentialInfo(req);
                    }
                }
            }
            return resp;
        }

        protected void onPreferLabelsResult(ResponseEntity<SnakePreferLabel> resp) {
            super.onPostExecute(resp);
            hideProgressDialog();

            // 处理成功
            if (resp != null && "0".equals(resp.getStatus())) {
                // Creates the adapter if needed so the labels have somewhere to go, then
                // redisplays filteredGoods with them.
                if (goodsAdapter == null) {
                    goodsAdapter = new GoodsAdapter(getActivity(), getApplicationLike(), ticketType, false);
                }
                goodsAdapter.setPreferLabels(resp.getObjectList());
                showGoods(filteredGoods);
            }
        }
    }

    /**
     * 首次订单下单任务
     */
    private class OrderTask extends AsyncTask<String, Integer, ResponseEntity<OrderResult>> {
        @Override
        protected ResponseEntity<OrderResult> doInBackground(String... tag) {
            return requestOrder(tag);
        }

        @Override
        protected void onPostExecute(ResponseEntity<OrderResult> resp) {
            onOrderResult(resp);
        }

        /**
         * Builds a ReqFirstOrder from preferences. A stored phone that fails
         * DateUtils.isMobileNumber is erased from preferences and no mobile is sent.
         */
        protected ResponseEntity<OrderResult> requestOrder(String... params) {
            ResponseEntity<OrderResult> resp = null;
            String userId = PrefsHelper.getString(getPreferences(), "userId", (String) null);
            String sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", null);
            ServerDbImpl db = new ServerDbImpl();
            ReqFirstOrder order = new ReqFirstOrder();
            String unikey = DeviceInfo.getInstance().getDeviceId(context);
            order.setUserId(userId);
            order.setSessionKey(sessionKey);
            if (DateUtils.isMobileNumber(PrefsHelper.getString(getPreferences(), "phone", ""))) {
                order.setMobile(PrefsHelper.getString(getPreferences(), "phone", ""));
            } else {
                getPreferenceHelper().putString("phone", "");
                getPreferenceHelper().commit();
            }
            order.setCityId(PrefsHelper.getString(getPreferences(), "cityId", ""));
            order.setUnikey(unikey);

            // Ids and counts are joined with "|" in the same order, skipping entries without an
            // id; for example g1 x2 and g2 x1 give goodsId "g1|g2" and count "2|1". If the list is
            // empty, no request is sent and resp stays null.
            List<ReqSecondOtherGood> orderGoodsData = MaizuoUtils.getInstance().buildSecondOtherGoods(AppDataStore.getInstance().getGoodsList());
            if (orderGoodsData != null && orderGoodsData.size() > 0) {
                String count = "";
                String goodsId = "";
                for (ReqSecondOtherGood goods : orderGoodsData) {
                    if (goods == null || StringUtil.isEmpty(goods.getGoodId())) {
                        continue;
                    }
                    if (StringUtil.isEmpty(count)) {
                        count = goods.getCount();
                    } else {
                        count += "|" + goods.getCount();
                    }
                    if (StringUtil.isEmpty(goodsId)) {
                        goodsId = goods.getGoodId();
                    } else {
                        goodsId += "|" + goods.getGoodId();
                    }
                }
                order.setCount(count);
                order.setGoodsId(goodsId);
                resp = db.firstOrder(order, 3);
            }
            return resp;
        }

        /**
         * A null response or a failed status shows the generic error, except that an expired
         * session opens login with request code 3. On success the order id is stored under both
         * order_orderId and temp_orderId, which PreferLabelTask reads, before order confirmation
         * opens.
         */
        protected void onOrderResult(ResponseEntity<OrderResult> resp) {
            super.onPostExecute(resp);
            hideProgressDialog();
            if (resp == null) {
                Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else {
                // 处理失败
                if (!"0".equals(resp.getStatus())) {
                    if (isSessionExpired(resp)) {
                        getPreferenceHelper().putString("fromtologin", "OrderConfirmActivity");
                        getPreferenceHelper().commit();
                        // 去登陆
                        Intent toLogins = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(toLogins, 3);
                    } else {
                        Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }

                } else {
                    // 处理成功
                    OrderResult result = resp.getObject();
                    if (result != null) {
                        getPreferenceHelper().putString("order_orderId", result.getOrderId());
                        getPreferenceHelper().putString("temp_orderId", result.getOrderId());
                        getPreferenceHelper().commit();

                        // 跳到订单确认页
                        openOrderConfirm();
                    } else {
                        Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                }
            }
        }
    }
}

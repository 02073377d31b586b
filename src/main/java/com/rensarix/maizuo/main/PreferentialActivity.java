/*
 * Lists the discounts available for the current order and lets the user select at most one of type
 * "1" (main) and one of type "2" (goods). The list comes from the AppDataStore cache when it holds
 * entries; otherwise a background request is built from the stored user id, session key, phone and
 * current order id, and a successful result is written back to the cache. The showType extra
 * limits the list to one type, while "0" or an empty value shows everything. Selections live in
 * checkPrefer, which is registered as the store's check preferential, and the adapter remembers
 * which row button is drawn as selected for each type. A tap that leaves a selection matching
 * showType closes the screen.
 */
package com.rensarix.maizuo.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqPreferentialList;
import com.rensarix.maizuo.ob.responseOb.CheckPreferential;
import com.rensarix.maizuo.ob.responseOb.Preferential;
import com.rensarix.maizuo.ob.responseOb.PreferentialLimit;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.OrderUtils;
import com.rensarix.maizuo.utils.OrderUtils2;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.ReferenceListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠列表
 */
public class PreferentialActivity extends BaseActivity {

    /**
     * 区分从哪里请求的优惠类型的标识
     */
    public static final String showTypeTAG = "showType";

    /**
     * Pull-to-load and pull-to-refresh are disabled, so a reload happens only through onResume or
     * a tap on an error page.
     */
    private ReferenceListView listView;

    private PreferentialAdapter adapterPrefer;

    private final String TAG = "PreferentialActivity";

    /**
     * Read again in onResume, so the filter always follows the current intent.
     */
    private String showType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_preferentialist);
        init();
    }

    private void init() {
        showType = getIntent().getStringExtra(showTypeTAG);
        //标题栏
        ((TextView) findViewById(R.id.tv_title)).setText("优惠列表");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ReferenceListView) findViewById(R.id.ll_prefer);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        /*设置出错页面的点击处理事件*/
        setOnClickErrorPage(new ErrorPageListener() {
            @Override
            public void onNullDataClick(View view) {
                showLoadingPage(PreferentialActivity.this, "优惠数据加载中...");
                // executeOnExecutor runs the task on the thread pool, so it does not wait behind
                // other AsyncTasks on the default serial executor.
                new PreferentialLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onNetErrorClick(View view) {
                showLoadingPage(PreferentialActivity.this, "优惠数据加载中...");
                new PreferentialLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onDataErrorClick(View view) {
                showLoadingPage(PreferentialActivity.this, "优惠数据加载中...");
                new PreferentialLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info(TAG, "onMyResume");
        // checkPrefer is reloaded from the store on each resume, so the adapter highlights
        // whatever selection the store holds at that moment.
        checkPrefer = AppDataStore.getInstance().getCheckPreferential();
        showType = getIntent().getStringExtra(showTypeTAG);
        //优惠数据为空
        if (AppDataStore.getInstance().getPreferentialList() == null || AppDataStore.getInstance()
                .getPreferentialList().size() <= 0) {
            // An empty cache triggers a network load; a filled cache is shown directly without a
            // request.
            showLoadingPage(PreferentialActivity.this, "优惠数据加载中...");
            new PreferentialLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            List<Preferential> reqprefers = AppDataStore.getInstance().getPreferentialList();
            showPrefer(reqprefers);
        }
    }

    /**
     * 填充优惠列表
     *
     * @param objectList 优惠数据列表
     */
    private void showPrefer(List<Preferential> objectList) {
        // Filters by showType before showing. For example, with showType "2" and items of types 1,
        // 2, 2, two rows remain; if the filter leaves nothing, the empty-data page is shown
        // instead.
        if (objectList != null && objectList.size() > 0) {
            if (!"0".equals(showType) && !StringUtil.isEmpty(showType)) {
                List<Preferential> tempPrefer = new ArrayList<Preferential>();
                for (Preferential checkPref : objectList) {
                    if (checkPref != null && checkPref.getYouhuiType().equals(showType)) {
                        tempPrefer.add(checkPref);
                    }
                }
                objectList = tempPrefer;
            }
            if (objectList.size() > 0) {
                // setData also clears both remembered selected buttons, so highlights are rebuilt
                // from checkPrefer when the rows are bound again.
                if (adapterPrefer == null) {
                    adapterPrefer = new PreferentialAdapter();
                    adapterPrefer.setData(objectList);
                    listView.setAdapter(adapterPrefer);
                } else {
                    // The adapter object exists, but the list has no adapter set, so it is
                    // attached again rather than only notified.
                    if (listView.getAdapter() == null) {
                        adapterPrefer.setData(objectList);
                        listView.setAdapter(adapterPrefer);
                    } else {
                        adapterPrefer.setData(objectList);
                        adapterPrefer.notifyDataSetChanged();
                    }
                }
            } else {
                showNullDataErrorPage(null);
            }
        } else {
            showNullDataErrorPage(null);
        }
    }

    /**
     * doInBackground performs the blocking request off the main thread; onPostExecute hands the
     * result to showResult on the UI thread.
     */
    private class PreferentialLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return requestPreferentials(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((ResponseEntity) result);
        }

        protected ResponseEntity<Preferential> requestPreferentials(Object... params) {
            String userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
            // The session key is read through the encrypted accessor, while the user id and phone
            // are read as plain strings.
            String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
            String orderId = OrderUtils.getInstance(PreferentialActivity.this).getCurrentOrderId(getSharedPreferences());
            ReqPreferentialList reqPreferentialList = new ReqPreferentialList();
            reqPreferentialList.setUserId(userId);
            reqPreferentialList.setSessionKey(sessionKey);
            // The phone is sent only if it passes isMobileNumber; otherwise the stored phone is
            // overwritten with "" and committed, all on the background thread.
            if (DateUtils.isMobileNumber(PrefsHelper.getString(getSharedPreferences(), "phone", ""))) {
                reqPreferentialList.setMobile(PrefsHelper.getString(getSharedPreferences(), "phone", ""));
            } else {
                getSPUtil().putString("phone", "");
                getSPUtil().commit();
            }
            reqPreferentialList.setOrderId(orderId);
            return new ServerDbImpl().getPreferentialList(reqPreferentialList);
        }

        /**
         * Status "0" means success. Any other status shows the server's errmsg, or the default
         * no-discount text; when isLoginByResult holds, it also opens LoginActivity with the
         * "fromtologin" marker set.
         */
        protected void showResult(ResponseEntity<Preferential> responseEntity) {
            hideLoadingPage();
            // 根据响应实体判定下一步处理
            if (responseEntity == null) {
                showNullDataErrorPage(null);
            } else {
                if (!"0".equals(responseEntity.getStatus())) {
                    String msg = getString(R.string.buy_no_prefer);
                    if (!StringUtil.isEmpty(responseEntity.getErrmsg())) {
                        msg = responseEntity.getErrmsg();
                    }
                    if (isLoginByResult(responseEntity)) {
                        /*登陆*/
                        getSPUtil().putString("fromtologin", "maizuo_PayActivity");
                        getSPUtil().commit();
                        Intent UserActivity = new Intent(PreferentialActivity.this, LoginActivity.class);
                        startActivity(UserActivity);
                    }
                    LogUtil.info(TAG, "" + msg);
                    showNullDataErrorPage(msg);
                } else {
                    // This branch does not return, so an empty list is still cached, and
                    // showPrefer then shows the empty-data page a second time.
                    if (responseEntity.getObjectList() == null || responseEntity.getObjectList().size() <= 0) {
                        showNullDataErrorPage(null);
                    }
                    /*更新优惠列表数据到内存中*/
                    AppDataStore.getInstance().setPreferentialList(responseEntity.getObjectList());
                    // Uses the fresh server list rather than the cache, with the same showType
                    // filter.
                    showPrefer(responseEntity.getObjectList());
                }
            }
        }
    }

    /**
     * Rows are recycled, so every visible state is reset on each bind: the rule text is hidden,
     * the check button is shown and its background is set to unchecked before the row's own
     * conditions apply.
     */
    private class PreferentialAdapter extends BaseAdapter {

        private List<Preferential> prefers;

        PreferentialAdapter() {
        }

        @Override
        public View getView(final int index, View view, ViewGroup viewGroup) {
            final Preferential item = (Preferential) getItem(index);
            if (item == null) {
                return null;
            }
            final ViewHolder holder;
            // The ViewHolder is created once per inflated view and stored in its tag, so later
            // binds skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.inflate_preferential_item, null);
                holder.dottedImage = (ImageView) view.findViewById(R.id.iv_dotted);
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.descText = (TextView) view.findViewById(R.id.tv_des);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
                holder.checkButton = (Button) view.findViewById(R.id.bt_check);
                holder.ruleText = (TextView) view.findViewById(R.id.tv_rule);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.ruleText.setVisibility(View.GONE);
            holder.checkButton.setVisibility(View.VISIBLE);
            // The first row hides its dotted divider; every other row shows one.
            if (index == 0) {
                holder.dottedImage.setVisibility(View.GONE);
            } else {
                holder.dottedImage.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(item.getDiscountName())) {
                holder.nameText.setText(item.getDiscountName());
            } else {
                holder.nameText.setText("订单优惠");
            }
            if (!StringUtil.isEmpty(item.getDiscountExplain())) {
                holder.descText.setText(item.getDiscountExplain());
            } else {
                holder.descText.setText("");
            }
            // A discountFlag other than "1" replaces the check button with the unavailable label.
            if (!"1".equals(item.getDiscountFlag())) {
                holder.checkButton.setVisibility(View.GONE);
                holder.ruleText.setVisibility(View.VISIBLE);
                holder.ruleText.setText("不可用");
            }
            // The login and bind-mobile checks run after the availability check, so their labels
            // overwrite the unavailable label; login takes precedence over bind-mobile.
            final PreferentialLimit limit = item.getLimitInfo();
            if (limit != null) {
                if ("1".equals(limit.getIsLogin())) {
                    holder.checkButton.setVisibility(View.GONE);
                    holder.ruleText.setVisibility(View.VISIBLE);
                    holder.ruleText.setText("登录");
                } else if ("1".equals(limit.getIsBindMobile())) {
                    holder.checkButton.setVisibility(View.GONE);
                    holder.ruleText.setVisibility(View.VISIBLE);
                    holder.ruleText.setText("绑定手机号");
                }
            }
            // Each row first draws as unchecked and is highlighted only if its discountID matches
            // the stored selection of its type; that button is remembered so a later pick can
            // un-highlight it.
            holder.checkButton.setBackgroundResource(R.drawable.bg_checkbox);
            if ("1".equals(item.getYouhuiType())) {
                if (!StringUtil.isEmpty(item.getDiscountID())) {
                    if (checkPrefer != null && checkPrefer.getPreferenMain() != null) {
                        if (item.getDiscountID().equals(checkPrefer.getPreferenMain().getDiscountID())) {
                            holder.checkButton.setBackgroundResource(R.drawable.bg_checkbox_f);
                            selectedMainButton = holder.checkButton;
                        }
                    }
                }
            } else if ("2".equals(item.getYouhuiType())) {
                if (!StringUtil.isEmpty(item.getDiscountID())) {
                    if (checkPrefer != null && checkPrefer.getPreferenGood() != null) {
                        if (item.getDiscountID().equals(checkPrefer.getPreferenGood().getDiscountID())) {
                            holder.checkButton.setBackgroundResource(R.drawable.bg_checkbox_f);
                            selectedGoodButton = holder.checkButton;
                        }
                    }
                }
            }
            holder.itemLayout.setClickable(true);
            // On click, the checks run in this order: a login or bind-mobile requirement opens
            // LoginActivity with request code 4 and stops; an unusable discount shows a toast; the
            // card-pay rule clears the selection; any other click toggles the selection.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (limit != null) {
                        if ("1".equals(limit.getIsLogin())) {
                            /*登陆*/
                            getSPUtil().putString("fromtologin", "maizuo_PayActivity");
                            getSPUtil().commit();
                            Intent UserActivity = new Intent(PreferentialActivity.this, LoginActivity.class);
                            UserActivity.putExtra("isNeedCallBack", "1");
                            startActivityForResult(UserActivity,4);
                            return;
                        } else if ("1".equals(limit.getIsBindMobile())) {
                            /*登陆*/
                            getSPUtil().putString("fromtologin", "maizuo_PayActivity");
                            getSPUtil().commit();
                            Intent UserActivity = new Intent(PreferentialActivity.this, LoginActivity.class);
                            UserActivity.putExtra("APPtype", "19");
                            startActivityForResult(UserActivity,4);
                            return;
                        }
                    }
                    if (!"1".equals(item.getDiscountFlag())) {
                        Toast.makeText(PreferentialActivity.this, getString(R.string.buy_no_user_curPrefer),
                                Toast.LENGTH_SHORT).show();
                    } else if (OrderUtils2.isResultOk() && "1"
                            .equals(AppDataStore.getInstance().getCardPay().getConsumeTicketFlag())) {
                        // When the card payment result is OK and its consume-ticket flag is "1",
                        // discounts cannot be combined with it, so any existing selection is
                        // dropped from both the field and the store.
                        clearCheckPrefer();
                        Toast.makeText(PreferentialActivity.this, getString(R.string.buy_card_no_use_prefer),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Set on each path that changes the selection.
                        OrderUtils.orderFlag = true;
                        if ("1".equals(item.getYouhuiType())) {
                            // Tapping the already selected main discount deselects it and
                            // un-highlights its button.
                            if (!StringUtil.isEmpty(item.getDiscountID()) && checkPrefer != null
                                    && checkPrefer.getPreferenMain() != null
                                    && item.getDiscountID().equals(checkPrefer.getPreferenMain().getDiscountID())) {
                                holder.checkButton.setBackgroundResource(R.drawable.selector_checkbox_btn);
                                checkPrefer.setPreferenMain(null);
                                selectedMainButton = null;
                            } else {
                                // checkPrefer is created on the first pick and registered in the
                                // store only when the store holds no selection.
                                if (checkPrefer == null) {
                                    checkPrefer = new CheckPreferential();
                                    if (AppDataStore.getInstance().getCheckPreferential() == null) {
                                        AppDataStore.getInstance().setCheckPreferential(checkPrefer);
                                    }
                                }
                                holder.checkButton.setBackgroundResource(R.drawable.bg_checkbox_f);
                                checkPrefer.setPreferenMain(item);
                                if (selectedMainButton != null) {
                                    selectedMainButton.setBackgroundResource(R.drawable.selector_checkbox_btn);
                                }
                                selectedMainButton = holder.checkButton;
                                // A uniqueStatus of "1" makes a discount exclusive. For example,
                                // with unique good G selected, picking main M clears G, leaving
                                // only M; picking a unique M also clears any good.
                                if ("1".equals(item.getUniqueStatus()) || (checkPrefer.getPreferenGood() != null
                                        && "1".equals(checkPrefer.getPreferenGood().getUniqueStatus()))) {
                                    checkPrefer.setPreferenGood(null);
                                    selectedGoodButton = null;
                                }
                            }
                        } else if ("2".equals(item.getYouhuiType())) {
                            // The goods branch mirrors the main branch: tapping the selected good
                            // deselects it, and any other tap selects this one.
                            if (!StringUtil.isEmpty(item.getDiscountID()) && checkPrefer != null
                                    && checkPrefer.getPreferenGood() != null
                                    && item.getDiscountID().equals(checkPrefer.getPreferenGood().getDiscountID())) {
                                holder.checkButton.setBackgroundResource(R.drawable.selector_checkbox_btn);
                                checkPrefer.setPreferenGood(null);
                                selectedGoodButton = null;
                            } else {
                                if (checkPrefer == null) {
                                    checkPrefer = new CheckPreferential();
                                    if (AppDataStore.getInstance().getCheckPreferential() == null) {
                                        AppDataStore.getInstance().setCheckPreferential(checkPrefer);
                                    }
                                }
                                holder.checkButton.setBackgroundResource(R.drawable.bg_checkbox_f);
                                checkPrefer.setPreferenGood(item);
                                if (selectedGoodButton != null) {
                                    selectedGoodButton.setBackgroundResource(R.drawable.selector_checkbox_btn);
                                }
                                selectedGoodButton = holder.checkButton;
                                // Because && binds tighter than ||, the main selection is dropped
                                // when it is itself unique or when the picked good is unique.
                                if (checkPrefer.getPreferenMain() != null && "1"
                                        .equals(checkPrefer.getPreferenMain().getUniqueStatus())
                                        || "1".equals(item.getUniqueStatus())) {
                                    checkPrefer.setPreferenMain(null);
                                    selectedMainButton = null;
                                }
                            }
                        }
                        // The store holds null when nothing is selected, and the shared object
                        // otherwise.
                        if (checkPrefer == null || (checkPrefer.getPreferenMain() == null
                                && checkPrefer.getPreferenGood() == null)) {
                            AppDataStore.getInstance().setCheckPreferential((CheckPreferential) null);
                        } else {
                            AppDataStore.getInstance().setCheckPreferential(checkPrefer);
                        }
                        // showType "1" closes the screen once a main discount is selected, "2"
                        // once a good is selected, and any other value once either is; a
                        // deselecting tap leaves the screen open.
                        if ("1".equals(showType)) {
                            if (checkPrefer != null && checkPrefer.getPreferenMain() != null) {
                                PreferentialActivity.this.finish();
                            }
                        } else if ("2".equals(showType)) {
                            if (checkPrefer != null && checkPrefer.getPreferenGood() != null) {
                                PreferentialActivity.this.finish();
                            }
                        } else if (checkPrefer != null && (checkPrefer.getPreferenMain() != null
                                || checkPrefer.getPreferenGood() != null)) {


                            PreferentialActivity.this.finish();
                        }
                    }
                }
            });
            return view;
        }

        /**
         * Holds the row's child views so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            private ImageView dottedImage;
            private LinearLayout itemLayout;
            private TextView nameText;
            private TextView descText;
            private TextView ruleText;
            private Button checkButton;
        }

        /**
         * These point at the row buttons currently drawn as selected for each type, and setData
         * resets them to null.
         */
        private Button selectedMainButton;
        private Button selectedGoodButton;

        private void setData(List<Preferential> objectList) {
            selectedMainButton = null;
            selectedGoodButton = null;
            prefers = objectList;
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            return (prefers != null && prefers.size() > 0) ? prefers.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (prefers == null) ? null : prefers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (prefers == null) ? 0 : position;
        }
    }

    /**
     * The current selection for this screen; the adapter reads and changes it, and once registered
     * it is the same object as the store's check preferential.
     */
    private CheckPreferential checkPrefer;

    /**
     * 清空点选的优惠信息
     */
    private void clearCheckPrefer() {
        // Clears both this screen's selection and the one shared through the store.
        checkPrefer = null;
        AppDataStore.getInstance().setCheckPreferential((CheckPreferential) null);
    }
}

/*
 * Shows the consumption history of one card, paged from the server into a pull-to-refresh list.
 * The card arrives through AppDataStore's selected-card slot, which init reads once and clears;
 * without a card the screen toasts and closes. Each fetch runs a RecordLoadTask whose request uses
 * the shared offset start, and whose handleResult either replaces or extends consumeRecordList
 * before handing it to the adapter. Refresh, load-more and error-page taps set start, or keep it,
 * before starting a task, so start must be right before each execute. The adapter turns each
 * record into a row with goods lines and a point or ticket total.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.PostCardConsumeRecord;
import com.rensarix.maizuo.ob.responseOb.CardConsumeRecord;
import com.rensarix.maizuo.ob.responseOb.CardConsumeRecordList;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.ReferenceListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MaizuocardConsumeRecordActivity extends BaseActivity {

    public static final String TAG = "maizuo_" + MaizuocardConsumeRecordActivity.class.getSimpleName();
    /**
     * Static handle set in onCreate; onDestroy clears it only while it still points here, so a
     * newer instance that set it first is not wiped.
     */
    private static MaizuocardConsumeRecordActivity instance;
    public Context context;

    private ReferenceListView cardConsumeRecordLv;
    private MaizuoCardInfo maizuoCardInfo;
    private CardConsumeRecordAdapter consumeRecordAdapter;
    /**
     * Shared by reference with the adapter after the first successful load, so addAll in
     * handleResult changes what the adapter shows; null before that and right after a refresh.
     */
    private List<CardConsumeRecordList> consumeRecordList;

    /**
     * Offset sent with each request: 0 for the first page, otherwise the count of records already
     * held.
     */
    private int start = 0;
    /**
     * Last message put on the empty-data page, shown again when an error-page tap cannot retry.
     */
    private String errorTxt;

    /**
     * Intent extra; only the value "maizuo_CardInfoActivity" changes the title.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cardconsumerecord);
        instance = this;
        context = this;
        // Drops the window background so only the layout is drawn behind the content.
        getWindow().setBackgroundDrawable(null);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (consumeRecordAdapter != null)
            consumeRecordAdapter.notifyDataSetChanged();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
        // Leaves the store's selected-card slot empty on exit, whatever init found there.
        AppDataStore.getInstance().setSelectedCard(null);
    }

    private void init() {
        from = getIntent().getStringExtra("from");
        // The card is taken from the store and the slot cleared at once; a second init on the same
        // instance keeps the field already set.
        if (maizuoCardInfo == null) {
            if (AppDataStore.getInstance().getSelectedCard() != null) {
                maizuoCardInfo = AppDataStore.getInstance().getSelectedCard();
                AppDataStore.getInstance().setSelectedCard(null);
            }
        }

        // Without a card there is nothing to query, so the screen toasts and finishes instead of
        // building the list.
        if (maizuoCardInfo == null) {
            Toast toast = Toast.makeText(getApplicationContext(), "数据异常,请重试", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            finish();
        } else {
            // The title changes only when opened from the card info screen, chosen by card ext
            // type "3", "5" or any other value; otherwise the layout's own title stays.
            if (from != null && "maizuo_CardInfoActivity".equals(from)) {
                if ("3".equals(maizuoCardInfo.getCardExtType())) {
                    ((TextView) findViewById(R.id.tv_title)).setText("预售卡消费详情");
                } else if ("5".equals(maizuoCardInfo.getCardExtType())) {
                    ((TextView) findViewById(R.id.tv_title)).setText("积分卡消费详情");
                } else {
                    ((TextView) findViewById(R.id.tv_title)).setText("票数卡消费详情");
                }
            }

            initData();
            initAction();
        }
    }

    private void initData() {
        cardConsumeRecordLv = (ReferenceListView) findViewById(R.id.card_consume_record_list);

        cardConsumeRecordLv.setPullRefreshEnable(true);
        cardConsumeRecordLv.setPullLoadEnable(true);

        // The adapter starts with the list as it is, usually null, so getCount is 0 until
        // handleResult calls setRecords.
        if (consumeRecordAdapter == null) {
            consumeRecordAdapter = new CardConsumeRecordAdapter(consumeRecordList);
        }
        cardConsumeRecordLv.setAdapter(consumeRecordAdapter);

        // A list already held skips the first fetch; normally it is empty here and the first page
        // loads from offset 0 behind the loading page.
        if (consumeRecordList != null && consumeRecordList.size() > 0) {
            hideErrorPage();
        } else {
            showLoadingPage(this, "加载卡消费记录...");
            start = 0;
            new RecordLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void initAction() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        cardConsumeRecordLv.setXListViewListener(new ReferenceListView.LoadListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at offset 0 and drops the old list, so handleResult replaces it
                // rather than appending; load-more stays off until the result turns it back on.
                start = 0;
                consumeRecordList = null;
                cardConsumeRecordLv.setPullLoadEnable(false);
                new RecordLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onLoadMore() {
                // The next page starts after the records already held, e.g. after two full pages
                // of 10 the offset is 20; pull-to-refresh is off while it loads.
                if (consumeRecordList == null) {
                    start = 0;
                } else
                    start = consumeRecordList.size();
                cardConsumeRecordLv.setPullRefreshEnable(false);
                new RecordLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        setOnClickErrorPage(new ErrorPageListener() {
            @Override
            public void onNullDataClick(View v) {
                // All three error-page taps act the same: retry with the current start when the
                // card has a number, otherwise show the last error text again.
                if (maizuoCardInfo.getCardNum() != null) {
                    showLoadingPage(MaizuocardConsumeRecordActivity.this, "加载卡消费记录...");
                    new RecordLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else
                    showNullDataErrorPage(errorTxt);
            }

            @Override
            public void onNetErrorClick(View v) {
                if (maizuoCardInfo.getCardNum() != null) {
                    showLoadingPage(MaizuocardConsumeRecordActivity.this, "加载卡消费记录...");
                    new RecordLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else
                    showNullDataErrorPage(errorTxt);
            }

            @Override
            public void onDataErrorClick(View v) {
                if (maizuoCardInfo.getCardNum() != null) {
                    showLoadingPage(MaizuocardConsumeRecordActivity.this, "加载卡消费记录...");
                    new RecordLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else
                    showNullDataErrorPage(errorTxt);
            }
        });
    }

    /**
     * One fetch of a page: requestRecords runs off the main thread and handleResult runs on it.
     */
    class RecordLoadTask extends AsyncTask<Object, Void, ResponseEntity<CardConsumeRecordList>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Without a login the user is sent to the login screen and this screen finishes.
            if (!isLogin()) {
                gotoLogin(TAG);
                finish();
            }
        }

        @Override
        protected ResponseEntity<CardConsumeRecordList> doInBackground(Object... params) {
            return requestRecords(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<CardConsumeRecordList> result) {
            handleResult(result);
        }

        /**
         * Returns null without calling the server when the card or its number is empty; otherwise
         * asks for 10 records from offset start. params are not read.
         */
        protected ResponseEntity<CardConsumeRecordList> requestRecords(Object... params) {
            ResponseEntity<CardConsumeRecordList> object = null;

            if (maizuoCardInfo != null && !StringUtil.isEmpty(maizuoCardInfo.getCardNum())) {
                PostCardConsumeRecord postCardConsumeRecord = new PostCardConsumeRecord(maizuoCardInfo.getCardNum(), "10", "" + start);
                object = new ServerDbImpl().getCardConsumeRecords(postCardConsumeRecord);
            }
            return object;
        }

        /**
         * First hides the loading and error pages and restores both pull gestures, then takes one
         * of three cases: a status other than "0", a non-empty list, or anything else, including a
         * null result.
         */
        protected void handleResult(ResponseEntity<CardConsumeRecordList> result) {
            hideLoadingPage();
            hideErrorPage();
            if (cardConsumeRecordLv != null) {
                cardConsumeRecordLv.stopRefresh();
                cardConsumeRecordLv.stopLoadMore();
                cardConsumeRecordLv.setPullLoadEnable(true);
                cardConsumeRecordLv.setPullRefreshEnable(true);
            }
            if (result != null && result.getStatus() != null && !"0".equals(result.getStatus())) {
                // Status "6003" shows the server's errmsg when nothing is listed yet; when records
                // exist it stops further loading and toasts the com_no_more text instead.
                if ("6003".equals(result.getStatus())) {
                    if (ListUtil.isEmpty(consumeRecordList)) {
                        errorTxt = result.getErrmsg();
                        showNullDataErrorPage(errorTxt);
                    } else {
                        cardConsumeRecordLv.setPullLoadEnable(false);
                        Toast toast = Toast.makeText(context, getString(R.string.com_no_more), Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                } else {
                    // Any other non-"0" status keeps the list and reports the com_error text, on
                    // the empty page or as a toast.
                    errorTxt = getString(R.string.com_error);
                    if (ListUtil.isEmpty(consumeRecordList)) {
                        showNullDataErrorPage(errorTxt);
                    } else {
                        Toast toast = Toast.makeText(context, errorTxt, Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                }
            } else if (result != null && result.getObjectList() != null && result.getObjectList().size() > 0) {
                // A first page replaces the list and a later page is appended, e.g. 10 held plus
                // 10 received gives 20, which becomes the next offset.
                if (start == 0) {
                    consumeRecordList = result.getObjectList();
                } else {
                    if (consumeRecordList == null)
                        consumeRecordList = result.getObjectList();
                    else
                        consumeRecordList.addAll(result.getObjectList());
                }

                // Passing the same list keeps the adapter and the activity on one shared
                // reference.
                consumeRecordAdapter.setRecords(consumeRecordList);
                consumeRecordAdapter.notifyDataSetChanged();

            } else {
                // An empty or missing page ends paging: with records shown only a toast appears,
                // otherwise the retry page; load-more is switched off in both cases.
                if (consumeRecordList != null && consumeRecordList.size() > 0) {
                    errorTxt = getString(R.string.com_error);
                    Toast toast = Toast.makeText(MaizuocardConsumeRecordActivity.this, errorTxt, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                } else {
                    errorTxt = "点击重试";
                    showNullDataErrorPage(errorTxt);
                }
                cardConsumeRecordLv.setPullLoadEnable(false);
            }
        }
    }

    /**
     * ListView adapter over the shared record list; each call rebuilds the row from its record,
     * reusing convertView through a view holder.
     */
    class CardConsumeRecordAdapter extends BaseAdapter {

        private List<CardConsumeRecordList> records;

        public CardConsumeRecordAdapter(List<CardConsumeRecordList> records) {
            this.records = records;
        }

        /**
         * Swaps the reference, not the contents; handleResult calls notifyDataSetChanged right
         * after.
         */
        private void setRecords(List<CardConsumeRecordList> records) {
            this.records = records;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list is empty before the first load.
            return records == null ? 0 : records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            final CardConsumeRecordList record = records.get(position);
            if (record == null)
                view = null;
            else {
                final RecordViewHolder holder;
                // A fresh row inflates the layout and keeps its child views in a holder set as the
                // tag; a recycled row reuses that holder.
                if (convertView == null) {
                    view = View.inflate(context, R.layout.item_card_consume_record, null);
                    holder = new RecordViewHolder();
                    holder.refundView = (TextView) view.findViewById(R.id.tv_consume_refund);
                    holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_consume_content);
                    holder.countView = (TextView) view.findViewById(R.id.tv_consume_count);
                    holder.cinemaView = (TextView) view.findViewById(R.id.tv_consume_cinema);
                    holder.dateView = (TextView) view.findViewById(R.id.tv_consume_date);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (RecordViewHolder) view.getTag();
                }
                holder.cinemaView.setText(record.getCinemaName());
                holder.dateView.setText(DateUtils.formatTimestampString(record.getConsumeTime(), "yyyy-MM-dd"));
                // Order status "0" leaves the refund label blank; any other status fills it and,
                // below, makes the total negative.
                String refundStatus = "0".equals(record.getOrderStatus()) ? "" : "退款 ";
                holder.refundView.setText(refundStatus);
                String consumeType = record.getConsumeType();
                String consumeTypeName = "";
                if ("1".equals(consumeType)) {
                    consumeTypeName = consumeTypeName + "影院前台兑换";
                } else if ("3".equals(consumeType)) {
                    consumeTypeName = consumeTypeName + "博影抵扣";
                }else if ("4".equals(consumeType)) {
                    consumeTypeName = consumeTypeName + "商城订单";
                }

                List<CardConsumeRecord> goodsInfo = record.getGoodsInfo();
                final String filmNamePrefix = "《";
                final String filmNameSuffix = "》";

                // Recycled rows still hold the previous record's goods lines, so they are removed
                // before new ones are added.
                holder.contentLayout.removeAllViews();
                if (goodsInfo != null && goodsInfo.size() > 0) {
                    for (int i = 0; i < goodsInfo.size(); i++) {
                        CardConsumeRecord info = goodsInfo.get(i);
                        TextView title = new TextView(context);
                        title.setEllipsize(TextUtils.TruncateAt.END);
                        title.setSingleLine(true);
                        title.setTextColor(getResources().getColor(R.color.black_87));
                        title.setTextSize(14.625f);
                        String titleText = "";
                        // Type "6" shows name, count and 份. Other goods use, in order of
                        // preference, the film name in 《》 with count, 张 and ticket type; the goods
                        // name; or a plain ticket or goods label; the last two use 张 and the
                        // ticket type when one is present, else 份.
                        if ("6".equals(info.getGoodsType())) {
                            titleText = info.getGoodsName() + " " + info.getGoodsCount() + "份";
                        } else {
                            if (!StringUtil.isEmpty(info.getFilmName())) {
                                titleText = filmNamePrefix + info.getFilmName() + filmNameSuffix + " " + info.getGoodsCount() + "张" + info.getTicketTypeName();
                            } else if (!StringUtil.isEmpty(info.getGoodsName())) {
                                if(!StringUtil.isEmpty(info.getTicketTypeName()))
                                    titleText = info.getGoodsName() + " " + info.getGoodsCount() + "张" + info.getTicketTypeName();
                                else
                                    titleText = info.getGoodsName() + " " + info.getGoodsCount() + "份";
                            } else {
                                if (!StringUtil.isEmpty(info.getTicketTypeName()))
                                    titleText = "电影票 " + info.getGoodsCount() + "张" + info.getTicketTypeName();
                                else
                                    titleText = "商品 " + info.getGoodsCount() + "份";
                            }
                        }
                        title.setText(titleText);
                        // goods of type "6" go to the end, all others to the top
                        if ("6".equals(info.getGoodsType())) {
                            holder.contentLayout.addView(title);
                        } else {
                            // Inserting at index 0 reverses the order of non-"6" lines: goods A
                            // and B followed by a type-6 C give rows B, A, C.
                            holder.contentLayout.addView(title, 0);
                        }
                    }
                }

                String consumeWay = record.getConsumeWay();
                if ("1".equals(consumeWay)) {
                    // total is given in hundredths of a point
                    int consumeTotal = Integer.parseInt(record.getConsumeTotal());
                    // E.g. total "250" is not a multiple of 100, so 250 / 100f gives "2.5点", while
                    // "300" gives "3点"; a non-"0" order status adds a minus sign. parseInt throws
                    // on a non-numeric total.
                    if ("0".equals(record.getOrderStatus())) {
                        if (consumeTotal % 100 == 0)
                            holder.countView.setText(consumeTotal / 100 + "点");
                        else
                            holder.countView.setText(consumeTotal / 100f + "点");
                    } else {
                        if (consumeTotal % 100 == 0)
                            holder.countView.setText("-" + consumeTotal / 100 + "点");
                        else
                            holder.countView.setText("-" + consumeTotal / 100f + "点");
                    }
                } else if ("2".equals(consumeWay)) {
                    // Way "2" shows the raw total as a ticket count, negated for a non-"0" order
                    // status.
                    if ("0".equals(record.getOrderStatus()))
                        holder.countView.setText(record.getConsumeTotal() + "张票");
                    else
                        holder.countView.setText("-" + record.getConsumeTotal() + "张票");
                }

            }
            return view;
        }

        /**
         * Holds the row's child views so recycled rows skip findViewById.
         */
        class RecordViewHolder {
            TextView cinemaView;
            TextView dateView;
            TextView refundView;
            LinearLayout contentLayout;
            TextView countView;
        }
    }

}

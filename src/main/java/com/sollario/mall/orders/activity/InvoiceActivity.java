/*
 * Screen where the user either fills in invoice details (buyer type, name, tax number, phone,
 * email) or views an issued invoice; the From_Key extra picks which. onCreate binds the views,
 * then initData reads the intent and sets up one of three modes, then initEvent wires the
 * listeners. The two editable modes show the form and ask the presenter for past company titles.
 * The invoice-detail mode asks for the invoice and fills read-only rows in okInvoiceInfo.
 * clickSubmit validates the form, then either hands the Invoice back through EventNotifier and
 * closes, or submits it through the presenter, whose okCommit shows a success panel that returns
 * after a countdown.
 */
package com.sollario.mall.orders.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.orders.OrdersResources;
import com.sollario.mall.orders.contract.InvoiceContract;
import com.sollario.mall.orders.dialog.InvoicePromptDialog;
import com.sollario.mall.orders.model.entity.Invoice;
import com.sollario.mall.orders.model.entity.InvoiceDetail;
import com.sollario.mall.orders.model.entity.InvoiceHistoryCompany;
import com.sollario.mall.orders.presenter.InvoicePresenter;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 发票信息填写与发票详情页面
 */
public class InvoiceActivity extends MvpMallBaseActivity<InvoiceContract.InvoiceView, InvoicePresenter> implements View.OnClickListener, InvoiceContract.InvoiceView {
    /*发票界面入口  ，从确认订单-》发票信息*/
    public static final int From_OrderConfirm = 1;
    /* 入口从订单-》补开发票*/
    public static final int From_OrderDetail = 2;
    /*发票界面入口  订单-》发票详情*/
    public static final int From_InvoiceDetail = 3;
    /**
     * Intent extra keys that initData reads to choose the mode, the order and a previously entered
     * invoice.
     */
    public static final String From_Key = "From_Key";
    public static final String OrderId_Key = "OrderId_Key";
    public static final String Invoice_Key = "Invoice_Key";
    /**
     * Entry mode from the From_Key extra. The default 0 matches none of the three constants, so
     * initData then sets up no mode and clickSubmit sends nothing.
     */
    private int from = 0;
    private Invoice invoice;
    /*抬头类型 0不选 1个人 2 企业*/
    private int buyerType = 0;
    /**
     * Order id from OrderId_Key. It is shown in order-detail mode, sent with commits and invoice
     * queries, and reused by the error-view retry.
     */
    private String orderId;
    public static final String TAG = "InvoiceActivity";
    private EditText edName;
    private EditText tvTaxNum;
    private EditText etPhone;
    private EditText edEmail;
    private RecyclerView rv;
    /**
     * Past company titles from okCompanyList. It stays null until the presenter answers, and while
     * it is null or empty the history list stays hidden.
     */
    private List<InvoiceHistoryCompany> companyList;
    private InvoicePromptDialog promptDialog;
    /**
     * Set only by okInvoiceInfo with a non-null result; the tvOpenInvoice click reads its URL.
     */
    private InvoiceDetail invoicedetial;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OrdersResources.LayoutRes.activity_invoice);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView(){
        StatusBarUtils.applyStatusBarStyle(this, true);
        /*状态栏顶块空白问题*/
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View toolbar = findViewById(OrdersResources.IdRes.layout_toolbar);
            // Moves the toolbar content down by the status bar height.
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // Pan rather than resize, so the layout keeps its size when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ((ImageView) findViewById(OrdersResources.IdRes.iv_right)).setImageResource(OrdersResources.DrawableRes.ic_warning);

        edName = (EditText) findViewById(OrdersResources.IdRes.etName);
        tvTaxNum = (EditText) findViewById(OrdersResources.IdRes.tvTaxNum);
        etPhone = (EditText) findViewById(OrdersResources.IdRes.etPhone);
        rv = (RecyclerView) findViewById(OrdersResources.IdRes.rv);
        edEmail = (EditText) findViewById(OrdersResources.IdRes.edEmail);
        //默认当前登录者手机号
        ((TextView) findViewById(OrdersResources.IdRes.etPhone)).setText(UserSession.getInstance().getMobile(this));
        findViewById(OrdersResources.IdRes.llPersonal).setOnClickListener(this);
        findViewById(OrdersResources.IdRes.llCompany).setOnClickListener(this);
    }
    @Override
    public InvoicePresenter createPresenter() {
        return new InvoicePresenter(this);
    }
    private void initData() {
        // Each mode method is called at most once, from here. An unknown value leaves the layout
        // as inflated.
        from = getIntent().getIntExtra(From_Key, 0);
        orderId = getIntent().getStringExtra(OrderId_Key);
        // invoice may be null. Only dealFromOrderConfirm reads it, and only after a null
        // check.
        invoice = (Invoice) getIntent().getSerializableExtra(Invoice_Key);
        if (from == From_OrderConfirm){
            dealFromOrderConfirm();
        }else if (from == From_OrderDetail){
            dealFromOrderDetail();
        }else if (from == From_InvoiceDetail){
            dealFromInvoiceDetail();
        }
    }

    /*确认订单-》发票信息  可以修改*/
    private void dealFromOrderConfirm(){
        TextView titleTV = (TextView) findViewById(OrdersResources.IdRes.tv_title);
        titleTV.setText("发票信息");
        findViewById(OrdersResources.IdRes.ll_invoice_save).setVisibility(View.VISIBLE);
        findViewById(OrdersResources.IdRes.ll_invoice_input).setVisibility(View.VISIBLE);
        findViewById(OrdersResources.IdRes.ll_supplement_success).setVisibility(View.GONE);
        findViewById(OrdersResources.IdRes.ll_invoice_detial).setVisibility(View.GONE);
        findViewById(OrdersResources.IdRes.iv_right).setVisibility(View.VISIBLE);
        findViewById(OrdersResources.IdRes.llOrderId).setVisibility(View.GONE);
        if (invoice != null){
            if (invoice.getBuyerType() == 1){
                // The click is posted rather than run now because initEvent, later in onCreate,
                // clicks llPersonal synchronously. The posted click runs after that, so the saved
                // buyer type wins. Example: a saved type 2 ends with buyerType 2 and the tax row
                // visible.
                findViewById(OrdersResources.IdRes.llPersonal).post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(OrdersResources.IdRes.llPersonal).performClick();
                    }
                });
            }else if (invoice.getBuyerType() == 2){
                findViewById(OrdersResources.IdRes.llPersonal).post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(OrdersResources.IdRes.llCompany).performClick();
                    }
                });
            }
            // Only non-empty saved values replace the fields, so an empty saved phone keeps the
            // session mobile set in initView.
            if (!StringUtils.isEmpty(invoice.getBuyerName())){
                ((EditText) findViewById(OrdersResources.IdRes.etName)).setText(invoice.getBuyerName()) ;
            }
            if (!StringUtils.isEmpty(invoice.getTaxNum())){
                ((EditText) findViewById(OrdersResources.IdRes.tvTaxNum)).setText(invoice.getTaxNum()) ;
            }
            if (!StringUtils.isEmpty(invoice.getPhone())){
                ((EditText) findViewById(OrdersResources.IdRes.etPhone)).setText(invoice.getPhone()) ;
            }
            if (!StringUtils.isEmpty(invoice.getEmail())){
                ((EditText) findViewById(OrdersResources.IdRes.edEmail)).setText(invoice.getEmail()) ;
            }
        }
        // Loads past company titles; the answer arrives in okCompanyList.
        getPresenter().requestCompanyList();
    }

    /*模块从订单-》发票详情+补开发票 */
    private void dealFromOrderDetail(){
        TextView titleTV = (TextView) findViewById(OrdersResources.IdRes.tv_title);
        titleTV.setText("发票信息");
        findViewById(OrdersResources.IdRes.ll_invoice_save).setVisibility(View.VISIBLE);
        findViewById(OrdersResources.IdRes.ll_invoice_input).setVisibility(View.VISIBLE);
        findViewById(OrdersResources.IdRes.ll_supplement_success).setVisibility(View.GONE);
        findViewById(OrdersResources.IdRes.ll_invoice_detial).setVisibility(View.GONE);
        // Unlike order-confirm mode, this shows the order id row, and nothing is prefilled from an
        // Invoice.
        findViewById(OrdersResources.IdRes.llOrderId).setVisibility(View.VISIBLE);
        ((TextView) findViewById(OrdersResources.IdRes.tvOrderId)).setText(orderId);
        findViewById(OrdersResources.IdRes.iv_right).setVisibility(View.VISIBLE);
        getPresenter().requestCompanyList();
    }

    /*订单-》发票详情 只显示*/
    private void dealFromInvoiceDetail(){
        TextView titleTV = (TextView) findViewById(OrdersResources.IdRes.tv_title);
        titleTV.setText("发票详情");
        findViewById(OrdersResources.IdRes.ll_invoice_save).setVisibility(View.GONE);
        findViewById(OrdersResources.IdRes.ll_invoice_detial).setVisibility(View.VISIBLE);
        findViewById(OrdersResources.IdRes.iv_right).setVisibility(View.GONE);
        // Without an order id no query is made and the error view shows instead. Otherwise the
        // loading view stays up until okInvoiceInfo dismisses it.
        if (StringUtils.isEmpty(orderId)) {
            showErrorView("系统异常");
        } else {
            showLoading();
            getPresenter().requestInvoiceInfo(orderId);
        }
    }


    @Override
    public void okCompanyList(List<InvoiceHistoryCompany> datas) {
        // Only stores the list; showHistoryCompany reads it the next time the name field gains
        // focus or changes.
        companyList = datas;
    }

    /**
     * 获取发票信息
     */
    @Override
    public void okInvoiceInfo(String orderId, InvoiceDetail data) {
        // A null detail shows the error view, whose click listener from initEvent retries the same
        // query.
        dismissLoading();
        if (data == null){
            showErrorView("系统异常");
            return;
        }
        this.invoicedetial = data;
        // The open-invoice button is hidden first and shown again only for status 2.
        findViewById(OrdersResources.IdRes.tvOpenInvoice).setVisibility(View.GONE);
        /*发票状态 1开票中 2已开票 3开票失败 4财务作废或冲红*/
        String msg = null;
        switch (data.getInvoiceStatus()){
            case 1:
                msg = "开票中";
                break;
            case 2:
                msg = "已开票";
                findViewById(OrdersResources.IdRes.tvOpenInvoice).setVisibility(View.VISIBLE);
                break;
            case 3:
                msg = "开票失败";
                break;
            case 4:
                msg = "财务作废或冲红";
                break;
        }
        // Statuses outside 1 to 4 leave msg null, so the status row is hidden.
        if (!StringUtils.isEmpty(msg)) {
            ((TextView) findViewById(OrdersResources.IdRes.tv_invoice_status)).setText("发票状态：" + msg);
            findViewById(OrdersResources.IdRes.tv_invoice_status).setVisibility(View.VISIBLE);
        }else {
            findViewById(OrdersResources.IdRes.tv_invoice_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(OrdersResources.IdRes.tvInvoiceName)).setText("发票抬头：" + data.getBuyerName());
        // The tax row shows only for buyer type 2 with a non-empty tax number, so a personal
        // invoice has no tax row.
        if (data.getBuyerType() == 2 && !StringUtils.isEmpty(data.getTaxNum())) {
            findViewById(OrdersResources.IdRes.tv_invoicedetial_taxnum).setVisibility(View.VISIBLE);
            ((TextView) findViewById(OrdersResources.IdRes.tv_invoicedetial_taxnum)).setText("发票税号：" + data.getTaxNum());
        }else{
            findViewById(OrdersResources.IdRes.tv_invoicedetial_taxnum).setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(data.getInvoiceSeq())) {
            findViewById(OrdersResources.IdRes.tv_invoice_serialnum).setVisibility(View.VISIBLE);
            ((TextView) findViewById(OrdersResources.IdRes.tv_invoice_serialnum)).setText("开票流水号：" + data.getInvoiceSeq());
        }else {
            findViewById(OrdersResources.IdRes.tv_invoice_serialnum).setVisibility(View.GONE);
        }
        if (data.getCreatedAt() > 0) {
            findViewById(OrdersResources.IdRes.tv_invoice_date).setVisibility(View.VISIBLE);
            // createdAt is multiplied by 1000 before formatting. A value of 0 or below hides the
            // date row instead.
            String datetime = DateUtils.formatDate((data.getCreatedAt()*1000), "yyyy-MM-dd HH:mm:ss");
            ((TextView) findViewById(OrdersResources.IdRes.tv_invoice_date)).setText("开票时间：" + datetime);
        }else {
            findViewById(OrdersResources.IdRes.tv_invoice_date).setVisibility(View.GONE);
        }

    }

    private void initEvent(){
        findViewById(OrdersResources.IdRes.bt_back).setOnClickListener(this);
        findViewById(OrdersResources.IdRes.btn_confirm).setOnClickListener(this);
        // Synchronous click that makes personal the default buyer type, hides the tax row and sets
        // the personal hint. A saved company type from order-confirm mode was posted and overrides
        // this afterwards.
        findViewById(OrdersResources.IdRes.llPersonal).performClick();
        findViewById(OrdersResources.IdRes.iv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created once and reused; show is skipped while finishing, so
                // nothing appears over a closing activity.
                if (promptDialog == null){
                    promptDialog = new InvoicePromptDialog(InvoiceActivity.this);
                }
                if (!InvoiceActivity.this.isFinishing()){
                    promptDialog.show();
                }
            }
        });
        edName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus shows the company history and losing it hides it; for a personal
                // buyer showHistoryCompany hides it either way.
                showHistoryCompany(b);
            }
        });
        edName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit reopens the list. When a history row writes the name, its own
                // showHistoryCompany(false) runs after this and closes it again.
                if (null != charSequence) {
                    showHistoryCompany(true);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        findViewById(OrdersResources.IdRes.btn_back1).setOnClickListener(this);
        findViewById(OrdersResources.IdRes.tvOpenInvoice).setOnClickListener(this);
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the invoice query with the same orderId and keeps loading shown until
                // okInvoiceInfo.
                showLoading();
                getPresenter().requestInvoiceInfo(orderId);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // One handler for every view registered with this; ids are compared in turn.
        if (view.getId() == OrdersResources.IdRes.bt_back) {
            back();
        }else if (view.getId() == OrdersResources.IdRes.llPersonal) {
            // buyerType 1 makes showHistoryCompany hide the list whatever it is asked.
            buyerType = 1;
            findViewById(OrdersResources.IdRes.ivPersion).setSelected(true);
            findViewById(OrdersResources.IdRes.ivCompany).setSelected(false);
            findViewById(OrdersResources.IdRes.llTaxNum).setVisibility(View.GONE);
            edName.setHint("请输入开票人姓名");
            showHistoryCompany(false);
        }else if (view.getId() == OrdersResources.IdRes.llCompany) {
            buyerType = 2;
            // buyerType is set before this call, so showHistoryCompany skips its personal early
            // return. The list opens now only if the name field already has focus; otherwise the
            // focus listener opens it later.
            if (edName != null && edName.hasFocus()) {
                showHistoryCompany(true);
            }
            findViewById(OrdersResources.IdRes.ivPersion).setSelected(false);
            findViewById(OrdersResources.IdRes.ivCompany).setSelected(true);
            findViewById(OrdersResources.IdRes.llTaxNum).setVisibility(View.VISIBLE);
            edName.setHint("请输入单位名称");
        }else if (view.getId() == OrdersResources.IdRes.btn_confirm){
            //提交发票信息
            clickSubmit();
        }else if (view.getId() == OrdersResources.IdRes.btn_back1){
            back();
        }else if (view.getId() == OrdersResources.IdRes.tvOpenInvoice){
            //打开发票链接
            if (invoicedetial != null && !StringUtils.isEmpty(invoicedetial.getUrl())) {
                ProviderRouter.getInstance().openWeb(InvoiceActivity.this, TAG, null, invoicedetial.getUrl());
            }
        }
    }

    /**
     * 显示历史单位
     * @param isShow 是否显示
     */
    private void showHistoryCompany(boolean isShow) {
        // Personal buyers get the list hidden whatever isShow is.
        if (buyerType == 1){
            //个人
            findViewById(OrdersResources.IdRes.llHistory).setVisibility(View.GONE);
            return;
        }

        // The list needs a non-null, non-empty companyList; without one it is hidden even when
        // isShow is true.
        if (companyList != null && companyList.size() > 0) {
            if (isShow) {
                // A new layout manager is set on every show, but the adapter is created only once,
                // with the companyList current at that moment.
                rv.setLayoutManager(new LinearLayoutManager(this));
                if (rv.getAdapter() == null) {
                    rv.setAdapter(new InvoiceCompanyAdapter(this, companyList));
                }

                findViewById(OrdersResources.IdRes.llHistory).setVisibility(View.VISIBLE);
            } else {
                findViewById(OrdersResources.IdRes.llHistory).setVisibility(View.GONE);
            }
        } else {
            findViewById(OrdersResources.IdRes.llHistory).setVisibility(View.GONE);
        }
    }

    /**
     * Adapter over companyList that shows at most three rows; a row click copies that company into
     * the name and tax fields.
     */
    class InvoiceCompanyAdapter extends RecyclerView.Adapter {
        private List<InvoiceHistoryCompany> companies;

        public InvoiceCompanyAdapter(Context context, List<InvoiceHistoryCompany> companies) {
            this.companies = companies;
            setKeyword(null);
        }

        public void setKeyword(String keyword) {
        }

        @Override
        public int getItemCount() {
            int count = companies == null ? 0 : companies.size();
            // Caps rows at three: 5 companies give 3 rows, 2 give 2, and a null list gives 0.
            return count > 3 ? 3 : count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return createHolderView(viewGroup, type);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only returns CompanyViewHolder.
            bindItem((CompanyViewHolder) viewHolder, position);
        }

        public CompanyViewHolder createHolderView(ViewGroup parent, int viewType) {
            return new InvoiceCompanyAdapter.CompanyViewHolder(
                    LayoutInflater.from(InvoiceActivity.this).inflate(OrdersResources.LayoutRes.item_invoice_company, parent, false));
        }

        public void bindItem(CompanyViewHolder holder, int position) {
            // position is below getItemCount, so it is at most 2 and inside the list.
            InvoiceHistoryCompany data = companies.get(position);
            // The holder keeps the bound company, so its click listener, set once in the
            // constructor, uses the row's current data after recycling.
            holder.setCompany(data);
            holder.nameView.setText(data.getBuyerName());
        }

        class CompanyViewHolder extends RecyclerView.ViewHolder{
            private TextView nameView;
            private InvoiceHistoryCompany company;

            public CompanyViewHolder(View v) {
                super(v);
                nameView = (TextView) v.findViewById(OrdersResources.IdRes.tv_name);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes the company name, moves the cursor to its end, writes the tax
                        // number and closes the list.
                        if (edName != null && company != null){
                            edName.setText(company.getBuyerName());
                            edName.setSelection(edName.getText().length());
                            tvTaxNum.setText(company.getTaxNum());
                            showHistoryCompany(false);
                        }
                    }
                });
            }

            public void setCompany(InvoiceHistoryCompany company) {
                this.company = company;
            }
        }
    }

    /**
     * Builds an Invoice from the fields and runs the checks in order, showing only the first
     * failure as a toast. Any exception is logged and the submit is dropped.
     */
    private  void clickSubmit(){
        try {
            Invoice info = new Invoice();
            // The invoice type is always 1 here.
            info.setInvoiceType(1);
            info.setBuyerType(buyerType);
            Editable edNameText = edName.getText();
            info.setBuyerName(edNameText == null ? "" : edNameText.toString());
            // The tax number is read only when the tax row is visible, which the company click
            // sets, so a personal invoice leaves taxNum unset.
            if (findViewById(OrdersResources.IdRes.llTaxNum).getVisibility() == View.VISIBLE){
                Editable tvTaxNumText = tvTaxNum.getText();
                info.setTaxNum(tvTaxNumText == null ? "" : tvTaxNumText.toString());
            }

            Editable etPhoneText = etPhone.getText();
            info.setPhone(etPhoneText == null ? "" : etPhoneText.toString());
            Editable edEmailText = edEmail.getText();
            info.setEmail(edEmailText == null ? "" : edEmailText.toString());

            String msg = null;
            // Example: a company buyer with a name but no tax number and no phone gets only
            // 请输入纳税人识别号; the phone check is never reached.
            if (StringUtils.isEmpty(info.getBuyerName())){
                if  (findViewById(OrdersResources.IdRes.ivPersion).isSelected()){
                    msg = "请输入开票人姓名";
                }else{
                    msg = "请输入单位名称";
                }
            }else if (info.getBuyerType() == 2 && StringUtils.isEmpty(info.getTaxNum())) {
                msg = "请输入纳税人识别号";
            }else if (StringUtils.isEmpty(info.getPhone())) {
                msg = "请输入手机号";
            }else if ((!StringUtils.isEmpty(info.getPhone()))&& !StringUtils.isMobile(info.getPhone().trim())) {
                msg = "请输入正确的手机号";
            } else if ((!StringUtils.isEmpty(info.getEmail())) && !isEmail(info.getEmail().trim())) {
                msg = "请输入正确的邮箱";
            }

            if (!StringUtils.isEmpty(msg)) {
                ToastUtils.showLongToast(this, msg);
            } else {
                // Order-confirm mode returns the Invoice to the confirm screen through the
                // notifier and closes. Order-detail mode submits it and waits for okCommit. Any
                // other mode does nothing once validation passes.
                if (from == From_OrderConfirm) {
                    /*通知发票信息到确认订单*/
                    EventNotifier.getInstance().queueNotification(EventType.EventType_Order_Confrim_INVOICE, info);
                    back();
                }else if(from == From_OrderDetail){
                    showActionLoading();
                    getPresenter().commitInvoiceInfo(orderId, info);
                }
            }
        }catch (Exception e){
            Logger.error(TAG, "onClick  : " + e.getMessage());
        }
    }

    @Override
    public void okCommit(String code, String msg) {
        dismissActionLoading();
        if ("0".equals(code)) {
            EventNotifier.getInstance().queueEvent(EventType.EventType_Order_INVOICE);
            showSubmitSuccess();
        } else {
            ToastUtils.showLongToast(this, StringUtils.isEmpty(msg) ? "系统异常" : msg);
        }
    }

    /**
     * Uses the same "0" convention as okCommit, but only toasts after dismissing the action
     * loading view.
     */
    public void sendEmailResult(String status,String msg){
        dismissActionLoading();
        if ("0".equals(status)) {
            ToastUtils.showLongToast(this, "已成功发送，请查收邮件");
        } else {
            ToastUtils.showLongToast(this, StringUtils.isEmpty(msg) ? "系统异常" : msg);
        }
    }

    public boolean isEmail(String string) {
        if (StringUtils.isEmpty(string)) {
            return false;
        } else {
            try {
                String regEx1 = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$";
                return Pattern.matches(regEx1, string);
            } catch (Exception e) {
                Logger.error(TAG, "isEmail  : " + e.getMessage());
                return true;
            }

        }
    }

    /* 收起软键盘并返回 */
    private void back() {
        // The keyboard is hidden with the focused view's window token before finishing; with
        // nothing focused only finish runs. Errors are logged, not thrown.
        try {
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            finish();
        }catch (Exception e){
            Logger.error(TAG, "back  : " + e.getMessage());
        }
    }

    /**
     * Countdown for the success panel, kept so it can be cancelled on a resubmit or in onDestroy.
     */
    private CustomCountDownTimer customCountDownTimer;
    /**
     * Swaps the input panel for the success panel and starts a 3-second countdown. Its text goes
     * on btn_back1 and its end calls back.
     */
    private void showSubmitSuccess(){
        findViewById(OrdersResources.IdRes.ll_invoice_save).setVisibility(View.VISIBLE);
        findViewById(OrdersResources.IdRes.ll_invoice_input).setVisibility(View.GONE);
        findViewById(OrdersResources.IdRes.ll_supplement_success).setVisibility(View.VISIBLE);
        findViewById(OrdersResources.IdRes.iv_right).setVisibility(View.GONE);
        ((TextView) findViewById(OrdersResources.IdRes.tv_supplement_success))
                .setText("发票信息提交，\n预计一个工作日内开具成功！");
        // An earlier countdown is cancelled before a new one is created, so a second success does
        // not leave the first one running.
        if (customCountDownTimer != null){
            customCountDownTimer.cancel();
        }
        customCountDownTimer = CustomCountDownTimer.createFromSeconds(3, new CustomCountDownTimer.CountDownListener() {
            @Override
            public void onTimeUp() {
                back();
            }

            @Override
            public void onTextUpdate(String time) {
                ((TextView) findViewById(OrdersResources.IdRes.btn_back1)).setText(time + "秒后自动返回");
            }
        });
        customCountDownTimer.setFormatType(8);
        customCountDownTimer.start();
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so its callbacks do not touch views of a destroyed activity.
        if (customCountDownTimer != null){
            customCountDownTimer.cancel();
        }
        super.onDestroy();
    }

}

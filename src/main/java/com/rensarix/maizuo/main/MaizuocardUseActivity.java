/*
 * Shows how to use a card: a ticket count or point balance from intent extras, a QR code of the
 * card code, and the card number and password from a RespGetCardPwd extra. onCreate binds the
 * views, wires the back button, then reads the extras and renders them; without the card object
 * the error page is shown instead.
 */
package com.rensarix.maizuo.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.ob.responseOb.RespGetCardPwd;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.QrCodeUtils;
import com.rensarix.maizuo.utils.StringUtil;

/**
 * 卡使用界面
 */
public class MaizuocardUseActivity extends BaseActivity implements View.OnClickListener{



    private TextView tv_usecardinfo_left,tv_usecardinfo_right;
    private ImageView iv_usecardnum;
    private TextView tv_usecardnum;
    private TextView tv_usecardpas;
    private ImageView iv_bac;
    /**
     * Card data passed as the "cardPwd" serializable extra; null makes showInfo show the error
     * page.
     */
    RespGetCardPwd object;
    String mzCardCount;
    String mzCardBanlance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_maizuocarduse);
        // Views are bound first because initAction and initData both use them.
        initView();
        initAction();
        initData();
    }
    private void initView(){
        tv_usecardinfo_left = (TextView) findViewById(R.id.tv_usecardinfo_left);
        tv_usecardinfo_right = (TextView) findViewById(R.id.tv_usecardinfo_right);
        iv_usecardnum = (ImageView) findViewById(R.id.iv_usecardnum);
        tv_usecardnum = (TextView) findViewById(R.id.tv_usecardnum);
        tv_usecardpas = (TextView) findViewById(R.id.tv_usecardpas);
        iv_bac = (ImageView) findViewById(R.id.iv_back_carduse);

    }
    private void initData(){
        mzCardCount = getIntent().getStringExtra("mzCardCount");
        mzCardBanlance = getIntent().getStringExtra("mzCardBanlance");
        object = (RespGetCardPwd) getIntent().getSerializableExtra("cardPwd");

        showInfo(object);
    }
    private void initAction(){
        iv_bac.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){

            case R.id.iv_back_carduse:
                finish();
                break;

        }
    }
    private void showInfo(RespGetCardPwd object){
        if(object != null){

            //根据不同情况显示不同的页面

            int mzCardCountInt = 0;
            // A missing or non-numeric count stays 0, which selects the points layout.
            if(!StringUtil.isEmpty(mzCardCount)){
                try {
                    mzCardCountInt = Integer.parseInt(mzCardCount);
                }catch(Exception e){
                }

            }
            // Any non-zero count, e.g. "3", shows "3" and 张票; zero falls through to the balance.
            if(mzCardCountInt != 0){
                //票数卡
                tv_usecardinfo_left.setText(""+mzCardCountInt);
                tv_usecardinfo_right.setText("张票");
            } else {
                //积分卡
                if(!StringUtil.isEmpty(mzCardBanlance)){
                    // The balance is formatted by fenToYuanFixed and split at the first dot, e.g.
                    // a formatted "12.50" shows "12" and ".50点", while "12.00" shows "12" and
                    // plain 点.
                    String balanceStr = PriceFormatter.fenToYuanFixed(mzCardBanlance);
                    int dianIndex = balanceStr.indexOf(".");
                    String left = balanceStr.substring(0, dianIndex);
                    String right = balanceStr.substring(dianIndex,balanceStr.length());
                    tv_usecardinfo_left.setText(left);
                    if(".00".equals(right))
                        tv_usecardinfo_right.setText("点");
                    else
                        tv_usecardinfo_right.setText(right + "点");
                } else {
                    tv_usecardinfo_left.setText("0");
                    tv_usecardinfo_right.setText("点");
                }

            }


            //二维码显示
            if(!StringUtil.isEmpty(object.getCode())){
                // The QR image is a square 70% of width on each side and is drawn only when a code
                // is present; the number and password lines likewise appear only when non-empty.
                iv_usecardnum.setImageBitmap(QrCodeUtils.createQrCode(object.getCode(),(int)(width * 0.7f), (int)(width * 0.7f)));
            }
            if(!StringUtil.isEmpty(object.getCardNum())){
                tv_usecardnum.setText("卡号:   " + object.getCardNum());
            }
            if(!StringUtil.isEmpty(object.getPass())){
                tv_usecardpas.setText("密码:   " + object.getPass());
            }


        } else {
            // Without card data only the error page with the com_error text is shown.
            showNullDataErrorPage(getResources().getString(R.string.com_error));
        }
    }
}

/*
 * Holds only a tag constant and declares no behaviour.
 */
package com.rensarix.maizuo.main;

/**
 * 去付款、提交订单
 */
public class PayForOrderActivity extends BaseActivity {
    public static final String TAG = "PayForOrderActivity";


}

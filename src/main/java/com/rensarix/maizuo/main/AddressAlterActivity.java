/*
 * Edits or creates a delivery address and saves it through ServerDbImpl on a background task. The
 * "from" extra selects the mode: "AddressCustomActivity" starts with an empty AddressInfo, and
 * otherwise the serialized "address" extra prefills the form. Its comma-separated area is split
 * into the province, city and region fields, which the city picker also updates. The Save button
 * validates the form, then AddressSaveTask copies the inputs back into the AddressInfo and calls
 * updateAddress. On success it sets the ADDADDRESS or ALTERADDRESS result code and finishes.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.ob.responseOb.AddressInfo;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.dialog.common.CityPickerDialog;

/**
 * 收货地址添加/修改页
 */
public class AddressAlterActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Apart from naming the screen, this value is compared with the "from" extra in onClick; both
	 * outcomes of that comparison start the same save task.
	 */
	private static final String TAG = "maizuo_AlterAddressActivity";

	/**
	 * 错误标识
	 */
	public static final int ERRORMOBILE = 1;
	public static final int ERRORPOSTCODE = 2;
	/**
	 * 添加地址结果码
	 */
	public static final int ADDADDRESS = 123;
	/**
	 * 修改地址结果码
	 */
	public static final int ALTERADDRESS = 456;

	private int errorCode = 0;
	private ImageView backBtn;
	private TextView showText, tvRightTop;
	private LinearLayout llNewAddressinfo;
	private LinearLayout llAddressCity;

	private TextView tvAddressCity;

	private EditText etAddressName, etAddressMobile, etAddressAddress,
			etAddressPostCode;
	private CheckBox cbAddressIsDefault;

	private Context context;

	/**
	 * In edit mode this holds the object passed in the intent; in add mode it is replaced by a new
	 * empty AddressInfo in initAction. The save task writes the form values into this same object.
	 */
	private AddressInfo addressInfo;
	private String from;

	/**
	 * 城市选择：省
	 */
	String mProvince;
	/**
	 * 城市选择:市
	 */
	String mCity;
	/**
	 * 城市选择:区
	 */
	String mRegion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_useraddress);
		from = getIntent().getStringExtra("from");
		// Can be null when the extra is absent; initAction then leaves the form empty and the
		// checkbox unchecked.
		addressInfo = (AddressInfo) getIntent().getSerializableExtra("address");
		// initData must run first because initAction uses the views that initData looks up.
		initData();
		initAction();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化布局元素和对象
	 * 
	 * @method initData()
	 * @return void
	 */
	private void initData() {
		this.context = AddressAlterActivity.this;
		backBtn = (ImageView) findViewById(R.id.back_btn);
		showText = (TextView) findViewById(R.id.tv_title);
		tvRightTop = (TextView) findViewById(R.id.tv_right_top);
		llNewAddressinfo = (LinearLayout) findViewById(R.id.ll_new_addressinfo);

		llAddressCity = (LinearLayout) findViewById(R.id.ll_address_city);
		tvAddressCity = (TextView) findViewById(R.id.tv_address_city);
		etAddressName = (EditText) findViewById(R.id.et_address_name);
		etAddressMobile = (EditText) findViewById(R.id.et_address_mobile);
		etAddressAddress = (EditText) findViewById(R.id.et_address_address);
		etAddressPostCode = (EditText) findViewById(R.id.et_address_postCode);
		cbAddressIsDefault = (CheckBox) findViewById(R.id.cb_address_isdefault);
	}

	/**
	 * 初始化行为
	 * 
	 * @method initAction()
	 * @return void
	 */
	private void initAction() {
		tvRightTop.setVisibility(View.VISIBLE);
		llNewAddressinfo.setVisibility(View.VISIBLE);

		llAddressCity.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		tvRightTop.setOnClickListener(this);
		cbAddressIsDefault
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					@Instrumented
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						VdsAgent.onCheckedChanged(this, buttonView, isChecked);
						if (isChecked) {
							buttonView
									.setBackgroundResource(R.drawable.iv_checkbtn_ischeck);
						} else {
							buttonView
									.setBackgroundResource(R.drawable.iv_checkbtn_incheck);
						}
					}
				});

		if (!StringUtil.isEmpty(from)
				&& from.equals("AddressCustomActivity")) {
			showText.setText("添加地址");
			addressInfo = new AddressInfo();//空对象
		} else {
			// Edit mode only prefills when an address was supplied; the area string feeds both the
			// split fields and the displayed city text.
			if (addressInfo != null) {
				showText.setText("修改地址");

				splitAreaInfo();// 拆分区域信息
				// The stored form "Province,City,Region" is shown with spaces, for example "A,B,C"
				// is displayed as "A B C"; the save task reverses this replacement.
				tvAddressCity.setText(addressInfo.getAreaInfo().replaceAll(",",
						" "));

				etAddressName.setText(addressInfo.getConsignee());
				etAddressMobile.setText(addressInfo.getMobile());
				etAddressAddress.setText(addressInfo.getAddress());
				etAddressPostCode.setText(addressInfo.getPostCode());
				// The default flag is stored as a string, and only "1" checks the box.
				if (!StringUtil.isEmpty(addressInfo
						.getIsDefault())
						&& "1".equals(addressInfo.getIsDefault())) {
					cbAddressIsDefault.setChecked(true);
				}
			} else {
				cbAddressIsDefault.setChecked(false);
			}
		}
		tvRightTop.setText("保存");

	}

	/**
	 * 拆分城市.
	 */
	private void splitAreaInfo() {
		// For example, "A,B,C" sets province A, city B and region C, while "A,B" sets region to
		// "". With fewer than two parts all three fields stay null, so validation fails until a
		// city is picked.
		String[] cityInfo = addressInfo.getAreaInfo().split(",");
		if (cityInfo.length >= 2 && cityInfo != null) {
			mProvince = cityInfo[0];
			mCity = cityInfo[1];
			mRegion = "";
			if (cityInfo.length == 3) {
				mRegion = cityInfo[2];
			}
		}
	}

	/**
	 * 城市选择器
	 */
	public void showModifyCityDia() {
		CityPickerDialog cityPickerDialog = new CityPickerDialog(context);
		cityPickerDialog.setCanceledOnTouchOutside(true);
		cityPickerDialog.setTitle("城市");
		// The picker opens on the current selection only when a province is known; in add mode it
		// opens without one.
		if (!StringUtil.isEmpty(mProvince)) {
			cityPickerDialog.setSelectedRegion(mProvince, mCity, mRegion);
		}
		cityPickerDialog
				.setOnCitySelectedListener(new CityPickerDialog.OnCitySelectedListener() {

					@Override
					public void onClick(String province, String city,
							String region) {
						// An empty region is left out of the displayed text, so the saved area
						// then has two comma-separated parts.
						if (!StringUtil.isEmpty(region)) {
							tvAddressCity.setText(province + " " + city + " "
									+ region);
						} else {
							tvAddressCity.setText(province + " " + city);
						}
						tvAddressCity
								.setTextColor(context.getResources().getColor(
										R.color.black_87));

						// These fields are what isCorrectAddressMsg checks, so a pick here is what
						// lets an add-mode form pass validation.
						mProvince = province;
						mCity = city;
						mRegion = region;
					}
				});
		cityPickerDialog.show();
	}

	/**
	 * 监听事件
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_right_top:
			// The loading page shown here is hidden in AddressSaveTask.onPostExecute whatever the
			// result.
			if (isCorrectAddressMsg()) {
				showLoadingPage(context, "保存中");
				if (TAG.equals(from)) {
					new AddressSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new AddressSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			break;
		case R.id.ll_address_city:
			showModifyCityDia();
			break;
		default:
			break;
		}
	}

	/**
	 * 是否是符合规范的收货地址信息
	 * 
	 * @return
	 */
	private boolean isCorrectAddressMsg() {
		// Checks stop at the first failure and show one toast each, in this order: name not empty,
		// mobile accepted by DateUtils.isMobileNumber, street address not empty, then province,
		// city and region all non-null. The postcode is not checked.
		if (StringUtil.isEmpty(etAddressName.getText().toString())) {
			Toast toast = Toast.makeText(context, "姓名不能为空", Toast.LENGTH_SHORT);
			// Makes a Toast non-null, so the instanceof test holds and the toast is shown through
			// VdsAgent.showToast.
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
			return false;
		} else if (!DateUtils.isMobileNumber(etAddressMobile.getText() + "")) {
			Toast toast = Toast.makeText(context, getString(R.string.com_error_mobile),
					Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
			return false;
		} else if (StringUtil.isEmpty(etAddressAddress.getText().toString())) {
			Toast toast = Toast.makeText(context, "地址不能为空", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
			return false;
		} else if (mProvince == null || mCity == null || mRegion == null) {
			Toast toast = Toast.makeText(context, getString(R.string.com_error_city),
					Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 会员地址保存保存异步任务
	 */
	private class AddressSaveTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// The area goes back into comma form, for example "A B C" becomes "A,B,C". The default
			// flag is written as "1" or "0".
			if (addressInfo != null) {
				addressInfo.setAreaInfo(tvAddressCity.getText().toString()
						.replaceAll(" ", ","));
				addressInfo.setConsignee(etAddressName.getText()
						+ "");
				addressInfo.setMobile(etAddressMobile.getText()
						+ "");
				addressInfo.setAddress(etAddressAddress.getText()
						+ "");
				addressInfo.setPostCode(etAddressPostCode.getText()
						+ "");
				if (cbAddressIsDefault.isChecked()) {
					addressInfo.setIsDefault("1");
				} else {
					addressInfo.setIsDefault("0");
				}
			}
			// The same updateAddress call is used for both new and edited addresses; its boolean
			// result decides which toast onPostExecute shows.
			return new ServerDbImpl().updateAddress(addressInfo);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			hideLoadingPage();
			hideErrorPage();
			// On failure the activity stays open with the form intact, so the user can retry.
			if (!success) {
				Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			} else {
				Toast toast = Toast.makeText(context, "保存成功", Toast.LENGTH_LONG);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				// The result code tells the caller which mode finished: ADDADDRESS when opened
				// from "AddressCustomActivity", ALTERADDRESS otherwise.
				if (!StringUtil.isEmpty(from)
						&& "AddressCustomActivity".equals(from)) {
					Intent intent = new Intent();
					setResult(ADDADDRESS, intent);
				} else {
					Intent intent = new Intent();
					setResult(ALTERADDRESS, intent);
				}
				finish();
			}

		}
	}

	/**
	 * 返回键交由返回按钮处理
	 */
	@Override
	public void onBackPressed() {
		// Sends the system back action through the back button, whose click handler finishes the
		// activity.
		backBtn.performClick();
	}

	/**
	 * 按下实体返回键时触发返回按钮点击
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A hardware back key-down is consumed here and turned into a back-button click; other key
		// events go to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.back_btn).performClick();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}

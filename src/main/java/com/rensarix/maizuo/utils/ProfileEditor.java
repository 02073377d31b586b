/*
 * Drives a profile-editing screen hosted by either a BaseActivity or a BaseFragment. The edited
 * values (nickname, gender, birthday, city, job, education, hobby) live in fields, and each has a
 * dialog or popup whose confirmed choice is written back into the field and into any TextView
 * registered through the setters. Avatar changes run as a chain of activity results: pickFromAlbum
 * or takePhoto starts request 5 or 6, ActivityResultHandler then starts ClipImgActivity with
 * request 7, and that result's clipped path is uploaded by HeadUploadTask. A successful upload
 * saves the new picture path to preferences and pictureUrl, and shows it through loadHeadImage,
 * whose BlurBackgroundListener blurs the loaded bitmap into the background view.
 */
package com.rensarix.maizuo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.ImageLoader.ImageLoadListener;
import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.main.BaseActivity;
import com.rensarix.maizuo.main.ClipImgActivity;
import com.rensarix.maizuo.main.LoginActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.fragment.BaseFragment;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.UploadImage;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.view.common.ChangeInfoPopup;
import com.rensarix.maizuo.view.dialog.common.CheckOptionDialog;
import com.rensarix.maizuo.view.dialog.common.CityPickerDialog;
import com.rensarix.maizuo.view.dialog.common.DatePickerDialog;
import com.rensarix.maizuo.view.dialog.common.EducationPickerDialog;
import com.rensarix.maizuo.view.dialog.common.PhotoSourceDialog;

import java.io.File;
import java.util.Calendar;

/**
 * Requests 5, 6 and 7 started here are acted on only when the host passes its activity results to
 * the handler returned by getResultHandler.
 */
public class ProfileEditor {
	/**
	 * Each constructor sets only one of activity and fragment; context is the hosting activity in
	 * both cases and is used for toasts, resources, intents and preferences.
	 */
	private BaseActivity activity;
	private BaseFragment fragment;
	private Context context;

	/**
	 * Used only to hide the soft keyboard when a ChangeInfoPopup is cancelled or confirmed with
	 * valid text.
	 */
	private InputMethodManager inputMethodManager;
	/**
	 * Created lazily by getPrefHelper and used for writes; reads go through the static PrefsHelper
	 * methods on getSharedPreferences instead.
	 */
	private PrefsHelper preferenceHelper;
	/**
	 * Only the activity constructor assigns this; see getResultHandler for the fragment case.
	 */
	private ActivityResultHandler resultHandler;

	private ImageView headImage;
	/**
	 * Path of the last picked or captured image, recorded before it is sent to ClipImgActivity.
	 */
	private String imagePath;
	/**
	 * Fixed file name set by takePhoto and read again when result 6 arrives, so the same instance
	 * must receive the camera result.
	 */
	private String imageName;
	/**
	 * One shared listener, passed to loadHeadImage after an upload so the new avatar also
	 * refreshes the blurred background.
	 */
	private ImageLoadListener imageLoadListener = new BlurBackgroundListener();
	private View backgroundView;
	private RelativeLayout bg_layout;

	private String pictureUrl;
	private String nickname;
	private TextView nicknameView;
	private String gender;
	private TextView genderView;
	private String birthday;
	private TextView birthdayView;
	private String city;
	private TextView cityView;

	private String job;
	private TextView jobView;
	private String education;
	private TextView educationView;
	private String hobby;
	private TextView hobbyView;
	private String logTag;

	/**
	 * Scratch counters written by countChars and read immediately afterwards by the validators;
	 * every countChars call zeroes them first, so they only describe the last string checked.
	 */
	private int chineseCount = 0;
	private int letterCount = 0;
	private int arabNumCount = 0;
	private int specialCharCount = 0;
	private int elseCharCount = 0;

	/**
	 * Only read and written through isPicked and setPicked in this class.
	 */
	private boolean picked = false;
	@SuppressWarnings("unchecked")
	private class HeadUploadTask extends AsyncTask {
		/**
		 * Filled in doInBackground on the worker thread; path is the clipped image path passed as
		 * the single execute argument.
		 */
		String path = null,
				userId = null,
				sessionKey = null;

		@Override
		protected ResponseEntity<UploadImage> doInBackground(Object... params) {
			ResponseEntity<UploadImage> response = null;
			path = (String) params[0];
			UserApi userApi = new UserApi(context);
			userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
			sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
			if (userId != null && !"".equals(userId) && sessionKey != null && !"".equals(sessionKey)) {
				response = userApi.uploadImage(userId, sessionKey, path);
			}
			return response;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread; the loading indicator is hidden first so it closes on every
			// outcome, including the early returns below.
			ResponseEntity<UploadImage> response = (ResponseEntity<UploadImage>) result;
			if (activity != null) {
				activity.hideLoadingDialog();
			} else if (fragment != null) {
				fragment.hideProgressDialog();
			}
			if (response == null) {
				Toast toast = Toast.makeText(context, "请求超时", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				return;
			}
			// Only a status of "0" counts as success; any other status shows the server's errmsg,
			// or a fixed fallback message when errmsg is empty.
			if (!"0".equals(response.getStatus())) {
				Toast toast = Toast.makeText(context, !"".equals(response.getErrmsg()) ? response.getErrmsg() : "响应失败", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				return;
			}
			Toast toast = Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
			if (activity != null) {
				// The activity and fragment branches do the same work: reload the avatar with the
				// shared blur listener and flag user data as changed in AppDataStore.
				loadHeadImage(response.getObject().getFigurePath(),headImage,imageLoadListener);
				AppDataStore.getInstance().setUserDataChanged(true);
			}
			else if(fragment != null){
				loadHeadImage(response.getObject().getFigurePath(),headImage,imageLoadListener);
				AppDataStore.getInstance().setUserDataChanged(true);
			}
			// The new figure path is persisted under "headPic" and committed before pictureUrl is
			// updated, so the saved value and getPictureUrl agree after success.
			getPrefHelper().putString("headPic", response.getObject().getFigurePath());
			getPrefHelper().commit();
			setPictureUrl(response.getObject().getFigurePath());
		}
	}

	public ProfileEditor(BaseActivity activity, String logTag) {
		this.activity = activity;
		this.context = activity;
		this.logTag = logTag;
		this.resultHandler = new ActivityResultHandler();
		initInputManager();
	}

	/**
	 * No ActivityResultHandler is created here; getResultHandler supplies one on demand.
	 */
	public ProfileEditor(BaseFragment fragment, String logTag) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.logTag = logTag;
		initInputManager();
	}

	private void initInputManager(){
		// Needs a non-null context, so the fragment passed in must already be attached to its
		// activity.
		this.inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	/**
	 * 设置头像ImageView
	 * @param headImage
     */
	public void setHeadImage(ImageView headImage){
		this.headImage = headImage;
	}

	/**
	 * 设置背景View
	 * @param backgroundView
     */
	public void setBackgroundView(View backgroundView)
	{
		this.backgroundView = backgroundView;
	}
	
	public void setBackgroundLayout(RelativeLayout bg_layout)
	{
		this.bg_layout = bg_layout;
	}

	public boolean isPicked() {
		return picked;
	}

	public void setPicked(boolean picked) {
		this.picked = picked;
	}

	/**
	 * 获取背景图片模糊监听器
	 * @return
     */
	public ImageLoadListener getImageLoadListener() {
		return imageLoadListener;
	}

	/**
	 * 获取昵称
	 * @return
     */
	public String getNickname() {
		return nickname;
	}

	/**
	 * 设置昵称
	 * @param nickname
     */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 获取昵称TextView
	 * @return
     */
	public TextView getNicknameView() {
		return nicknameView;
	}

	/**
	 * 设置昵称TextView
	 * @param nicknameView
     */
	public void setNicknameView(TextView nicknameView) {
		this.nicknameView = nicknameView;
	}

	/**
	 * 获取性别
	 * @return
     */
	public String getGender() {
		return gender;
	}

	/**
	 * 设置性别
	 * @param gender
     */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * 获取性别TextView
	 * @return
     */
	public TextView getGenderView() {
		return genderView;
	}

	/**
	 * 设置性别TextView
	 * @param genderView
     */
	public void setGenderView(TextView genderView) {
		this.genderView = genderView;
	}

	/**
	 * 获取生日
	 * @return
     */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * 设置生日
	 * @param birthday
     */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * 获取生日TextView
	 * @return
     */
	public TextView getBirthdayView() {
		return birthdayView;
	}

	/**
	 * 设置生日TextView
	 * @param birthdayView
     */
	public void setBirthdayView(TextView birthdayView) {
		this.birthdayView = birthdayView;
	}

	/**
	 * 获取城市
	 * @return
     */
	public String getCity() {
		return city;
	}

	/**
	 * 设置城市
	 * @param city
     */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * 获取城市TextView
	 * @return
     */
	public TextView getCityView() {
		return cityView;
	}

	/**
	 * 设置城市TextView
	 * @param cityView
     */
	public void setCityView(TextView cityView) {
		this.cityView = cityView;
	}

	/**
	 * 获取职业
	 * @return
     */
	public String getJob() {
		return job;
	}

	/**
	 * 设置职业
	 * @param job
     */
	public void setJob(String job) {
		this.job = job;
	}

	/**
	 * 获取职业TextView
	 * @return
     */
	public TextView getJobView() {
		return jobView;
	}

	/**
	 * 设置职业TextView
	 * @param jobView
     */
	public void setJobView(TextView jobView) {
		this.jobView = jobView;
	}

	/**
	 * 获取学历
	 * @return
     */
	public String getEducation() {
		return education;
	}

	/**
	 * 设置学历
	 * @param education
     */
	public void setEducation(String education) {
		this.education = education;
	}

	/**
	 * 获取学历TextView
	 * @return
     */
	public TextView getEducationView() {
		return educationView;
	}

	/**
	 * 设置学历TextView
	 * @param educationView
     */
	public void setEducationView(TextView educationView) {
		this.educationView = educationView;
	}

	/**
	 * 获取爱好
	 * @return
     */
	public String getHobby() {
		return hobby;
	}

	/**
	 * 设置爱好
	 * @param hobby
     */
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	/**
	 * 获取爱好TextView
	 * @return
     */
	public TextView getHobbyView() {
		return hobbyView;
	}

	/**
	 * 设置爱好TextView
	 * @param hobbyView
     */
	public void setHobbyView(TextView hobbyView) {
		this.hobbyView = hobbyView;
	}

	/**
	 * 从相册选取照片
	 */
	public void pickFromAlbum(){
		Intent i = new Intent();
		i.setAction(Intent.ACTION_PICK);
		i.setType("image/*");
		if (activity != null) {
			// Request code 5 is the album branch in ActivityResultHandler. In the fragment case
			// the request is started from the fragment's activity, so the result is delivered to
			// that activity rather than to the fragment.
			activity.startActivityForResult(i, 5);
		} else if (fragment != null) {
			fragment.getActivity().startActivityForResult(i, 5);
		}
	}

	/**
	 * 照相
     */
	public void takePhoto(){
		// The camera writes straight into external storage, so without mounted media only a toast
		// is shown and no intent is sent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				imageName = "";
				// Every capture reuses the same file name, so a new photo overwrites the previous
				// one in ImageUtil.imageDir.
				imageName = "maizuo_headchange.png";
				File file = new File(ImageUtil.imageDir);
				if (!file.exists()) {
					// The directory must exist before the camera app is asked to write into it via
					// EXTRA_OUTPUT.
					file.mkdirs();
				}

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(new File(file, imageName));
				intent.putExtra("orientation", 0);
				// With EXTRA_OUTPUT set, the image goes to this file, which is why the request 6
				// branch rebuilds the path from imageName instead of reading the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				if (activity != null) {
					activity.startActivityForResult(intent, 6);
				} else if (fragment != null) {
					fragment.getActivity().startActivityForResult(intent, 6);
				}
			} catch (ActivityNotFoundException e) {
				Toast toast = Toast.makeText(context, context.getString(R.string.canema_disabled), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			}
		} else {
			Toast toast = Toast.makeText(context, "无可用SD卡,请插入或链接SD卡", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		}
	}

	/* *
	 * 验证登录
	 */
	private boolean ensureLoggedIn(){
		// Treats the user as logged in only when both userId and the decrypted sessionKey are
		// non-null and non-empty, matching the check in HeadUploadTask.
		boolean isLoggedIn = true;
		String userId = PrefsHelper.getString(getSharedPreferences(),"userId", null),
				sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(),"sessionKey", null);
		if (userId == null || sessionKey == null || "".equals(userId) || "".equals(sessionKey)) {
			isLoggedIn = false;
			Intent i = new Intent(context, LoginActivity.class);
			// Saves logTag under "fromtologin" and commits it before LoginActivity starts, so the
			// value is stored by the time that screen opens.
			getPrefHelper().putString("fromtologin",logTag);
			getPrefHelper().commit();
			if (activity != null) {
				activity.startActivity(i);
			} else if (fragment != null) {
				fragment.getActivity().startActivity(i);
			}
		}
		return isLoggedIn;
	}

	private PrefsHelper getPrefHelper(){
		if (preferenceHelper == null) {
			preferenceHelper = new PrefsHelper(context);
		}
		return preferenceHelper;
	}

	/**
	 * Returns null only when neither host is set, which the two constructors do not produce for
	 * non-null arguments.
	 */
	public SharedPreferences getSharedPreferences(){
		if (activity != null) {
			return activity.getSharedPreferences();
		} else if (fragment != null) {
			return fragment.getPreferences();
		}
		return null;
	}

	/**
	 * When resultHandler is null (the fragment constructor), a new handler is built on every call
	 * and not stored, so callers get a fresh instance each time.
	 */
	public ActivityResultHandler getResultHandler(){
		if(resultHandler == null){
			return new ActivityResultHandler();
		}
		return resultHandler;
	}

	/**
	 * 加载头像
	 * @param pictureUrl
	 * @param headImage
     */
	public void loadHeadImage(String pictureUrl,ImageView headImage,ImageLoadListener imageLoadListener)
	{
		// Nothing is loaded for an empty URL or a null view. The requested width comes from the
		// px150 dimension of the view's own resources.
		if(!StringUtil.isEmpty(pictureUrl) && headImage != null){
			int imageWidth = (int) headImage.getContext().getResources().getDimension(R.dimen.px150);
			ImageLoaderManager.getInstance().displayImageWithListener(headImage, pictureUrl, imageWidth, imageLoadListener);
		}
	}

	/**
	 * 设置头像
     */
	public void showAvatarChoiceDialog() {
		// All three options use the same colour; the first two dismiss the dialog after starting
		// the album or camera flow, and the third only dismisses it.
		final PhotoSourceDialog dialog = new PhotoSourceDialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTexts("从相册选择", "拍照", "取消");
		int textColor = context.getResources().getColor(R.color.blue_36BFD1);
		dialog.setTextColors(textColor, textColor, textColor);
		dialog.setClickListeners(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				pickFromAlbum();
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				takePhoto();
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 设置昵称
	 * @param parent
	 * @param gravity
	 * @param x
	 * @param y
     */
	public void showNicknameInput(final View parent, int gravity, int x, int y,String nickname){
		// The nickname parameter pre-fills the input; the nickname field changes only after
		// confirmation passes isNicknameValid.
		final ChangeInfoPopup popup = new ChangeInfoPopup(context);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.setTexts("请输入用户名", "支持中英文、数字和“_”", "取消", "确认");
		popup.getInputEdit().setText(nickname);
		popup.getTitleText().setText("请输入昵称");
		popup.getInputEdit().setHint("输入昵称");
		// Puts the cursor after the pre-filled text; skipped for an empty or null nickname.
		if(!StringUtil.isEmpty(nickname)) {
			popup.getInputEdit().setSelection(nickname.length());
		}
		popup.setButtonListeners(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				inputMethodManager.hideSoftInputFromWindow(popup.getInputEdit().getWindowToken(), 0);
				popup.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				String editText = popup.getInputEdit().getText().toString();
				// Empty input shows a toast and keeps the popup open. Invalid input also keeps it
				// open, and isNicknameValid has already shown the reason. Only valid text updates
				// the field and view, hides the keyboard and dismisses the popup.
				if (!StringUtil.isEmpty(editText)) {
					if(isNicknameValid(editText)) {
						ProfileEditor.this.nickname = editText;
						if(nicknameView != null) {
							nicknameView.setText(editText);
							nicknameView.setTextColor(context.getResources().getColor(R.color.black_87));
						}
						inputMethodManager.hideSoftInputFromWindow(popup.getInputEdit().getWindowToken(), 0);
						popup.dismiss();
					}
				} else {
					Toast toast = Toast.makeText(context, "对不起，您输入的用户名为空", Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				}
			}
		});
		if (!(popup instanceof PopupWindow)) {
			popup.showAtLocation(parent, gravity, x, y);
		} else {
			VdsAgent.showAtLocation((PopupWindow) popup, parent, gravity, x, y);
		}
	}

	/**
	 * 设置性别
	 * @param gender
     */
	public void showGenderDialog(String gender){
		// The gender parameter is not read: the preselected tick comes from the gender field, with
		// "1" for the first option and "2" for the second.
		final CheckOptionDialog dialog = new CheckOptionDialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitleText("修改性别");
		dialog.setOptionTexts("男", "女");
		// Any other stored value, or none, leaves both options unticked.
		if(!StringUtil.isEmpty(ProfileEditor.this.gender)){
			if ("1".equals(ProfileEditor.this.gender)) {
				if (dialog.getCheck1() != null) {
					dialog.getCheck1().setBackgroundResource(R.drawable.iv_red_right);
				}
			} else if ("2".equals(ProfileEditor.this.gender)) {
				if (dialog.getCheck2() != null) {
					dialog.getCheck2().setBackgroundResource(R.drawable.iv_red_right);
				}
			}
		}
		dialog.setOptionListeners(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				// Each option stores its code in the field at once and dismisses; there is no
				// separate confirm step.
				ProfileEditor.this.gender = "1";
				if(genderView != null) {
					genderView.setText("男");
					genderView.setTextColor(context.getResources().getColor(R.color.black_87));
				}
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				ProfileEditor.this.gender = "2";
				if(genderView != null) {
					genderView.setText("女");
					genderView.setTextColor(context.getResources().getColor(R.color.black_87));
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 设置生日
	 * @param birthday
     */
	public void showBirthdayDialog(String birthday){
		// Birthday is held as a decimal string of epoch milliseconds; this method reads the
		// parameter, not the field, to preset the picker.
		final DatePickerDialog dialog = new DatePickerDialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle("生日");
		Calendar calendar = Calendar.getInstance();
		if(!StringUtil.isEmpty(birthday)){
			// Long.parseLong requires the value to be purely numeric. MONTH is zero-based in
			// Calendar, so 1 is added; for example a stored time in March gives MONTH 2 and the
			// picker gets month 3.
			calendar.setTimeInMillis(Long.parseLong(birthday));
			dialog.setDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DATE));
		} else {
			dialog.setDate(dialog.currentYear(),dialog.currentMonth(),dialog.currentDay());
		}
		dialog.setDateListener(new DatePickerDialog.DateSelectListener() {
			@Override
			public void onClick(String year, String month, String date) {
				// The picker's parts are joined with dashes, for example year "1990", month "5",
				// date "3" gives "1990-5-3", and " 00:00" is appended before conversion.
				String dateString = year+"-"+month+"-"+date;
				// The converted value is multiplied by 1000L so the stored string is on the same
				// scale that setTimeInMillis reads when the dialog is reopened.
				ProfileEditor.this.birthday = ""+DateUtils.toUnixSeconds(dateString+" 00:00")*1000L;
				if(birthdayView != null) {
					birthdayView.setText(dateString);
					birthdayView.setTextColor(context.getResources().getColor(R.color.black_87));
				}
			}
		});
		dialog.show();
	}

	/**
	 * 设置城市
	 * @param city
     */
	public void showCityDialog(String city){
		// Like the gender dialog, preselection uses the city field and ignores the parameter.
		final CityPickerDialog dialog = new CityPickerDialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle("城市");
		if(!StringUtil.isEmpty(ProfileEditor.this.city)){
			// The field is split on single spaces: three parts preselect province, city and
			// district, two parts leave the district null, and any other count leaves the picker
			// unselected.
			String[] citys = ProfileEditor.this.city.split(" ");
			if(citys.length ==3){
				dialog.setSelectedRegion(citys[0],citys[1],citys[2]);
			} else if(citys.length ==2){
				dialog.setSelectedRegion(citys[0],citys[1],null);
			}
		}
		dialog.setOnCitySelectedListener(new CityPickerDialog.OnCitySelectedListener() {
			@Override
			public void onClick(String province, String pickedCity, String district) {
				// Builds the same space-separated form that the split above expects, with two
				// parts when district is empty, so a saved city preselects correctly next time.
				String regionText = "";
				if(!StringUtil.isEmpty(district)){
					regionText = province+" "+pickedCity+" "+district;
				}else{
					regionText = province+" "+pickedCity;
				}
				ProfileEditor.this.city = regionText;
				if(cityView != null) {
					cityView.setText(regionText);
					cityView.setTextColor(context.getResources().getColor(R.color.black_87));
				}
			}
		});
		dialog.show();
	}

	/**
	 * 设置职业
	 * @param parent
	 * @param gravity
	 * @param x
	 * @param y
     */
	public void showJobInput(final View parent, int gravity, int x, int y,String job){
		// Same cancel and confirm handling as the nickname popup, checked with isJobValid instead.
		final ChangeInfoPopup popup = new ChangeInfoPopup(context);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.setTexts("请输入职业", "总长度不超过20个字符", "取消", "确认");
		popup.getInputEdit().setText(job);
		popup.getInputEdit().setHint("输入职业");
		popup.getTitleText().setText("请输入您当前的职业");
		// Only null is checked here; an empty job gives setSelection(0), which is still valid.
		if(job != null) {
			popup.getInputEdit().setSelection(job.length());
		}
		popup.setButtonListeners(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				inputMethodManager.hideSoftInputFromWindow(popup.getInputEdit().getWindowToken(), 0);
				popup.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				String editText = popup.getInputEdit().getText().toString();
				if(!StringUtil.isEmpty(editText)) {
					if (isJobValid(editText)) {
						ProfileEditor.this.job = editText;
						if(jobView != null) {
							jobView.setText(editText);
							jobView.setTextColor(context.getResources().getColor(R.color.black_87));
						}
						inputMethodManager.hideSoftInputFromWindow(popup.getInputEdit().getWindowToken(), 0);
						popup.dismiss();
					}
				}else{
					Toast toast = Toast.makeText(context, "对不起，您输入的职业为空", Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				}
			}
		});
		if (!(popup instanceof PopupWindow)) {
			popup.showAtLocation(parent, gravity, x, y);
		} else {
			VdsAgent.showAtLocation((PopupWindow) popup, parent, gravity, x, y);
		}
	}

	/**
	 * 设置学历
	 * @param education
     */
	public void showEducationDialog(String education){
		// A non-empty education string is passed to the picker as the preselected level. Choosing
		// a level stores it, updates the view and dismisses the dialog in one step.
		final EducationPickerDialog dialog = new EducationPickerDialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle("学历");
		if (!StringUtil.isEmpty(education)) {
			dialog.setSelectedLevel(education);
		}
		dialog.setListener(new EducationPickerDialog.LevelSelectListener() {
			@Override
			public void onClick(String level) {
				ProfileEditor.this.education = level;
				if(educationView != null) {
					educationView.setText(level);
					educationView.setTextColor(context.getResources().getColor(R.color.black_87));
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 设置爱好
	 * @param parent
	 * @param gravity
	 * @param x
	 * @param y
     */
	public void showHobbyInput(final View parent, int gravity, int x, int y,String hobby){
		// Same flow as the nickname popup, checked with isHobbyValid; unlike the other two popups
		// it keeps the title text ChangeInfoPopup sets from setTexts.
		final ChangeInfoPopup popup = new ChangeInfoPopup(context);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.setTexts("请输入爱好", "支持中英文、数字和“_”", "取消", "确认");
		popup.getInputEdit().setText(hobby);
		popup.getInputEdit().setHint("输入爱好");
		if(!StringUtil.isEmpty(hobby)) {
			popup.getInputEdit().setSelection(hobby.length());
		}
		popup.setButtonListeners(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				inputMethodManager.hideSoftInputFromWindow(popup.getInputEdit().getWindowToken(), 0);
				popup.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				String editText = popup.getInputEdit().getText().toString();
				if(!StringUtil.isEmpty(editText)) {
					if(isHobbyValid(editText)) {
						ProfileEditor.this.hobby = editText;
						if(hobbyView != null) {
							hobbyView.setText(editText);
							hobbyView.setTextColor(context.getResources().getColor(R.color.black_87));
						}
						inputMethodManager.hideSoftInputFromWindow(popup.getInputEdit().getWindowToken(), 0);
						popup.dismiss();
					}
				}else{
					Toast toast = Toast.makeText(context, "对不起，您输入的爱好为空", Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				}
			}
		});
		if (!(popup instanceof PopupWindow)) {
			popup.showAtLocation(parent, gravity, x, y);
		} else {
			VdsAgent.showAtLocation((PopupWindow) popup, parent, gravity, x, y);
		}
	}

	/**
	 * 校验昵称长度和字符，不合法时提示
	 */
	public boolean isNicknameValid(String nickname){
		// Checks run in order and only the first failing one shows a toast. Letters and digits
		// weigh 1, Chinese characters 2, underscores 1. For example "abc中文_1" gives 3 + 1 + 2*2 +
		// 1 = 9, which passes.
		boolean valid = true;
		countChars(nickname);
		// Letters only: up to 20 is accepted, so 21 letters fails here with a letters-specific
		// message.
		if (arabNumCount == 0 && chineseCount == 0 && specialCharCount == 0 && letterCount > 20) {
			valid = false;
			Toast toast = Toast.makeText(context, "纯字母昵称总长度超过20个字符，请重新输入", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		} else if(letterCount == 0 && arabNumCount == 0 && specialCharCount == 0 && chineseCount > 8){
			valid = false;
			Toast toast = Toast.makeText(context, "纯中文昵称总长度超过8个字，请重新输入", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		} else if (letterCount + arabNumCount + chineseCount*2 + specialCharCount > 20) {
			valid = false;
			Toast toast = Toast.makeText(context, "昵称总长度超过20个字符，请重新输入", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		} else if(elseCharCount != 0){
			valid = false;
			Toast toast = Toast.makeText(context, "昵称含有非法字符，请检查", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		}
		return valid;
	}

	private boolean isHobbyValid(String hobby){
		boolean valid = true;
		countChars(hobby);
		// Same weights as the nickname rule without the pure-letter and pure-Chinese cases; for
		// example 10 Chinese characters weigh exactly 20 and pass.
		if (letterCount + arabNumCount + chineseCount*2 + specialCharCount > 20) {
			valid = false;
			Toast toast = Toast.makeText(context, "所填爱好总长度超过20个字符，请重新输入", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		} else if (elseCharCount != 0) {
			valid = false;
			Toast toast = Toast.makeText(context, "所填爱好含有非法字符，请检查", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		}
		return valid;
	}

	public boolean isJobValid(String job){
		boolean valid = true;
		countChars(job);
		// Other characters are counted into the weight rather than rejected, so any character is
		// accepted as long as the total stays at or below 20.
		if (letterCount + arabNumCount + chineseCount*2 + specialCharCount + elseCharCount > 20) {
			valid = false;
			Toast toast = Toast.makeText(context, "所填职业总长度超过20个字符，请重新输入", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		}
		return valid;
	}

	/**
	 * 统计字符串中字母、数字、汉字、下划线和其它字符的数量
	 * @param str
     */
	public void countChars(String str) {
		// All five counters are reset first, so an empty or null string leaves every count at zero
		// and passes every validator's checks.
		chineseCount = 0;
		arabNumCount = 0;
		letterCount = 0;
		specialCharCount = 0;
		elseCharCount = 0;
		if (str != null && !str.equals("")) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				//判断是否为大写字母
				if (c >= 65 && c <= 90) {
					letterCount++;
				}else//判断是否为小写字母
					if (c >= 97 && c <= 122) {
						letterCount++;
					}else//判断是否为数字
						if (c >= 48 && c <= 57) {
							arabNumCount++;
						}else//判断是否为汉字
							if (isChinese(c)) {
								chineseCount++;
							}else if(c == '_'){
								specialCharCount++;
							}else {
								elseCharCount++;
							}
			}
		} else
			System.out.println("字符串为空");
	}

	/**
	 * Classifies by Unicode block: the unified ideograph block, its extension A and B blocks, and
	 * the compatibility ideographs count as Chinese.
	 */
	private boolean isChinese(char ch) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				) {
			return true;
		}
		return false;
	}

	/**
	 * 模糊背景监听器
     */
	private class BlurBackgroundListener extends SimpleImageLoadListener {
		@SuppressLint("NewApi")
		@Override
		public void onLoadSucceeded(String imgUrl, View view, Bitmap loadedImage) {
			// Nothing happens when loading gave no bitmap; otherwise the blur runs on a background
			// AsyncTask and the result is applied on the main thread.
			super.onLoadSucceeded(imgUrl, view, loadedImage);
			if (loadedImage != null) {
				final ImageView imageView = (ImageView) view;

				new AsyncTask<Void, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Void... params) {
						return blurInBackground(params);
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						applyBlurredBackground(result);
					}

					/**
					 * 模糊背景，该方法在子线程中执行
					 * @param params
					 * @return 模糊后的Bitmap
					 */
					protected Bitmap blurInBackground(Void... params) {
						// A mutable ARGB_8888 copy is blurred so the loaded bitmap shown in the
						// avatar view is left unchanged.
						Bitmap blurredBitmap = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
						try {
							// Radius 50 is passed to ImageUtil.blurBitmap; if it throws, the stack
							// trace is printed and the unblurred copy is returned, so a background
							// is still set.
							blurredBitmap = ImageUtil.blurBitmap(blurredBitmap, 50, true);
						}catch(Exception e){
							e.printStackTrace();
						}
						return blurredBitmap;
					}

					/**
					 * 将模糊后的图片设为背景，该方法在主线程中执行。
					 * @param blurredBitmap
					 */
					protected void applyBlurredBackground(Bitmap blurredBitmap) {
						// Calls AsyncTask's own onPostExecute for the result.
						super.onPostExecute(blurredBitmap);
						//已登陆
						String userId = PrefsHelper.getString(getSharedPreferences(), "userId", null),
								sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
						// The background is only changed while userId and sessionKey are both
						// non-empty; otherwise the blurred bitmap is discarded and the layout
						// colour is left as it is.
						if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) {
							if (bg_layout != null) {
								bg_layout.setBackgroundColor(context.getResources().getColor(R.color.mine_bg_black_50));
							}
							if (backgroundView != null) {
								backgroundView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), blurredBitmap));
							}
						}
					}
				}.execute();
			}
		}
	}

	/**
	 * 回调，根据requestCode执行相应操作
     */
	public class ActivityResultHandler implements BaseActivity.ActivityResultListener {
		@Override
		public void handleResult(int requestCode, int resultCode, Intent data) {
			// Request codes form one flow: 5 (album) or 6 (camera) opens ClipImgActivity with code
			// 7, and the code 7 result triggers the upload. Only results with
			// Activity.RESULT_OK are handled, so cancelled results are ignored.
			if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					// A URI with an authority is resolved through the content resolver's DATA
					// column; one without an authority is treated as a plain path in the else
					// branch.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = null;
						if (activity != null) {
							cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
						} else if (fragment != null) {
							cursor = fragment.getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
						}
						// A missing cursor, a missing DATA column or an empty result all end in
						// the same "not found" toast, and the cursor is closed before returning.
						int columnIndex = null == cursor ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (null == cursor || columnIndex < 0 || !cursor.moveToFirst()) {
							if (null != cursor) cursor.close();
							Toast toast = Toast.makeText(context, "未找到图片", Toast.LENGTH_SHORT);
							if (!(toast instanceof Toast)) {
								toast.show();
							} else {
								VdsAgent.showToast(toast);
							}
							return;
						}
						// The path is read before the cursor is closed; both branches then hand
						// the path to ClipImgActivity under the "path" extra with request 7.
						String path = cursor.getString(columnIndex);
						cursor.close();
						imagePath = path;
						LogUtil.info(logTag, "path=" + imagePath);
						Intent clipIntent = new Intent(context, ClipImgActivity.class);
						clipIntent.putExtra("path", imagePath);
						if(activity!=null) {
							activity.startActivityForResult(clipIntent,7);
						} else if(fragment!=null) {
							fragment.getActivity().startActivityForResult(clipIntent,7);
						}
					} else {
						imagePath = uri.getPath();
						LogUtil.info(logTag, "path=" + imagePath);
						Intent clipIntent = new Intent(context, ClipImgActivity.class);
						clipIntent.putExtra("path", imagePath);
						if(activity!=null) {
							activity.startActivityForResult(clipIntent,7);
						} else if(fragment!=null) {
							fragment.getActivity().startActivityForResult(clipIntent,7);
						}
					}
				}
			} else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
				// No intent data is read for the camera result; the path is rebuilt from
				// ImageUtil.imageDir and the imageName set by takePhoto.
				File file = new File(ImageUtil.imageDir);

				File photoFile = new File(file, imageName);

				//记录拍照得到的图片路径
				imagePath = photoFile.getAbsolutePath();
				
				Intent clipIntent = new Intent(context, ClipImgActivity.class);
				clipIntent.putExtra("path", photoFile.getAbsolutePath());
				if(activity!=null) {
					activity.startActivityForResult(clipIntent,7);
				} else if(fragment!=null) {
					fragment.getActivity().startActivityForResult(clipIntent,7);
				}
			} else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// ClipImgActivity returns the clipped file under the "path" extra.
					String clipPath = data.getStringExtra("path");
					LogUtil.info(logTag, "截取到的图片路径是 = " + clipPath);
					// An empty path stops here. ensureLoggedIn is only reached for a non-empty
					// path, and when it fails it opens LoginActivity and no upload starts. On
					// success a loading indicator is shown, which HeadUploadTask.onPostExecute
					// hides, and the task runs on the thread-pool executor with the path as its
					// single argument.
					if (!StringUtil.isEmpty(clipPath) && ensureLoggedIn()) {
						if (activity != null) {
							activity.showLoadingDialog(context, "正在上传头像");
						} else if (fragment != null) {
							fragment.showProgressDialog("正在上传头像");
						}
						//上传头像到服务器
						new HeadUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, clipPath);
					}
				}

			}
		}
	}

}

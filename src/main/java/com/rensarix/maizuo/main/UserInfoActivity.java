/*
 * Shows the signed-in user's profile and saves edits to it. onCreate binds a ProfileEditor to the
 * profile row views and starts LoadUserInfoTask behind a loading page. The loaded record is kept
 * in baseUserInfo, and showUserInfo copies it into the editor, which then holds every edited
 * value. Leaving the screen, through the back button or the hardware back key, runs
 * checkUserInfoChange. That method compares the editor with baseUserInfo and fills upDateUserInfo,
 * so it must run before SaveUserInfoTask sends that object.
 */
package com.rensarix.maizuo.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.responseOb.BaseUserInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.ProfileEditor;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the caller tag to ProfileEditor and to gotoLogin.
     */
    private static final String TAG = "maizuo_" + UserInfoActivity.class.getSimpleName();

    /**
     * Holds the current, possibly edited, field values and the row views; created once in init.
     */
    private ProfileEditor userInfoUtil;

    private String userId;
    private String sessionKey;
    /**
     * Server copy as loaded; stays null until a load returns data, and while null the back button
     * simply finishes.
     */
    private BaseUserInfo baseUserInfo;
    /**
     * Payload for SaveUserInfoTask; its fields are written only when checkUserInfoChange finds a
     * difference.
     */
    private BaseUserInfo upDateUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_userinfo);

        // init must come before initData, because the load result is written into the editor and
        // views that init sets up.
        init();
        initData();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The null checks keep the editor and the update object from being replaced if init runs
     * again.
     */
    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("");
        if (userInfoUtil == null) {
            userInfoUtil = new ProfileEditor(this, TAG);
            userInfoUtil.setHeadImage((ImageView) findViewById(R.id.iv_head_icon));
            userInfoUtil.setNicknameView((TextView) findViewById(R.id.tv_user_nick));
            userInfoUtil.setGenderView((TextView) findViewById(R.id.tv_user_sex));
            userInfoUtil.setBirthdayView((TextView) findViewById(R.id.tv_user_birthday));
            userInfoUtil.setCityView((TextView) findViewById(R.id.tv_user_city));
            userInfoUtil.setJobView((TextView) findViewById(R.id.tv_user_profession));
            userInfoUtil.setEducationView((TextView) findViewById(R.id.tv_user_education));
            userInfoUtil.setHobbyView((TextView) findViewById(R.id.tv_user_hobby));
        }

        if (upDateUserInfo == null) {
            upDateUserInfo = new BaseUserInfo();
        }
    }

    private void initData() {
        // The loading page covers the screen until LoadUserInfoTask's onPostExecute hides it.
        showLoadingPage(context, "");
        // Runs on the thread pool rather than AsyncTask's default serial executor.
        new LoadUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initAction() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.ll_user_headicon).setOnClickListener(this);
        findViewById(R.id.ll_user_nick).setOnClickListener(this);
        findViewById(R.id.ll_user_sex).setOnClickListener(this);
        findViewById(R.id.ll_user_birthday).setOnClickListener(this);
        findViewById(R.id.ll_user_city).setOnClickListener(this);
        findViewById(R.id.ll_user_profession).setOnClickListener(this);
        findViewById(R.id.ll_user_education).setOnClickListener(this);
        findViewById(R.id.ll_user_hobby).setOnClickListener(this);
        findViewById(R.id.ll_user_address).setOnClickListener(this);

        // Every error-page retry calls initData again, which shows the loading page and starts a
        // fresh load.
        setOnClickErrorPage(new ErrorPageListener() {

            @Override
            public void onNullDataClick(View arg0) {
                initData();

            }

            @Override
            public void onNetErrorClick(View arg0) {
                initData();

            }

            @Override
            public void onDataErrorClick(View arg0) {
                initData();
            }
        });

    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Unchanged data or no loaded data finishes at once; changed data with all required
            // fields offers to save; changed data with required fields missing offers to stay or
            // to leave without saving.
            case R.id.back_btn:
                if (baseUserInfo != null) {
                    // checkUserInfoChange also fills upDateUserInfo, which the save task sends.
                    if (checkUserInfoChange()) {
                        if (isNeedInfoComplete()) {
                            final CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
                            dialogBuilder.setTitleText("");
                            dialogBuilder.setMessageText(getString(R.string.com_save_change));
                            dialogBuilder.setPositiveButtonText("", new DialogInterface.OnClickListener() {
                                @Instrumented

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    showLoadingDialog(context, "");
                                    // The save task sends upDateUserInfo, filled by the
                                    // checkUserInfoChange call just above.
                                    new SaveUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            });
                            dialogBuilder.setNegativeButtonText("", new DialogInterface.OnClickListener() {
                                @Instrumented

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // Declining discards the edits and closes the screen.
                                    UserInfoActivity.this.finish();
                                }
                            });
                            dialogBuilder.show();
                        } else {
                            final CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
                            dialogBuilder.setTitleText("");
                            dialogBuilder.setMessageText("");
                            dialogBuilder.setPositiveButtonText("", new DialogInterface.OnClickListener() {
                                @Instrumented

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // Only dismisses the dialog, so the user stays and can
                                    // complete the required fields.
                                    dialogBuilder.dismissDialog();
                                }
                            });
                            dialogBuilder.setNegativeButtonText("", new DialogInterface.OnClickListener() {
                                @Instrumented

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    UserInfoActivity.this.finish();
                                }
                            });
                            dialogBuilder.show();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;

            case R.id.ll_user_headicon:
                if (userInfoUtil != null) {
                    userInfoUtil.showAvatarChoiceDialog();
                }
                break;

            case R.id.ll_user_nick:
                if (userInfoUtil != null) {
                    // The nickname, job and hobby inputs are anchored to ll_user_info at bottom
                    // centre with zero offsets and are prefilled with the current value.
                    userInfoUtil.showNicknameInput(findViewById(R.id.ll_user_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, userInfoUtil.getNickname());
                }
                break;

            case R.id.ll_user_sex:
                if (userInfoUtil != null) {
                    // Each picker is opened with the editor's current value so it starts on the
                    // existing choice.
                    userInfoUtil.showGenderDialog(userInfoUtil.getGender());
                }
                break;

            case R.id.ll_user_birthday:
                if (userInfoUtil != null) {
                    userInfoUtil.showBirthdayDialog(userInfoUtil.getBirthday());
                }
                break;

            case R.id.ll_user_city:
                if (userInfoUtil != null) {
                    userInfoUtil.showCityDialog(userInfoUtil.getCity());
                }
                break;

            case R.id.ll_user_profession:
                if (userInfoUtil != null) {
                    userInfoUtil.showJobInput(findViewById(R.id.ll_user_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, userInfoUtil.getJob());
                }
                break;

            case R.id.ll_user_education:
                if (userInfoUtil != null) {
                    userInfoUtil.showEducationDialog(userInfoUtil.getEducation());
                }
                break;

            case R.id.ll_user_hobby:
                if (userInfoUtil != null) {
                    userInfoUtil.showHobbyInput(findViewById(R.id.ll_user_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, userInfoUtil.getHobby());
                }
                break;
            case R.id.ll_user_address:
                // The address screen is separate; addresses are not part of the change check or
                // the save.
                startActivity(new Intent(context, AddressCustomActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * For each of seven fields: if the server value is non-empty, a change is an unequal editor
     * value; otherwise a change is a non-empty editor value, so a field empty on both sides, as
     * StringUtil.isEmpty judges it, counts as unchanged. Every field is checked even after one
     * differs, so the nickname flag is set whenever the nickname differs. The head image URL is
     * not compared.
     */
    private boolean checkUserInfoChange() {
        boolean ischange = false;

        // baseUserInfo's area was converted from commas to spaces in showUserInfo, so both sides
        // here use the spaced form.
        if (!StringUtil.isEmpty(baseUserInfo.getAreaInfo())) {
            if (!baseUserInfo.getAreaInfo().equals(userInfoUtil.getCity())) {
                ischange = true;
            }
        } else {
            if (!StringUtil.isEmpty(userInfoUtil.getCity())) {
                ischange = true;
            }
        }
        if (!StringUtil.isEmpty(baseUserInfo.getBirthday())) {
            if (!baseUserInfo.getBirthday().equals(userInfoUtil.getBirthday())) {
                ischange = true;
            }
        } else {
            if (!StringUtil.isEmpty(userInfoUtil.getBirthday())) {
                ischange = true;
            }
        }
        if (!StringUtil.isEmpty(baseUserInfo.getEducationLevel())) {
            if (!baseUserInfo.getEducationLevel().equals(userInfoUtil.getEducation())) {
                ischange = true;
            }
        } else {
            if (!StringUtil.isEmpty(userInfoUtil.getEducation())) {
                ischange = true;
            }
        }
        if (!StringUtil.isEmpty(baseUserInfo.getMyLike())) {
            if (!baseUserInfo.getMyLike().equals(userInfoUtil.getHobby())) {
                ischange = true;
            }
        } else {
            if (!StringUtil.isEmpty(userInfoUtil.getHobby())) {
                ischange = true;
            }
        }
        if (!StringUtil.isEmpty(baseUserInfo.getNickName())) {
            if (!baseUserInfo.getNickName().equals(userInfoUtil.getNickname())) {
                // Marks app-wide user data as changed even if the user then declines to save.
                AppDataStore.getInstance().setUserDataChanged(true);
                ischange = true;
            }
        } else {
            if (!StringUtil.isEmpty(userInfoUtil.getNickname())) {
                AppDataStore.getInstance().setUserDataChanged(true);
                ischange = true;
            }
        }
        if (!StringUtil.isEmpty(baseUserInfo.getOccupation())) {
            if (!baseUserInfo.getOccupation().equals(userInfoUtil.getJob())) {
                ischange = true;
            }
        } else {
            if (!StringUtil.isEmpty(userInfoUtil.getJob())) {
                ischange = true;
            }
        }
        if (!StringUtil.isEmpty(baseUserInfo.getSex())) {
            if (!baseUserInfo.getSex().equals(userInfoUtil.getGender())) {
                ischange = true;
            }
        } else {
            if (!StringUtil.isEmpty(userInfoUtil.getGender())) {
                ischange = true;
            }
        }

        // On any change, the whole editor state is copied, so unchanged fields are sent with their
        // current values.
        if (ischange) {
            upDateUserInfo.setHeadImgUrl(userInfoUtil.getPictureUrl());
            // Undoes the display conversion made in showUserInfo, e.g. "Guangdong Guangzhou"
            // becomes "Guangdong,Guangzhou" for the server.
            upDateUserInfo.setAreaInfo(userInfoUtil.getCity().replace(" ", ","));
            upDateUserInfo.setBirthday(userInfoUtil.getBirthday());
            upDateUserInfo.setEducationLevel(userInfoUtil.getEducation());
            upDateUserInfo.setMyLike(userInfoUtil.getHobby());
            upDateUserInfo.setNickName(userInfoUtil.getNickname());
            upDateUserInfo.setOccupation(userInfoUtil.getJob());
            upDateUserInfo.setSex(userInfoUtil.getGender());
        }

        return ischange;
    }

    /**
     * Head image, nickname, gender, birthday and city are required before saving is offered;
     * education, job and hobby may be empty.
     */
    private boolean isNeedInfoComplete() {
        return !StringUtil.isEmpty(userInfoUtil.getPictureUrl())
                && !StringUtil.isEmpty(userInfoUtil.getNickname())
                && !StringUtil.isEmpty(userInfoUtil.getGender())
                && !StringUtil.isEmpty(userInfoUtil.getBirthday())
                && !StringUtil.isEmpty(userInfoUtil.getCity());
    }

    /**
     * Reads the stored user id and the decrypted session key. If either is missing or empty, it
     * records "MineFragment" under "fromtologin", opens LoginActivity and returns false.
     */
    private boolean checkLogin() {
        userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
        sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);

        if (userId == null || sessionKey == null || "".equals(userId) || "".equals(sessionKey)) {
            Intent intent = new Intent(context, LoginActivity.class);
            getSPUtil().putString("fromtologin", "MineFragment");
            getSPUtil().commit();
            startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the editor's result handler, when the editor has one.
        if (userInfoUtil != null && userInfoUtil.getResultHandler() != null) {
            userInfoUtil.getResultHandler().handleResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        // Each field is copied into the editor. The view text and the dark colour are applied only
        // when the value is non-empty, so an empty field keeps whatever the layout shows.
        if (baseUserInfo != null) {
            String headIconUrl = baseUserInfo.getHeadImgUrl();
            if (!StringUtil.isEmpty(headIconUrl)) {
                userInfoUtil.loadHeadImage(headIconUrl, (ImageView) findViewById(R.id.iv_head_icon),
                        new SimpleImageLoadListener());
                // The picture URL is stored only when non-empty, which matters for
                // isNeedInfoComplete.
                userInfoUtil.setPictureUrl(headIconUrl);
            }

            userInfoUtil.setNickname(baseUserInfo.getNickName());
            if (!StringUtil.isEmpty(userInfoUtil.getNickname()) && userInfoUtil.getNicknameView() != null) {
                userInfoUtil.getNicknameView().setText(userInfoUtil.getNickname());
                userInfoUtil.getNicknameView().setTextColor(getResources().getColor(R.color.black_87));
            }

            userInfoUtil.setGender(baseUserInfo.getSex());
            if (!StringUtil.isEmpty(userInfoUtil.getGender()) && userInfoUtil.getGenderView() != null) {
                // Gender codes "1" and "2" each set a label; any other non-empty code leaves the
                // text as it was but still recolours it.
                if ("1".equals(userInfoUtil.getGender())) {
                    userInfoUtil.getGenderView().setText("");
                } else if ("2".equals(userInfoUtil.getGender())) {
                    userInfoUtil.getGenderView().setText("");
                }
                userInfoUtil.getGenderView().setTextColor(getResources().getColor(R.color.black_87));
            }

            userInfoUtil.setBirthday(baseUserInfo.getBirthday());
            if (!StringUtil.isEmpty(userInfoUtil.getBirthday()) && userInfoUtil.getBirthdayView() != null) {
                Calendar calendar = Calendar.getInstance();
                // The birthday is an epoch-millisecond string, and Long.parseLong throws
                // NumberFormatException on anything else. MONTH is zero-based, hence the +1; a
                // date with MONTH 2 and day 5 in 1990 shows as "1990-3-5", without zero padding.
                calendar.setTimeInMillis(Long.parseLong(userInfoUtil.getBirthday()));
                userInfoUtil.getBirthdayView().setText(
                        calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                                + calendar.get(Calendar.DAY_OF_MONTH));
                userInfoUtil.getBirthdayView().setTextColor(getResources().getColor(R.color.black_87));
            }

            if (baseUserInfo.getAreaInfo() != null) {
                // Rewrites baseUserInfo itself, so later comparisons against the editor's spaced
                // city match.
                baseUserInfo.setAreaInfo(baseUserInfo.getAreaInfo().replace(",", " "));
            }
            userInfoUtil.setCity(baseUserInfo.getAreaInfo());
            if (!StringUtil.isEmpty(userInfoUtil.getCity()) && userInfoUtil.getCityView() != null) {
                userInfoUtil.getCityView().setText(userInfoUtil.getCity());
                userInfoUtil.getCityView().setTextColor(getResources().getColor(R.color.black_87));
            }

            userInfoUtil.setJob(baseUserInfo.getOccupation());
            if (!StringUtil.isEmpty(userInfoUtil.getJob()) && userInfoUtil.getJobView() != null) {
                userInfoUtil.getJobView().setText(userInfoUtil.getJob());
                userInfoUtil.getJobView().setTextColor(getResources().getColor(R.color.black_87));
            }

            userInfoUtil.setEducation(baseUserInfo.getEducationLevel());
            if (!StringUtil.isEmpty(userInfoUtil.getEducation()) && userInfoUtil.getEducationView() != null) {
                userInfoUtil.getEducationView().setText(userInfoUtil.getEducation());
                userInfoUtil.getEducationView().setTextColor(getResources().getColor(R.color.black_87));
            }

            userInfoUtil.setHobby(baseUserInfo.getMyLike());
            if (!StringUtil.isEmpty(userInfoUtil.getHobby()) && userInfoUtil.getHobbyView() != null) {
                userInfoUtil.getHobbyView().setText(userInfoUtil.getHobby());
                userInfoUtil.getHobbyView().setTextColor(getResources().getColor(R.color.black_87));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Routes a back-key press to the back button, so the unsaved-change flow runs instead of a
        // plain finish; returning true consumes the key-down.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) { // 按下的如果是BACK
            findViewById(R.id.back_btn).performClick();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 加载用户任务
     *
     */
    class LoadUserInfoTask extends AsyncTask<Void, Integer, ResponseEntity<BaseUserInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a login it opens the login screen and closes this one.
            if (!isLogin()) {
                gotoLogin(TAG);
                finish();
            }
        }

        @Override
        protected ResponseEntity<BaseUserInfo> doInBackground(Void... params) {
            ServerDbImpl serverDbImpl = new ServerDbImpl();
            return serverDbImpl.getBaseUserInfo();
        }

        @Override
        protected void onPostExecute(ResponseEntity<BaseUserInfo> result) {
            super.onPostExecute(result);
            hideLoadingPage();
            hideErrorPage();

            // A non-null status other than "0" shows the server's message. Otherwise, a returned
            // object is shown. A null result or a missing object shows the empty-data page.
            if (result != null && result.getStatus() != null && !"0".equals(result.getStatus())) { // 数据错误
                showDataErrorPage(result.getErrmsg());
            } else if (result != null && result.getObject() != null) { // 有数据
                baseUserInfo = result.getObject();
                // Caches the head image URL and nickname in preferences alongside showing them.
                getSPUtil().putString("", result.getObject().getHeadImgUrl());
                getSPUtil().putString("nickname", result.getObject().getNickName());
                getSPUtil().commit();
                showUserInfo();
            } else {
                showNullDataErrorPage("");
            }
        }
    }

    /**
     * 保存用户信息任务
     *
     */
    class SaveUserInfoTask extends AsyncTask<Void, Integer, ResponseEntity<Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isLogin()) {
                gotoLogin(TAG);
                finish();
            }
        }

        @Override
        protected ResponseEntity<Object> doInBackground(Void... params) {
            // The user id is read from preferences_com, defaulting to "".
            upDateUserInfo.setUserId(PrefsHelper.getString(preferences_com, "userId", ""));

            ServerDbImpl serverDbImpl = new ServerDbImpl();
            return serverDbImpl.updateBaseUserInfo(upDateUserInfo);
        }

        @Override
        protected void onPostExecute(ResponseEntity<Object> result) {
            super.onPostExecute(result);

            hideLoadingDialog();
            hideErrorPage();

            // Success requires a status of exactly "0"; a null result or a missing status falls to
            // the error branch.
            if (result != null && result.getStatus() != null && "0".equals(result.getStatus())) {
                getSPUtil().putString("", upDateUserInfo.getHeadImgUrl());
                getSPUtil().putString("nickname", upDateUserInfo.getNickName());
                getSPUtil().commit();
                Toast toast = Toast.makeText(context, "",
                        Toast.LENGTH_SHORT);
                // The instanceof test holds for any non-null Toast, so the toast is shown through
                // VdsAgent.showToast.
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                // Closing on success gives the back button no further prompt, since the screen is
                // gone.
                finish();
            } else { // 数据错误
                // Uses the generic com_error text unless the server sent a non-empty message. The
                // screen stays open so the user can try again.
                String msg = getString(R.string.com_error);
                if (result != null && !StringUtil.isEmpty(result.getErrmsg())) {
                    msg = result.getErrmsg();
                }
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }
    }

}

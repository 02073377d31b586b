/*
 * Shows and edits the signed-in user's profile (avatar, nickname, birthday, gender and a
 * default-address flag) as an MVP view. Its presenter loads the profile with fetchUserDetail and
 * stores changes with saveUserDetail. okUserDetail copies each response into the userId,
 * userIconUrl, nickName, sexNum, birthday and hasDefaultAddr fields, and every later save reads
 * those fields back, so one edit resends the other values unchanged. The nickname is edited in a
 * right-hand drawer, the birthday in a date picker, and gender and avatar source in bottom popups.
 * An avatar change runs gallery or camera, then ClipImgActivity, then uploadPic, and okUploadPic
 * saves the returned URL; okSaveInfo then triggers a refetch.
 */
package com.sollario.mall.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.ImageLoader.EmptyLoadingListener;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.image.NinePatchLoader;
import com.rensarix.maizuo.main.ClipImgActivity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.base.widget.dialog.InputDialog;
import com.sollario.mall.base.widget.dialog.PermissionDialog;
import com.sollario.mall.user.R;
import com.sollario.mall.user.contract.SaveInfoContract;
import com.sollario.mall.user.presenter.UserDetailPresenter;
import com.sollario.mall.user.model.entity.request.ReqSaveDetail;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;
import com.sollario.mall.user.view.BottomPopupWindow;
import com.sollario.mall.user.view.picktimeview.TimePickerView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is its own click listener for every row and button, told apart by view id in
 * onClick, and its own SaveInfoView, which receives the presenter's results.
 */
public class UserDetailActivity extends MvpMallBaseActivity<SaveInfoContract.SaveInfoView, UserDetailPresenter> implements View.OnClickListener, SaveInfoContract.SaveInfoView {
    public static final String TAG = "UserDetailActivity";

    /**
     * Request codes that onActivityResult tells apart: 5 for a gallery pick, 6 for a camera
     * capture, 7 for the cropped image coming back from ClipImgActivity.
     */
    private static final int FLAG_CHOOSE_IMG = 5;
    private static final int FLAG_TAKE_PHOTO = 6;
    private static final int FLAG_MODIFY_FINISH = 7;

    /**
     * Local file path of the image handed to the crop screen; onActivityResult sets it on both the
     * gallery and the camera branch.
     */
    private String path;
    /**
     * File name the camera intent writes into; onActivityResult rebuilds the same path from it, so
     * goToCamera must have run in this instance before a FLAG_TAKE_PHOTO result arrives.
     */
    private String localTempImageFileName;
    /**
     * Hosts the nickname editor on its right edge; initView locks it closed, so only onClick opens
     * it.
     */
    public DrawerLayout drawerLayout;
    private TextView tvNickName;
    private TextView tvBirth;
    private TextView tvSex;
    private TextView tvSave;
    private TextView tvSaveNickName;

    private ImageView ivDetailBack;
    private CircleImageView civUserPic;
    private TextView tvAddress;
    private EditText etInputNickName;
    private InputDialog inputDialog;
    /**
     * 用户信息
     **/
    private int userId;
    /**
     * Server-side avatar URL; set by okUserDetail and replaced by okUploadPic, then sent with
     * every save.
     */
    private String userIconUrl;
    private String nickName;
    /**
     * Gender code from the server; chooseSex can set only 1 or 2, while okUserDetail also maps 0.
     */
    private int sexNum;
    private String sex;
    /**
     * Kept in yyyy-MM-dd form because getTime writes it that way and getDate and reformatDate
     * parse it that way.
     */
    private String birthday; // YYYY-MM-DD

    /**
     * Rebuilt by initTimePicker on each birthday tap, so it always opens on the current birthday.
     */
    private TimePickerView pvTime;

    private int hasDefaultAddr; //是否有默认地址：0无，1有.
    /**
     * Derived from hasDefaultAddr in okUserDetail: 0 gives false, 1 gives true, and any other
     * value leaves the previous value.
     */
    private boolean isHasDefaultAddr;
    /**
     * These two flags are read only in onResume; while both are false, returning to the screen
     * triggers no refetch.
     */
    private boolean isHasLoginPwd;
    private boolean isHasPayPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);

        // subTAG is assigned before initView and initData; initView must come first because the
        // fetch callbacks write into the views it looks up.
        subTAG = TAG;
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on resume only when a password flag is set; the first load comes from
        // initData, so onResume skips it.
        if (isHasPayPwd || isHasLoginPwd) {
            showActionLoading();
            this.getPresenter().fetchUserDetail();
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        // On KitKat and later the toolbar is padded down by the status bar height so its contents
        // sit below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View headView = findViewById(R.id.layout_toolbar);
            headView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("");

        // This action spinner stays up until okUserDetail dismisses it, along with the full-page
        // loading that initData shows.
        showActionLoading();
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_user_detail);
        // Locked closed so a swipe cannot open the nickname drawer; onClick opens it with
        // openDrawer and closeDrawer or onKeyDown close it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        inputDialog = new InputDialog(this);

        ivDetailBack = (ImageView) findViewById(R.id.bt_back);
        civUserPic = (CircleImageView) findViewById(R.id.user_detail_pic);
        tvNickName = (TextView) findViewById(R.id.user_detail_name);
        tvBirth = (TextView) findViewById(R.id.user_detail_birthday);
        tvSex = (TextView) findViewById(R.id.user_detail_sex);

        tvSave = (TextView) findViewById(R.id.tv_right);

        etInputNickName = (EditText) findViewById(R.id.et_user_detail_input_nickname);
        tvAddress = (TextView) findViewById(R.id.user_detail_address);
        tvAddress.setText("");

        // The toolbar save button starts hidden and disabled; setCanSave later changes only its
        // enabled state, and okUserDetail keeps it hidden.
        tvSave.setText("");
        tvSave.setEnabled(false);
        tvSave.setVisibility(View.GONE);
        tvSave.setTextColor(getResources().getColorStateList(R.color.selector_deep_gray_black_txt));

        // The nickname drawer has its own toolbar, which gets the same status-bar padding, taken
        // from DensityUtils here.
        findViewById(R.id.ll_input_nickname_toolbar).setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        tvSaveNickName = (TextView) findViewById(R.id.right_nickname_text);
        tvSaveNickName.setText("");
        // Stays disabled until afterTextChanged sees a non-empty nickname that differs from the
        // stored one.
        tvSaveNickName.setEnabled(false);
        tvSaveNickName.setVisibility(View.VISIBLE);
        tvSaveNickName.setTextColor(getResources().getColorStateList(R.color.selector_deep_gray_black_txt));

        ivDetailBack.setOnClickListener(this);
        findViewById(R.id.rl_user_detail_pic).setOnClickListener(this);
        findViewById(R.id.rl_user_detail_nickname).setOnClickListener(this);
        findViewById(R.id.rl_user_detail_birth).setOnClickListener(this);
        findViewById(R.id.rl_user_detail_sex).setOnClickListener(this);
        tvSave.setOnClickListener(this);
        findViewById(R.id.rl_user_detail_address).setOnClickListener(this);
        findViewById(R.id.iv_clear_user_detail_password).setOnClickListener(this);
        findViewById(R.id.btn_nickname_back).setOnClickListener(this);
        tvSaveNickName.setOnClickListener(this);

        // The error view's retry shows the page loader and refetches; okUserDetail dismisses the
        // loader whatever the result code.
        this.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showLoading();
                getPresenter().fetchUserDetail();
            }
        });
        // The length filter is installed before the watcher, so the watcher only ever sees text
        // the filter has accepted.
        setInputFilter(etInputNickName);
        etInputNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds at least one character.
                if (s.length() == 0) {
                    View view = findViewById(R.id.iv_clear_user_detail_password);
                    view.setVisibility(View.GONE);
                } else {
                    View view = findViewById(R.id.iv_clear_user_detail_password);
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is compared with the stored nickName: with "Amy" stored, typing
                // " Amy " trims to "Amy" and keeps save disabled, while "Amy2" enables it.
                String str = etInputNickName.getText().toString().trim();
                if (!StringUtils.isEmpty(str) && !str.equals(nickName)) {
                    tvSaveNickName.setEnabled(true);
                } else {
                    tvSaveNickName.setEnabled(false);
                }
            }
        });
    }

    //初始化数据
    private void initData() {
        // Shows the full-page loader for the first fetch; the result arrives in okUserDetail.
        showLoading();
        this.getPresenter().fetchUserDetail();
    }

    @Override
    public UserDetailPresenter createPresenter() {
        return new UserDetailPresenter(this);
    }

    @Override
    public void okUserDetail(String code, RespUserInfo data, String msg) {
        // Code "0" is success, "-1" shows an error view, and "6666" sends the user to login; other
        // codes only dismiss the loaders.
        if ("0".equals(code)) {
            if (data != null) {
                tvSave.setVisibility(View.GONE);
                userId = data.getUserId();
                userIconUrl = data.getHeadIcon();
                nickName = data.getNickName();
                sexNum = data.getGender();
                birthday = data.getBirthday();
                hasDefaultAddr = data.getHasDefaultAddr();

                // An empty avatar URL falls back to the bundled head_portrait drawable, so a
                // reload always clears any earlier picture.
                if (!StringUtils.isEmpty(userIconUrl)) {
                    NinePatchLoader.getGlideLoader().displayWithListener(civUserPic, userIconUrl, new EmptyLoadingListener());
                } else {
                    civUserPic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.head_portrait));
                }

                if (!StringUtils.isEmpty(nickName)) {
                    tvNickName.setText(nickName);
                } else {
                    tvNickName.setText("");
                }

                // Gender codes other than 0, 1 or 2 leave sex as it was, and the label shows that
                // previous value.
                if (sexNum == 0) {
                    sex = "";
                } else if (sexNum == 1) {
                    sex = "";
                } else if (sexNum == 2) {
                    sex = "";
                }
                tvSex.setText(sex);

                // The birthday is reformatted only when non-empty, because reformatDate needs
                // hyphens to split on.
                if (!"".equals(birthday) && !StringUtils.isEmpty(birthday)) {
                    tvBirth.setText(reformatDate(birthday));
                } else {
                    tvBirth.setText("");
                }

                // Any hasDefaultAddr value other than 0 or 1 leaves the address label and
                // isHasDefaultAddr unchanged.
                if (hasDefaultAddr == 0) {
                    tvAddress.setText("");
                    isHasDefaultAddr = false;
                } else if (hasDefaultAddr == 1) {
                    tvAddress.setText("");
                    isHasDefaultAddr = true;
                }
            } else {
                // A success code with no body shows a toast and keeps the fields from the last
                // successful load.
                ToastUtils.showShortToast(this, "");
            }
        } else if ("-1".equals(code)) {
            // On "-1", an empty message shows the generic error view; otherwise the message goes
            // to the network-error view.
            tvSave.setVisibility(View.GONE);
            if (StringUtils.isEmpty(msg)) {
                showErrorView("");
            } else {
                showNetWorkErrorView(msg);
            }
        }
        else if ("6666".equals(code)){
            // The login screen is opened without finishing this activity; the loaders are still
            // dismissed below.
            ProviderRouter.getInstance().openLogin(context);
        }

        // Both indicators are dismissed on every path, so the spinners from initView, onResume,
        // the retry and saveDetail end here.
        dismissLoading();
        dismissActionLoading();
    }

    @Override
    public void okUploadPic(String code, RespUserPicPath  data, String msg) {
        // Only a success code carrying a non-empty image URL changes the avatar; an empty URL on
        // success leaves the action spinner showing.
        if ("0".equals(code)) {
            if (data != null) {
                if (!StringUtils.isEmpty(data.getImgUrl())) {
                    userIconUrl = data.getImgUrl();
                    // The spinner covers the image load; each of the cancelled, failed and
                    // complete callbacks dismisses it.
                    showActionLoading();
                    NinePatchLoader.getGlideLoader().displayWithListener(civUserPic, data.getImgUrl(), new EmptyLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                            dismissActionLoading();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, Exception e) {
                            super.onLoadingFailed(imageUri, view, e);
                            dismissActionLoading();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // A completed load also enables the toolbar save button; a failed or
                            // cancelled load does not.
                            dismissActionLoading();
                            setCanSave(true);
                        }
                    });
                    // The save is sent as soon as the load starts, not after it finishes, and
                    // carries the new URL with the current birthday, gender and nickname.
                    saveDetail(birthday, sexNum, userIconUrl, nickName);
                }
            } else {
                ToastUtils.showShortToast(this, "");
                dismissActionLoading();
            }
        } else if ("-1".equals(code)) {
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(this, "");
            } else {
                ToastUtils.showShortToast(this, msg);
            }
            dismissActionLoading();
        }
    }

    @Override
    public void okSaveInfo() {
        // Closes the nickname drawer and clears its input, whichever field the save came from.
        drawerLayout.closeDrawer(Gravity.RIGHT);
        etInputNickName.setText("");
        // RESULT_OK tells the caller that the profile changed.
        setResult(Activity.RESULT_OK);
        //请求刷新个人信息
        getPresenter().fetchUserDetail();
    }

    @Override
    public void failSaveInfo(String code, String msg) {
        dismissActionLoading();
        if (!"-1".equals(code)) {
            ToastUtils.showShortToast(this, msg);
        } else {
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(this, "");
            } else {
                ToastUtils.showShortToast(this, msg);
            }
        }
    }

    /**
     * The request is built from the arguments, not the fields, so callers pass the updated value
     * together with the other stored values.
     */
    public void saveDetail(String birthday, int sex, String iconUrl, String name) {
        showActionLoading();
        KeyboardUtils.hideKeyboard(this);
        ReqSaveDetail request = new ReqSaveDetail();
        request.setBirthday(birthday);
        request.setGender(sex);
        request.setHeadIcon(iconUrl);

        // The nickname goes through a UTF-8 encode and decode; if name is null, getBytes throws,
        // the exception is logged, and the request is still sent without a nickname.
        try {
            byte[] bytes = name.getBytes("utf-8");
            String result = new String(bytes, "utf-8");
            request.setNickName(result);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

        showActionLoading();
        this.getPresenter().saveUserDetail(request);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Every registered view comes through here; ids with no branch do nothing.
        int id = view.getId();
        if (id == R.id.bt_back) {
            KeyboardUtils.hideKeyboard(this, ivDetailBack);
            finish();
        } else if (id == R.id.rl_user_detail_pic) { // 头像
            choosePicture();
        } else if (id == R.id.rl_user_detail_nickname) { // 输入昵称
            // Opens the drawer pre-filled with the displayed nickname and moves the caret to its
            // end.
            drawerLayout.openDrawer(Gravity.RIGHT);
            etInputNickName.setText(tvNickName.getText().toString().trim());
            try {
                // setSelection is wrapped in a try because the filter may have shortened the text,
                // making the full length out of range.
                etInputNickName.setSelection(tvNickName.getText().toString().trim().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both save buttons are disabled until the user actually changes the text.
            tvSaveNickName.setEnabled(false);
            setCanSave(false);
        } else if (id == R.id.rl_user_detail_birth) { // 选择生日
            // The picker is rebuilt on every tap so its selected date follows the latest birthday.
            initTimePicker();
            if (pvTime != null) {
                pvTime.show(view);
            }
        } else if (id == R.id.rl_user_detail_sex) { // 选择性别
            chooseSex();
        } else if (id == R.id.tv_right) {
            KeyboardUtils.hideKeyboard(this, tvSave);
            ReqSaveDetail request = new ReqSaveDetail();
            request.setBirthday(birthday);
            request.setGender(sexNum);
            request.setHeadIcon(userIconUrl);
            request.setNickName(tvNickName.getText().toString().trim());
            showActionLoading();
            this.getPresenter().saveUserDetail(request);
        } else if (id == R.id.iv_clear_user_detail_password) {
            etInputNickName.setText("");
        } else if (id == R.id.btn_nickname_back) {
            // Leaving the drawer discards the typed text; nickName keeps its old value.
            KeyboardUtils.hideKeyboard(this, findViewById(R.id.btn_nickname_back));
            etInputNickName.setText("");
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (id == R.id.right_nickname_text) {
            KeyboardUtils.hideKeyboard(this, tvSaveNickName);
            // nickName is updated before the save, so the request and the watcher's later
            // comparisons use the new value; the drawer stays open until okSaveInfo closes it.
            nickName = etInputNickName.getText().toString().trim();

            setCanSave(true);
            saveDetail(birthday, sexNum, userIconUrl, nickName);
        }
    }

    /**
     * 前往相机拍照
     */
    private void goToCamera() {
        // The capture needs mounted external storage because the photo file is created there;
        // otherwise only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                localTempImageFileName = "";
                // A fixed file name means each capture overwrites the previous one in the same
                // directory.
                localTempImageFileName = "mall_headchange.png";
                File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "");
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                File file = new File(filePath, localTempImageFileName);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // On Android M and later the file is shared through a FileProvider content URI
                // with read and write grants; older versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), "", file);//通过FileProvider创建一个content类型的Uri

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    Uri uri = Uri.fromFile(file);

                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                intent.putExtra("orientation", 0);

                startActivityForResult(intent, FLAG_TAKE_PHOTO);
            } catch (android.content.ActivityNotFoundException e) {
                ToastUtils.showShortToast(context, getString(R.string.canema_disabled));
            }
        } else {
            ToastUtils.showShortToast(context, "");
        }
    }

    /**
     * 从相册选取
     */
    private void goToNativePic() {
        // ACTION_PICK with an image MIME type; the chosen item's URI comes back under
        // FLAG_CHOOSE_IMG.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, FLAG_CHOOSE_IMG);
    }

    /**
     * 图片处理接口回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Each step chains to the next: a gallery pick or a camera capture opens
            // ClipImgActivity, and its result triggers the upload.
            if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    // A URI with an authority is resolved through MediaStore's DATA column to a
                    // file path; a URI without one is used as a file path directly.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                        //返回 没找到选择图片
                        int columnIndex = null == cursor ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // The cursor is null, lacks the column, or is empty: it is closed if
                        // present, a toast is shown, and the crop step is skipped.
                        if (null == cursor || columnIndex < 0 || !cursor.moveToFirst()) {
                            if (null != cursor) cursor.close();
                            ToastUtils.showShortToast(context, "");
                            return;
                        }
                        //光标移动至开头 获取图片路径
                        String pathImg = cursor.getString(columnIndex);
                        cursor.close();

                        path = pathImg;
                        Logger.info(TAG, "path=" + path);

                        Intent intent = new Intent(context, ClipImgActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, FLAG_MODIFY_FINISH);
                    } else {
                        path = uri.getPath();
                        Logger.info(TAG, "path=" + path);

                        Intent intent = new Intent(context, ClipImgActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, FLAG_MODIFY_FINISH);
                    }
                }
            } else if (requestCode == FLAG_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
                // The camera returns no data here, so the path is rebuilt from the same directory
                // and localTempImageFileName that goToCamera used.
                File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "");
                File file = new File(filePath, localTempImageFileName);
                path = file.getAbsolutePath();
                Intent intent = new Intent(this, ClipImgActivity.class);
                intent.putExtra("path", file.getAbsolutePath());
                startActivityForResult(intent, FLAG_MODIFY_FINISH);
            } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("path");
                // Uploads only when the crop returned a non-empty path and the user is still
                // logged in; otherwise the result is dropped silently.
                if (result != null && !"".equals(result) && UserSession.getInstance().isLoggedIn(this)) {
                    // The multipart file name is the last path segment: "/sdcard/x/head.png" gives
                    // "head.png".
                    String fileName = result.substring(result.lastIndexOf("/") + 1);
                    FormFile imgFormFile = new FormFile(fileName, "file", result, null);
                    getPresenter().uploadPic(imgFormFile);
                    showActionLoading();
                }
            }
        } catch (Exception e) {
            // Any exception in the chain, such as a null URI from data.getData(), is only logged,
            // leaving the avatar unchanged.
            com.rensarix.baselibrary.Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A landscape configuration is rewritten to portrait before it reaches super, so the
        // screen handles only portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(newConfig);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Splits on the first and last hyphen: "1990-05-07" gives firstIndex 4 and lastIndex 7, then
     * "1990", "05" and "07", each followed by its fixed suffix. The input needs two separate
     * hyphens; with one, the month substring has end below start and throws.
     */
    public String reformatDate(String date) {
        int firstIndex = date.indexOf("-");
        int lastIndex = date.lastIndexOf("-");

        String year = date.substring(0, firstIndex) + "";
        String month = date.substring(firstIndex + 1, lastIndex) + "";
        String day = date.substring(lastIndex + 1, date.length()) + "";

        return year + month + day + "";
    }

    private void initTimePicker() {
        // The default selection is the server time, which is given in seconds and so multiplied by
        // 1000L to get milliseconds; a non-empty birthday replaces it.
        Calendar selectedDate = DateUtils.getCalendar();
        selectedDate.setTimeInMillis(DateUtils.getInstance().getServerTime() * 1000L);
        Calendar startDate = DateUtils.getCalendar();
        if (!StringUtils.isEmpty(birthday) && !"".equals(birthday)) {
            selectedDate.setTime(getDate(birthday));
        }

        // The selectable range is 1 January 1900 to 31 December 2100; Calendar months are
        // zero-based, so 0 is January and 11 is December.
        startDate.set(1900, 0, 1);
        Calendar endDate = DateUtils.getCalendar();
        endDate.set(2100, 11, 31);

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Save is enabled only when the picked date differs from the stored birthday, but
                // the save request below is sent either way.
                if (!getTime(date).equals(birthday)) {
                    setCanSave(true);
                }
                birthday = getTime(date);
                tvBirth.setText(reformatDate(birthday));
                saveDetail(birthday, sexNum, userIconUrl, nickName);
            }
        }).setCyclic(true).setType(TimePickerView.Type.YEAR_MONTH_DAY).setLabel("", "", "", "", "", "").setCancelable(false).setSubmitColor(getResources().getColor(R.color.white)).setCancelColor(getResources().getColor(R.color.black_191a1b)).setTitleColor(getResources().getColor(R.color.black_191a1b)).setTextColorCenter(getResources().getColor(R.color.black_191a1b)).setDate(selectedDate).setRangeDate(startDate, endDate).setOutSideCancelable(true).build();
    }

    /**
     * Formats with the same yyyy-MM-dd pattern that getDate parses, so a value round-trips between
     * the two.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        return DateUtils.formatDate(date.getTime(), "yyyy-MM-dd");
    }

    /**
     * Returns null when parsing fails; the exception is only printed.
     */
    private Date getDate(String time) {
        Date date = null;
        try {
            date = DateUtils.parseDate(time, "yyyy-MM-dd");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Tests the camera by opening it and writing its own parameters back; any exception means
     * unusable. Before Android M, choosePicture uses this in place of a runtime permission check.
     */
    public static boolean isCameraUseable() {
        boolean canUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters;
            parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            canUse = false;
        }

        // The camera is released on both outcomes so that the capture app can open it afterwards.
        if (camera != null) {
            camera.release();
        }
        return canUse;
    }

    /**
     * Reveals the layout_need_permission overlay and builds the dialog only on the first call;
     * later calls reuse that dialog and callback, including the permission captured then.
     */
    private void showPermissionDialog(String title, String tips, final String permission) {
        View layoutNeedPermission = findViewById(R.id.layout_need_permission);
        layoutNeedPermission.setVisibility(View.VISIBLE);
        if (mPermissionDialog == null) {
            // Always asks for all three of camera, read storage and write storage, whichever
            // permission triggered the call.
            mPermissionDialog = PermissionUtils.createPermissionDialog(this, title, tips, new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean succeed) {
                    // When a camera request fails, only a toast is shown; for any other permission
                    // the dialog is dismissed.
                    if (!succeed) {
                        if (permission.equals(Manifest.permission.CAMERA)) {
                            ToastUtils.showShortToast(context, "未能获取相机权限，请前往设置授权");
                        } else {
                            mPermissionDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onDenied() {
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        ToastUtils.showShortToast(context, "未能获取相机权限，请前往设置授权");
                    } else {
                        mPermissionDialog.dismiss();
                    }
                }
            });
        }
    }

    private PermissionDialog mPermissionDialog;

    /**
     * cancel only when a dialog was ever built; the overlay view stays as it is.
     */
    private void dismissPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled: a grant of the first permission hides the overlay, and
        // an empty result array dismisses the dialog.
        if (100 == requestCode) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    findViewById(R.id.layout_need_permission).setVisibility(View.GONE);
                }
            } else {
                dismissPermissionDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing after super stops presenter callbacks from reaching views of a destroyed
        // activity.
        getPresenter().unSubScribe();
    }

    /**
     * Changes only the enabled state of the toolbar save button, which stays hidden.
     */
    public void setCanSave(boolean can) {
        tvSave.setEnabled(can);
    }

    /**
     * Caps the nickname at a weighted length of 20, where characters below U+0080 count 1 and all
     * others count 2.
     */
    public void setInputFilter(EditText editText) {
        editText.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 非ASCII字符按2个长度计算，总长度不超过20
                int count = 0;
                int destIndex;
                // Counts the existing text first, stopping as soon as the total passes 20.
                for (destIndex = 0; count <= 20 && destIndex < dest.length(); destIndex++) {
                    if (dest.charAt(destIndex) < '\u0080') {
                        count++;
                    } else {
                        count += 2;
                    }
                }
                // If the existing text alone passes 20, the result is a prefix of it without the
                // character that crossed the limit.
                if (count > 20) {
                    return dest.subSequence(0, destIndex - 1);
                }
                int sourceIndex;
                // The new characters are then added on the same scale, stopping once the total
                // passes 20.
                for (sourceIndex = 0; count <= 20 && sourceIndex < source.length(); sourceIndex++) {
                    if (source.charAt(sourceIndex) < '\u0080') {
                        count++;
                    } else {
                        count += 2;
                    }
                }
                // The character that crossed the limit is dropped: with 19 counted and source
                // "你好", the first character reaches 21, sourceIndex is 1, and an empty sequence is
                // returned.
                return source.subSequence(0, count > 20 ? sourceIndex - 1 : sourceIndex);
            }
        } });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open nickname drawer instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawers();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds a popup with two rows, gallery at index 0 and camera at index 1, each with its own
     * permission gate before starting its intent.
     */
    private void choosePicture() {
        BottomPopupWindow popupWindow = new BottomPopupWindow(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTitle("");
        popupWindow.setBackgroundAlpha(this, 0.7f, 1.0f);

        LinearLayout ll = popupWindow.getContentLayout();
        String options[] = new String[] { "从相册中选取", "" };

        for (int i = 0; i < options.length; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pop_user_normal, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_item);
            tv.setText(options[i]);
            if (i == 0) {
                view.findViewById(R.id.ll_pop_user_normal_item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // On Android M and later the gallery needs READ_EXTERNAL_STORAGE at
                        // runtime; otherwise the permission dialog is shown instead.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, UserDetailActivity.this)) {
                                goToNativePic();
                            } else {
                                showPermissionDialog("", getString(R.string.permission_external_storage_tip), Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } else {
                            goToNativePic();
                        }
                    }
                });

                tv.setTextColor(context.getResources().getColorStateList(R.color.selector_text_theme_color));
            } else if (i == 1) {
                view.findViewById(R.id.ll_pop_user_normal_item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            // The camera path needs both camera and storage permission; camera is
                            // checked first, so a missing camera permission is reported before
                            // storage.
                            if (PermissionUtils.hasPermission(Manifest.permission.CAMERA, UserDetailActivity.this) && PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, UserDetailActivity.this)) {
                                goToCamera();
                            } else if (!PermissionUtils.hasPermission(Manifest.permission.CAMERA, UserDetailActivity.this)) {
                                showPermissionDialog("", getString(R.string.permission_camera_tip), Manifest.permission.CAMERA);
                            } else if (!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, UserDetailActivity.this)) {
                                showPermissionDialog("", getString(R.string.permission_external_storage_tip), Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } else {
                            // Before Android M there are no runtime grants, so the hardware probe
                            // decides between the camera and the permission dialog.
                            if (isCameraUseable()) {
                                goToCamera();
                            } else {
                                showPermissionDialog("", getString(R.string.permission_camera_tip), Manifest.permission.CAMERA);
                            }
                        }
                    }
                });

                tv.setTextColor(context.getResources().getColor(R.color.black_191a1b));
            }

            ll.addView(view);
        }

        View rootView = findViewById(R.id.activity_user_detail);
        // Shown centred on the root DrawerLayout; the popup's own layout decides where its content
        // appears.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Each option sets sexNum to 1 or 2 and saves at once with the stored birthday, avatar and
     * nickname.
     */
    private void chooseSex() {
        BottomPopupWindow popupWindow = new BottomPopupWindow(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTitle("");
        popupWindow.setBackgroundAlpha(this, 0.7f, 1.0f);

        LinearLayout ll = popupWindow.getContentLayout();
        String options[] = new String[] { "", "" };

        for (int i = 0; i < options.length; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pop_user_normal, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_item);
            tv.setText(options[i]);
            tv.setTextColor(context.getResources().getColor(R.color.black_191a1b));
            if (i == 0) {
                view.findViewById(R.id.ll_pop_user_normal_item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        sex = "";
                        sexNum = 1;
                        // Save is enabled only when the label differs from the chosen text, but
                        // the request below is sent either way.
                        if (!tvSex.getText().equals(sex)) {
                            setCanSave(true);
                        }
                        tvSex.setText(sex);
                        saveDetail(birthday, sexNum, userIconUrl, nickName);
                    }
                });
            } else if (i == 1) {
                view.findViewById(R.id.ll_pop_user_normal_item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        sex = "";
                        sexNum = 2;
                        if (!tvSex.getText().equals(sex)) {
                            setCanSave(true);
                        }
                        tvSex.setText(sex);
                        saveDetail(birthday, sexNum, userIconUrl, nickName);
                    }
                });
            }

            ll.addView(view);
        }

        View rootView = findViewById(R.id.activity_user_detail);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
}

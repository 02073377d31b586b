/*
 * Backs an activity with reusable dialogs and a check for the user's bound mobile number.
 * checkBindMobile answers through the BindMobileListener. It uses the stored login data and a
 * cached "bindMobile" value when present; otherwise it calls UserApi on a background task while
 * the activity shows its loading dialog. The message, confirm, password and payment dialogs are
 * each created on first show and then reused, with only their text and buttons replaced on later
 * calls. setListener must be called before checkBindMobile, or every outcome is dropped.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.main.BaseActivity;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.view.dialog.custom.MessageDialog;
import com.rensarix.maizuo.view.dialog.custom.PasswordDialog;
import com.rensarix.maizuo.view.dialog.custom.PayPasswordDialog;
import com.umeng.analytics.MobclickAgent;

public class UserDialogHelper
{

    /**
     * takeResult is true only when the server returned a user with no bound number. It is false
     * for a missing login or a failed request.
     */
    public static interface BindMobileListener
    {
        public void onMobileResult(String mobile);

        public void onMobileError(String errmsg, boolean takeResult);
    }

    private BindMobileListener listener;
    private MessageDialog dialog;
    private MessageDialog secondDialog;
    private PasswordDialog passwordDialog;
    public PayPasswordDialog payDialog;
    private BaseActivity activity;
    /**
     * Read for userId, the encrypted sessionKey and bindMobile.
     */
    SharedPreferences preferences;

    public UserDialogHelper(BaseActivity activity, SharedPreferences preferences)
    {
        this.activity = activity;
        this.preferences = preferences;
    }

    public void checkBindMobile()
    {
        try
        {
            String userId = PrefsHelper.getString(preferences, "userId", "");
            // Decrypted through PrefsHelper, matching how saveUser stored it.
            String sessionKey = PrefsHelper.getEncryptedString(preferences, "sessionKey", "");
            // If either value is missing, the user counts as not logged in: the error is reported
            // with takeResult false and no request is sent.
            if (((StringUtil.isEmpty(userId)) || (StringUtil.isEmpty(sessionKey))))
            {
                if (this.listener != null)
                {
                    this.listener.onMobileError("请先登录!", false);
                }
                return;
            }
            String bindMobile = PrefsHelper.getString(preferences, "bindMobile", "");
            // A cached number answers at once, with no network call.
            if (!StringUtil.isEmpty(bindMobile))
            {
                if (this.listener != null)
                {
                    this.listener.onMobileResult(bindMobile);
                }
            } else
            {
                // applyResult hides the loading dialog once the task ends.
                activity.showLoadingDialog(activity, null);
                new FetchMobileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
            }
        } catch (Exception e)
        {

        }
    }

    /**
     * 弹出消息提示框
     *
     * @param title
     * @param msg
     */
    public void showDialog(Context context, String title, String msg, String buttonName,
                           DialogInterface.OnClickListener positiveListener)
    {
        // The dialog keeps the context it was first built with; later calls change only the title,
        // message and button.
        if (this.dialog == null)
        {
            this.dialog = new MessageDialog(context);
        }
        this.dialog.setTitle(title);
        this.dialog.setMessage(msg);
        this.dialog.setPositiveButton(buttonName, positiveListener);
        this.dialog.show();
    }

    /**
     * 弹出消息提示框
     *
     * @param title
     * @param msg
     */
    public void showConfirmDialog(Context context, String title, String msg, String button1, DialogInterface.OnClickListener listener1, String button2,
                                  DialogInterface.OnClickListener listener2)
    {
        if (this.secondDialog == null)
        {
            this.secondDialog = new MessageDialog(context);
        }
        this.secondDialog.setTitle(title);
        this.secondDialog.setMessage(msg);
        this.secondDialog.setPositiveButton(button1, listener1);
        this.secondDialog.setNegativeButton(button2, listener2);
        this.secondDialog.show();
    }

    /**
     * Returns null until showPasswordDialog has been called at least once.
     */
    public String getPassword()
    {
        if (this.passwordDialog != null)
        {
            return passwordDialog.getPassword();
        }
        return null;
    }

    /**
     * 弹出密码对话框
     *
     * @param title
     * @param msg
     */
    public void showPasswordDialog(Context context, SharedPreferences preferences, String title, String msg, String button1,
                                   DialogInterface.OnClickListener listener1, String button2,
                                   DialogInterface.OnClickListener listener2)
    {
        if (this.passwordDialog == null)
        {
            // preferences is used only when the dialog is first built; later calls ignore it.
            this.passwordDialog = new PasswordDialog(context, preferences);
        }
        this.passwordDialog.setTitle(title);
        this.passwordDialog.setMessage(msg);
        this.passwordDialog.setPositiveButton(button1, listener1);
        this.passwordDialog.setNegativeButton(button2, listener2);
        this.passwordDialog.show();
    }


    /**
     * 关闭密码对话框
     */
    public void dismissPasswordDialog()
    {
        if (this.passwordDialog != null)
        {
            this.passwordDialog.dismiss();
        }
    }

    /**
     * 设置J密码输入框文字
     *
     * @param msg
     */
    public void setPasswordMessage(String msg)
    {
        if (this.passwordDialog != null)
        {
            this.passwordDialog.setPasswordText(msg);
        }
    }


    public String getPaymentPassword()
    {
        if (this.payDialog != null)
        {
            return payDialog.getPassword();
        }
        return null;
    }

    /**
     * 加载支付密码对话框
     *
     * @param title
     * @param msg
     */
    public void showPaymentDialog(Context context, String title, String msg, String button1,
                                  DialogInterface.OnClickListener listener1,
                                  DialogInterface.OnClickListener listener2)
    {
        if (this.payDialog == null)
        {
            this.payDialog = new PayPasswordDialog(context);
        }
        this.payDialog.setTitle(title);
        this.payDialog.setMessage(msg);
        this.payDialog.setButtons(button1, listener1, listener2);
        this.payDialog.show();

        // The analytics event fires on every show, even when the dialog is reused.
        MobclickAgent.onEvent(context, "V4_payment_PW");
    }


    private class FetchMobileTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params)
        {
            // Runs off the main thread; the request uses the stored userId, the decrypted
            // sessionKey and this device's id.
            return fetchMobile(params);
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            // Runs on the main thread, so the loading dialog and the listener are handled there.
            applyResult((ResponseEntity) obj);
        }

        protected ResponseEntity<User> fetchMobile(Object... params)
        {
            UserApi userApi = new UserApi(activity);
            ResponseEntity<User> response = userApi.loginByOpenId(PrefsHelper.getString(preferences, "userId", ""), PrefsHelper.getEncryptedString(preferences, "sessionKey", ""), DeviceInfo.getInstance().getDeviceId
                    (activity.getApplicationContext()), false);
            return response;
        }

        protected void applyResult(ResponseEntity<User> response)
        {
            try
            {
                activity.hideLoadingDialog();
                String temp = "";
                // A null response, or one without a user, counts as a failure; its errmsg is used
                // when present, otherwise a generic failure text.
                if (response == null || response.getObject() == null)
                {
                    if (response != null)
                    {
                        if (StringUtil.isEmpty(response.getErrmsg()))
                        {
                            temp = "获取数据失败";
                        } else
                        {
                            temp = response.getErrmsg();
                        }
                    } else
                    {
                        temp = "获取数据失败";
                    }
                    if (listener != null)
                    {
                        listener.onMobileError(temp, false);
                    }
                } else
                {
                    // A user with no related mobile means the request worked but no number is
                    // bound, which is why takeResult is true below.
                    if (!StringUtil.isEmpty(response.getObject().getRelevanceMobile()))
                    {
                        if (listener != null)
                        {
                            listener.onMobileResult(response.getObject().getRelevanceMobile());
                        }
                    } else
                    {
                        if (listener != null)
                        {
                            listener.onMobileError("获取数据失败", true);
                        }
                    }
                }
            } catch (Exception e)
            {

            }
        }
    }


    /**
     * Replaces any earlier listener. A task already running reads this field when it finishes, so
     * its result goes to the new listener.
     */
    public void setListener(BindMobileListener listener)
    {
        this.listener = listener;
    }
}

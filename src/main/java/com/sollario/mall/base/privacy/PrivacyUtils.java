/*
 * Builds the privacy consent dialog with tappable links to the agreement pages, and keeps in
 * shared preferences whether consent must be asked again. showPrivacyDialog fills the dialog from
 * getPrivacyTxt. Its decline button goes to showNotAgreeDialog, which closes the consent dialog,
 * shows a notice, and reopens the consent dialog from the notice's button. The static methods
 * share three preference ints: current version (default 1), update version (default 0) and update
 * type (default 0). handlePrivacyUpdate writes them, isPrivacyShowForce and isPrivacyShowRedHot
 * read them, and the confirm methods move current up to the update version. needsPrivacyConsent
 * combines the forced state with a stored consent flag that is cleared whenever the app version
 * code rises.
 */
package com.sollario.mall.base.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.sollario.mall.base.ResourceIds;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.base.widget.dialog.NoticeDialog;

public class PrivacyUtils {


    /**
     * Created lazily on the first decline and reused for the life of this instance. Its button
     * listener captures the consent dialog passed on that first call, so later declines reopen
     * that same dialog.
     */
    private NoticeDialog notAgreeDialog;

    /**
     * The caller's listener handles the agree button, and the dialog cannot be cancelled with back
     * or an outside tap. Any failure is logged and rethrown as a new Exception that carries only
     * the original message.
     */
    public void showPrivacyDialog(final Context context, DialogInterface.OnClickListener listener) throws Exception {
        try {
            final NoticeDialog dialog = new NoticeDialog(context);

            dialog.setTitleText("亲爱的示例影院用户");
            dialog.setContentText(getPrivacyTxt(context));
            dialog.setLeftButton("不同意", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int which) {
                    VdsAgent.onClick(this, dialogInterface, which);
                    // Declining does not close the dialog here; showNotAgreeDialog dismisses it
                    // before showing the notice.
                    showNotAgreeDialog(context, dialog);
                }
            });
            dialog.setRightButton("同意并使用", listener);
            dialog.setCancelable(false);
            dialog.setDismissOnClick(false);
            dialog.getContentTextView().setGravity(Gravity.LEFT);
            // Without LinkMovementMethod the ClickableSpans from getPrivacyTxt would draw but
            // never receive taps. The transparent highlight stops a coloured box from flashing
            // over a tapped link.
            dialog.getContentTextView().setMovementMethod(LinkMovementMethod.getInstance());
            dialog.getContentTextView().setHighlightColor(Color.TRANSPARENT);
            // For an Activity context the dialog is shown only while the Activity is not
            // finishing; otherwise nothing is shown and no error is raised. Non-Activity contexts
            // show it directly.
            if(context instanceof  Activity){
                if(!((Activity)context).isFinishing()){
                    dialog.show();
                    // Reports the shown dialog to VdsAgent, right after each show() call.
                    VdsAgent.showDialog((Dialog) dialog);
                }
            }else{
                dialog.show();
                VdsAgent.showDialog((Dialog) dialog);
            }
        } catch (Exception e) {
            Logger.error("PrivacyUtils",  "showPrivacyDialog  : " + e.getMessage());
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Finds each bracketed title with indexOf and spans it from start to start plus its length.
     * For example, "《用户协议》" is 6 chars, so its span covers [start, start+6). indexOf returns the
     * first match only. If a title were absent, indexOf gives -1, setSpan throws, and the catch
     * logs it. The text is then returned with only the spans set before the failure.
     */
    private SpannableStringBuilder getPrivacyTxt(final Context context) {
        SpannableStringBuilder strPrivacy = new SpannableStringBuilder(
                "感谢您使用示例影院！我们非常重视您的个人信息和隐私保护。为了更好地保护您的个人权益，在您使用我们的产品前，请您认真阅读《用户协议》和《隐私政策》的全部内容，同意并接受全部条款后开始使用我们的产品和服务。我们会严格按照政策内容使用和保护您的个人信息，感谢您的信任，在使用APP的过程中，我们会基于您的授权获取以下权限，您有权拒绝或取消授权：\n" +
                        "\n" +
                        "1.位置信息：优化影院、影片推荐 \n" +
                        "2.通知：及时通知订单信息；\n" +
                        "3.设备信息：使用设备ID(IMEI)保障账号安全和服务推送；");
        try {
            String strServiceProtocol = "《用户协议》";
            String strPrivacySummary = "《隐私政策》";

            String strAll = strPrivacy.toString();
            Integer[] ServiceProtocolIndex = {strAll.indexOf(strServiceProtocol), 0};
            ServiceProtocolIndex[1] = ServiceProtocolIndex[0] + strServiceProtocol.length();
            Integer[] PrivacyIndex = {strAll.indexOf(strPrivacySummary), 0};
            PrivacyIndex[1] = PrivacyIndex[0] + strPrivacySummary.length();
            // This link opens the service-agreement URL from the app config, titled 服务协议.
            strPrivacy.setSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(@NonNull View widget) {
                    VdsAgent.onClick(this, widget);
                    ProviderRouter.getInstance().openWeb(context,"PrivacyUtils","服务协议", ConfigUtils.getInstance().getConfig(context).getServiceUrl());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The link colour comes from resources at draw time, and the underline is
                    // turned off.
                    ds.setColor(context.getResources().getColor(ResourceIds.ColorIds.blue_4A90E2));
                    ds.setUnderlineText(false); // 去掉下划线;
                }
            }, ServiceProtocolIndex[0], ServiceProtocolIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // This link opens the privacy-policy URL, titled 隐私协议.
            strPrivacy.setSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(@NonNull View widget) {
                    VdsAgent.onClick(this, widget);
                    ProviderRouter.getInstance().openWeb(context,"PrivacyUtils","隐私协议", ConfigUtils.getInstance().getConfig(context).getPrivacyUrl());

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(ResourceIds.ColorIds.blue_4A90E2));
                    ds.setUnderlineText(false); // 去掉下划线;
                }
            }, PrivacyIndex[0], PrivacyIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception ex) {
            Logger.error("PrivacyUtils",  "getPrivacyTxt  : " + ex.getMessage());
        }
        return strPrivacy;
    }

    /**
     * Same span technique as getPrivacyTxt, applied to the agreement-checkbox sentence. Here the
     * privacy-policy title comes first in the text, so the first span opens the privacy URL and
     * the second opens the service URL.
     */
    public SpannableStringBuilder getAgreementTxt(final Context context) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(
                "已阅读并同意《示例影院隐私政策》和《示例影院服务协议》，并已清晰理解上述文件中免除或限制责任、法律适用和争议解决等粗体或下划线条款");
        try {
            String strAgreement1 = "《示例影院隐私政策》";
            String strAgreement2 = "《示例影院服务协议》";

            String strAll = strBuilder.toString();
            // "《示例影院隐私政策》" is 10 chars, so this span ends 10 positions after its first occurrence.
            Integer[] Agreement1Index = {strAll.indexOf(strAgreement1), 0};
            Agreement1Index[1] = Agreement1Index[0] + strAgreement1.length();
            Integer[] Agreement2Index = {strAll.indexOf(strAgreement2), 0};
            Agreement2Index[1] = Agreement2Index[0] + strAgreement2.length();

            strBuilder.setSpan(new ClickableSpan() {
                        @Override
                        @Instrumented
                        public void onClick(@NonNull View widget) {
                            VdsAgent.onClick(this, widget);
                            ProviderRouter.getInstance().openWeb(context,"PrivacyUtils","示例影院隐私政策", ConfigUtils.getInstance().getConfig(context).getPrivacyUrl());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(context.getResources().getColor(ResourceIds.ColorIds.blue_4A90E2));
                            ds.setUnderlineText(false); // 去掉下划线;
                        }
                    }, Agreement1Index[0], Agreement1Index[1],
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            strBuilder.setSpan(new ClickableSpan() {
                        @Override
                        @Instrumented
                        public void onClick(@NonNull View widget) {
                            VdsAgent.onClick(this, widget);
                            ProviderRouter.getInstance().openWeb(context,"PrivacyUtils","示例影院服务协议", ConfigUtils.getInstance().getConfig(context).getServiceUrl());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(context.getResources().getColor(ResourceIds.ColorIds.blue_4A90E2));
                            ds.setUnderlineText(false); // 去掉下划线;
                        }
                    }, Agreement2Index[0], Agreement2Index[1],
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {
            Logger.error("PrivacyUtils",  "getPrivacyTxt  : " + ex.getMessage());
        }
        return strBuilder;
    }

    /**
     * Closes the consent dialog first, so only the notice is on screen. It then shows the notice
     * under the same Activity-finishing guard as showPrivacyDialog. Errors are logged and never
     * rethrown, so a failed notice leaves neither dialog visible.
     */
    private void showNotAgreeDialog(final Context context, final NoticeDialog dialog) {
        try {
            if(dialog!=null){
                dialog.dismiss();
            }
            if (notAgreeDialog == null) {
                notAgreeDialog = new NoticeDialog(context);
                notAgreeDialog.setTitle("温馨提示");
                notAgreeDialog.setContentText("您同意我们的隐私政策，才能继续使用示例影院，若您不同意本隐私政策，很遗憾我们将无法给您提供服务。");
                notAgreeDialog.hideLeftButton();
                // The notice has only this button. Pressing it reopens the consent dialog, so
                // declining loops the user back until they agree.
                notAgreeDialog.setRightButton("朕知道了", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int which) {
                        VdsAgent.onClick(this, dialogInterface, which);
                        // 重新显示隐私协议弹框
                        if(dialog!=null){
                            dialog.show();
                            VdsAgent.showDialog((Dialog) dialog);
                        }
                    }
                });
                notAgreeDialog.setCancelable(false);
                // Unlike the consent dialog, this one closes on click, so it is gone when the
                // consent dialog reappears.
                notAgreeDialog.setDismissOnClick(true);
                notAgreeDialog.getContentTextView().setGravity(Gravity.LEFT);
            }
            if(context instanceof  Activity){
                if(!((Activity)context).isFinishing()){
                    // A failed show on an Activity context is caught here and logged with its
                    // stack trace, separately from the outer handler.
                    try {
                        notAgreeDialog.show();
                        VdsAgent.showDialog((Dialog) notAgreeDialog);
                    }catch (Exception ex){
                        ex.printStackTrace();
                        Logger.error("PrivacyUtils",  "showNotAgreeDialog 1 : " + ex.getMessage());
                    }
                }
            }else{
                notAgreeDialog.show();
                VdsAgent.showDialog((Dialog) notAgreeDialog);
            }
        } catch (Exception ex) {
            Logger.error("PrivacyUtils",  "showNotAgreeDialog  : " + ex.getMessage());
        }
    }

    /**
     * 强制更新隐私协议或尚未同意时返回 true，已同意且非强制时返回 false
     */
    public static boolean needsPrivacyConsent(Context context) {
        // The forced state is read before the version check, and an upgrade clears the stored
        // consent flag. Example: flag true, not forced, same version code gives false. After an
        // upgrade from code 5 to 6, the flag is cleared and true is returned. Any exception
        // returns false, so consent is then not requested.
        try {
            SharedPrefHelper helper = new SharedPrefHelper(context);
            boolean isForced = isPrivacyShowForce(context);
            //版本升级的时候，
            if (checkAppVersionChanged(context, helper)) {
                helper.putBoolean("SP_User_Privace_Flag", false);
                helper.commit();
            }
            if(!isForced && helper.getBoolean2("SP_User_Privace_Flag", false)){
                return false;
            }
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Preference key holding the last app version code seen by checkAppVersionChanged.
     */
    public static String VERSION_CODE_KEY = "app_version_code_privacy";

    /**
     * 版本升级的时候，调整标识 ，重新弹出隐私协议
     */
    public static boolean checkAppVersionChanged(Context context, SharedPrefHelper helper) {
        // Returns true only when the current code is strictly greater than the stored one (default
        // 0), and it stores the new code at once. So each upgrade is reported once, and a fresh
        // install counts as one. Equal or lower codes, and any exception, return false without
        // writing.
        try {
            int versionCodeCurrent = ClientInfoUtils.getInstance().getVersionCode(context);
            int versionCodeLocal = helper.getInt2(VERSION_CODE_KEY, 0);
            if (versionCodeCurrent > versionCodeLocal) {
                helper.putInt(VERSION_CODE_KEY, versionCodeCurrent);
                helper.commit();
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }


    /**处理隐私协议变更以及是否强制
     */
    public static void handlePrivacyUpdate(Context context, PrivacyUpdate privacyUpdate) {
        // A null update, or one with version 0 or below, is ignored, and exceptions are swallowed.
        // A newer version records the update version and type but leaves current alone, so the
        // pending state shows until confirmed. An equal version re-arms the update only if a
        // stored type exists and differs. Example: current 3 after confirming, stored type 2,
        // server sends version 3 type 1. Current is reset to 1 with update 3 type 1, so
        // isPrivacyShowForce becomes true. An older version changes nothing.
        try {
            if (privacyUpdate != null && privacyUpdate.getVersion() > 0) {
                SharedPrefHelper helper = new SharedPrefHelper(context);
                int currentVersion = helper.getInt2("privacy_KEY_CurrentVerion", 1);
                if (currentVersion < privacyUpdate.getVersion()) {
                    helper.putInt("privacy_KEY_UpdateVersion", privacyUpdate.getVersion());
                    helper.putInt("privacy_KEY_UpdateType", privacyUpdate.getForcedNotice());
                    helper.commit();
                    // The event is posted only after the new values are committed, so listeners
                    // that call isPrivacyShowRedHot see them.
                    postForcedNoticeEvent(privacyUpdate);
                } else if (currentVersion == privacyUpdate.getVersion()) {
                    int updateType = helper.getInt2("privacy_KEY_UpdateType", 0);
                    if (updateType > 0 && privacyUpdate.getForcedNotice() != updateType) {
                        helper.putInt("privacy_KEY_CurrentVerion", 1);
                        helper.putInt("privacy_KEY_UpdateVersion", privacyUpdate.getVersion());
                        helper.putInt("privacy_KEY_UpdateType", privacyUpdate.getForcedNotice());
                        helper.commit();
                        postForcedNoticeEvent(privacyUpdate);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Queues the red-dot event only for forced-notice type 2; other types post nothing.
     */
    private static  void postForcedNoticeEvent(PrivacyUpdate privacyUpdate){
        if(privacyUpdate!=null){
            if(privacyUpdate.getForcedNotice()==2){
                EventNotifier.getInstance().queueEvent(EventType.EventType_Privacy_RedHot_Tips);
            }
        }
    }

    /**
     * 是否强制显示隐私协议
     */
    public static boolean isPrivacyShowForce(Context context) {
        // Pending means current < update. On fresh preferences (current 1, update 0) this is
        // false. With current 1, update 2 and type 1, it is true.
        try {
            SharedPrefHelper helper = new SharedPrefHelper(context);
            int currentVersion = helper.getInt2("privacy_KEY_CurrentVerion", 1);
            int updateType = helper.getInt2("privacy_KEY_UpdateType", 0);
            int updateVersion = helper.getInt2("privacy_KEY_UpdateVersion", 0);
            if (currentVersion < updateVersion && updateType == 1) {
                return true;
            }
        } catch (Exception ex) {
            Logger.error("PrivacyUtils",  "IsPrivacyShowForce  : " + ex.getMessage());
        }
        return false;
    }

    /**
     * 是否显示隐私协议变更的小红点
     */
    public static boolean isPrivacyShowRedHot(Context context) {
        // Same pending test as isPrivacyShowForce, but for type 2, which drives the red dot
        // instead of the forced dialog.
        try {
            SharedPrefHelper helper = new SharedPrefHelper(context);
            int currentVersion = helper.getInt2("privacy_KEY_CurrentVerion", 1);
            int updateType = helper.getInt2("privacy_KEY_UpdateType", 0);
            int updateVersion = helper.getInt2("privacy_KEY_UpdateVersion", 0);
            if (currentVersion < updateVersion && updateType == 2) {
                return true;
            }
        } catch (Exception ex) {
            Logger.error("PrivacyUtils",  "IsPrivacyShowRedHot  : " + ex.getMessage());
        }
        return false;
    }

    /**
     * Acts only while a type-1 update is pending. Setting current to the update version makes
     * current == update, so both pending checks then return false. The type is kept, which lets
     * handlePrivacyUpdate's equal-version branch compare it later.
     */
    public static void confirmForcedPrivacy(Context context){
        if(isPrivacyShowForce(context)){
            try {
                SharedPrefHelper helper = new SharedPrefHelper(context);
                int updateVersion = helper.getInt2("privacy_KEY_UpdateVersion", 0);
                if(updateVersion>0){
                    helper.putInt("privacy_KEY_CurrentVerion",updateVersion);
                    helper.commit();
                }
            }catch (Exception ex){}
        }
    }

    /**
     * Same as confirmForcedPrivacy, but clears a pending type-2 (red-dot) update instead.
     */
    public static void confirmRedHotPrivacy(Context context){
        if(isPrivacyShowRedHot(context)){
            try {
                SharedPrefHelper helper = new SharedPrefHelper(context);
                int updateVersion = helper.getInt2("privacy_KEY_UpdateVersion", 0);
                if(updateVersion>0){
                    helper.putInt("privacy_KEY_CurrentVerion",updateVersion);
                    helper.commit();
                }
            }catch (Exception ex){}
        }
    }

}

/*
 * Copies selected entries of the generated R class into static final int fields. The fields are
 * grouped into nested classes named like R's own inner classes, so a reference reads
 * AppResources.id.x in the same shape as R.id.x. Each value is taken straight from R at its
 * declaration, with no lookup or mapping. If an R field is a compile-time constant these fields
 * are too and get inlined into callers; otherwise each nested class reads R when it is first
 * initialized. Renaming or deleting a resource breaks compilation here until the matching field
 * changes.
 */
package com.sollario.mall.user;

/**
 * The user module's resource ids by kind, each field the R id of the same name. IdRes, LayoutRes
 * and DrawableRes are the same ids under the names some callers use.
 */
public final class AppResources {

    /**
     * Holds 107 view id fields in case-sensitive ASCII order of name, so uppercase letters sort
     * before an underscore: btBind comes before bt_back, and etPicCode_sms before etSmsCode.
     */
    public static final class id {
        /**
         * Each field name must equal the R name it reads, since both sides use the same
         * identifier. A new entry goes where its name sorts, not at the end.
         */
        public static final int btBind = R.id.btBind;
        /**
         * bt_back also appears in IdRes; both copies read R.id.bt_back and hold equal ints.
         */
        public static final int bt_back = R.id.bt_back;
        public static final int btn_bind_getDynamic_code = R.id.btn_bind_getDynamic_code;
        public static final int btn_login = R.id.btn_login;
        public static final int btn_login_getDynamic_code = R.id.btn_login_getDynamic_code;
        public static final int btn_suggestion_back = R.id.btn_suggestion_back;
        public static final int btn_toggle_message = R.id.btn_toggle_message;
        public static final int ci_user_pic = R.id.ci_user_pic;
        public static final int ck_privacy = R.id.ck_privacy;
        public static final int etPicCode_bind = R.id.etPicCode_bind;
        public static final int etPicCode_sms = R.id.etPicCode_sms;
        public static final int etSmsCode = R.id.etSmsCode;
        public static final int etTel = R.id.etTel;
        public static final int et_input_suggestion = R.id.et_input_suggestion;
        public static final int et_login_get_sms_code_pic_code = R.id.et_login_get_sms_code_pic_code;
        public static final int et_login_input_password = R.id.et_login_input_password;
        public static final int et_login_input_phone = R.id.et_login_input_phone;
        public static final int et_login_pic_code = R.id.et_login_pic_code;
        public static final int ivQQ = R.id.ivQQ;
        public static final int ivUpdateDot = R.id.ivUpdateDot;
        public static final int ivWeChat = R.id.ivWeChat;
        public static final int iv_bind_get_sms_code_pic_code = R.id.iv_bind_get_sms_code_pic_code;
        public static final int iv_bind_get_sms_code_show_pic_code = R.id.iv_bind_get_sms_code_show_pic_code;
        public static final int iv_bind_show_pic_code = R.id.iv_bind_show_pic_code;
        public static final int iv_bottom_line = R.id.iv_bottom_line;
        public static final int iv_clear_get_sms_code_pic_code = R.id.iv_clear_get_sms_code_pic_code;
        public static final int iv_clear_password = R.id.iv_clear_password;
        public static final int iv_clear_phone = R.id.iv_clear_phone;
        public static final int iv_clear_pic_code = R.id.iv_clear_pic_code;
        public static final int iv_clear_sms_code = R.id.iv_clear_sms_code;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_login_get_sms_code_show_pic_code = R.id.iv_login_get_sms_code_show_pic_code;
        public static final int iv_login_right_pic_code = R.id.iv_login_right_pic_code;
        public static final int iv_message = R.id.iv_message;
        public static final int iv_msg_btn = R.id.iv_msg_btn;
        public static final int iv_show_pic_code = R.id.iv_show_pic_code;
        public static final int iv_show_pic_code_refresh = R.id.iv_show_pic_code_refresh;
        public static final int iv_user_bg = R.id.iv_user_bg;
        public static final int layout_load_more = R.id.layout_load_more;
        public static final int layout_no_more = R.id.layout_no_more;
        /**
         * layout_toolbar is repeated in IdRes with the same source, so the two fields never
         * differ.
         */
        public static final int layout_toolbar = R.id.layout_toolbar;
        public static final int line_bottom = R.id.line_bottom;
        public static final int line_long = R.id.line_long;
        public static final int line_short = R.id.line_short;
        public static final int ll_balance_foot = R.id.ll_balance_foot;
        public static final int ll_bind_get_sms_code_pic_code = R.id.ll_bind_get_sms_code_pic_code;
        public static final int ll_bind_pic_code = R.id.ll_bind_pic_code;
        public static final int ll_card = R.id.ll_card;
        public static final int ll_error = R.id.ll_error;
        public static final int ll_groupOrder = R.id.ll_groupOrder;
        public static final int ll_input_suggestion_toolbar = R.id.ll_input_suggestion_toolbar;
        public static final int ll_login_get_sms_code_pic_code = R.id.ll_login_get_sms_code_pic_code;
        public static final int ll_movieOrder = R.id.ll_movieOrder;
        public static final int ll_online_customer_service = R.id.ll_online_customer_service;
        public static final int ll_pic_code = R.id.ll_pic_code;
        public static final int ll_privacy = R.id.ll_privacy;
        public static final int ll_redPack = R.id.ll_redPack;
        public static final int ll_root = R.id.ll_root;
        public static final int ll_suggestion = R.id.ll_suggestion;
        public static final int ll_system_setting = R.id.ll_system_setting;
        public static final int ll_ticket_code = R.id.ll_ticket_code;
        public static final int ll_toggle_message = R.id.ll_toggle_message;
        public static final int ll_userOrder = R.id.ll_userOrder;
        public static final int ll_user_balance = R.id.ll_user_balance;
        /**
         * lyLogo sits after all the ll_ entries because 'l' precedes 'y' at the second character.
         */
        public static final int lyLogo = R.id.lyLogo;
        public static final int mrl_preferencetial_refresh_layout = R.id.mrl_preferencetial_refresh_layout;
        public static final int pb_bind_reg = R.id.pb_bind_reg;
        public static final int pb_login_reg = R.id.pb_login_reg;
        public static final int rcv_preferencetial_list = R.id.rcv_preferencetial_list;
        public static final int right_suggestion_text = R.id.right_suggestion_text;
        public static final int rl_bind_mobile = R.id.rl_bind_mobile;
        public static final int rl_login_head = R.id.rl_login_head;
        public static final int rv_message_category = R.id.rv_message_category;
        public static final int rv_user_order = R.id.rv_user_order;
        public static final int sc_login_view = R.id.sc_login_view;
        public static final int slv = R.id.slv;
        public static final int toolbar_suggestion_title = R.id.toolbar_suggestion_title;
        /**
         * Names with an uppercase letter after tv, from tvCount through tvTime, come before
         * tv_balance, since uppercase letters sort ahead of '_'.
         */
        public static final int tvCount = R.id.tvCount;
        public static final int tvFootTip = R.id.tvFootTip;
        public static final int tvName = R.id.tvName;
        public static final int tvNotGetSms = R.id.tvNotGetSms;
        public static final int tvPrivacy = R.id.tvPrivacy;
        public static final int tvRemainCount = R.id.tvRemainCount;
        public static final int tvTime = R.id.tvTime;
        public static final int tv_balance = R.id.tv_balance;
        public static final int tv_bind_account_tip = R.id.tv_bind_account_tip;
        public static final int tv_bind_get_sms_code_pic_code_tip = R.id.tv_bind_get_sms_code_pic_code_tip;
        public static final int tv_bind_input_sms_code_tip = R.id.tv_bind_input_sms_code_tip;
        public static final int tv_bind_pic_code_tip = R.id.tv_bind_pic_code_tip;
        public static final int tv_category_des = R.id.tv_category_des;
        public static final int tv_category_name = R.id.tv_category_name;
        public static final int tv_cinemaName = R.id.tv_cinemaName;
        public static final int tv_count_words = R.id.tv_count_words;
        public static final int tv_des = R.id.tv_des;
        public static final int tv_forget_password = R.id.tv_forget_password;
        public static final int tv_login_account_tip = R.id.tv_login_account_tip;
        public static final int tv_login_by_dynamicCode = R.id.tv_login_by_dynamicCode;
        public static final int tv_login_get_sms_code_pic_code_tip = R.id.tv_login_get_sms_code_pic_code_tip;
        public static final int tv_login_input_sms_code_or_pwd_tip = R.id.tv_login_input_sms_code_or_pwd_tip;
        public static final int tv_login_sms_or_pwd_limit_tip = R.id.tv_login_sms_or_pwd_limit_tip;
        public static final int tv_movie_name = R.id.tv_movie_name;
        public static final int tv_reg_protocol = R.id.tv_reg_protocol;
        public static final int tv_right = R.id.tv_right;
        /**
         * tv_time is a separate field from tvTime above and reads a different R name, so swapping
         * one for the other looks up a different view.
         */
        public static final int tv_time = R.id.tv_time;
        /**
         * tv_title is the third name shared with IdRes, again reading the same R entry.
         */
        public static final int tv_title = R.id.tv_title;
        public static final int tv_user_name = R.id.tv_user_name;
        public static final int v_line = R.id.v_line;
    }

    /**
     * Holds eight view ids. bt_back, layout_toolbar and tv_title repeat fields of id and yield
     * equal ints. The other five exist only here, so code needing them must go through IdRes.
     */
    public static final class IdRes {
        public static final int bt_back = R.id.bt_back;
        public static final int iv_right = R.id.iv_right;
        public static final int layout_toolbar = R.id.layout_toolbar;
        public static final int ll_balance_error = R.id.ll_balance_error;
        public static final int mrl_refresh_layout = R.id.mrl_refresh_layout;
        public static final int rv_balance_list = R.id.rv_balance_list;
        public static final int tv_balance_total = R.id.tv_balance_total;
        public static final int tv_title = R.id.tv_title;
    }

    /**
     * Holds 15 layout ids in the same ASCII order: activiity_message_preferencetial sorts first
     * because 'i' precedes 't', placing it before activity_bind_tel.
     */
    public static final class layout {
        public static final int activiity_message_preferencetial = R.layout.activiity_message_preferencetial;
        public static final int activity_bind_tel = R.layout.activity_bind_tel;
        public static final int activity_login = R.layout.activity_login;
        public static final int activity_message = R.layout.activity_message;
        public static final int fragment_user = R.layout.fragment_user;
        public static final int fragment_user_content = R.layout.fragment_user_content;
        public static final int include_setting_suggestion = R.layout.include_setting_suggestion;
        /**
         * item_balance precedes item_balance_foot because a name sorts before any longer name that
         * starts with it.
         */
        public static final int item_balance = R.layout.item_balance;
        public static final int item_balance_foot = R.layout.item_balance_foot;
        public static final int item_load_more = R.layout.item_load_more;
        public static final int item_message_type = R.layout.item_message_type;
        public static final int item_notification_list = R.layout.item_notification_list;
        public static final int item_user_order = R.layout.item_user_order;
        public static final int layout_user_header = R.layout.layout_user_header;
        public static final int layout_zoom_view = R.layout.layout_zoom_view;
    }

    /**
     * Its single entry is not repeated in layout, so it can only be reached as
     * LayoutRes.layout_balance_detial.
     */
    public static final class LayoutRes {
        public static final int layout_balance_detial = R.layout.layout_balance_detial;
    }

    /**
     * Holds six drawable ids in ASCII order; icon_message_permission comes before icon_msg_sys
     * since 'e' precedes 's'.
     */
    public static final class drawable {
        public static final int head_portrait = R.drawable.head_portrait;
        public static final int icon_message_permission = R.drawable.icon_message_permission;
        public static final int icon_msg_sys = R.drawable.icon_msg_sys;
        public static final int icon_no_msg = R.drawable.icon_no_msg;
        public static final int icon_wrong_button = R.drawable.icon_wrong_button;
        public static final int img_default_2 = R.drawable.img_default_2;
    }

    /**
     * Its one id is absent from drawable, so no drawable is listed under both names.
     */
    public static final class DrawableRes {
        public static final int icon_explain = R.drawable.icon_explain;
    }

    /**
     * Holds seven color ids sorted the same way: red_ff5200 precedes red_ff5f16 because the
     * character '2' sorts before 'f'.
     */
    public static final class color {
        public static final int black_191a1b = R.color.black_191a1b;
        public static final int gray_f9f9f9 = R.color.gray_f9f9f9;
        public static final int red_ff5200 = R.color.red_ff5200;
        public static final int red_ff5f16 = R.color.red_ff5f16;
        public static final int selector_deep_gray_black_txt = R.color.selector_deep_gray_black_txt;
        public static final int theme_color_ff5f16 = R.color.theme_color_ff5f16;
        public static final int white = R.color.white;
    }

    /**
     * Names sort as strings, not numbers, so px150 precedes px75 because '1' comes before '7'.
     */
    public static final class dimen {
        public static final int dp10 = R.dimen.dp10;
        public static final int px150 = R.dimen.px150;
        public static final int px75 = R.dimen.px75;
    }

    /**
     * Only one string id is copied here; any string id not listed must be read from R.string
     * directly.
     */
    public static final class string {
        public static final int com_error = R.string.com_error;
    }

    /**
     * Holds one animation id in its own nested class, like each other resource kind.
     */
    public static final class anim {
        public static final int anim_activity_exit = R.anim.anim_activity_exit;
    }
}

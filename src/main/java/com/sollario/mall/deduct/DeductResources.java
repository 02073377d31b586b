/*
 * Gathers the module's generated resource ids into eight nested holders, one per resource type, so
 * callers reach colors, dimensions, drawables, view ids, layouts, strings, custom-view attributes
 * and styles through a single class. No method runs here and no state changes: every field is a
 * static final value taken from R, an int id in every case except the two styleable arrays, which
 * are int[] references to R's own arrays. An id only says which resource to load. Turning it into
 * a color, pixel size, Drawable, view or string needs a Context or Resources call at the point of
 * use.
 */
package com.sollario.mall.deduct;

/**
 * 抵扣模块的资源 id：各嵌套类按调用方的写法指向 R 里的同名资源。
 */
public final class DeductResources {

    /**
     * These are color resource ids, not colors. Resolve one with ContextCompat.getColor(context,
     * id) to get the packed ARGB int that setTextColor or setBackgroundColor expect. Passing the
     * id straight to those setters still compiles, since both are int, but paints whatever color
     * the id's bits happen to spell.
     */
    public static final class ColorRes {
        public static final int black_191a1b = R.color.black_191a1b;
        public static final int default_shadow_color = R.color.default_shadow_color;
        public static final int gray_bdc0c5 = R.color.gray_bdc0c5;
        public static final int gray_d7d7d7 = R.color.gray_d7d7d7;
        public static final int green_a8ba44 = R.color.green_a8ba44;
        public static final int red_f37a30 = R.color.red_f37a30;
        public static final int red_f5a71d = R.color.red_f5a71d;
        public static final int red_ff5200 = R.color.red_ff5200;
        /**
         * When a color resource is a selector, resolve it with ContextCompat.getColorStateList.
         * getColor returns only its default color and drops the per-state entries.
         */
        public static final int selector_red_text = R.color.selector_red_text;
        public static final int theme_color_ff5f16 = R.color.theme_color_ff5f16;
        public static final int translate = R.color.translate;
        public static final int white = R.color.white;
    }

    /**
     * These are dimension resource ids. getResources().getDimension(id) returns the value
     * converted to pixels for the current display as a float, and getDimensionPixelSize rounds
     * that to an int. For example, a dimension declared as 10dp becomes 30 px at density 3.0, so
     * pixel values worked out on one display do not carry over to another.
     */
    public static final class Dimens {
        public static final int default_corner_radius = R.dimen.default_corner_radius;
        public static final int default_shadow_radius = R.dimen.default_shadow_radius;
    }

    /**
     * These are drawable resource ids for setImageResource, setBackgroundResource or
     * ContextCompat.getDrawable. Drawables loaded from the same resource can share their constant
     * state, so call mutate() before tinting or changing the alpha of one, or the change can show
     * on every view using that resource.
     */
    public static final class DrawableIds {
        public static final int back_cicard_no = R.drawable.back_cicard_no;
        public static final int back_cicard_yes = R.drawable.back_cicard_yes;
        public static final int back_score_no = R.drawable.back_score_no;
        public static final int back_score_yes = R.drawable.back_score_yes;
        public static final int back_yushoucard_no = R.drawable.back_yushoucard_no;
        public static final int back_yushoucard_yes = R.drawable.back_yushoucard_yes;
        public static final int copy_3 = R.drawable.copy_3;
        public static final int icon_add = R.drawable.icon_add;
        public static final int icon_arrow_down = R.drawable.icon_arrow_down;
        public static final int icon_arrow_up = R.drawable.icon_arrow_up;
        public static final int icon_check = R.drawable.icon_check;
        public static final int icon_delay = R.drawable.icon_delay;
        public static final int icon_empty_coupon = R.drawable.icon_empty_coupon;
        public static final int icon_explain = R.drawable.icon_explain;
        public static final int icon_freeze = R.drawable.icon_freeze;
        public static final int icon_hasconsume = R.drawable.icon_hasconsume;
        public static final int icon_invalid = R.drawable.icon_invalid;
        public static final int icon_no_redpack = R.drawable.icon_no_redpack;
        public static final int icon_nocheck = R.drawable.icon_nocheck;
        public static final int icon_overtime = R.drawable.icon_overtime;
        public static final int icon_reduce_gray = R.drawable.icon_reduce_gray;
        public static final int icon_reduce_white = R.drawable.icon_reduce_white;
        public static final int none_card = R.drawable.none_card;
        public static final int none_resume = R.drawable.none_resume;
        public static final int selector_button_rect_gray = R.drawable.selector_button_rect_gray;
        public static final int selector_button_rect_white_red = R.drawable.selector_button_rect_white_red;
        public static final int selector_red_bt = R.drawable.selector_red_bt;
        public static final int shape_rect_radius10_solid_gray = R.drawable.shape_rect_radius10_solid_gray;
        public static final int shape_rect_radius10_solid_gray_ci_rule = R.drawable.shape_rect_radius10_solid_gray_ci_rule;
        public static final int shape_rect_radius10_solid_green_presale = R.drawable.shape_rect_radius10_solid_green_presale;
        public static final int shape_rect_radius10_solid_green_presale_rule = R.drawable.shape_rect_radius10_solid_green_presale_rule;
        public static final int shape_rect_radius10_solid_red_ci = R.drawable.shape_rect_radius10_solid_red_ci;
        public static final int shape_rect_radius10_solid_red_ci_rule = R.drawable.shape_rect_radius10_solid_red_ci_rule;
        public static final int shape_rect_radius10_solid_red_score = R.drawable.shape_rect_radius10_solid_red_score;
        public static final int shape_rect_radius10_solid_red_score_rule = R.drawable.shape_rect_radius10_solid_red_score_rule;
    }

    /**
     * These are view ids. findViewById(id) searches only the hierarchy it is called on and returns
     * null when no view there carries the id, so an id works only with a layout that declares it.
     * The same id name declared in several layouts maps to one int here, so those layouts share
     * the id without conflict as long as each hierarchy is searched on its own.
     */
    public static final class IdRes {
        public static final int activity_bind_card = R.id.activity_bind_card;
        public static final int activity_card_sonsume = R.id.activity_card_sonsume;
        public static final int activity_delay_record = R.id.activity_delay_record;
        public static final int bt_back = R.id.bt_back;
        public static final int bt_submit = R.id.bt_submit;
        public static final int bt_submitSmall = R.id.bt_submitSmall;
        public static final int btn_bind_cash_coupon = R.id.btn_bind_cash_coupon;
        public static final int btn_submit = R.id.btn_submit;
        public static final int card_scan = R.id.card_scan;
        public static final int cb_reg_show_or_hide_pwd = R.id.cb_reg_show_or_hide_pwd;
        public static final int ckAgree = R.id.ckAgree;
        public static final int et_cash_code = R.id.et_cash_code;
        public static final int et_dianzima = R.id.et_dianzima;
        public static final int et_num = R.id.et_num;
        public static final int et_password = R.id.et_password;
        public static final int fragment_query_card = R.id.fragment_query_card;
        public static final int ivArrow = R.id.ivArrow;
        public static final int ivCheck = R.id.ivCheck;
        public static final int ivClose = R.id.ivClose;
        public static final int ivInvalidIcon = R.id.ivInvalidIcon;
        public static final int ivLeftLine = R.id.ivLeftLine;
        public static final int ivRightLine = R.id.ivRightLine;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_bottom_line = R.id.iv_bottom_line;
        public static final int iv_clear_dianzima = R.id.iv_clear_dianzima;
        public static final int iv_clear_num = R.id.iv_clear_num;
        public static final int iv_clear_password = R.id.iv_clear_password;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_qrcode = R.id.iv_qrcode;
        public static final int iv_right = R.id.iv_right;
        public static final int layout_toolbar = R.id.layout_toolbar;
        public static final int llAction = R.id.llAction;
        public static final int llBindSuccess = R.id.llBindSuccess;
        public static final int llDelayExplain = R.id.llDelayExplain;
        public static final int llDelayRecord = R.id.llDelayRecord;
        public static final int llList = R.id.llList;
        public static final int llPlus = R.id.llPlus;
        public static final int llPlus2 = R.id.llPlus2;
        public static final int llReduce = R.id.llReduce;
        public static final int llReduce2 = R.id.llReduce2;
        public static final int ll_cardConsumeAndRefundPrice = R.id.ll_cardConsumeAndRefundPrice;
        public static final int ll_card_select_count = R.id.ll_card_select_count;
        public static final int ll_cardnum_password = R.id.ll_cardnum_password;
        public static final int ll_customer = R.id.ll_customer;
        public static final int ll_dianzima = R.id.ll_dianzima;
        public static final int ll_discoDetail = R.id.ll_discoDetail;
        public static final int ll_discoInfo = R.id.ll_discoInfo;
        public static final int ll_error = R.id.ll_error;
        public static final int ll_guess = R.id.ll_guess;
        public static final int ll_loading = R.id.ll_loading;
        public static final int ll_no_card = R.id.ll_no_card;
        public static final int ll_payinfo = R.id.ll_payinfo;
        public static final int ll_phone = R.id.ll_phone;
        public static final int ll_question = R.id.ll_question;
        public static final int ll_toolbar = R.id.ll_toolbar;
        public static final int lyArchRootColor = R.id.lyArchRootColor;
        public static final int lyCardFootRoot = R.id.lyCardFootRoot;
        public static final int lyCardRootColor = R.id.lyCardRootColor;
        public static final int lyCardRootImage = R.id.lyCardRootImage;
        public static final int lyConsumeTip = R.id.lyConsumeTip;
        public static final int lyHelp = R.id.lyHelp;
        public static final int lyNoPermission = R.id.lyNoPermission;
        public static final int lyOffline = R.id.lyOffline;
        public static final int lyOnline = R.id.lyOnline;
        public static final int lyRule = R.id.lyRule;
        public static final int lyTitle2 = R.id.lyTitle2;
        public static final int lyToBindCard = R.id.lyToBindCard;
        public static final int lyToInvalidCard = R.id.lyToInvalidCard;
        public static final int ly_cardNum_pass = R.id.ly_cardNum_pass;
        public static final int ly_consumeRecord = R.id.ly_consumeRecord;
        public static final int ly_consume_count = R.id.ly_consume_count;
        public static final int ly_root = R.id.ly_root;
        /**
         * These three are separate ids with separate values. A lookup finds a view only by the
         * exact id its layout declares, so swapping one for another returns null.
         */
        public static final int mallRefreshLayout = R.id.mallRefreshLayout;
        public static final int mrl_refresh_layout = R.id.mrl_refresh_layout;
        public static final int qus_root = R.id.qus_root;
        public static final int qus_title = R.id.qus_title;
        public static final int rcv_card_consume_list = R.id.rcv_card_consume_list;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int rl_card_list = R.id.rl_card_list;
        public static final int rl_container = R.id.rl_container;
        public static final int rl_listContainer = R.id.rl_listContainer;
        public static final int rv = R.id.rv;
        public static final int rv_coupon_list = R.id.rv_coupon_list;
        public static final int surface_view = R.id.surface_view;
        public static final int tabLayout = R.id.tabLayout;
        public static final int tvAction = R.id.tvAction;
        public static final int tvAdd = R.id.tvAdd;
        public static final int tvArchBottomName = R.id.tvArchBottomName;
        public static final int tvArchDate = R.id.tvArchDate;
        public static final int tvArchTopName = R.id.tvArchTopName;
        public static final int tvCardDate = R.id.tvCardDate;
        public static final int tvCardName = R.id.tvCardName;
        public static final int tvCardNum = R.id.tvCardNum;
        public static final int tvCode = R.id.tvCode;
        public static final int tvCount = R.id.tvCount;
        public static final int tvDelayTime = R.id.tvDelayTime;
        public static final int tvDelayTo = R.id.tvDelayTo;
        public static final int tvDelayType = R.id.tvDelayType;
        public static final int tvDes = R.id.tvDes;
        public static final int tvDiscoText = R.id.tvDiscoText;
        public static final int tvFitCinema = R.id.tvFitCinema;
        public static final int tvFootTip = R.id.tvFootTip;
        public static final int tvHasPermissionText = R.id.tvHasPermissionText;
        public static final int tvNotUseText = R.id.tvNotUseText;
        public static final int tvNum = R.id.tvNum;
        public static final int tvOldEndTime = R.id.tvOldEndTime;
        public static final int tvOverDay = R.id.tvOverDay;
        public static final int tvPrice = R.id.tvPrice;
        public static final int tvRuleInfo = R.id.tvRuleInfo;
        public static final int tvTitle = R.id.tvTitle;
        public static final int tvTitle2 = R.id.tvTitle2;
        public static final int tvToSystemSetting = R.id.tvToSystemSetting;
        public static final int tvUnit = R.id.tvUnit;
        public static final int tvUse = R.id.tvUse;
        public static final int tvYuan = R.id.tvYuan;
        public static final int tv_activate = R.id.tv_activate;
        public static final int tv_advice = R.id.tv_advice;
        public static final int tv_answer = R.id.tv_answer;
        public static final int tv_cardConsumeAndRefundPrice = R.id.tv_cardConsumeAndRefundPrice;
        public static final int tv_cardConsumeRefundName = R.id.tv_cardConsumeRefundName;
        public static final int tv_cinema_name = R.id.tv_cinema_name;
        public static final int tv_consumeTip = R.id.tv_consumeTip;
        public static final int tv_consume_count = R.id.tv_consume_count;
        public static final int tv_coupon_status = R.id.tv_coupon_status;
        public static final int tv_goodsTitleName = R.id.tv_goodsTitleName;
        public static final int tv_hint = R.id.tv_hint;
        public static final int tv_num = R.id.tv_num;
        public static final int tv_orderIdName = R.id.tv_orderIdName;
        public static final int tv_order_id = R.id.tv_order_id;
        public static final int tv_pass = R.id.tv_pass;
        public static final int tv_payTimeName = R.id.tv_payTimeName;
        public static final int tv_pay_count = R.id.tv_pay_count;
        public static final int tv_pay_time = R.id.tv_pay_time;
        public static final int tv_product_name = R.id.tv_product_name;
        public static final int tv_question = R.id.tv_question;
        public static final int tv_rich = R.id.tv_rich;
        public static final int tv_right = R.id.tv_right;
        public static final int tv_rule = R.id.tv_rule;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_title2 = R.id.tv_title2;
        public static final int tv_zhangcheng = R.id.tv_zhangcheng;
        public static final int tv_zhinan = R.id.tv_zhinan;
        public static final int viewfinder_view = R.id.viewfinder_view;
        public static final int vp = R.id.vp;
        public static final int vp_orders = R.id.vp_orders;
        public static final int webview = R.id.webview;
    }

    /**
     * These are layout resource ids for setContentView or LayoutInflater.inflate(id, parent,
     * attachToRoot). Inflating with a non-null parent and attachToRoot false keeps the root's
     * layout_* attributes but leaves adding the view to the caller, which is what RecyclerView
     * adapters need for item rows.
     */
    public static final class LayoutIds {
        public static final int activity_avilable_coupon = R.layout.activity_avilable_coupon;
        public static final int activity_bindcard = R.layout.activity_bindcard;
        public static final int activity_binding_result = R.layout.activity_binding_result;
        public static final int activity_card = R.layout.activity_card;
        public static final int activity_card_consume = R.layout.activity_card_consume;
        public static final int activity_card_detail = R.layout.activity_card_detail;
        public static final int activity_card_password = R.layout.activity_card_password;
        public static final int activity_cash_coupon = R.layout.activity_cash_coupon;
        public static final int activity_coupon_detail = R.layout.activity_coupon_detail;
        public static final int activity_delay_record = R.layout.activity_delay_record;
        public static final int activity_help_center = R.layout.activity_help_center;
        public static final int activity_invalid_card = R.layout.activity_invalid_card;
        public static final int activity_question = R.layout.activity_question;
        public static final int activity_red_pack = R.layout.activity_red_pack;
        public static final int activity_scan = R.layout.activity_scan;
        public static final int dialog_red_pack_detail = R.layout.dialog_red_pack_detail;
        public static final int fragment_bindcard = R.layout.fragment_bindcard;
        public static final int fragment_card_list = R.layout.fragment_card_list;
        public static final int fragment_cash_coupon = R.layout.fragment_cash_coupon;
        public static final int fragment_pay_card_list = R.layout.fragment_pay_card_list;
        public static final int item_arch = R.layout.item_arch;
        public static final int item_card = R.layout.item_card;
        public static final int item_card_foot_view = R.layout.item_card_foot_view;
        public static final int layout_item_card_question = R.layout.layout_item_card_question;
    }

    /**
     * These are string resource ids. Resolve them with getString(id), or with getString(id,
     * args...) when the string holds format specifiers; then the arguments must match those
     * specifiers in count and type, or formatting throws.
     */
    public static final class StringRes {
        public static final int default_error_msg = R.string.default_error_msg;
        public static final int send_sms_tip = R.string.send_sms_tip;
        public static final int unbind_card_tip = R.string.unbind_card_tip;
    }

    /**
     * These are attribute tables for custom views. obtainStyledAttributes(attrs, DottedLine)
     * returns a TypedArray ordered like the DottedLine array, and each DottedLine_* int is a
     * position in it. An index is therefore only meaningful with its own array: reading
     * ShadowLayout_sl_dx from a TypedArray obtained with DottedLine reads the wrong slot. Recycle
     * the TypedArray once its values are read.
     */
    public static final class Styleable {
        /**
         * This is the same array object as R.styleable.DottedLine, not a copy, because Java
         * assigns array references. Writing into it would change R's array as well.
         */
        public static final int[] DottedLine = R.styleable.DottedLine;
        /**
         * This is the position of dash_gap within DottedLine. For example,
         * getDimension(DottedLine_dash_gap, 0f) on the TypedArray returns the 0f default when the
         * XML does not set the attribute.
         */
        public static final int DottedLine_dash_gap = R.styleable.DottedLine_dash_gap;
        public static final int DottedLine_dash_width = R.styleable.DottedLine_dash_width;
        public static final int DottedLine_dotted_color = R.styleable.DottedLine_dotted_color;
        public static final int DottedLine_orientation = R.styleable.DottedLine_orientation;
        /**
         * Like DottedLine above, this shares R's array object, and its ShadowLayout_* indices are
         * valid only with a TypedArray obtained from this array.
         */
        public static final int[] ShadowLayout = R.styleable.ShadowLayout;
        /**
         * For example, getDimension(ShadowLayout_sl_cornerRadius, fallback) returns fallback when
         * the attribute is absent, so a view can supply its own default when the XML leaves it
         * out.
         */
        public static final int ShadowLayout_sl_cornerRadius = R.styleable.ShadowLayout_sl_cornerRadius;
        public static final int ShadowLayout_sl_dx = R.styleable.ShadowLayout_sl_dx;
        public static final int ShadowLayout_sl_dy = R.styleable.ShadowLayout_sl_dy;
        public static final int ShadowLayout_sl_shadowColor = R.styleable.ShadowLayout_sl_shadowColor;
        public static final int ShadowLayout_sl_shadowRadius = R.styleable.ShadowLayout_sl_shadowRadius;
    }

    /**
     * These are style resource ids. They can go anywhere an int style is accepted, such as the
     * theme argument of a Dialog constructor or Window.setWindowAnimations.
     */
    public static final class Styles {
        public static final int Dialog_Transparent = R.style.Dialog_Transparent;
        public static final int dialogWindowAnim = R.style.dialogWindowAnim;
    }
}

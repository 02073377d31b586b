/*
 * Collects Android resource ids in nested holder classes, one per resource type, so callers can
 * refer to every id through ResourceIds rather than through R. Each field copies the value of the
 * R field with the same name. Some types have two holders, one named like R's own inner class (id,
 * drawable, color, dimen, style, styleable) and one named with an Ids or Res suffix, and both read
 * from the same R class. The class has no state and no behaviour beyond these assignments.
 */
package com.sollario.mall.base;

/**
 * The resource ids that the base package and its users look up, under the names the callers use
 * (id, layout, ... and ColorIds, DimenIds, ...). Each field is the R id of that name, so the values
 * are compile-time constants.
 */
public final class ResourceIds {

    /**
     * The private constructor stops instances from being made; the class exists only for its
     * nested holders.
     */
    private ResourceIds() {
    }

    /**
     * View ids looked up with findViewById; each value equals the R.id field of the same name.
     */
    public static final class id {
        public static final int bt_submitSmall = R.id.bt_submitSmall;
        public static final int btn_share_session = R.id.btn_share_session;
        public static final int btn_share_timeline = R.id.btn_share_timeline;
        public static final int iv_count_icon = R.id.iv_count_icon;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_line = R.id.iv_line;
        public static final int llItemRoot = R.id.llItemRoot;
        public static final int ll_city_item = R.id.ll_city_item;
        public static final int ll_deduction_count = R.id.ll_deduction_count;
        public static final int ll_deduction_item_list = R.id.ll_deduction_item_list;
        public static final int ll_discoInfo = R.id.ll_discoInfo;
        public static final int ll_item_deduction_list_card = R.id.ll_item_deduction_list_card;
        public static final int ll_share_popup = R.id.ll_share_popup;
        public static final int rcv_deduction_list = R.id.rcv_deduction_list;
        public static final int rvGrid = R.id.rvGrid;
        public static final int title = R.id.title;
        public static final int tvCount = R.id.tvCount;
        public static final int tvGroupTitle = R.id.tvGroupTitle;
        public static final int tv_cancel_share = R.id.tv_cancel_share;
        public static final int tv_city = R.id.tv_city;
        public static final int tv_consume_title = R.id.tv_consume_title;
        public static final int tv_deduction_item_card = R.id.tv_deduction_item_card;
        public static final int tv_deduction_item_consumeRemark = R.id.tv_deduction_item_consumeRemark;
        public static final int tv_deduction_item_price = R.id.tv_deduction_item_price;
        public static final int tv_deduction_item_type = R.id.tv_deduction_item_type;
        public static final int tv_deduction_price = R.id.tv_deduction_price;
        public static final int tv_deduction_title = R.id.tv_deduction_title;
        public static final int tv_deduction_type = R.id.tv_deduction_type;
        public static final int tv_pay_count = R.id.tv_pay_count;
        public static final int tv_product_name = R.id.tv_product_name;
        public static final int tv_toast = R.id.tv_toast;
    }

    /**
     * Layout ids passed to inflation.
     */
    public static final class layout {
        public static final int include_share_buttom = R.layout.include_share_buttom;
        public static final int inflate_card_deduction = R.layout.inflate_card_deduction;
        public static final int item_city_nomal = R.layout.item_city_nomal;
        public static final int item_city_top_special = R.layout.item_city_top_special;
        public static final int item_deduction_list_item = R.layout.item_deduction_list_item;
        public static final int item_deduction_list_item_card = R.layout.item_deduction_list_item_card;
        public static final int item_nomal = R.layout.item_nomal;
        public static final int item_special = R.layout.item_special;
        public static final int layout_toast = R.layout.layout_toast;
    }

    /**
     * DrawableIds and drawable both read from R.drawable; a new drawable id can go in either, as
     * long as callers use the matching holder.
     */
    public static final class DrawableIds {
        public static final int ic_loading_circle = R.drawable.ic_loading_circle;
        public static final int icon_scan_line = R.drawable.icon_scan_line;
    }

    public static final class drawable {
        public static final int head_portrait = R.drawable.head_portrait;
        public static final int ic_triangle_down_big_gray = R.drawable.ic_triangle_down_big_gray;
        public static final int loadicon_0 = R.drawable.loadicon_0;
        public static final int loadicon_1 = R.drawable.loadicon_1;
        /**
         * The frame fields are listed in text order, so loadicon_10 comes before loadicon_2; the
         * order of the fields has no effect on their values.
         */
        public static final int loadicon_10 = R.drawable.loadicon_10;
        public static final int loadicon_11 = R.drawable.loadicon_11;
        public static final int loadicon_12 = R.drawable.loadicon_12;
        public static final int loadicon_13 = R.drawable.loadicon_13;
        public static final int loadicon_14 = R.drawable.loadicon_14;
        public static final int loadicon_15 = R.drawable.loadicon_15;
        public static final int loadicon_16 = R.drawable.loadicon_16;
        public static final int loadicon_17 = R.drawable.loadicon_17;
        public static final int loadicon_18 = R.drawable.loadicon_18;
        public static final int loadicon_19 = R.drawable.loadicon_19;
        public static final int loadicon_2 = R.drawable.loadicon_2;
        public static final int loadicon_20 = R.drawable.loadicon_20;
        public static final int loadicon_21 = R.drawable.loadicon_21;
        public static final int loadicon_22 = R.drawable.loadicon_22;
        public static final int loadicon_23 = R.drawable.loadicon_23;
        public static final int loadicon_24 = R.drawable.loadicon_24;
        public static final int loadicon_25 = R.drawable.loadicon_25;
        public static final int loadicon_3 = R.drawable.loadicon_3;
        public static final int loadicon_4 = R.drawable.loadicon_4;
        public static final int loadicon_5 = R.drawable.loadicon_5;
        public static final int loadicon_6 = R.drawable.loadicon_6;
        public static final int loadicon_7 = R.drawable.loadicon_7;
        public static final int loadicon_8 = R.drawable.loadicon_8;
        public static final int loadicon_9 = R.drawable.loadicon_9;
        public static final int refresh_animation2 = R.drawable.refresh_animation2;
    }

    /**
     * ColorIds and color both read from R.color.
     */
    public static final class ColorIds {
        public static final int blue_4A90E2 = R.color.blue_4A90E2;
        /**
         * gray_ededed is declared in both colour holders and both read R.color.gray_ededed, so the
         * two fields always hold the same value.
         */
        public static final int gray_ededed = R.color.gray_ededed;
        public static final int possible_result_points = R.color.possible_result_points;
        public static final int result_view = R.color.result_view;
        public static final int theme_color_ff5f16 = R.color.theme_color_ff5f16;
        public static final int viewfinder_frame = R.color.viewfinder_frame;
        public static final int viewfinder_laser = R.color.viewfinder_laser;
        public static final int viewfinder_mask = R.color.viewfinder_mask;
    }

    public static final class color {
        public static final int gray_ededed = R.color.gray_ededed;
        public static final int red_ff5200 = R.color.red_ff5200;
        public static final int white = R.color.white;
    }

    /**
     * DimenIds and dimen both read from R.dimen; the ids resolve to pixel sizes through Resources.
     */
    public static final class DimenIds {
        public static final int rect_height = R.dimen.rect_height;
        public static final int rect_width = R.dimen.rect_width;
    }

    public static final class dimen {
        public static final int px27 = R.dimen.px27;
        public static final int px40 = R.dimen.px40;
    }

    /**
     * StyleRes and style both read from R.style.
     */
    public static final class StyleRes {
        public static final int Animation_Bottom_Dialog = R.style.Animation_Bottom_Dialog;
    }

    public static final class style {
        public static final int PopupWindowAnimatorStyle = R.style.PopupWindowAnimatorStyle;
    }

    /**
     * The int[] is the set of attribute ids passed to obtainStyledAttributes; each int below it is
     * an index into the TypedArray that call returns.
     */
    public static final class StyleableIds {
        /**
         * The field refers to the same array object as R.styleable.CircleSplitLine, not a copy.
         */
        public static final int[] CircleSplitLine = R.styleable.CircleSplitLine;
        public static final int CircleSplitLine_big_circle_radius = R.styleable.CircleSplitLine_big_circle_radius;
        public static final int CircleSplitLine_circle_color = R.styleable.CircleSplitLine_circle_color;
        public static final int CircleSplitLine_small_circle_radius = R.styleable.CircleSplitLine_small_circle_radius;
        public static final int CircleSplitLine_spacing = R.styleable.CircleSplitLine_spacing;
    }

    /**
     * Same pattern as StyleableIds: an attribute array and its indexes, read from R.styleable.
     */
    public static final class styleable {
        public static final int[] GroupUserView = R.styleable.GroupUserView;
        public static final int GroupUserView_guv_child_default_icon = R.styleable.GroupUserView_guv_child_default_icon;
        public static final int GroupUserView_guv_child_size = R.styleable.GroupUserView_guv_child_size;
        public static final int GroupUserView_guv_child_space = R.styleable.GroupUserView_guv_child_space;
        public static final int GroupUserView_guv_child_width = R.styleable.GroupUserView_guv_child_width;
    }

    /**
     * String ids, resolved to text through getString.
     */
    public static final class StringIds {
        public static final int wx_notsupport = R.string.wx_notsupport;
    }
}

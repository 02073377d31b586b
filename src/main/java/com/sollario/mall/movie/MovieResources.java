/*
 * Gathers this module's Android resource ids into nested classes, with each field copying the R
 * field of the same resource type and name. R is not imported here, so it resolves to
 * com.sollario.mall.movie.R in this package. A caller writing MovieResources.IdRes.rv therefore
 * gets the same int as R.id.rv. Nothing is computed: every value is whatever the build puts in R.
 * Several names appear in more than one nested class, and in each case they read the same R field,
 * so the copies are equal and can be used interchangeably.
 */
package com.sollario.mall.movie;

/**
 * 电影模块的资源 id：各嵌套类按调用方的写法指向 R 里的同名资源。
 */
public final class MovieResources {

    /**
     * These are animation resource ids, not Animation objects; a caller hands one to an API that
     * takes an anim id, or loads it first, for example with AnimationUtils.loadAnimation, before
     * starting it.
     */
    public static final class Anim {
        public static final int anim_activity_enter = R.anim.anim_activity_enter;
        public static final int anim_activity_exit = R.anim.anim_activity_exit;
        public static final int anim_scale = R.anim.anim_scale;
    }

    /**
     * These ints are color resource ids, not ARGB values, so they must go through Context or
     * ContextCompat getColor or getColorStateList before being applied. Passing one straight to
     * setTextColor or setBackgroundColor compiles but shows a wrong color. It is the largest color
     * group, and the three ColorRes names are also in it.
     */
    public static final class Color2 {
        public static final int black_191a1b = R.color.black_191a1b;
        public static final int gray_797d82 = R.color.gray_797d82;
        public static final int gray_d2d6dc = R.color.gray_d2d6dc;
        public static final int red_ff5200 = R.color.red_ff5200;
        public static final int selector_red_text = R.color.selector_red_text;
        public static final int selector_text_fab646_white = R.color.selector_text_fab646_white;
        public static final int selector_text_red_white = R.color.selector_text_red_white;
        public static final int theme_color_ff5f16 = R.color.theme_color_ff5f16;
        public static final int translate = R.color.translate;
        public static final int white = R.color.white;
        public static final int yellow_E68E1A = R.color.yellow_E68E1A;
    }

    /**
     * All three entries also appear in Color2 and read the same R fields, so ColorRes.red_ff5200
     * equals Color2.red_ff5200. Pointing one group's entry at a different resource without
     * changing the other would make the two names disagree.
     */
    public static final class ColorRes {
        public static final int black_191a1b = R.color.black_191a1b;
        public static final int red_ff5200 = R.color.red_ff5200;
        public static final int theme_color_ff5f16 = R.color.theme_color_ff5f16;
    }

    /**
     * These are dimension resource ids, not sizes. dp48 holds an id, not 48 of anything, so a
     * pixel size comes from Resources.getDimension or getDimensionPixelSize. The names are
     * resource names as they stand; the actual values live in the dimens resources, and passing an
     * id where a size is expected produces a wrong layout without any error.
     */
    public static final class DimenRes {
        public static final int dp48 = R.dimen.dp48;
        public static final int dp49_5 = R.dimen.dp49_5;
        public static final int px10_7 = R.dimen.px10_7;
        public static final int px19 = R.dimen.px19;
        public static final int px27 = R.dimen.px27;
        public static final int px373 = R.dimen.px373;
        public static final int px67_6 = R.dimen.px67_6;
        public static final int px80 = R.dimen.px80;
        public static final int px87 = R.dimen.px87;
        public static final int px9 = R.dimen.px9;
        public static final int pxsp23 = R.dimen.pxsp23;
    }

    /**
     * Three drawable ids. Drawable2 holds three ids with the same names plus a _select suffix, so
     * the two halves of each name pair are in separate classes.
     */
    public static final class Drawable {
        public static final int icon_nvi_bus = R.drawable.icon_nvi_bus;
        public static final int icon_nvi_car = R.drawable.icon_nvi_car;
        public static final int icon_nvi_walk = R.drawable.icon_nvi_walk;
    }

    /**
     * The largest drawable group. icon_cinema_marker and icon_wrong_button also appear in
     * DrawableRes and read the same R fields, so either class yields the same id for them. The
     * other names here occur in no other nested class.
     */
    public static final class Drawable2 {
        public static final int bg_default_shape = R.drawable.bg_default_shape;
        public static final int ic_circle_hollow = R.drawable.ic_circle_hollow;
        public static final int ic_circle_solid = R.drawable.ic_circle_solid;
        public static final int icon_cinema = R.drawable.icon_cinema;
        public static final int icon_cinema_marker = R.drawable.icon_cinema_marker;
        public static final int icon_not_phone = R.drawable.icon_not_phone;
        public static final int icon_nvi_bus_select = R.drawable.icon_nvi_bus_select;
        public static final int icon_nvi_car_select = R.drawable.icon_nvi_car_select;
        public static final int icon_nvi_walk_select = R.drawable.icon_nvi_walk_select;
        public static final int icon_wrong_button = R.drawable.icon_wrong_button;
        public static final int img_default_1 = R.drawable.img_default_1;
        public static final int img_default_2 = R.drawable.img_default_2;
        public static final int selector_action_red = R.drawable.selector_action_red;
        public static final int selector_back = R.drawable.selector_back;
        public static final int selector_rect_white_c03131_radius_2 = R.drawable.selector_rect_white_c03131_radius_2;
        public static final int selector_rect_white_fab646_radius_2 = R.drawable.selector_rect_white_fab646_radius_2;
        public static final int shape_bg_rect_gray = R.drawable.shape_bg_rect_gray;
        public static final int shape_bg_rect_red = R.drawable.shape_bg_rect_red;
        public static final int shape_rect_stroke_gray_d2d6dc = R.drawable.shape_rect_stroke_gray_d2d6dc;
    }

    /**
     * Two of its five ids duplicate Drawable2; icon_go_over, icon_mark_selected and
     * icon_red_up_arrow appear only here.
     */
    public static final class DrawableRes {
        public static final int icon_cinema_marker = R.drawable.icon_cinema_marker;
        public static final int icon_go_over = R.drawable.icon_go_over;
        public static final int icon_mark_selected = R.drawable.icon_mark_selected;
        public static final int icon_red_up_arrow = R.drawable.icon_red_up_arrow;
        public static final int icon_wrong_button = R.drawable.icon_wrong_button;
    }

    /**
     * View ids for findViewById and similar lookups. An id is not tied to one layout: the same id
     * can label views in several layouts, and a lookup returns null when the hierarchy searched
     * has no view with it. Eleven names here are repeated with equal values in the lowercase id
     * class: bt_back, layout_load_more, layout_no_more, map_view, rv, tvFootTip,
     * tv_cinema_address, tv_cinema_name, tv_distance, tv_low_price and tv_title.
     */
    public static final class IdRes {
        public static final int appBarLayout = R.id.appBarLayout;
        public static final int bottomView = R.id.bottomView;
        public static final int btBuy = R.id.btBuy;
        public static final int bt_back = R.id.bt_back;
        public static final int et_input = R.id.et_input;
        public static final int et_search = R.id.et_search;
        public static final int fl_schedule = R.id.fl_schedule;
        public static final int fragService = R.id.fragService;
        public static final int img_bus = R.id.img_bus;
        public static final int img_drive = R.id.img_drive;
        public static final int img_walk = R.id.img_walk;
        public static final int itemLine = R.id.itemLine;
        public static final int ivBuyType = R.id.ivBuyType;
        public static final int ivFloatIcon = R.id.ivFloatIcon;
        public static final int ivLocation = R.id.ivLocation;
        public static final int ivSearch = R.id.ivSearch;
        public static final int iv_ad = R.id.iv_ad;
        public static final int iv_arrow = R.id.iv_arrow;
        public static final int iv_arrow_black = R.id.iv_arrow_black;
        public static final int iv_arrow_white = R.id.iv_arrow_white;
        public static final int iv_bottom_line = R.id.iv_bottom_line;
        public static final int iv_cinema_flag = R.id.iv_cinema_flag;
        public static final int iv_cinema_phone = R.id.iv_cinema_phone;
        public static final int iv_cityBack = R.id.iv_cityBack;
        public static final int iv_clear = R.id.iv_clear;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_district = R.id.iv_district;
        public static final int iv_film_viewPager = R.id.iv_film_viewPager;
        public static final int iv_map_switch_down = R.id.iv_map_switch_down;
        public static final int iv_movie_poster = R.id.iv_movie_poster;
        public static final int iv_photo = R.id.iv_photo;
        public static final int iv_search = R.id.iv_search;
        public static final int iv_selected = R.id.iv_selected;
        public static final int iv_sort = R.id.iv_sort;
        public static final int layout_load_more = R.id.layout_load_more;
        public static final int layout_no_more = R.id.layout_no_more;
        public static final int layout_toolbar = R.id.layout_toolbar;
        public static final int line = R.id.line;
        public static final int llBuyType = R.id.llBuyType;
        public static final int llCity = R.id.llCity;
        public static final int llHasMovie = R.id.llHasMovie;
        public static final int llName = R.id.llName;
        public static final int llNoMovie = R.id.llNoMovie;
        public static final int llRefreshLayout = R.id.llRefreshLayout;
        public static final int llService = R.id.llService;
        public static final int llTabLayoutTop = R.id.llTabLayoutTop;
        public static final int ll_actors = R.id.ll_actors;
        public static final int ll_banner = R.id.ll_banner;
        public static final int ll_bus = R.id.ll_bus;
        public static final int ll_bus_info = R.id.ll_bus_info;
        public static final int ll_cinema = R.id.ll_cinema;
        public static final int ll_cinema_location = R.id.ll_cinema_location;
        public static final int ll_city = R.id.ll_city;
        public static final int ll_city_error = R.id.ll_city_error;
        public static final int ll_district = R.id.ll_district;
        public static final int ll_drive = R.id.ll_drive;
        public static final int ll_film_info = R.id.ll_film_info;
        public static final int ll_film_info2 = R.id.ll_film_info2;
        public static final int ll_filter_error = R.id.ll_filter_error;
        public static final int ll_grade = R.id.ll_grade;
        public static final int ll_header = R.id.ll_header;
        public static final int ll_item = R.id.ll_item;
        public static final int ll_label_container = R.id.ll_label_container;
        public static final int ll_letter = R.id.ll_letter;
        public static final int ll_location_promt = R.id.ll_location_promt;
        public static final int ll_movie_extra = R.id.ll_movie_extra;
        public static final int ll_name = R.id.ll_name;
        public static final int ll_no_schedule = R.id.ll_no_schedule;
        public static final int ll_nvi = R.id.ll_nvi;
        public static final int ll_search_city = R.id.ll_search_city;
        public static final int ll_show_time = R.id.ll_show_time;
        public static final int ll_sort = R.id.ll_sort;
        public static final int ll_stick_header = R.id.ll_stick_header;
        public static final int ll_walk = R.id.ll_walk;
        public static final int lyHasGone = R.id.lyHasGone;
        public static final int lyMapContainer = R.id.lyMapContainer;
        public static final int map_view = R.id.map_view;
        public static final int nestedScrollView = R.id.nestedScrollView;
        public static final int recyclerView = R.id.recyclerView;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int rl_cinema_filter = R.id.rl_cinema_filter;
        public static final int rv = R.id.rv;
        public static final int rv_date = R.id.rv_date;
        public static final int rv_date2 = R.id.rv_date2;
        public static final int rv_schedule = R.id.rv_schedule;
        public static final int tabLayout = R.id.tabLayout;
        public static final int tabLayout2 = R.id.tabLayout2;
        public static final int tag_recycle_item_slide = R.id.tag_recycle_item_slide;
        public static final int tvBuyType = R.id.tvBuyType;
        public static final int tvEInfo = R.id.tvEInfo;
        public static final int tvEName = R.id.tvEName;
        public static final int tvFootTip = R.id.tvFootTip;
        public static final int tvNoSchedule = R.id.tvNoSchedule;
        public static final int tvPrice = R.id.tvPrice;
        public static final int tvTicketType = R.id.tvTicketType;
        public static final int tvTitle = R.id.tvTitle;
        public static final int tv_bus_info = R.id.tv_bus_info;
        public static final int tv_bus_station = R.id.tv_bus_station;
        public static final int tv_bus_title = R.id.tv_bus_title;
        public static final int tv_buy_ticket = R.id.tv_buy_ticket;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_cinema_address = R.id.tv_cinema_address;
        public static final int tv_cinema_name = R.id.tv_cinema_name;
        public static final int tv_cinema_num = R.id.tv_cinema_num;
        public static final int tv_city = R.id.tv_city;
        public static final int tv_city_black = R.id.tv_city_black;
        public static final int tv_city_white = R.id.tv_city_white;
        public static final int tv_clear_search = R.id.tv_clear_search;
        public static final int tv_date = R.id.tv_date;
        public static final int tv_distance = R.id.tv_distance;
        public static final int tv_district = R.id.tv_district;
        public static final int tv_end_time = R.id.tv_end_time;
        public static final int tv_expand_title = R.id.tv_expand_title;
        public static final int tv_film_des = R.id.tv_film_des;
        public static final int tv_film_des2 = R.id.tv_film_des2;
        public static final int tv_film_name = R.id.tv_film_name;
        public static final int tv_film_name2 = R.id.tv_film_name2;
        public static final int tv_film_score = R.id.tv_film_score;
        public static final int tv_film_score2 = R.id.tv_film_score2;
        public static final int tv_filter_err = R.id.tv_filter_err;
        public static final int tv_grade_title = R.id.tv_grade_title;
        public static final int tv_hall = R.id.tv_hall;
        public static final int tv_language = R.id.tv_language;
        public static final int tv_low_price = R.id.tv_low_price;
        public static final int tv_movie_actor = R.id.tv_movie_actor;
        public static final int tv_movie_grade = R.id.tv_movie_grade;
        public static final int tv_movie_nation = R.id.tv_movie_nation;
        public static final int tv_movie_run_time = R.id.tv_movie_run_time;
        public static final int tv_movie_type = R.id.tv_movie_type;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_num = R.id.tv_num;
        public static final int tv_price = R.id.tv_price;
        public static final int tv_right = R.id.tv_right;
        public static final int tv_route_addr = R.id.tv_route_addr;
        public static final int tv_route_name = R.id.tv_route_name;
        public static final int tv_select_letter = R.id.tv_select_letter;
        public static final int tv_show_time = R.id.tv_show_time;
        public static final int tv_sort = R.id.tv_sort;
        public static final int tv_start_time = R.id.tv_start_time;
        public static final int tv_title = R.id.tv_title;
        public static final int txt_bus = R.id.txt_bus;
        public static final int txt_drive = R.id.txt_drive;
        public static final int txt_walk = R.id.txt_walk;
        public static final int view = R.id.view;
        public static final int view_overlay = R.id.view_overlay;
        public static final int vpBanner = R.id.vpBanner;
        public static final int vp_film = R.id.vp_film;
        public static final int vp_movie = R.id.vp_movie;
    }

    /**
     * Layout ids of the kind passed to setContentView or LayoutInflater.inflate. item_cinema_list
     * and item_load_more also appear in the lowercase layout class with equal values.
     */
    public static final class LayoutRes {
        public static final int activity_cinema_schedule = R.layout.activity_cinema_schedule;
        public static final int activity_fit_cinema = R.layout.activity_fit_cinema;
        public static final int activity_input = R.layout.activity_input;
        public static final int activity_movie_map = R.layout.activity_movie_map;
        public static final int activity_navigation_map = R.layout.activity_navigation_map;
        public static final int activity_select_city = R.layout.activity_select_city;
        public static final int dialog_ad = R.layout.dialog_ad;
        public static final int dialog_recyclerview = R.layout.dialog_recyclerview;
        public static final int fragment_base_recyclerview = R.layout.fragment_base_recyclerview;
        public static final int fragment_cinema = R.layout.fragment_cinema;
        public static final int fragment_movie = R.layout.fragment_movie;
        public static final int item_cinema_list = R.layout.item_cinema_list;
        public static final int item_cinema_list_econvert = R.layout.item_cinema_list_econvert;
        public static final int item_district = R.layout.item_district;
        public static final int item_film_date = R.layout.item_film_date;
        public static final int item_film_schedule2 = R.layout.item_film_schedule2;
        public static final int item_label_film = R.layout.item_label_film;
        public static final int item_load_more = R.layout.item_load_more;
        public static final int item_mark = R.layout.item_mark;
        public static final int item_movie_list = R.layout.item_movie_list;
        public static final int item_movie_load_more = R.layout.item_movie_load_more;
        public static final int item_movie_still_gridview = R.layout.item_movie_still_gridview;
        public static final int item_round_imageview = R.layout.item_round_imageview;
        public static final int item_route_end_infowindow = R.layout.item_route_end_infowindow;
        public static final int item_search_cinema = R.layout.item_search_cinema;
        public static final int item_search_city = R.layout.item_search_city;
        public static final int item_sort = R.layout.item_sort;
    }

    /**
     * Mipmap ids form a separate resource type from drawables, so a same-named entry under
     * R.drawable would be a different id and a different file.
     */
    public static final class MipmapRes {
        public static final int icon_down_arrow = R.mipmap.icon_down_arrow;
        public static final int icon_gps_point = R.mipmap.icon_gps_point;
    }

    /**
     * Holds the id of the no_result string, not its text. Context.getString or
     * TextView.setText(int) turns it into text, whereas String.valueOf or concatenation would
     * produce only the digits of the id.
     */
    public static final class StringRes {
        public static final int no_result = R.string.no_result;
    }

    /**
     * A style resource id, usable wherever a theme or style res id is expected, for example the
     * Dialog(Context, int) constructor.
     */
    public static final class Style {
        public static final int Dialog2 = R.style.Dialog2;
    }

    /**
     * The lowercase classes color, drawable, id, layout and string reuse R's own nested-class
     * names, so a reference reads like R.color.black. color and Color2 are different classes, and
     * color.black exists only here.
     */
    public static final class color {
        public static final int black = R.color.black;
    }

    /**
     * drawable and Drawable are distinct nested classes whose names differ only by case, because
     * Java names are case-sensitive; their class files differ only by case too. None of these
     * three ids appears in Drawable, Drawable2 or DrawableRes.
     */
    public static final class drawable {
        public static final int icon_no_cinema = R.drawable.icon_no_cinema;
        public static final int map_switch_down = R.drawable.map_switch_down;
        public static final int map_switch_down_white = R.drawable.map_switch_down_white;
    }

    /**
     * A second view-id group. Besides the eleven names it shares with IdRes, it has sixteen of its
     * own, such as gv_photos and vp_photos. Each shared name reads the same R.id field as its
     * twin.
     */
    public static final class id {
        /**
         * Equal to IdRes.bt_back, since both read R.id.bt_back.
         */
        public static final int bt_back = R.id.bt_back;
        public static final int btn_close = R.id.btn_close;
        public static final int gv_photos = R.id.gv_photos;
        public static final int iv_download = R.id.iv_download;
        public static final int iv_loading = R.id.iv_loading;
        public static final int iv_map_switch_up = R.id.iv_map_switch_up;
        public static final int iv_photo_vp = R.id.iv_photo_vp;
        public static final int layout_load_more = R.id.layout_load_more;
        public static final int layout_no_more = R.id.layout_no_more;
        public static final int ll_grid_toolbar = R.id.ll_grid_toolbar;
        public static final int ll_vp_toolbar = R.id.ll_vp_toolbar;
        public static final int lyGv = R.id.lyGv;
        public static final int lyVp = R.id.lyVp;
        public static final int map_view = R.id.map_view;
        public static final int mcl_map_container = R.id.mcl_map_container;
        public static final int rl_map = R.id.rl_map;
        public static final int rv = R.id.rv;
        public static final int tvFootTip = R.id.tvFootTip;
        public static final int tv_cinema_address = R.id.tv_cinema_address;
        public static final int tv_cinema_name = R.id.tv_cinema_name;
        public static final int tv_distance = R.id.tv_distance;
        public static final int tv_low_price = R.id.tv_low_price;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_title_vp = R.id.tv_title_vp;
        public static final int vp_photos = R.id.vp_photos;
        public static final int youku_play_view = R.id.youku_play_view;
        public static final int youku_vv = R.id.youku_vv;
    }

    /**
     * A second layout group. activity_movie_photo, activity_player, fragment_cinema_map and
     * item_movie_still_vp appear only here; the other two names repeat LayoutRes.
     */
    public static final class layout {
        public static final int activity_movie_photo = R.layout.activity_movie_photo;
        public static final int activity_player = R.layout.activity_player;
        public static final int fragment_cinema_map = R.layout.fragment_cinema_map;
        public static final int item_cinema_list = R.layout.item_cinema_list;
        public static final int item_load_more = R.layout.item_load_more;
        public static final int item_movie_still_vp = R.layout.item_movie_still_vp;
    }

    /**
     * Like StringRes.no_result, this is an id to resolve with getString. StringRes and string hold
     * different names.
     */
    public static final class string {
        public static final int permission_photo_external_storage_tip = R.string.permission_photo_external_storage_tip;
    }

    /**
     * Private so that code outside this class cannot create instances; every member is a static
     * nested class reached by name.
     */
    private MovieResources() {
    }
}

/*
 * Holds named int ids in one nested class, Id, listed in alphabetical order. Most are compile-time
 * constants, but tag_args and tag_eventId are assigned in a static block. The scanner handlers
 * compare message codes against R.id, not against this class, so editing values here does not
 * change their codes.
 */
package com.rensarix.datareport;

/**
 * Only a container for the nested Id class; it has no members of its own.
 */
public final class ResourceIds
{
	/**
	 * Each field is public, static, final and of type int, read as ResourceIds.Id.name.
	 */
	public static final class Id
	{
		/**
		 * Every field with an initializer here is a compile-time constant. The compiler copies its
		 * value into each class that reads it, so those classes must be rebuilt after any change.
		 */
		public static final int action0 = 2131756131;
		public static final int action_bar = 2131755208;
		public static final int action_bar_activity_content = 2131755008;
		public static final int action_bar_container = 2131755207;
		public static final int action_bar_root = 2131755203;
		public static final int action_bar_spinner = 2131755009;
		public static final int action_bar_subtitle = 2131755173;
		public static final int action_bar_title = 2131755172;
		public static final int action_container = 2131756128;
		public static final int action_context_bar = 2131755209;
		public static final int action_divider = 2131756135;
		public static final int action_image = 2131756129;
		public static final int action_menu_divider = 2131755010;
		public static final int action_menu_presenter = 2131755011;
		public static final int action_mode_bar = 2131755205;
		public static final int action_mode_bar_stub = 2131755204;
		public static final int action_mode_close_button = 2131755174;
		public static final int action_text = 2131756130;
		public static final int actions = 2131756144;
		public static final int activity_chooser_view_content = 2131755175;
		public static final int add = 2131755114;
		public static final int alertTitle = 2131755194;
		public static final int always = 2131755160;
		/**
		 * Shares its name with R.id.auto_focus, which CaptureHandler checks. That handler reads
		 * R.id, so this field does not affect it.
		 */
		public static final int auto_focus = 2131755012;
		public static final int bannerContainer = 2131755646;
		public static final int bannerTitle = 2131755651;
		public static final int bannerViewPager = 2131755647;
		public static final int beginning = 2131755151;
		public static final int bottom = 2131755065;
		public static final int buttonPanel = 2131755181;
		public static final int cancel_action = 2131756132;
		/**
		 * capture_frame, capture_frame_success and capture_frame_time_out share names with the
		 * three codes of CaptureHandler's save-one-frame path.
		 */
		public static final int capture_frame = 2131755013;
		public static final int capture_frame_success = 2131755014;
		public static final int capture_frame_time_out = 2131755015;
		public static final int center = 2131755122;
		public static final int center_crop = 2131755123;
		public static final int center_inside = 2131755124;
		public static final int checkbox = 2131755201;
		public static final int chronometer = 2131756140;
		public static final int circleIndicator = 2131755648;
		public static final int collapseActionView = 2131755161;
		public static final int contentPanel = 2131755184;
		public static final int custom = 2131755191;
		public static final int customPanel = 2131755190;
		/**
		 * decode, decode_failed and decode_succeeded share names with the codes passed between
		 * CaptureHandler and DecodeHandler for each frame.
		 */
		public static final int decode = 2131755016;
		public static final int decode_failed = 2131755017;
		public static final int decode_succeeded = 2131755018;
		public static final int decor_content_parent = 2131755206;
		public static final int default_activity_button = 2131755178;
		public static final int disableHome = 2131755102;
		public static final int edit_query = 2131755210;
		public static final int encode_failed = 2131755019;
		public static final int encode_succeeded = 2131755020;
		public static final int end = 2131755066;
		public static final int end_padder = 2131756146;
		public static final int expand_activities_button = 2131755176;
		public static final int expanded_menu = 2131755200;
		public static final int fit_center = 2131755125;
		public static final int fit_end = 2131755126;
		public static final int fit_start = 2131755127;
		public static final int fit_xy = 2131755128;
		public static final int home = 2131755022;
		public static final int homeAsUp = 2131755103;
		public static final int icon = 2131755180;
		public static final int icon_group = 2131756145;
		public static final int ifRoom = 2131755162;
		public static final int image = 2131755177;
		public static final int indicatorInside = 2131755653;
		public static final int info = 2131756141;
		public static final int item_touch_helper_previous_elevation = 2131755023;
		/**
		 * Shares its name with the code CaptureHandler handles by opening a URL.
		 */
		public static final int launch_product_query = 2131755024;
		public static final int line1 = 2131755025;
		public static final int line3 = 2131755026;
		public static final int listMode = 2131755099;
		public static final int list_item = 2131755179;
		public static final int matrix = 2131755129;
		public static final int media_actions = 2131756134;
		public static final int middle = 2131755152;
		public static final int multiply = 2131755115;
		public static final int never = 2131755163;
		public static final int none = 2131755084;
		public static final int normal = 2131755100;
		public static final int notification_background = 2131756142;
		public static final int notification_main_column = 2131756137;
		public static final int notification_main_column_container = 2131756136;
		public static final int numIndicator = 2131755649;
		public static final int numIndicatorInside = 2131755652;
		public static final int parentPanel = 2131755183;
		public static final int progress_circular = 2131755030;
		public static final int progress_horizontal = 2131755031;
		/**
		 * Shares its name with the code DecodeHandler handles by stopping its loop.
		 */
		public static final int quit = 2131755032;
		public static final int radio = 2131755202;
		/**
		 * restart_preview and return_scan_result share names with two of CaptureHandler's
		 * branches.
		 */
		public static final int restart_preview = 2131755033;
		public static final int return_scan_result = 2131755034;
		public static final int right_icon = 2131756143;
		public static final int right_side = 2131756138;
		public static final int screen = 2131755116;
		public static final int scrollIndicatorDown = 2131755189;
		public static final int scrollIndicatorUp = 2131755185;
		public static final int scrollView = 2131755186;
		public static final int search_badge = 2131755212;
		public static final int search_bar = 2131755211;
		public static final int search_button = 2131755213;
		public static final int search_close_btn = 2131755218;
		public static final int search_edit_frame = 2131755214;
		public static final int search_go_btn = 2131755220;
		public static final int search_mag_icon = 2131755215;
		public static final int search_plate = 2131755216;
		public static final int search_src_text = 2131755217;
		public static final int search_voice_btn = 2131755221;
		public static final int select_dialog_listview = 2131755222;
		public static final int shortcut = 2131755198;
		public static final int showCustom = 2131755104;
		public static final int showHome = 2131755105;
		public static final int showTitle = 2131755106;
		public static final int spacer = 2131755182;
		public static final int split_action_bar = 2131755041;
		public static final int src_atop = 2131755117;
		public static final int src_in = 2131755118;
		public static final int src_over = 2131755119;
		public static final int status_bar_latest_event_content = 2131756133;
		public static final int submenuarrow = 2131755199;
		public static final int submit_area = 2131755219;
		public static final int tabMode = 2131755101;
		/**
		 * A blank final with no initializer. It is assigned in the static block, so it is not a
		 * compile-time constant and cannot be a switch case label. Readers get its value at run
		 * time, after Id is initialised.
		 */
		public static final int tag_args;
		/**
		 * Also a blank final, set in the same static block as tag_args.
		 */
		public static final int tag_eventId;
		public static final int tag_glide_id = 2131755044;
		public static final int text = 2131755051;
		public static final int text2 = 2131755052;
		public static final int textSpacerNoButtons = 2131755188;
		public static final int textSpacerNoTitle = 2131755187;
		public static final int time = 2131756139;
		public static final int title = 2131755056;
		public static final int titleDividerNoCustom = 2131755195;
		public static final int titleView = 2131755650;
		public static final int title_template = 2131755193;
		public static final int toast_layout_root = 2131755654;
		public static final int top = 2131755070;
		public static final int topPanel = 2131755192;
		public static final int up = 2131755062;
		public static final int useLogo = 2131755107;
		public static final int withText = 2131755164;
		public static final int wrap_content = 2131755121;
		
		/**
		 * Runs once, when Id is first initialised. Each blank final must be assigned exactly once
		 * here, or the class does not compile.
		 */
		static
		{
			// This value reaches readers only through the field at run time; it is not copied into
			// their code.
			tag_args = 2131755042;
			tag_eventId = 2131755043;
		}
	}
}

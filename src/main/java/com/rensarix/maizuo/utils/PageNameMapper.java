/*
 * Translates a screen's simple class name into the page name used for page tracking. The fixed
 * names live in a static HashMap filled by initPageNames, so that method must run before
 * getPageName, or every plain lookup returns null; calling it again only overwrites the same keys.
 * Screens with several states are resolved first from public static page-state fields of those
 * activities and of PageTracker. A state with no matching case falls through to the map, which has
 * no entry for those class names and so gives null. isHomeFragment separately tells which fragment
 * names count as home tabs.
 */
package com.rensarix.maizuo.utils;

import com.rensarix.maizuo.main.CouponcardActivity;
import com.rensarix.maizuo.main.FindPasswordActivity;
import com.rensarix.maizuo.main.OrderConfirmActivity;
import com.rensarix.maizuo.main.PaySuccessActivity;
import com.rensarix.maizuo.main.PreCardActivity;
import com.rensarix.maizuo.main.QueryCardActivity;
import com.rensarix.maizuo.main.RechargeActivity;
import com.rensarix.maizuo.main.SelectPiaoActivity;
import com.rensarix.maizuo.main.SelectSeatActivity;
import com.rensarix.maizuo.main.fragment.HotMovieFragment;

import java.util.HashMap;
import java.util.Map;

public class PageNameMapper {
    /**
     * Keys are simple class names and values are tracking names; several keys may share a value,
     * as CinemaActivity and CinemaPage do.
     */
    private static Map<String, String> activityPageNames = new HashMap<String, String>();

    public static void initPageNames() {
        activityPageNames.put("SelectCityActivity", "CityChange");
        activityPageNames.put("AdActivity", "ADInfo");
        activityPageNames.put("MovieDetailActivity", "FilmDetail");
        activityPageNames.put("PhotosActivity", "FilmPhoto");
        activityPageNames.put("PublishCommentActivity", "FlimComment");
        activityPageNames.put("LoginActivity", "Login");
        activityPageNames.put("SettingActivity", "Setting");
        activityPageNames.put("CommentReplyActivity", "ReplyComment");
        activityPageNames.put("CinemaDetailActivity", "CinemaDetail");
        activityPageNames.put("CinemaScheduleActivity", "FilmSchedule");
        activityPageNames.put("MessageActivity", "MyInfoList");
        activityPageNames.put("CinemaActivity", "Menu_CinemaList");
        activityPageNames.put("CinemaPage", "Menu_CinemaList");
        activityPageNames.put("OrderListActivity", "MyOrderList");
        activityPageNames.put("MyTicketDetailActivity", "OrderDetail");
        activityPageNames.put("YinDaoActivity", "GuidePage");
        activityPageNames.put("ActivePage", "Menu_Activities");
        activityPageNames.put("MineFragment", "Menu_Mine");
        activityPageNames.put("ScanActivity", "Qr");
        activityPageNames.put("MaiZuoCardActivity", "MyCardList");
        activityPageNames.put("AddCardHelpActivity", "MaizuoCardHelp");
        activityPageNames.put("AddCardActivity", "MaizuoCard");
        activityPageNames.put("CardDetailActivity", "MaizuoCardInfo");
        activityPageNames.put("CardSupportInfoActivity", "SupportGoods");
        activityPageNames.put("GoodsActivity", "PopcornGoods");
        activityPageNames.put("ReserveActivity", "ReservationConfirmOrder");
        activityPageNames.put("RecommendAppsActivity", "AppReCommend");
        activityPageNames.put("PlayerActivity", "FilmTailer");
        activityPageNames.put("ClipImgActivity", "ClipImg");
        activityPageNames.put("WebActivity", "InlineWeb");
        activityPageNames.put("CinemaScheduleTipExplainActivity", "PreferentialIntro");
        activityPageNames.put("EnterActivity", "StartingPage");
        activityPageNames.put("PayActivity", "Pay");
        activityPageNames.put("RegisterActivity", "Registerpage");
    }

    /**
     * Each branch matches one exact class name, so at most one applies before the map fallback; a
     * null className skips all branches and the lookup returns null.
     */
    public static String getPageName(String className) {
        if ("MoviePage".equals(className)) { // 影片列表页面

            // The movie list page is picked from PageTracker.pageTrackVersion: 0, 1 and 2 give the
            // three film lists, and any other value falls through to a null lookup.
            switch (PageTracker.pageTrackVersion) {
                case 0: // 推荐
                    return "RecommendedFilm";
                case 1: // 热映中
                    return "HotFilm";
                case 2: // 即将上映
                    return "UpComingFilm";
            }
        }

        if ("MaiZuoCardFragment".equals(className)) {
            // Returned as its own class name instead of coming from the map.
            return "MaiZuoCardFragment";
        }

        if ("SelectPiaoActivity".equals(className)) {
            // Group-purchase screen: 0 is the main page and 1 the help page; other values end up
            // as null.
            switch (SelectPiaoActivity.selectPiaoActivityPage) {
                case 0:
                    return "GroupPurchase";
                case 1: // 帮助
                    return "GroupPurchaseHelp";
            }
        }

        if("QueryCardActivity".equals(className)) {
            // Only a searchType of exactly "1" selects the support-info page; null or any other
            // value gives the query page, so this branch never falls through.
            return ((QueryCardActivity.searchType != null && QueryCardActivity.searchType.equals("1"))) ? "MaizuoCardSupportInfo" : "MaizuoCardQuery";
        }

        if("CouponcardActivity".equals(className)) { // 优惠券
            switch (CouponcardActivity.couponCardActivityPage) {
                case 0: // 优惠券列表
                    return "CouponList";
                case 1: // 绑定优惠券
                    return "BindCoupon";
            }
        }

        if("PreCardActivity".equals(className)) {
            switch (PreCardActivity.curPage) {
                case 0: // 预售卡列表
                    return "MyPresoldCardList";
                case 1: // 绑定预售卡
                    return "BindMyPresoldCard";
            }
        }

        if("FindPasswordActivity".equals(className)) { // 忘记密码
            switch (FindPasswordActivity.findPasswordPage) {
                case 0: // 忘记密码
                    return "FindPassword";
                case 1: // 重设密码
                    return "ResetPasswored";
            }
        }

        if("OrderConfirmActivity".equals(className)) { // 确认订单
            // Picks one of four confirm-screen states from a static field, so the name reflects
            // whichever instance set that field last.
            switch (OrderConfirmActivity.orderConfirmActivityPage) {
                case 0:
                    return "ConfirmOrder";
                case 1: // 预约
                    return "ConfirmOrder_Reservation";
                case 2: // 商品
                    return "ConfirmOrder_PopcornGoods";
                case 3: // 团购
                    return "ConfirmOrder_GroupPurchase";
            }
        }

        if("PaySuccessActivity".equals(className)) { // 支付
            switch (PaySuccessActivity.paySuccessActivityPage) {
                case 0: // 等待支付结果
                    return "PayWaitingStatu";
                case 1:
                    return "PaySuccess"; // 支付成功
                case 2:
                    return "PayFail"; // 支付失败
            }
        }

        if("RechargeActivity".equals(className)) { // 充值、激活卡
            // 0 is recharge, 1 is activation and 2 is the success page; any other value gives
            // null.
            switch (RechargeActivity.activateActivityType) {
                case 0:
                    return "CardRecharge"; // 充值卡
                case 1:
                    return "CardActivate"; // 激活卡
                case 2:
                    return "CardSuccess";
            }
        }

        if("SelectSeatActivity".equals(className)) { // 选座
            switch (SelectSeatActivity.selectSeatActivityPage) {
                case 0:
                    return "SelectSeat"; // 选座
                case 1:
                    return "BindMobile"; // 绑定手机号
                case 2:
                    return "WandaWeb";
            }
        }

        return activityPageNames.get(className);
    }

    /**
     * True for exactly four names; the hot-movie name is compared through HotMovieFragment.logTag,
     * so it follows whatever string that field holds.
     */
    public static boolean isHomeFragment(String className) {
        if ("MenuFragment".equals(className)) {
            return true;
        } else if ("HotActivityFragment".equals(className)) {
            return true;
        } else if (HotMovieFragment.logTag.equals(className)) {
            return true;
        } else if ("WillFragment".equals(className)) {
            return true;
        }

        return false;
    }

}

/*
 * Wraps the app's server endpoints as methods that return the reply text as a String, without
 * parsing it. Nearly every method follows the same path. It appends a fixed path and caller values
 * to ServerConfig.getBaseUrl(), inserting the values as given. When there is a body, it builds the
 * JSON either with JsonUtil.toJson on a request object or by concatenating strings. It then hands
 * URL, body, a label and a boolean flag to one of the HttpEncryption helpers and returns that
 * helper's result. The class holds no fields, so calls share no state and need no order; the only
 * shared inputs are the base URL and the DeviceInfo client and channel IDs, read at call time. In
 * most methods a failed serialization is printed and the request still goes out with an empty
 * body.
 */
package com.rensarix.maizuo.server.api;

import com.rensarix.baselibrary.base.encryption.HttpEncryption;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.rensarix.baselibrary.http.okHttp.OkHttpUtils;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.ob.requestOb.BindMaizuoKa;
import com.rensarix.maizuo.ob.requestOb.PostActivateMaizuoKa;
import com.rensarix.maizuo.ob.requestOb.PostCardCitySupportCinema;
import com.rensarix.maizuo.ob.requestOb.PostCardCitySupportCinemaFitDes;
import com.rensarix.maizuo.ob.requestOb.PostCardConsumeRecord;
import com.rensarix.maizuo.ob.requestOb.PostCardSupportCitys;
import com.rensarix.maizuo.ob.requestOb.PostOrderformRefresh;
import com.rensarix.maizuo.ob.requestOb.PostPublishFeed;
import com.rensarix.maizuo.ob.requestOb.PostPutInfo;
import com.rensarix.maizuo.ob.requestOb.PostRedDotMsgCount;
import com.rensarix.maizuo.ob.requestOb.PostReddotMsgConsume;
import com.rensarix.maizuo.ob.requestOb.PostReddotMsgResetComingIn;
import com.rensarix.maizuo.ob.requestOb.PostSendSms;
import com.rensarix.maizuo.ob.requestOb.PostUserPointRecord;
import com.rensarix.maizuo.ob.requestOb.ReqAdInfo;
import com.rensarix.maizuo.ob.requestOb.ReqAuthCode;
import com.rensarix.maizuo.ob.requestOb.ReqBannerInfo;
import com.rensarix.maizuo.ob.requestOb.ReqBestChoose;
import com.rensarix.maizuo.ob.requestOb.ReqBindMobile;
import com.rensarix.maizuo.ob.requestOb.ReqCardCount;
import com.rensarix.maizuo.ob.requestOb.ReqCardDetail;
import com.rensarix.maizuo.ob.requestOb.ReqCardValid;
import com.rensarix.maizuo.ob.requestOb.ReqCheckCode;
import com.rensarix.maizuo.ob.requestOb.ReqCinemaSingleSchedule;
import com.rensarix.maizuo.ob.requestOb.ReqDeleteOrderInfo;
import com.rensarix.maizuo.ob.requestOb.ReqDeliveryAddress;
import com.rensarix.maizuo.ob.requestOb.ReqFirstOrder;
import com.rensarix.maizuo.ob.requestOb.ReqGetCardPwd;
import com.rensarix.maizuo.ob.requestOb.ReqInviteCode;
import com.rensarix.maizuo.ob.requestOb.ReqLogin;
import com.rensarix.maizuo.ob.requestOb.ReqMaizuoCardInfo;
import com.rensarix.maizuo.ob.requestOb.ReqMessage;
import com.rensarix.maizuo.ob.requestOb.ReqOrder;
import com.rensarix.maizuo.ob.requestOb.ReqOrderAdvert;
import com.rensarix.maizuo.ob.requestOb.ReqPayOrder;
import com.rensarix.maizuo.ob.requestOb.ReqPreferentialList;
import com.rensarix.maizuo.ob.requestOb.ReqRegister;
import com.rensarix.maizuo.ob.requestOb.ReqSeatLock;
import com.rensarix.maizuo.ob.requestOb.ReqSecondOrder;
import com.rensarix.maizuo.ob.requestOb.ReqSetPas;
import com.rensarix.maizuo.ob.requestOb.ReqSetPayCode;
import com.rensarix.maizuo.ob.requestOb.ReqSimpleCardInfo;
import com.rensarix.maizuo.ob.requestOb.ReqSnakePreferLabel;
import com.rensarix.maizuo.ob.requestOb.ReqTag;
import com.rensarix.maizuo.ob.responseOb.AddressInfo;
import com.rensarix.maizuo.ob.responseOb.BaseUserInfo;
import com.rensarix.maizuo.ob.responseOb.CardvoucherInfo;
import com.rensarix.maizuo.server.config.ServerConfig;
import com.rensarix.maizuo.utils.JsonUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields, so any instance behaves the same. activateCard and getForetellDetail are static
 * and can be called without one.
 */
public class ApiRequests {
    /**
     * 获取城市列表
     */
    public String getCityList() {
        // The path has no query part. The boolean passed with each request differs from method to
        // method and is forwarded to HttpEncryption unchanged.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/city/list";

        // The helper's return value is passed straight back, so a caller gets exactly what
        // HttpEncryption.getEncrypted produced for this URL.
        return HttpEncryption.getEncrypted(sUrl, "城市信息", false);
    }

    /**
     * 获取电影扩展信息
     */
    public String getFilmExtInfo(String sCityID, String sFilmID, String sUserID, String sSessionKey, String sType) {
        // The film ID goes in the path and the rest in the query, each concatenated as given. Film
        // 12, user 7, key k, type 1 and city 10 give
        // /ver4/film/12?userId=7&sessionKey=k&type=1&cityID=10. A null argument becomes the text
        // null in the URL.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/film/" + sFilmID + "?userId=" + sUserID + "&sessionKey=" + sSessionKey + "&type=" + sType + "&cityID=" + sCityID;

        return HttpEncryption.getEncrypted(sUrl, "电影扩展信息", true);
    }

    /**
     * 获取电影衍生品
     */
    public String getMovieProducts(String sFilmID, String sCityID) {
        // Uses the v5 path family. Movie and city IDs travel only as query values.
        String sUrl = ServerConfig.getBaseUrl() + "/v5/products?movieId=" + sFilmID + "&cityId=" + sCityID;

        return HttpEncryption.getEncrypted(sUrl, "电影衍生品", false);
    }

    /**
     * Fetches one page of comments for a source. The source ID and the page index share a single
     * path segment, joined by a comma.
     */
    public String getFilmComments(String sFeedType, String sSourceID, String sIndex, String sTopFlag, String sUserID, String sSessionKey, String sType) {
        // Feed type film, source 55, index 0 and topFlag 1 give
        // /ver4/mobileFeed/film/55,0?topFlag=1 followed by the user, session and type values.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/mobileFeed/" + sFeedType + "/" + sSourceID + "," + sIndex + "?topFlag=" + sTopFlag
                + "&userId=" + sUserID + "&sessionKey=" + sSessionKey + "&type=" + sType;

        return HttpEncryption.getEncrypted(sUrl, "拉取电影评论", true);
    }

    /**
     * 发表评论
     */
    public String publishComment(PostPublishFeed postPublishFeed) {
        // A null feed returns the empty string without contacting the server. Some other methods
        // here return null for a missing request instead.
        String sRet = "";

        if (postPublishFeed == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/function/publish";
        String sPara = "";

        // If JsonUtil.toJson throws, the trace is printed and sPara stays empty, so the publish
        // request is still sent with an empty body.
        try {
            sPara = JsonUtil.toJson(postPublishFeed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "发表评论", true);
    }

    /**
     * 站队操作
     */
    public String lineUpComment(String sFeedId, String sUserID, String sSessionKey, String sType) {
        // The feed ID sits in the path and the user and session values in the query, the same
        // shape likeComment uses.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/function/lineUp/" + sFeedId + "?userId=" + sUserID + "&sessionKey=" + sSessionKey + "&type=" + sType;

        return HttpEncryption.getEncrypted(sUrl, "站队操作", true);
    }

    /**
     * 赞评论
     */
    public String likeComment(String sFeedId, String sUserID, String sSessionKey, String sType) {
        // Same URL shape as lineUpComment with the like path. Repeating the call sends an
        // identical request.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/function/like/" + sFeedId + "?userId=" + sUserID + "&sessionKey=" + sSessionKey + "&type=" + sType;

        return HttpEncryption.getEncrypted(sUrl, "赞评论", true);
    }

    /**
     * 获取广告Banner
     */
    public String getBannerList(ReqBannerInfo reqBannerInfo, String sCityId, String sAgentId, String sVersion) {
        // The city, version and agent go in the query, and reqBannerInfo is serialized into the body;
        // both are sent in the same request.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/banner/list/v2?cityId=" + sCityId + "&version=" + sVersion + "&agentId=" + sAgentId;

        // Starts empty, so a failed serialization below still sends the request with the query
        // values from sUrl and an empty body.
        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqBannerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the GET endpoints, the banner request is posted, carrying both query values and a
        // JSON body.
        return HttpEncryption.postEncrypted(sUrl, sPara, "Banner信息", false);
    }

    /**
     * 获取升级信息
     */
    public String getUpgradeInfo(String sAgentID, String sEquipmentId, String sVersion) {
        // The caller supplies agent, equipment and version. clientID and channelID come from the
        // DeviceInfo singleton when the call runs, so any change made to DeviceInfo beforehand
        // shows up in this query.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/upgrade/movieAppAndroid?"
                + "agentID=" + sAgentID
                + "&equipmentId=" + sEquipmentId
                + "&version=" + sVersion
                + "&clientID=" + DeviceInfo.getInstance().clientId
                + "&channelID=" + DeviceInfo.getInstance().channelId;

        return HttpEncryption.getEncrypted(sUrl, "升级协议", false);
    }

    /**
     * 获取影院电影
     */
    public String getCinemaMovies(String sCinemaID) {
        // Only the cinema ID varies. It is placed in the path with no query.
        String sUrl = ServerConfig.getBaseUrl() + "/v5/cinema/" + sCinemaID;

        return HttpEncryption.getEncrypted(sUrl, "影院电影", false);
    }

    /**
     * Releases a seat lock with a PUT, the only putEncrypted call in this class. The user ID
     * appears both in the path and in the body.
     */
    public String unlockSeat(String sCode, String sUserID, String sSessionkey) {
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/orderform/" + sUserID + "/" + sCode;
        // The body is built by hand rather than through JsonUtil: user 7 and key k give
        // {"userId":"7","sessionKey":"k"}.
        String sPara = "{\"userId\":\"" + sUserID + "\",\"sessionKey\":\"" + sSessionkey + "\"}";

        return HttpEncryption.putEncrypted(sUrl, sPara, "座位解锁", true);
    }

    /**
     * Unlike most POST helpers here, a null request or a serialization failure both return null,
     * and no request is sent.
     */
    public String getSingleDaySchedule(ReqCinemaSingleSchedule reqSchedule) {
        String sUrl;
        String sPara;

        if (reqSchedule == null) {
            return null;
        }

        sUrl = ServerConfig.getBaseUrl() + "/v5/schedule/v2";

        try {
            sPara = JsonUtil.toJson(reqSchedule);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the POST entirely, so the caller sees null rather than a reply
            // to an empty body.
            return null;
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "单日排期", false);
    }

    /**
     * 通过电影ID获取电影信息（API:/ver4/city/{cityID}/otherFilm）
     *
     * @param sFilmIDs 电影ID
     */
    public String getFilmInfoByIds(String sCityID, String sFilmIDs) {
        // sFilmIDs is inserted verbatim as the filmIds value, so whatever separator the caller put
        // between IDs goes straight into the query.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/city/" + sCityID + "/otherFilm" + "?filmIds=" + sFilmIDs;

        return HttpEncryption.getEncrypted(sUrl, "电影ID获取电影信息", false);
    }

    /**
     * 获取城市电影
     */
    public String getCityFilms(String sCityId, int index, int count, String type) {
        // Picks one of two paths from type and uses the same query for both.
        String sUrl;

        String sTitle = "";

        // The literal is on the left, so a null type does not throw and falls to the onshow
        // branch; only exactly "2" selects preshow. City 10, index 1, count 20 and type "2" give
        // /ver4/city/10/film/preshow?index=1&count=20&type=2.
        if ("2".equals(type)) {
            sUrl = ServerConfig.getBaseUrl() + "/ver4/city/" + sCityId + "/film/preshow"
                    + "?index=" + index
                    + "&count=" + count
                    + "&type=" + type;
            // The label changes with the branch so the two listings can be told apart in what
            // HttpEncryption receives.
            sTitle = "获取城市电影(即将上映)";
        } else {
            sUrl = ServerConfig.getBaseUrl() + "/ver4/city/" + sCityId + "/film/onshow"
                    + "?index=" + index
                    + "&count=" + count
                    + "&type=" + type;
            // Every type other than "2", null included, lands here with the onshow path.
            sTitle = "获取城市电影(正在上映)";
        }

        return HttpEncryption.getEncrypted(sUrl, sTitle, false);
    }

    /**
     * 获取系统时间
     */
    public String getSystemTime() {
        // Takes no arguments, so every call sends the same URL.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/function/systime";

        return HttpEncryption.getEncrypted(sUrl, "获取时间戳web", false);
    }

    /**
     * 获取影院详情
     */
    public String getCinemaDetail(String sCinemaID) {
        // The cinema ID goes in the path followed by the fixed details segment.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/cinema/" + sCinemaID + "/details";

        return HttpEncryption.getEncrypted(sUrl, "影院详情", false);
    }

    /**
     * 获取影院商品信息。
     */
    public String getCinemaGoods(String sCinemaID) {
        // The cinema ID travels as a query value. This GET passes true as its flag, unlike the
        // cinema detail GET above.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/saleGoods?cinemaID=" + sCinemaID;

        return HttpEncryption.getEncrypted(sUrl, "影院商品信息", true);
    }


    /**
     * Loads the seat map for one showing. Cinema 3, foretell 88 and city 10 give
     * /ver4/cinema/3/newforetell/v3/88?cityId=10.
     */
    public String getSeatInfo(String sCinemaID, String sForetellID, String sCityID) {
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/cinema/" + sCinemaID + "/newforetell/v3/" + sForetellID + "?cityId=" + sCityID;

        return HttpEncryption.getEncrypted(sUrl, "座位信息", false);
    }


    /**
     * No null check: a null ReqLogin goes to JsonUtil.toJson as is, and any exception leaves an
     * empty body that is still posted.
     */
    public String newUserLogin(ReqLogin reqLogin) {
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/account/login";
        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "新用户登录接口", true);
    }


    /**
     * 获取图形验证码协议
     */
    public String getCaptchaRequest(ReqAuthCode reqAuthCode) {
        // Posts the serialized ReqAuthCode and returns the raw reply. Reading the captcha key out
        // of that reply is left to the caller.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/captcha/code/getKey";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqAuthCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "获取图形验证码协议", false);
    }

    /**
     * 注册协议
     */
    public String registerUser(ReqRegister reqRegister) {
        // Registration follows the same serialize-then-post pattern, with the true flag.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/user/register/v2";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqRegister);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "注册协议", true);
    }

    /**
     * 校验 修改密码 验证码协议
     */
    public String verifyResetCode(ReqCheckCode reqCheckCode) {
        // Checks the reset code on its own; resetPassword below is a separate request, and nothing
        // here links the two calls.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/check/mobileCode/v2";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqCheckCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, " 校验修改密码验证码协议", false);
    }


    /**
     * 修改密码 验证码协议
     */
    public String resetPassword(ReqSetPas setPas) {
        // Posts ReqSetPas as is. No null check is made, so a serialization failure sends an empty
        // body.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/user/findpassword";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(setPas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, " 修改密码验证码协议", true);
    }

    /**
     * 获取现金券信息
     */
    public String getCashCoupons(String sUserID, String sSessionKey) {
        // The 0 path segment is fixed; only the user ID and session key vary between calls.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/couponCard/0?userId=" + sUserID + "&" + "sessionKey=" + sSessionKey;

        return HttpEncryption.getEncrypted(sUrl, "获取现金券", true);
    }

    /**
     * 获取可用现金券信息
     */
    public String getAvailableCoupons(ReqCardCount reqCardCont) {
        String sRet = null;

        // A null request returns null before any work, so no URL is built.
        if (reqCardCont == null) {
            return sRet;
        }

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqCardCont);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The URL is built after the body. Neither depends on the other, so the order has no
        // effect.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/coupon/queryAvailableCoupon/";

        return HttpEncryption.postEncrypted(sUrl, sPara, "获取可用现金券", false);
    }


    /**
     * 绑定现金券信息
     */
    public String bindCashCoupon(String sUserID, String sSessionKey, String sCardID) {
        // The card ID goes in the path and the session values in the query, and the binding is
        // sent as a GET.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/couponCard/bind/" + sCardID + "?userId=" + sUserID + "&sessionKey=" + sSessionKey;

        return HttpEncryption.getEncrypted(sUrl, "绑定现金券", true);
    }


    /**
     * 获取配置信息
     */
    public String getConfig(String sChannelID, String nVersion) {
        // Only the version travels in the query.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/config?version=" + nVersion;

        String sPara = "";

        // The POST body is the empty string; nothing from the arguments goes into it.
        return HttpEncryption.postEncrypted(sUrl, sPara, "获取配置信息", true);
    }


    /**
     * 卖座卡校验
     */
    public String checkCardValid(ReqCardValid reqCheckCard) {
        String sRet = null;

        // A null request returns null without contacting the server.
        if (reqCheckCard == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/maizuocard/checkcarks/";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqCheckCard);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "卖座卡校验", true);
    }

    /**
     * 卖座卡详情
     */
    public String queryCardDetail(ReqCardDetail reqDetail) {
        String sRet = null;

        if (reqDetail == null) {
            return sRet;
        }

        // Uses the v5 query path and posts the serialized request with the false flag.
        String sUrl = ServerConfig.getBaseUrl() + "/v5/maizuocard/query";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "卖座卡详情查询", false);
    }

    /**
     * 个人中心我的卡列表
     */
    public String getMyCardList(ReqMaizuoCardInfo reqMaizuoCardInfo) {
        // A missing request returns the empty string here, where queryCardDetail returns null.
        String sRet = "";

        if (reqMaizuoCardInfo == null) {
            return sRet;
        }

        // The URL ends with a bare question mark and no query values; all inputs go in the JSON
        // body.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/maizuocard/list?";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqMaizuoCardInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sTitle;

        // Type "2" only changes the label passed along; URL and body are built the same way for
        // every type.
        if ("2".equals(reqMaizuoCardInfo.getType())) {
            sTitle = "我的预售卡列表";
        } else {
            sTitle = "我的卖座卡列表";
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, sTitle, true);
    }

    /**
     * 激活卡
     */
    public static String activateCard(PostActivateMaizuoKa postActivateMaizuoKa) {
        // Static, so it can be called without an ApiRequests instance. A null request returns the
        // empty string.
        String sRet = "";

        if (postActivateMaizuoKa == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/maizuocard/orderform/";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(postActivateMaizuoKa);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "激活卖座卡", false);
    }


    /**
     * 提交退款申请。
     *
     * @param sUserId     用户ID
     * @param sSessionkey 会话密钥。
     * @param sType       申请协议
     */
    public String refundOrder(String sUserId, String sSessionkey, String sOrderID, String sType, String sMobile, String sRemarks) {
        String sRet = null;

        // User ID, session key and order ID are required. If StringUtil.isEmpty reports any of
        // them empty, null is returned and nothing is sent; type, mobile and remarks are not
        // checked.
        if (StringUtil.isEmpty(sUserId) || StringUtil.isEmpty(sSessionkey) || StringUtil.isEmpty(sOrderID)) {
            return sRet;
        }

        // The session values travel in the query, while the refund details go in the hand-built
        // body below.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/function/returns/returns?userId=" + sUserId + "&sessionKey=" + sSessionkey;

        // The body always starts with type and then orderID, so each optional field below brings
        // its own leading comma. Type 1, order A9, no mobile and remarks late give
        // {"type":"1","orderID":"A9","remarks":"late"}.
        String sPara = "{";

        sPara += "\"type\":";
        sPara += "\"" + sType + "\",";

        sPara += "\"orderID\":";
        sPara += "\"" + sOrderID + "\"";

        // Mobile and remarks are added only when non-null and non-empty. JSONObject.quote supplies
        // the surrounding quotes and escapes characters such as quotes and backslashes inside the
        // value.
        if (sMobile != null && !"".equals(sMobile)) {
            sPara += ",\"mobile\":";
            sPara += JSONObject.quote(sMobile);
        }

        if (sRemarks != null && !"".equals(sRemarks)) {
            sPara += ",\"remarks\":";
            sPara += JSONObject.quote(sRemarks);
        }

        // The closing brace is appended whichever optional fields were added.
        sPara += "}";

        return HttpEncryption.postEncrypted(sUrl, sPara, "退费请求", true);
    }


    /**
     * 推荐应用协议。
     */
    public String getRecommendApps(String sAgentID) {
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/function/getapps";

        // With agent A and client C the query is ?agentID=A&clientID=C; with an empty agent it is
        // just ?clientID=C. The client ID is read from DeviceInfo at call time in both cases.
        if (!StringUtil.isEmpty(sAgentID)) {
            sUrl += "?agentID=" + sAgentID;
            sUrl += "&clientID=" + DeviceInfo.getInstance().clientId;
        } else {
            sUrl += "?clientID=" + DeviceInfo.getInstance().clientId;
        }

        return HttpEncryption.getEncrypted(sUrl, "推荐APP", false);
    }


    /**
     * 城市广告协议
     */
    public String getCityAds(String sCityID, String sAgentID, ReqAdInfo reqAdInfo) {
        // The city goes in the path, the agent in the query and the ad request in the body. A null
        // reqAdInfo is not checked first.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/city/" + sCityID + "/ADInfo" + "?agentID=" + sAgentID;

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqAdInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "城市广告", false);
    }


    /**
     * 新的第三方登陆
     */
    public String thirdPartyLogin(String sToken, String sType, String sSign) {
        // tokenType is fixed at 0. Token, type and sign are inserted as given.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/account/thirdLogin" + "?token=" + sToken + "&type=" + sType + "&sign=" + sSign + "&tokenType=0";

        return HttpEncryption.getEncrypted(sUrl, "新第三方登录", false);
    }


    /**
     * 第三方登陆后合并账号
     */
    public String mergeAccounts(ReqBindMobile reqBindMobile) {
        // Posts the serialized ReqBindMobile for the account union. A null request is not checked
        // before toJson.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/account/union";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqBindMobile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "账号数据合并", false);
    }

    /**
     * 获取排期详情。
     */
    public static String getForetellDetail(String sForetellID) {
        // Static, with the foretell ID as the only varying part of the path.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/film/foretellDetail/" + sForetellID;

        return HttpEncryption.getEncrypted(sUrl, "排期详情", false);
    }

    /**
     * The label ID is sent as the id query value.
     */
    public String getLabelDescription(String sLabelID) {
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/label/describe?id=" + sLabelID;

        return HttpEncryption.getEncrypted(sUrl, "标签详细解释", false);
    }

    public String collectCinema(String sCinemaID, String sUserID, String sSession, String sCancelType) {
        // The cinema ID goes in the path, and cancelType is forwarded unchanged next to the user
        // and session values.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/function/collect/" + sCinemaID
                + "?userId=" + sUserID
                + "&sessionKey=" + sSession
                + "&cancelType=" + sCancelType;

        return HttpEncryption.getEncrypted(sUrl, "收藏影院与否", true);
    }

    public String getUserInfo(String sUserId, String sSessionKey, String sEquipmentId) {
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/user/userInfo";

        // Hand-built body with three string fields. User 7, key k and equipment e give
        // {"userId":"7","sessionKey":"k","equipmentId":"e"}.
        String sPara = "{\"userId\":\"" + sUserId + "\",\"sessionKey\":\"" + sSessionKey + "\",\"equipmentId\":\"" + sEquipmentId + "\"}";

        return HttpEncryption.postEncrypted(sUrl, sPara, "获取用户信息", true);
    }


    /**
     * 注册或者登录后上报信息
     */
    public String reportLoginInfo(PostPutInfo postPutInfo) {
        // A null report returns the empty string and nothing is sent.
        String sRet = "";

        if (postPutInfo == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/function/putInfo";
        String sPara = "";

        try {
            sPara = JsonUtil.toJson(postPutInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "登录上报信息", true);
    }


    public String bindPhone(String sMobileNum, String sIdentyCode, String sUserID, String sSessionKey) {
        // All four values are required. If StringUtil.isEmpty reports any of them empty, null is
        // returned before the URL is built.
        if (StringUtil.isEmpty(sMobileNum) || StringUtil.isEmpty(sIdentyCode) || StringUtil.isEmpty(sUserID) || StringUtil.isEmpty(sSessionKey)) {
            return null;
        }

        // The session values go in the query, while the number and code go in the body.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/user/thirdbind"
                + "?userId=" + sUserID + "&sessionKey=" + sSessionKey;

        // Mobile m and code 1234 give {"mobile":"m","validcode":"1234"}.
        String sPara = "{\"mobile\":\"" + sMobileNum + "\"" + "," + "\"validcode\":" + "\"" + sIdentyCode + "\"" + "}";
        return HttpEncryption.postEncrypted(sUrl, sPara, "绑定手机号", true);
    }


    /**
     * 发送短信
     */
    public String sendSms(PostSendSms postSendSms) {
        // A null request returns the empty string without sending anything.
        String sRet = "";

        if (postSendSms == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/sendsms/";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(postSendSms);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "发送短信", true);
    }


    public String getCinemaById(String cCinemaId) {
        // Looks up one cinema by passing its ID as the cinemaID query value of the list endpoint.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/cinema/list?cinemaID=" + cCinemaId;

        return HttpEncryption.getEncrypted(sUrl, "ID获取影院", false);
    }


    /**
     * 绑定会员卡
     */
    public String bindCard(BindMaizuoKa reqBindCard) {
        String sUrl;
        String sPara = "";

        // Checked before the DeviceInfo values are written into the request, so a null returns
        // null and nothing is changed.
        if (reqBindCard == null) {
            return null;
        }

        sUrl = ServerConfig.getBaseUrl() + "/ver4/maizuocard/bind/v2";

        // The caller's object is changed here: its channel and client IDs are overwritten with the
        // current DeviceInfo values. This has to happen before toJson, or the body would carry
        // whatever the object held before.
        reqBindCard.setChannelID(DeviceInfo.getInstance().channelId);
        reqBindCard.setClientID(DeviceInfo.getInstance().clientId);

        try {
            sPara = JsonUtil.toJson(reqBindCard);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "卖座卡绑定", true);
    }


    /**
     * 添加支付宝卡卷
     */
    public String addAlipayVoucher(CardvoucherInfo reqAddVoucherToAlipay) {
        String sUrl;
        String sPara = "";

        // A null voucher returns null. Otherwise the serialized CardvoucherInfo is posted to the
        // addpass path.
        if (reqAddVoucherToAlipay == null) {
            return null;
        }

        sUrl = ServerConfig.getBaseUrl() + "/ver4/app/addpass";

        try {
            sPara = JsonUtil.toJson(reqAddVoucherToAlipay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HttpEncryption.postEncrypted(sUrl, sPara, "添加支付宝卡券", false);
    }


    /**
     * 添加卡券到卡包
     */
    public String addToWxPackage(String sUserID, String sSessionKey, String sOrderID, String sUniqueKey) {
        // Order ID and unique key travel in the query beside the session values, and the request
        // is a GET with the true flag.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/wx/addToPackage?userId="
                + sUserID + "&sessionKey=" + sSessionKey + "&orderId=" + sOrderID + "&uniqueKey=" + sUniqueKey;

        return HttpEncryption.getEncrypted(sUrl, "添加到微信卡券 ", true);
    }

    /**
     * 更新卡券到卡包
     */
    public String updateWxMovieTicket(String sUserID, String sSessionKey, String sOrderID, String sUniqueKey) {
        // Same query shape as addToWxPackage; only the path and label differ.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/wx/updateMovieTicket?userId="
                + sUserID + "&sessionKey=" + sSessionKey + "&orderId=" + sOrderID + "&uniqueKey=" + sUniqueKey;

        return HttpEncryption.getEncrypted(sUrl, "更新微信卡券", true);
    }

    /**
     * 获取优惠信息
     */
    public String getDiscountInfo(ReqPreferentialList reqGetPreList) {
        String sUrl;
        String sPara = "";

        // No null check is made here; whatever toJson yields, or the empty string on failure, is
        // posted.
        sUrl = ServerConfig.getBaseUrl() + "/ver4/check/discount/v3";

        try {
            sPara = JsonUtil.toJson(reqGetPreList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "优惠信息获取", true);
    }


    /**
     * Uploads a FormFile through uploadEncrypted instead of posting a JSON body. The user ID and
     * session key ride in the query.
     */
    public String uploadHeadImage(String sUserId, String sSessionKey, FormFile postImage) {
        // The path segment here is /ver/ rather than the /ver4/ used by the other account calls.
        String sUrl = ServerConfig.getBaseUrl() + "/ver/upload/saveheadimage?userId=" + sUserId + "&sessionKey=" + sSessionKey;

        // log the address without the session key
        LogUtil.info("ApiRequests", "上传头像图片:" + sUrl.substring(0, sUrl.indexOf('?')));

        // Null goes in the third position and the file in the fourth, with the false flag.
        String sRet = HttpEncryption.uploadEncrypted(sUrl, "上传头像图片", null, postImage, false);

        // The reply is logged only when it is non-null, then returned as is, so a null result
        // reaches the caller unchanged.
        if (sRet != null) {
            LogUtil.debug("ServerDB", sRet);
            LogUtil.info("ApiRequests", " :" + sRet);
        }

        return sRet;
    }


    public String getBankInfo(String sCityId, String sCardbin) {
        String sUrl;

        // City ID and card bin are the last two path segments, with no query.
        sUrl = ServerConfig.getBaseUrl() + "/ver4/function/getbankinfo/" + sCityId + "/" + sCardbin;

        // Passes null where the other calls pass a label string.
        return HttpEncryption.getEncrypted(sUrl, null, false);
    }

    public String reportInfo(JSONObject json) {
        String sRet = null;

        // A null JSONObject skips the request and returns null.
        if (json != null) {
            try {
                String sUrl = ServerConfig.getBaseUrl() + "/ver4/upgrade/report";
                // The body is the object's own toString, so no JsonUtil step is involved.
                String sPara = json.toString();
                // Any exception thrown while building or sending is dropped without a trace,
                // leaving sRet null.
                sRet = HttpEncryption.postEncrypted(sUrl, sPara, "上报信息", false);
            } catch (Exception e) {
            }
        }

        return sRet;
    }


    /**
     * 锁座
     */
    public String lockSeat(ReqSeatLock reqLockSeat) {
        String sUrl;
        String sPara = "";

        // Seat locking has no null check. The v3 body is whatever JsonUtil produces from
        // ReqSeatLock.
        sUrl = ServerConfig.getBaseUrl() + "/ver4/orderform/seat/v3";

        try {
            sPara = JsonUtil.toJson(reqLockSeat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "锁座", true);
    }

    /**
     * 小卖品第一次下单
     */
    public String submitFirstOrder(ReqFirstOrder reqSubmitOrder) {
        String sUrl;
        String sPara = "";

        // The three first-order calls differ only in path and label. submitSecondOrder and
        // submitThirdOrder post to their own v3 paths, and nothing in this class links the steps
        // or checks their order.
        sUrl = ServerConfig.getBaseUrl() + "/ver4/orderform/xmp";

        try {
            sPara = JsonUtil.toJson(reqSubmitOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "小卖品第一次下单", true);
    }

    /**
     * 电子票第一次下单
     */
    public String submitETicketOrder(ReqFirstOrder reqFirstOrder) {
        String sUrl;
        String sPara = "";

        // Same request type and pattern as submitFirstOrder, posted to the eticket path.
        sUrl = ServerConfig.getBaseUrl() + "/ver4/orderform/eticket";

        try {
            sPara = JsonUtil.toJson(reqFirstOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "电子票第一次下单", true);
    }

    /**
     * 预约票第一次下单
     */
    public String submitBookingOrder(ReqFirstOrder reqFirstOrder) {
        String sUrl;
        String sPara = "";

        // Same pattern again, posted to the booking path.
        sUrl = ServerConfig.getBaseUrl() + "/ver4/orderform/booking";

        try {
            sPara = JsonUtil.toJson(reqFirstOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "预约票第一次下单", true);
    }

    /**
     * 第二次下单
     */
    public String submitSecondOrder(ReqSecondOrder reqSubmitOrder) {
        String sUrl;
        String sPara = "";

        // Takes a ReqSecondOrder, a different type from the first-order calls, and posts it to the
        // update v3 path.
        sUrl = ServerConfig.getBaseUrl() + "/ver4/update/orderform/v3";

        try {
            sPara = JsonUtil.toJson(reqSubmitOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "第二次下单", true);
    }

    /**
     * 第三次下单
     */
    public String submitThirdOrder(ReqPayOrder reqSubmitOrder) {
        String sUrl;
        String sPara = "";

        // Takes a ReqPayOrder and posts it to the perfect v3 path.
        sUrl = ServerConfig.getBaseUrl() + "/ver4/perfect/orderform/v3";

        try {
            sPara = JsonUtil.toJson(reqSubmitOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "第三次下单", true);
    }

    /**
     * 小卖品优惠标签
     */
    public String getSnackPreferLabel(ReqSnakePreferLabel reqSnakePreferLabel) {
        String sUrl;
        String sPara = "";

        // Posts the snack offer-label request to the youhui query path. A null request is not
        // checked.
        sUrl = ServerConfig.getBaseUrl() + "/ver4/youhui/query/v2";

        try {
            sPara = JsonUtil.toJson(reqSnakePreferLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "小卖品优惠标签", true);
    }

    public String getPushTags(ReqTag reqTag) {
        String sRet = null;

        // A null tag request returns null without contacting the server.
        if (reqTag == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/ts/labels";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqTag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "获取推送标签", true);
    }

    public String unlockSnackDiscount(ReqDeleteOrderInfo reqDeleteOrderInfo) {
        String sRet = "";

        // The null check and serialization share one try block. A toJson failure therefore returns
        // the empty string without sending anything, unlike the methods that post an empty body.
        try {
            if (reqDeleteOrderInfo == null) {
                return sRet;
            }

            String sUrl = ServerConfig.getBaseUrl() + "/ver4/order/delete";

            // Serialized inside the try, so any exception skips the POST below.
            String sPara = JsonUtil.toJson(reqDeleteOrderInfo);

            return HttpEncryption.postEncrypted(sUrl, sPara, "小卖品优惠解除锁定", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sRet;
    }

    /**
     * 获取支付成功页面订单优惠广告
     */
    public String getPaySuccessAds(ReqOrderAdvert reqOrderAdvert) {
        // A null request returns null. Otherwise the serialized ReqOrderAdvert is posted with the
        // true flag.
        String sRet = null;

        if (reqOrderAdvert == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/active/favourList";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqOrderAdvert);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "获取支付成功页面订单优惠广告", true);
    }

    public String getRedDotCount(PostRedDotMsgCount redDotMsgCount) {
        String sRet = null;

        if (redDotMsgCount == null) {
            return sRet;
        }

        // This is the same /ver4/route/message URL used by getRedDotList, consumeRedDot and
        // resetRedDotCount; only the serialized request object differs between them.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/route/message";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(redDotMsgCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "获取红点消息数量", false);
    }

    /**
     * Same URL and flow as getRedDotCount, with a ReqMessage body.
     */
    public String getRedDotList(ReqMessage reqMessage) {
        String sRet = null;

        if (reqMessage == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/route/message";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "获取红点消息列表", false);
    }

    /**
     * Same URL again, with a PostReddotMsgConsume body; a null request returns null.
     */
    public String consumeRedDot(PostReddotMsgConsume postReddotMsgConsume) {
        String sRet = null;

        if (postReddotMsgConsume == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/route/message";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(postReddotMsgConsume);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "红点消息消费", false);
    }

    /**
     * 刷新订单落地状态。
     */
    public String refreshOrderStatus(PostOrderformRefresh postOrderformRefresh) {
        // A null request returns null. Otherwise the refresh request is posted with the true flag.
        String sRet = null;

        if (postOrderformRefresh == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/orderform/refresh";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(postOrderformRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "刷新订单落地状态", true);
    }

    /**
     * A null request returns the empty string without sending anything.
     */
    public String setPayPassword(ReqSetPayCode reqSetPayCode) {
        String sRet = "";

        if (reqSetPayCode == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/payPassWord/save";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqSetPayCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "设置安全密码", true);
    }

    /**
     * The cinema ID goes in the path, and the GET passes the true flag.
     */
    public String getCinemaNotices(String sCinemaId) {
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/cinema/" + sCinemaId + "/notices";

        return HttpEncryption.getEncrypted(sUrl, "影院公告", true);
    }

    /**
     * Returns the empty string for a null request, then posts the serialized request to the
     * password path.
     */
    public String getCardPassword(ReqGetCardPwd reqGetCardPwd) {
        String sRet = "";

        if (reqGetCardPwd == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/maizuocard/password";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqGetCardPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "获取卖座卡密码", true);
    }

    /**
     * Same flow as getCardPassword, posted to the infoByOrder path.
     */
    public String getCardInfoByOrder(ReqSimpleCardInfo reqSimpleCardInfo) {
        String sRet = "";

        if (reqSimpleCardInfo == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/maizuocard/infoByOrder";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqSimpleCardInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "支付添加卡校验后详情", true);
    }

    /**
     * The only request here that does not start from ServerConfig.getBaseUrl(). It reads a fixed
     * absolute address through OkHttpUtils directly, bypassing HttpEncryption.
     */
    public String getShareThumbnailJs() {
        String ret = null;

        try {
            LogUtil.info("ServerDB", "分享缩略图js");

            // If get throws, the exception is dropped and null is returned.
            ret = OkHttpUtils.getInstance().get("http://static.m.ticketapp.example/sdk/thumbnail.js/1.1.0/android.js");
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * A null request returns null. Otherwise the serialized city query is posted to the v5
     * fitCitys path.
     */
    public String getCardFitCities(PostCardSupportCitys request) {
        String sUrl;
        String sPara = "";

        if (request == null) {
            return null;
        }

        sUrl = ServerConfig.getBaseUrl() + "/v5/maizuocard/fitCitys";

        try {
            sPara = JsonUtil.toJson(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "查询卖座卡适用城市", false);
    }

    /**
     * Same shape as getCardFitCities, for the cinema IDs of one card in one city.
     */
    public String getCardFitCinemaIds(PostCardCitySupportCinema request) {
        String sUrl;
        String sPara = "";

        if (request == null) {
            return null;
        }

        sUrl = ServerConfig.getBaseUrl() + "/v5/maizuocard/fitCityCinemaIds";

        try {
            sPara = JsonUtil.toJson(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "查询单个卖座卡单个城市适用影院id", false);
    }

    /**
     * Returns the empty string for a null request. Otherwise the invite code request is posted
     * with the false flag.
     */
    public String verifyInviteCode(ReqInviteCode reqInviteCode) {
        String sRet = "";

        if (reqInviteCode == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/v5/register/inviteCode";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqInviteCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "验证邀请码", false);
    }

    /**
     * Returns null for a null request, then posts the consumption query to the v5 consumeInfo
     * path.
     */
    public String getCardConsumeRecord(PostCardConsumeRecord postCardConsumeRecord) {
        String sRet = null;

        if (postCardConsumeRecord == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/v5/maizuocard/consumeInfo";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(postCardConsumeRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "获取卖座卡消费记录", false);
    }

    /**
     * Takes no arguments, so every call sends the same URL.
     */
    public String getMemberPrivileges() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/mzvip/privileges";

        return HttpEncryption.getEncrypted(sUrl, "查询会员页显示的'我的特权'", false);
    }

    public String getMemberWelfare() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/mzvip/welfare";

        return HttpEncryption.getEncrypted(sUrl, "查询会员页显示的'会员福利'", false);
    }

    /**
     * The city is the only variable, sent as the cityId query value.
     */
    public String getMemberActivities(String cityId) {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/mzvip/activities?cityId=" + cityId;

        return HttpEncryption.getEncrypted(sUrl, "查询会员页显示的'互动活动'", false);
    }

    public String getMemberScore() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/mzvip/freshScore";

        return HttpEncryption.getEncrypted(sUrl, "查询会员等级麦点", false);
    }

    /**
     * Same cityId query shape as getMemberActivities, on the user-center banner path.
     */
    public String getCardBanner(String cityId) {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/user-center/banner?cityId=" + cityId;

        return HttpEncryption.getEncrypted(sUrl, "卖座卡相片", false);
    }

    /**
     * The sign-in helpers take no arguments and post the empty string as their body, so this class
     * supplies no user ID or session key for them.
     */
    public String getSignInStatus() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/api/signInGift/judge";

        return HttpEncryption.postEncrypted(sUrl, "", "获取会员当天打卡状态", false);
    }

    public String getSignInGiftDetail() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/api/signInGift/detail";

        return HttpEncryption.postEncrypted(sUrl, "", "打卡礼包查询", false);
    }

    /**
     * Posts an empty body to the signIn path.
     */
    public String signIn() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/api/signInGift/signIn";

        return HttpEncryption.postEncrypted(sUrl, "", "打卡", false);
    }

    /**
     * Posts an empty body to the getGift path.
     */
    public String getSignInGift() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/api/signInGift/getGift";

        return HttpEncryption.postEncrypted(sUrl, "", "领取打卡礼包", false);
    }

    /**
     * A GET with no arguments and a fixed path.
     */
    public String getPrivilegeList() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/mzvip/h5privilege/list";

        return HttpEncryption.getEncrypted(sUrl, "查询特权列表", false);
    }

    /**
     * Posts an empty body, like the sign-in calls, and returns the reply.
     */
    public String getBaseUserInfo() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/user/baseUserInfo";

        return HttpEncryption.postEncrypted(sUrl, "", "查看用户基本信息", false);
    }

    /**
     * Serializes a BaseUserInfo, a type from the response package, as the request body. Null
     * returns null.
     */
    public String updateBaseInfo(BaseUserInfo postBaseUserInfo) {
        String sRet = null;

        if (postBaseUserInfo == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/v5/user/updateBaseInfo";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(postBaseUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "更新用户基本信息", false);
    }

    /**
     * Likewise posts a response-side AddressInfo as the body; the same endpoint is labeled for
     * both updating and adding.
     */
    public String updateDeliveryInfo(AddressInfo postAddressInfo) {
        String sRet = null;

        if (postAddressInfo == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/v5/user/updateDeliveryInfo";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(postAddressInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "更新或新增邮寄地址信息", false);
    }

    /**
     * Returns null for a null request. Otherwise the point-record query is posted with the false
     * flag.
     */
    public String getPointRecord(PostUserPointRecord postUserPointRecord) {
        String sRet = null;

        if (postUserPointRecord == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/v5/score/score/recordList";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(postUserPointRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "获得用户麦点消费记录", false);
    }

    /**
     * Posts an empty body with the true flag.
     */
    public String getWelfareMore() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/mzvip/welfare/more";

        return HttpEncryption.postEncrypted(sUrl, "", "查询福利落地页的数据", true);
    }

    public String validateTask(String sTaskId) {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/mzvip/task/validate";

        // A one-entry map serialized to {"actionId": sTaskId}; a null task ID is put into the map
        // as is.
        Map map = new HashMap();

        map.put("actionId", sTaskId);

        // Starts as null rather than empty, so a failed toJson passes null on as the body.
        String sPara = null;

        try {
            sPara = JsonUtil.toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "跳转校验接口", false);
    }

    /**
     * Posts an empty body with the true flag, like getWelfareMore.
     */
    public String getTaskMore() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/mzvip/task/more";

        return HttpEncryption.postEncrypted(sUrl, "", "查询任务列表的数据", true);
    }

    /**
     * Also posts an empty body with the true flag.
     */
    public String getDeliveryInfo() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/user/deliveryInfo";

        return HttpEncryption.postEncrypted(sUrl, "", "查看邮寄地址信息", true);
    }

    /**
     * A GET with no arguments and a fixed path.
     */
    public String getNavigateBar() {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/navigatebar";

        return HttpEncryption.getEncrypted(sUrl, "底部导航栏 ", false);
    }

    public String deleteDeliveryInfo(ReqDeliveryAddress reqDeliveryAddress) {
        String sRet = null;

        // A null request returns null, while any exception during serialization or sending returns
        // the empty string, so callers can tell the two cases apart.
        try {
            if (reqDeliveryAddress == null) {
                return sRet;
            }

            String sUrl = ServerConfig.getBaseUrl() + "/v5/user/deleteDeliveryInfo";

            String sPara = JsonUtil.toJson(reqDeliveryAddress);

            return HttpEncryption.postEncrypted(sUrl, sPara, "删除邮寄地址信息", false);
        } catch (Exception e) {
            e.printStackTrace();
            sRet = "";
        }

        return sRet;
    }

    /**
     * Another message call on the shared /ver4/route/message URL, with a reset request as body.
     */
    public String resetRedDotCount(PostReddotMsgResetComingIn postReddotMsgResetComingIn) {
        String sRet = null;

        if (postReddotMsgResetComingIn == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/route/message";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(postReddotMsgResetComingIn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "重置新消息数量为0", false);

    }

    /**
     * Takes an already serialized body string and posts it unchanged; building the JSON is left to
     * the caller.
     */
    public String getOrderDetail(String sPara) {
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/orderDetail/v2";

        return HttpEncryption.postEncrypted(sUrl, sPara, "获取订单详情数据", true);
    }

    /**
     * Same as getOrderDetail: the caller's string is the body as is.
     */
    public String getOrderNotice(String sPara) {
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/order/notice";

        return HttpEncryption.postEncrypted(sUrl, sPara, "获取提醒订单", true);
    }

    /**
     * Returns null for a null request. Otherwise the serialized fit-description query is posted.
     */
    public String getCardGoodsFitDes(PostCardCitySupportCinemaFitDes postCardCitySupportCinemaFitDes) {
        String sRet = null;

        if (postCardCitySupportCinemaFitDes == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/v5/maizuocard/cinemaGoodsFitDes";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(postCardCitySupportCinemaFitDes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "查询影城的适用商品描述", false);
    }

    /**
     * @param cityId     城市ID
     * @param cinemaType 影院类型
     */
    public String getCinemaListByType(String cityId, String cinemaType, String filmId, String youhuiId, String cinemaId, String page, String count) {
        // City and cinema type go in the path, and the film, offer and cinema IDs in the query.
        // City 10, type 1, film 5, youhui 0 and cinema 3 give
        // /ver4/city/10/type/1/cinemaList_new?filmId=5&youhuiId=0&cinemaId=3.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/city/" + cityId + "/type/" + cinemaType + "/cinemaList_new" + "?filmId=" + filmId + "&youhuiId=" + youhuiId + "&cinemaId=" + cinemaId;

        return HttpEncryption.getEncrypted(sUrl, "影院列表", false);
    }

    public String getCinemaExtendList(String cityId, String cinemaId, String filmId, String youhuiId, String cinemaType) {
        // Same URL shape as getCinemaListByType with the cinemaExtendList segment. The parameter
        // order differs, so callers must match names, not positions.
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/city/" + cityId + "/type/" + cinemaType + "/cinemaExtendList" + "?filmId=" + filmId + "&youhuiId=" + youhuiId + "&cinemaId=" + cinemaId;

        return HttpEncryption.getEncrypted(sUrl, "影院扩展信息", false);
    }

    public String getOrderList(ReqOrder reqOrder) {
        String sRet = null;

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/orderList/v2";

        String sPara;

        // No null check is made. Serialization and the POST share one try block, so any exception
        // from either leaves sRet null.
        try {
            sPara = JsonUtil.toJson(reqOrder);

            sRet = HttpEncryption.postEncrypted(sUrl, sPara, "获取订单列表信息", true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sRet;
    }

    /**
     * Returns null for a null request, then posts the serialized ReqBestChoose to the v3 path.
     */
    public String getBestChoose(ReqBestChoose reqBestChoose) {
        String sRet = null;

        if (reqBestChoose == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/bestChoose/v3";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqBestChoose);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "最佳优惠", true);
    }

    /**
     * Takes the same ReqBestChoose type as getBestChoose but posts it to the fitCount path.
     */
    public String getFitCount(ReqBestChoose reqBestChoose) {
        String sRet = null;

        if (reqBestChoose == null) {
            return sRet;
        }

        String sUrl = ServerConfig.getBaseUrl() + "/ver4/fitCount";

        String sPara = "";

        try {
            sPara = JsonUtil.toJson(reqBestChoose);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpEncryption.postEncrypted(sUrl, sPara, "抵扣可用数量", true);
    }

    /**
     * A GET with no arguments and a fixed path.
     */
    public String getCardNotice() {
        String sUrl = ServerConfig.getBaseUrl() + "/ver4/user/notice";

        return HttpEncryption.getEncrypted(sUrl, "获取卡通知", false);
    }

    /**
     * The city is the only variable, as the cityId query value.
     */
    public String getHotActivities(String cityId) {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/hot-activities/activities?cityId=" + cityId;

        return HttpEncryption.getEncrypted(sUrl, "热门活动", false);
    }

    /**
     * Same shape as getHotActivities, on the subjects path.
     */
    public String getHotActivitySubjects(String cityId) {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/hot-activities/subjects?cityId=" + cityId;

        return HttpEncryption.getEncrypted(sUrl, "热门活动-专题", false);
    }

    /**
     * Same cityId query, on the hit-movies subjects path.
     */
    public String getHotMovieSubjects(String cityId) {
        String sUrl = ServerConfig.getBaseUrl() + "/v5/hit-movies/subjects?cityId=" + cityId;

        return HttpEncryption.getEncrypted(sUrl, "热映电影-专题", false);
    }
}

/*
 * Client-side data layer for the app's server API. Nearly every public method asks the shared
 * ApiRequests instance, through getBuilder, for a raw response string. It then turns that string
 * into a ResponseEntity with the inherited parseResponse or parseResponseWithType, or reads the
 * status field from a JSONObject to produce a boolean or a plain string. The class holds no state
 * besides that one builder and imposes no call order of its own. Each method waits on the string
 * its request returns, and secondOrder also sleeps between retries, so callers belong off the main
 * thread. Exceptions raised inside the try blocks are logged or printed, and the caller gets null
 * or false.
 */
package com.rensarix.maizuo.server.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.rensarix.baselibrary.http.okHttp.OkHttpUtils;
import com.rensarix.maizuo.ob.requestOb.BindMaizuoKa;
import com.rensarix.maizuo.ob.requestOb.MaiZuoCardImage;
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
import com.rensarix.maizuo.ob.requestOb.RecommendFilm;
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
import com.rensarix.maizuo.ob.requestOb.RespOrderUsableCount;
import com.rensarix.maizuo.ob.responseOb.AdInfo;
import com.rensarix.maizuo.ob.responseOb.AddressInfo;
import com.rensarix.maizuo.server.object.AppVersion;
import com.rensarix.maizuo.ob.responseOb.AuthCodeInfo;
import com.rensarix.maizuo.ob.responseOb.BanksInfoMsg;
import com.rensarix.maizuo.ob.responseOb.BannerInfo;
import com.rensarix.maizuo.ob.responseOb.BaseUserInfo;
import com.rensarix.maizuo.ob.responseOb.BindMaizuoCard;
import com.rensarix.maizuo.ob.responseOb.CardCitySupportCinemaIds;
import com.rensarix.maizuo.ob.responseOb.CardCitySupportCinemaInfos;
import com.rensarix.maizuo.ob.responseOb.CardConsumeRecordList;
import com.rensarix.maizuo.ob.responseOb.CardSupportCityInfo;
import com.rensarix.maizuo.ob.responseOb.CardvoucherInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaDetail;
import com.rensarix.maizuo.ob.responseOb.CinemaExtendInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaFilm;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaNotice;
import com.rensarix.maizuo.ob.responseOb.CinemaSingleSchedule;
import com.rensarix.maizuo.ob.responseOb.City;
import com.rensarix.maizuo.ob.responseOb.Comment;
import com.rensarix.maizuo.ob.responseOb.Config;
import com.rensarix.maizuo.ob.responseOb.CouponCardInfo;
import com.rensarix.maizuo.ob.responseOb.FilmDerivative;
import com.rensarix.maizuo.ob.responseOb.FilmDetailInfo;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;
import com.rensarix.maizuo.ob.responseOb.FilmResult;
import com.rensarix.maizuo.ob.responseOb.HotActivitiesSubjectInfo;
import com.rensarix.maizuo.ob.responseOb.HotMoviesSubjectInfo;
import com.rensarix.maizuo.ob.responseOb.LabelExplainInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;
import com.rensarix.maizuo.ob.responseOb.MemberActive;
import com.rensarix.maizuo.ob.responseOb.MemberGiftDetail;
import com.rensarix.maizuo.ob.responseOb.MemberPower;
import com.rensarix.maizuo.ob.responseOb.MemberScore;
import com.rensarix.maizuo.ob.responseOb.MemberTask;
import com.rensarix.maizuo.ob.responseOb.MemberWelfare;
import com.rensarix.maizuo.ob.responseOb.MemberWelfareGround;
import com.rensarix.maizuo.ob.responseOb.NavigateBarInfo;
import com.rensarix.maizuo.ob.responseOb.OrderDetail;
import com.rensarix.maizuo.ob.responseOb.OrderList;
import com.rensarix.maizuo.ob.responseOb.OrderResult;
import com.rensarix.maizuo.ob.responseOb.PayReturnExtInfo;
import com.rensarix.maizuo.ob.responseOb.PowerList;
import com.rensarix.maizuo.ob.responseOb.Preferential;
import com.rensarix.maizuo.ob.responseOb.RedDotMsgCount;
import com.rensarix.maizuo.ob.responseOb.RedDotMsgInfo;
import com.rensarix.maizuo.ob.responseOb.ResPayOrder;
import com.rensarix.maizuo.ob.responseOb.RespBestChoose;
import com.rensarix.maizuo.ob.responseOb.RespGetCardPwd;
import com.rensarix.maizuo.ob.responseOb.RespOrderAdvert;
import com.rensarix.maizuo.ob.responseOb.RespPushTag;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ResultAd;
import com.rensarix.maizuo.ob.responseOb.ResultApp;
import com.rensarix.maizuo.ob.responseOb.ScheduleDetail;
import com.rensarix.maizuo.ob.responseOb.SeatLoad;
import com.rensarix.maizuo.ob.responseOb.SignState;
import com.rensarix.maizuo.ob.responseOb.SnakePreferLabel;
import com.rensarix.maizuo.ob.responseOb.UploadImage;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.ob.responseOb.UserPointRecord;
import com.rensarix.maizuo.ob.responseOb.WxCardOb;
import com.rensarix.maizuo.server.config.ServerConfig;
import com.rensarix.maizuo.utils.JsonUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ServerDbImpl extends BaseServerDao{

    /**
     * Log tag used by the LogUtil calls in this class. Several catch blocks print the stack trace
     * instead, and a few log nothing.
     */
    private static final String TAG = "ServerDBImpl";

    /**
     * Reports a tracking JSON object. It returns the status string only when it equals STATUS_OK,
     * so callers see either that constant or null. An empty reply, a failed parse or any other
     * status all give null.
     */
    public String postUserTrack(JSONObject track) {
        String resultStr = getBuilder().reportInfo(track);
        try {
            // Object.class is enough here because only the status is read; the data payload is
            // ignored.
            ResponseEntity<Object> responseEntity = parseResponse(resultStr, "data", Object.class);
            if (responseEntity != null) {
                if (STATUS_OK.equals(responseEntity.getStatus()))
                    return responseEntity.getStatus();
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "postUserTrack " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "ok" when a plain GET to a fixed endpoint comes back with non-empty text that parses
     * as a JSON object. Otherwise it returns null. This is the only method here that bypasses the
     * ApiRequests builder and calls OkHttpUtils directly.
     */
    public String checkWifi() {
        String result = null;
        try {
            LogUtil.info(TAG, "检测wifi是否连通");
            String url = "http://open.cinema-service.example/wifi/check";
            String resultStr = OkHttpUtils.getInstance().get(url);
            if (StringUtil.isEmpty(resultStr)) {
            } else {
                // Parsing serves as the check. Text that is not a JSON object throws, the catch
                // logs it and result stays null. A successful parse means the reply is JSON, and
                // no field of it is read.
                JSONObject object = new JSONObject(resultStr);
                result = "ok";
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "checkWifi:" + e.getMessage());
        }

        return result;
    }

	/**
	 * The single request builder shared by every call below; it is created when the instance is
	 * built.
	 */
	private ApiRequests builder = new ApiRequests();;

	/**
	 * Every request goes through here. If the field has been set to null, a fresh ApiRequests is
	 * created and kept, so callers never receive null.
	 */
	private ApiRequests getBuilder() {
		if (builder == null)
			builder = new ApiRequests();
		return builder;
	}

	/**
	 * Fetches the city list and keeps only the entries whose type is "1". It returns null when the
	 * reply is empty, fails to parse, has a status other than STATUS_OK or carries no list. It
	 * returns an empty list when none of the cities match.
	 */
	public List<City> getCityList() {
		List<City> cityInfoList = null;
		String resultStr = getBuilder().getCityList();
		if (StringUtil.isEmpty(resultStr)) {
		} else {
			try {
				// parseResponseWithType gets both the element class and the full List<City> type,
				// because Gson needs the TypeToken to rebuild a generic list from the "data"
				// field.
				ResponseEntity<City> responseEntity = parseResponseWithType(resultStr, "data", City.class,
                        new TypeToken<List<City>>() {
                        }.getType());
				if (responseEntity != null) {
					if (STATUS_OK.equals(responseEntity.getStatus())) {
						// The list is allocated only after a non-empty server list is seen. That
						// is why a null return (nothing usable) differs from an empty return (a
						// list arrived, but no type "1" entries).
						if (responseEntity.getObjectList() != null && responseEntity.getObjectList().size() > 0) {
							cityInfoList = new ArrayList<City>();
							for (City city : responseEntity.getObjectList()) {
								// String comparison against the literal, so a city whose type is
								// null is skipped rather than throwing. Example: cities with types
								// "1", "2", "1" produce a two-element list.
								if ("1".equals(city.getType())) {
									LogUtil.error(TAG, "name:" + city.getName());
									cityInfoList.add(city);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "getCityList:" + e.getMessage());
			}
		}
		return cityInfoList;
	}

	/**
	 * Loads banner entries as a list. position is passed twice: once inside the ReqBannerInfo
	 * built with type, and again as a separate argument next to cinemaId and cityCode.
	 */
	public ResponseEntity<BannerInfo> getBanner(String position, String cinemaId, String cityCode,String type) {
		ResponseEntity<BannerInfo> responseEntity = null;
		ReqBannerInfo bannerInfo=new ReqBannerInfo(type,position);
		String resultStr = getBuilder().getBannerList(bannerInfo,position,cinemaId,cityCode);
		try {
			// No empty-reply check comes first; whatever the builder returned goes straight to
			// parseResponseWithType. Any exception from it is logged, and null is returned.
			responseEntity = parseResponseWithType(resultStr, "data", BannerInfo.class, new TypeToken<List<BannerInfo>>() {
			}.getType());
		} catch (Exception e) {
			LogUtil.error(TAG, "getBanner:" + e.getMessage());
		}
		return responseEntity;
	}

	/**
	 * Fetches upgrade information for the given agent, device and version. It parses the "data"
	 * field as a single AppVersion, and only when the reply is non-empty; otherwise it returns
	 * null.
	 */
	public ResponseEntity<AppVersion> getAppVersion(String agentId, String equipmentId,String version) {
		ResponseEntity<AppVersion> responseEntity = null;
		String resultStr = getBuilder().getUpgradeInfo(agentId,equipmentId,version);
		if(!StringUtil.isEmpty(resultStr)) {
			try {
				responseEntity = parseResponse(resultStr, "data", AppVersion.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "getAppVersion:" + e.getMessage());
			}
		}
		return responseEntity;
	}

	/**
	 * Fetches film details for a city and film, passing the user's session pair through. The reply
	 * is parsed as a list of FilmDetailInfo, and the entity carries the list rather than a single
	 * object.
	 */
	public ResponseEntity<FilmDetailInfo> getFilmDetailInfo(String cityId, String filmId, String userId, String sessionKey, String type) {
		ResponseEntity<FilmDetailInfo> responseEntity = null;
		String resultStr = getBuilder().getFilmExtInfo(cityId,filmId,userId,sessionKey,type);
		try {
			responseEntity = parseResponseWithType(resultStr, "data", FilmDetailInfo.class, new TypeToken<List<FilmDetailInfo>>() {
			}.getType());
		} catch (Exception e) {
			LogUtil.error(TAG, "getFilmDetailInfo:" + e.getMessage());
		}
		return responseEntity;
	}

	/**
	 * Fetches the products linked to a film in a city, parsed as a single FilmDerivative object.
	 * The log label in the catch reads getFilmDetailInfo.
	 */
	public ResponseEntity<FilmDerivative> getFilmDerivative(String movieId, String cityId) {
		ResponseEntity<FilmDerivative> responseEntity = null;
		String resultStr = getBuilder().getMovieProducts(movieId,cityId);
		try {
			responseEntity = parseResponse(resultStr, "data", FilmDerivative.class);
		} catch (Exception e) {
			LogUtil.error(TAG, "getFilmDetailInfo:" + e.getMessage());
		}
		return responseEntity;
	}

	/**
	 * Loads one page of feed comments. index selects the page and topFlag is sent as given. All
	 * seven arguments go unchanged to the builder's getFilmComments, and the reply is parsed as a
	 * Comment list.
	 */
	public ResponseEntity<Comment> getFilmComments(String feedType,String sourceId,String index,String topFlag,String userId,String sessionKey,String type) {
		ResponseEntity<Comment> responseEntity = null;
		String res = getBuilder().getFilmComments(feedType,sourceId,index,topFlag,userId,sessionKey,type);
		try {
			responseEntity = parseResponseWithType(res, "data", Comment.class, new TypeToken<List<Comment>>() {
			}.getType());
		} catch (Exception e) {
			LogUtil.error(TAG, "getFilmComments:" + e.getMessage());
		}
		return responseEntity;
	}

	/**
	 * 添加评论
	 */
	public ResponseEntity<Object> publishFeed(PostPublishFeed postPublishFeed){
		// Result is the raw entity, so the caller checks its status itself. It is null only when
		// parsing throws.
		ResponseEntity<Object> responseEntity = null;
		String resultStr =getBuilder().publishComment(postPublishFeed);
		try {
			responseEntity = parseResponse(resultStr,"data", Object.class);
		} catch (Exception e) {
			LogUtil.error(TAG, "ResultPublishFeed:" + e.getMessage());
		}
		return responseEntity;		
	}

	/**
	 * 点赞 修改我的排片状态
	 * 
	 * @param feedId
	 * @param userId
	 * @param sessionKey
	 * @param type 操作
	 */
	public boolean praise(String feedId, String userId, String sessionKey, String type) {
		boolean flag = false;
		// Sends through the builder's lineUpComment call. The result is true only for a parsed
		// status equal to STATUS_OK. An empty reply, a parse failure, a null entity or any other
		// status all yield false.
		String resultStr = getBuilder().lineUpComment(feedId, userId, sessionKey, type);
		if (StringUtil.isEmpty(resultStr)) {

		} else {
			try {
				ResponseEntity<Object> responseEntity = parseResponse(resultStr, "data", Object.class);
				if (responseEntity != null) {
					if (STATUS_OK.equals(responseEntity.getStatus())) {
						flag = true;
					}
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "praise:" + e.getMessage());
			}
		}
		return flag;
	}

	/**
	 * 评论点赞
	 *
	 * @param feedId
	 *            评论 id
	 * @param type
	 *            赞或取消赞
	 * @return true 操作成功，false 操作失败
	 */
	public boolean praiseFeed(String feedId, String userId, String sessionKey, String type) {
		boolean flag = false;
		// Same flow as praise, but through likeComment. The boolean reflects only the status,
		// never the returned data.
		String resultStr = getBuilder().likeComment(feedId, userId, sessionKey, type);
		if (StringUtil.isEmpty(resultStr)) {

		} else {
			try {
				ResponseEntity<Object> responseEntity = parseResponse(resultStr, "data", Object.class);
				if (responseEntity != null) {
					if (STATUS_OK.equals(responseEntity.getStatus())) {
						flag = true;
					}
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "FeedPraise:" + e.getMessage());
			}
		}
		return flag;
	}

	/**
	 * Thin wrapper over getCinemaListByType. All seven string arguments go through unchanged, and
	 * the reply is parsed as a CinemaInfo list. page and count are strings here, not ints.
	 */
	public ResponseEntity<CinemaInfo> getCinemaList(String cityId, String cinemaType, String filmId, String youhuiId, String cinemaId, String page, String count) {
		ResponseEntity<CinemaInfo> responseEntity = null;
		String res = getBuilder().getCinemaListByType(cityId,cinemaType,filmId,youhuiId,cinemaId,page,count);
		try {
			responseEntity = parseResponseWithType(res, "data", CinemaInfo.class, new TypeToken<List<CinemaInfo>>() {
			}.getType());
		} catch (Exception e) {
			LogUtil.error(TAG, "getCinemaList:" + e.getMessage());
		}
		return responseEntity;
	}

    public ResponseEntity<CinemaInfo> getCityCinemaList(String cityId,String cinemaId, String page,String count) {
        ResponseEntity<CinemaInfo> responseEntity = null;
        // Fixes cinemaType to "1" and leaves filmId and youhuiId null. Only cityId, cinemaId,
        // page and count vary.
        String res = getBuilder().getCinemaListByType(cityId,"1",null,null,cinemaId,page,count);
        try {
            responseEntity = parseResponseWithType(res, "data", CinemaInfo.class, new TypeToken<List<CinemaInfo>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.error(TAG, "getCityCinemaList:" + e.getMessage());
        }
        return responseEntity;
    }

	/**
	 * 获取影院排期影片列表
	 * 
	 * @param cinemaId
	 */
	public ResponseEntity<CinemaFilm> getScheduleFilms(String cinemaId) {
		ResponseEntity<CinemaFilm> responseEntity = null;
		String resultStr = getBuilder().getCinemaMovies(cinemaId);
		try {
			// The cinema's films come back as a list inside "data", hence the List<CinemaFilm>
			// TypeToken.
			responseEntity = parseResponseWithType(resultStr, "data", CinemaFilm.class, new TypeToken<List<CinemaFilm>>() {
			}.getType());
		} catch (Exception e) {
			LogUtil.error(TAG, "getScheduleFilmTask:" + e.getMessage());
		}
		return responseEntity;
	}

	/**
	 * 获取影院单个排期信息
	 */
	public ResponseEntity<CinemaSingleSchedule> getSingleSchedule(ReqCinemaSingleSchedule params) {
		ResponseEntity<CinemaSingleSchedule> responseEntity = null;
		String resultStr = getBuilder().getSingleDaySchedule(params);
		try {
			// Unlike the film list above, the single-day schedule is parsed as one
			// CinemaSingleSchedule object from "data".
			responseEntity = parseResponse(resultStr, "data", CinemaSingleSchedule.class);
		} catch (Exception e) {
			LogUtil.error(TAG, "getScheduleFilmTask:" + e.getMessage());
		}
		return responseEntity;
	}

	/**
	 * ids is a single string passed as is, so any joining of several ids is up to the caller. The
	 * reply is parsed as a FilmInfo list.
	 */
	public ResponseEntity<FilmInfo> getFilmSimpleByIds(String cityCode, String ids) {
		ResponseEntity<FilmInfo> responseEntity = null;
		String res = getBuilder().getFilmInfoByIds(cityCode,ids);
		try {
			responseEntity = parseResponseWithType(res, "data", FilmInfo.class, new TypeToken<List<FilmInfo>>() {
			}.getType());
		} catch (Exception e) {
			LogUtil.error(TAG, "getFilmSimpleByIds:" + e.getMessage());
		}
		return responseEntity;
	}

	/**
	 * Asks the server for its current time and returns the top-level "timeNow" text. It returns
	 * null when the reply is empty, the status differs from STATUS_OK, or the field is missing or
	 * empty.
	 */
	public String getTimestamp() {
		String timeNow = null;
		String resultStr = getBuilder().getSystemTime();
		if (StringUtil.isEmpty(resultStr)) {

		} else {
			try {
				JSONObject object = new JSONObject(resultStr);
				if (object != null) {
					String status = object.optString("status");
					if (status != null && STATUS_OK.equals(status)) {
						// optString returns "" for a missing key, so the emptiness check below
						// turns both a missing and a blank timeNow into null.
						timeNow = object.optString("timeNow");
						if (StringUtil.isEmpty(timeNow)) {
							timeNow = null;
						}
					}
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "getTimestamp:" + e.getMessage());
			}
		}

		return timeNow;
	}

	/**
	 * Third-party login: token, type and sign go to thirdPartyLogin, and the "data" field becomes
	 * a User. An empty reply returns null without parsing.
	 */
	public ResponseEntity<User> loginThird(String token,String type,String sign) {
		ResponseEntity<User> responseEntity = null;
		String resultStr = getBuilder().thirdPartyLogin(token,type,sign);
		if (StringUtil.isEmpty(resultStr)) {

		} else {
			try {
				responseEntity = parseResponse(resultStr, "data", User.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "loginThrid:" + e.getMessage());
			}
		}
		return responseEntity;
	}

	/**
	 * 获取广告信息
	 * 
	 * @param cityId
	 *            城市编码
	 * @param agentId
	 *            影投编码
	 * @param data
	 *            推送数据
	 * @return 广告信息，参数无效或获取失败时为null
	 */
	public ResponseEntity<ResultAd> getAdInfo(String cityId, String agentId, ReqAdInfo data) {
		ResponseEntity<ResultAd> responseEntity = null;
		// All three inputs are required. If any is missing, no request is made.
		if (!StringUtil.isEmpty(cityId) && !StringUtil.isEmpty(agentId) && data != null) {
			String resultStr = getBuilder().getCityAds(cityId,agentId,data);
			try {
				responseEntity = parseResponse(resultStr, "data", ResultAd.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "getAdInfo:" + e.getMessage());
			}
		}
		return responseEntity;
	}

	/**
	 * index and count are ints and page through the city's films. The whole page arrives as one
	 * FilmResult object, not a list.
	 */
	public ResponseEntity<FilmResult> getCityFilms(String cityId, int index, int count, String type) {
		ResponseEntity<FilmResult> responseEntity = null;
		String resultStr =getBuilder().getCityFilms(cityId,index,count,type);
		if(!StringUtil.isEmpty(resultStr)) {
			try {
				responseEntity = parseResponse(resultStr, "data", FilmResult.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "getCityFilms:" + e.getMessage());
			}
		}
		return responseEntity;
	}



	/**
	 * 获取影院详细信息
	 * 
	 * @param cinemaId
	 */
	public ResponseEntity<CinemaDetail> getCinemaExInfo(String cinemaId) {
		// Parses "data" as a single CinemaDetail. No empty-reply check comes first, so
		// parseResponse sees whatever the builder returned.
		ResponseEntity<CinemaDetail> responseEntity = null;
		String res = getBuilder().getCinemaDetail(cinemaId);
		try {
			responseEntity = parseResponse(res, "data", CinemaDetail.class);
		} catch (Exception e) {
			LogUtil.error(TAG, "getCinemaExInfoList:" + e.getMessage());
		}
		return responseEntity;
	}

	/**
	 * The cinema's goods come back as a list. On failure only the method name is logged, without
	 * the exception message.
	 */
	public ResponseEntity<CinemaGoodInfo> getCinemaGoodsInfo(String cinemaId) {
		ResponseEntity<CinemaGoodInfo> responseEntity = null;
		String res = getBuilder().getCinemaGoods(cinemaId);
		try {
			responseEntity = parseResponseWithType(res, "data", CinemaGoodInfo.class, new TypeToken<List<CinemaGoodInfo>>() {
			}.getType());
		} catch (Exception e) {
			LogUtil.error(TAG, "getCinemaGoodsInfo");
		}
		return responseEntity;
	}

	/**
	 * Fetches the seat map for one screening (foretellId) in a cinema and city. An empty reply
	 * returns null before any parsing.
	 */
	public ResponseEntity<SeatLoad> getSeatLoad(String cinemaId, String foretellId, String cityId) {
		ResponseEntity<SeatLoad> responseEntity = null;
		String resultStr = getBuilder().getSeatInfo(cinemaId,foretellId,cityId);
		if (StringUtil.isEmpty(resultStr)) {

		} else {
			try {
				// Passes null instead of "data" as the key, unlike most calls here.
				// activateMaizuoKa and payOrder make the same choice.
				responseEntity = parseResponse(resultStr, null, SeatLoad.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "getSeatLoad:" + e.getMessage());
			}
		}
		return responseEntity;
	}

	/**
	 * 执行锁座操作
	 * 
	 * @param lockSeat
	 */
	public ResponseEntity<OrderResult> lockSeats(ReqSeatLock lockSeat) {
		ResponseEntity<OrderResult> responseEntity = null;
		// A null request skips the network call entirely and returns null.
		if (lockSeat != null) {
			String resultStr =getBuilder().lockSeat(lockSeat);
			try {
				responseEntity = parseResponse(resultStr, "data", OrderResult.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "lockSeatInfos:" + e.getMessage());
			}
		}
		return responseEntity;
	}

	/**
	 * 执行下单
	 * 
	 * @param req
	 * @param from
	 *            1、2、3 分别对应不同的下单接口
	 */
	public ResponseEntity<OrderResult> firstOrder(ReqFirstOrder req, int from) {
		ResponseEntity<OrderResult> responseEntity = null;
		String resultStr = null;
		try {
			// from picks the builder call: 1 submitETicketOrder, 2 submitBookingOrder, 3
			// submitFirstOrder. Any other value sends nothing, and resultStr stays null when it
			// reaches parseResponse.
			if (from == 1) {
				resultStr = getBuilder().submitETicketOrder(req);
			} else if (from == 2) {
				resultStr = getBuilder().submitBookingOrder(req);
			} else if (from == 3) {
				resultStr = getBuilder().submitFirstOrder(req);
			}
			// Parsing happens inside the same try as the request, so an exception from the builder
			// call is logged like a parse error, and the result stays null.
			responseEntity = parseResponse(resultStr, "data", OrderResult.class);
		} catch (Exception e) {
			LogUtil.error(TAG, "FirstOrder:" + e.getMessage());
		}
		return responseEntity;
	}

	/**
	 * Submits the second-stage order and resubmits the same request while the server answers 6005,
	 * up to five times; a sixth 6005 is returned for the caller's retry dialog.
	 * Because of Thread.sleep, each retry blocks the calling thread for a second, so this must run
	 * off the main thread.
	 */
	public ResponseEntity<OrderResult> secondOrder(ReqSecondOrder params) {
		// Counts the retries, for the debug log and to bound the loop.
		int i = 0;
		ResponseEntity<OrderResult> responseEntity = null;
		// The loop ends on an empty response, a null parse result, a status other than 6005 or a
		// 6005 after five retries (returned as is, including "0"), or an exception. The first two
		// cases and the exception all leave the result null.
		while (true) {
			// i is the number of retries already made; it is 0 on the first request.
			LogUtil.debug(TAG, "lockSeat=" + i);
			// The same params object is resubmitted on every pass, so the retries send an
			// identical request.
			String resultStr =getBuilder().submitSecondOrder(params);
			if (StringUtil.isEmpty(resultStr)) {
                break;
			} else {
				try {
					ResponseEntity<OrderResult> result = parseResponse(resultStr, "data", OrderResult.class);
					if (result != null) {
						if (!STATUS_OK.equals(result.getStatus())) {
							// 6005 时等待一秒后重试
							if ("6005".equals(result.getStatus()) && i < 5) {
                                // An interrupt during this wait throws InterruptedException. The
                                // generic catch below logs it and breaks, so the method returns
                                // null.
                                Thread.sleep(1000L);
								// Trace: replies of 6005, 6005, 6005, 6005, 6005, 6005 raise i
								// from 0 to 5 over five sleeps. The sixth reply, seen with i equal
								// to 5, takes the else branch and is returned. That makes six
								// requests and about five seconds of waiting.
								i++;
							} else {
								responseEntity = result;
								break;
							}
						} else {
							responseEntity = result;
							break;
						}
					} else {
						break;
					}
				} catch (Exception e) {
					LogUtil.error(TAG, "secondOrder:" + e.getMessage());
					break;
				}
			}
		}
		return responseEntity;
	}

	/**
	 * Unlocks the seats of an order. It returns the orderId passed in when the server answers with
	 * STATUS_OK, and null otherwise. A non-OK parsed reply is also written to the debug log in
	 * full.
	 */
	public String unlockSeat(String orderId, String userId, String sessionKey) {
		String ticketInfo = null;
		String resultStr = getBuilder().unlockSeat(orderId,userId,sessionKey);
		if (StringUtil.isEmpty(resultStr)) {

		} else {
			try {
				ResponseEntity<Object> responseEntity = parseResponse(resultStr, "data", Object.class);
				if (responseEntity != null && STATUS_OK.equals(responseEntity.getStatus())) {
					ticketInfo = orderId;
				} else {
					LogUtil.debug(TAG, "lockSeat=============error:" + resultStr);
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "unLockSeat:" + e.getMessage());
			}
		}

		return ticketInfo;
	}

	/**
	 * 
	 * @param sid
	 *            用户唯一标识
	 * @param ssid
	 *            影投唯一标识
	 * @param snakeposition
	 *            用户位置
	 * @param cimemaId
	 *            影院编码
	 */
	public boolean collectCinema(String cinemaId, String userId, String sessionKey, String cancelType) {
		// The javadoc parameters do not match this signature. cinemaId, userId, sessionKey and
		// cancelType go to collectCinema, and cancelType is presumably what switches between
		// collecting and cancelling.
		boolean flag = false;
		String resultStr = getBuilder().collectCinema(cinemaId,userId,sessionKey,cancelType);
		if (StringUtil.isEmpty(resultStr)) {

		} else {
			try {
				// Reads the raw top-level "status" instead of going through parseResponse. Success
				// needs only that field to equal STATUS_OK, whatever "data" holds.
				JSONObject object = new JSONObject(resultStr);
				if (object != null) {
					String status = object.optString("status");
					if (STATUS_OK.equals(status)) {
						flag = true;
					}
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "CollectCinema:" + e.getMessage());
			}
		}

		return flag;
	}

	public ResponseEntity<CouponCardInfo> getCouponCardInfoList(String userId, String sessionKey) {
		ResponseEntity<CouponCardInfo> responseEntity = null;
		// userId and sessionKey are required; if either is empty, no request is sent and the result is
		// null.
		if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {

		} else {
			String resultStr = getBuilder().getCashCoupons(userId,sessionKey);
			try {
				// Cash coupons arrive as a list in "data", so the entity's list, not its single
				// object, holds them.
				responseEntity = parseResponseWithType(resultStr, "data", CouponCardInfo.class,
						new TypeToken<List<CouponCardInfo>>() {
				}.getType());
			} catch (Exception e) {
				LogUtil.error(TAG, "getCouponCardInfoList:" + e.getMessage());
			}
		}
		return responseEntity;
	}

	/**
	 * 订单页去查询代金券
	 */
	public ResponseEntity<CouponCardInfo> queryAvailableCouponList(ReqCardCount reqCardCount) {

		ResponseEntity<CouponCardInfo> responseEntity = null;
		// The order-page query needs a request object. A null one returns null without contacting
		// the server.
		if (reqCardCount != null) {
			String resultStr =getBuilder().getAvailableCoupons(reqCardCount);
			try {
				responseEntity = parseResponseWithType(resultStr, "data", CouponCardInfo.class,
						new TypeToken<List<CouponCardInfo>>() {
				}.getType());
			} catch (Exception e) {
				LogUtil.error(TAG, "queryAvailableCouponList:" + e.getMessage());
			}
		}
		return responseEntity;
	}

	/**
	 * Binds the cash coupon cardId to the user. The raw entity is returned so the caller can read
	 * its status and error message.
	 */
	public ResponseEntity<Object> bindCouponCard(String userId, String sessionKey, String cardId) {
		ResponseEntity<Object> responseEntity = null;
		String resultStr = getBuilder().bindCashCoupon(userId, sessionKey, cardId);
		try {
			responseEntity = parseResponse(resultStr, "data", Object.class);
		} catch (Exception e) {
			LogUtil.error(TAG, "bindCouponCard:" + e.getMessage());
		}
		return responseEntity;
	}

	public ResponseEntity<BanksInfoMsg> getBanksInfo(String cityId, String cardBin) {
		ResponseEntity<BanksInfoMsg> responseEntity = null;
		// cardBin is passed with cityId to getBankInfo, and the reply is parsed as a list of bank
		// entries. Failures are only printed, not logged through LogUtil.
		String resultStr = getBuilder().getBankInfo(cityId,cardBin);
		try {
			responseEntity = parseResponseWithType(resultStr, "data", BanksInfoMsg.class, new TypeToken<List<BanksInfoMsg>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseEntity;
	}

	public ResponseEntity<User> login(ReqLogin reqLogin) {
		ResponseEntity<User> responseEntity = null;
		// Account methods from here to setPassword share one shape: a null request returns null,
		// otherwise the reply is parsed and any exception is logged and printed.
		if (reqLogin != null) {
			String resultStr = getBuilder().newUserLogin(reqLogin);
			try {
				responseEntity = parseResponse(resultStr, "data", User.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "login:" + e.getMessage());
				e.printStackTrace();
			}
		}
		return responseEntity;
	}

	public ResponseEntity<AuthCodeInfo> getAuthCode(ReqAuthCode reqAuthCode) {
		ResponseEntity<AuthCodeInfo> responseEntity = null;
		if (reqAuthCode != null) {
			// Captcha request; "data" becomes an AuthCodeInfo. Its catch logs under the label
			// "login".
			String resultStr = getBuilder().getCaptchaRequest(reqAuthCode);
			try {
				responseEntity = parseResponse(resultStr, "data", AuthCodeInfo.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "login:" + e.getMessage());
				e.printStackTrace();
			}
		}
		return responseEntity;
	}

	public ResponseEntity<User> register(ReqRegister reqRegister) {
		ResponseEntity<User> responseEntity = null;
		if (reqRegister != null) {
			// Registration returns the created User from "data". The caller checks the entity
			// status before using it.
			String resultStr = getBuilder().registerUser(reqRegister);
			try {
				responseEntity = parseResponse(resultStr, "data", User.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "login:" + e.getMessage());
				e.printStackTrace();
			}
		}
		return responseEntity;
	}

	public ResponseEntity<String> checkCode(ReqCheckCode checkCode) {
		ResponseEntity<String> responseEntity = null;
		if (checkCode != null) {
			// Verifies a reset code through verifyResetCode. "data" is parsed as a String, so the
			// entity's object is that text.
			String resultStr =getBuilder().verifyResetCode(checkCode);
			try {
				responseEntity = parseResponse(resultStr, "data", String.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "login:" + e.getMessage());
				e.printStackTrace();
			}
		}
		return responseEntity;
	}

	public ResponseEntity<Object> setPassword(ReqSetPas setPas) {
		ResponseEntity<Object> objectResponseEntity = null;
		if (setPas != null) {
			// Sends the new password through resetPassword. Only the entity status and message
			// matter, so "data" is read as Object.
			String resultStr = getBuilder().resetPassword(setPas);
			try {
				objectResponseEntity = parseResponse(resultStr, "data", Object.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "login:" + e.getMessage());
				e.printStackTrace();
			}
		}
		return objectResponseEntity;
	}

	public ResponseEntity<User> getUserInfo(String userId, String sessionKey, String equipmentId) {
		ResponseEntity<User> responseEntity = null;
		// Loads the user's profile for the session pair and device. An empty reply returns null
		// before parsing.
		String resultStr =getBuilder().getUserInfo(userId,sessionKey,equipmentId);
		if (StringUtil.isEmpty(resultStr)) {
		} else {
			try {
				responseEntity = parseResponse(resultStr, "data", User.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "getUserInfo:" + e.getMessage());
			}
		}
		return responseEntity;
	}

	/**
	 * 登录成功后 上报用户信息
	 * 
	 * @param puser
	 */
	public String putInfo(PostPutInfo puser) {
		String resultStr = null;
		// A null puser returns "" without a request. Otherwise the login report is sent, and null
		// is returned whatever the reply was, so the return value only tells the two cases apart.
		if (puser == null) {
			resultStr = "";
		} else {
			String response = getBuilder().reportLoginInfo(puser);
			if (StringUtil.isEmpty(response)) {

			}
		}

		return resultStr;
	}

	/**
	 * 发送验证码
	 * 
	 * @param mobile
	 *            手机号
	 * @param validCode
	 *            验证码
	 * @param userId
	 *            用户唯一标识
	 * @param sessionKey
	 */
	public ResponseEntity<Object> sendSmsCode(String mobile, String validCode, String userId, String sessionKey) {
		ResponseEntity<Object> responseEntity = null;
		// mobile and validCode are required. userId and sessionKey are passed through even when empty.
		if (!StringUtil.isEmpty(mobile) && !StringUtil.isEmpty(validCode)) {
			// The request goes through the builder's bindPhone with all four values, and the reply
			// is parsed only when it is non-empty.
			String resultStr = getBuilder().bindPhone(mobile,validCode,userId,sessionKey);
			if (StringUtil.isEmpty(resultStr)) {

			} else {
				try {
					responseEntity = parseResponse(resultStr, "data", Object.class);
				} catch (Exception e) {
					LogUtil.error(TAG, "sendSms:" + e.getMessage());
				}
			}
		}
		return responseEntity;
	}

	/**
	 * 发送验证码
	 */
	public ResponseEntity<Object> sendSms(PostSendSms postSendSms) {
		ResponseEntity<Object> objectResponseEntity = null;
		// No null check on postSendSms. The object goes straight to the builder, and only a
		// non-empty reply is parsed.
		String resultStr = getBuilder().sendSms(postSendSms);
		if (StringUtil.isEmpty(resultStr)) {

		} else {
			try {
				objectResponseEntity = parseResponse(resultStr, "data", Object.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "sendSms:" + e.getMessage());
			}
		}
		return objectResponseEntity;
	}

	/**
	 * 验证卡
	 * 
	 * @param params
	 */
	public ResponseEntity<MaizuoCardPay> getPayCardInfo(ReqCardValid params) {
		// params must be non-null. This setter runs before any try block, so a null would throw to
		// the caller. The version field is overwritten with "14" on the caller's object, which the
		// caller keeps seeing after the call.
		params.setVersion("14");
		ResponseEntity<MaizuoCardPay> responseEntity = null;
		String resultStr =getBuilder().checkCardValid(params);
		try {
			responseEntity = parseResponse(resultStr, "data", MaizuoCardPay.class);
		} catch (Exception e) {
			LogUtil.error(TAG, "getPayCardInfo:" + e.getMessage());
		}
		return responseEntity;
	}

	/**
	 * 获取卡详情
	 * 
	 * @param detail
	 */
	public ResponseEntity<MaizuoCardInfo> getCardInfo(ReqCardDetail detail) {
		ResponseEntity<MaizuoCardInfo> responseEntity = null;
		if (detail != null) {
			// The reply is read by hand instead of through parseResponse, so both the status and
			// the "msg" text end up in the entity on success as well as on failure.
			String resultStr =getBuilder().queryCardDetail(detail);
			if (StringUtil.isEmpty(resultStr)) {
			} else {
				// The entity is created before the try. Once a non-empty reply arrives, the method
				// returns a non-null entity even if the JSON parse then fails; its fields are
				// simply left unset.
				responseEntity = new ResponseEntity<MaizuoCardInfo>();
				try {
					JSONObject object = new JSONObject(resultStr);
					String status = object.optString("status");
					if (STATUS_OK.equals(status)) {
						String dataStr = object.optString("data");
						// "data" is taken as text and handed to JsonUtil.fromJson, which maps it
						// onto a single card object.
						MaizuoCardInfo cardInfo = JsonUtil.fromJson(dataStr, MaizuoCardInfo.class);
						responseEntity.setStatus(status);
						responseEntity.setErrmsg(object.optString("msg"));
						responseEntity.setObject(cardInfo);
					} else {
						String errmsg = object.optString("msg");
						responseEntity.setObject(null);
						responseEntity.setObjectList(null);
						responseEntity.setStatus(status);
						responseEntity.setErrmsg(errmsg);
					}
				} catch (Exception e) {
					LogUtil.error(TAG, "getCardInfo:" + e.getMessage());
				}
			}
		}
		return responseEntity;
	}

	/**
	 * 获取我的卡列表
	 * 
	 * @param data
	 */
	public ResponseEntity<MaizuoCardInfo> getMyCards(ReqMaizuoCardInfo data) {
		ResponseEntity<MaizuoCardInfo> responseEntity = null;
		// No null check on data. The card list is parsed with a List TypeToken from "data".
		String resultStr = getBuilder().getMyCardList(data);
		try {
			responseEntity = parseResponseWithType(resultStr, "data", MaizuoCardInfo.class,
					new TypeToken<List<MaizuoCardInfo>>() {
					}.getType());
		} catch (Exception e) {
			LogUtil.error(TAG, "getMyCard:" + e.getMessage());
		}
		return responseEntity;
	}

	public ResponseEntity<Preferential> getPreferentialList(ReqPreferentialList data) {
		ResponseEntity<Preferential> responseEntity = null;
		// Discount entries for the request come back as a list. Failures are both logged and
		// printed.
		String resultStr = getBuilder().getDiscountInfo(data);
		try {
			responseEntity = parseResponseWithType(resultStr, "data", Preferential.class,
					new TypeToken<List<Preferential>>() {
					}.getType());
		} catch (Exception e) {
			LogUtil.error(TAG, "getPreferentialist:" + e.getMessage());
			e.printStackTrace();
		}
		return responseEntity;
	}

	public boolean addCardVoucher(CardvoucherInfo params) {
		boolean isSuccess = false;
		// Adds a voucher for the given info. true requires a non-null request, a non-empty reply
		// and a parsed status of STATUS_OK; everything else gives false.
		if (params != null) {
			String resultStr = getBuilder().addAlipayVoucher(params);
			if (StringUtil.isEmpty(resultStr)) {
			} else {
				try {
					ResponseEntity<Object> responseEntity = parseResponse(resultStr, "data", Object.class);
					if (responseEntity != null) {
						if (STATUS_OK.equals(responseEntity.getStatus())) {
							isSuccess = true;
						}
					}
				} catch (Exception e) {
					LogUtil.error(TAG, "addCardVoucher:" + e.getMessage());
				}
			}
		}
		return isSuccess;
	}

	/**
	 * 微电影卡券打包
	 */
	public ResponseEntity<WxCardOb> addWxCardVoucher(String userId, String sessionKey, String orderId, String uniqueKey) {
		ResponseEntity<WxCardOb> responseEntity = null;
		// Needs either both userId and sessionKey, or a uniqueKey, and always an orderId. Otherwise it
		// returns null without sending a request.
		if ((!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) || !StringUtil.isEmpty(uniqueKey)) {
			if (!StringUtil.isEmpty(orderId)) {
				String resultStr = getBuilder().addToWxPackage(userId,sessionKey,orderId,uniqueKey);
				if (StringUtil.isEmpty(resultStr)) {
				} else {
					JSONObject objectJson = null;
					try {
						objectJson = new JSONObject(resultStr);
						if (objectJson != null) {
							String status = objectJson.optString("status");
							String errorMsg = objectJson.optString("msg");
							// A non-OK status still yields an entity with the status and message
							// but no object. The caller can therefore tell a server refusal
							// (entity) from a transport or parse failure (null).
							if (!STATUS_OK.equals(status)) {
								// 失败
								responseEntity = new ResponseEntity<WxCardOb>(status, errorMsg, null, null);
							} else {
								// 成功
								objectJson = (JSONObject) objectJson.get("data");
								if (objectJson != null) {
									String cardId = objectJson.optString("card_id");
									String cardExt = objectJson.optString("card_ext");
									// Both fields must be non-empty. A success status whose data
									// lacks either one leaves responseEntity null, just like a
									// failure.
									if (!StringUtil.isEmpty(cardId) && !StringUtil.isEmpty(cardExt)) {
										WxCardOb wxCardOb = new WxCardOb();
										wxCardOb.setCardId(cardId);
										wxCardOb.setCard_ext(cardExt);
										responseEntity = new ResponseEntity<WxCardOb>(status, errorMsg, wxCardOb, null);
									}
								}
							}
						}
					} catch (Exception e) {
						LogUtil.error(TAG, "addWxCardVoucher:" + e.getMessage());
					}
				}
			}
		}
		return responseEntity;
	}

	/**
	 * 卡券信息回写
	 */
	public ResponseEntity<Object> submitWxCard(String userId, String sessionKey, String orderId, String uniqueKey) {
		// Needs either both userId and sessionKey, or a uniqueKey, and always an orderId. Otherwise
		// no request is sent.
		ResponseEntity<Object> responseEntity = null;
		if ((!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) || !StringUtil.isEmpty(uniqueKey)) {
			if (!StringUtil.isEmpty(orderId)) {
				// Same credential rule as addWxCardVoucher. This call writes the card result back
				// with updateWxMovieTicket and returns the parsed entity. Its catch reuses the
				// addWxCardVoucher log label.
				String resultStr = getBuilder().updateWxMovieTicket(userId,sessionKey,orderId,uniqueKey);
				if (StringUtil.isEmpty(resultStr)) {
				} else {
					try {
						responseEntity = parseResponse(resultStr, "data", Object.class);
					} catch (Exception e) {
						LogUtil.error(TAG, "addWxCardVoucher:" + e.getMessage());
					}
				}
			}
		}
		return responseEntity;
	}

	/**
	 * 根据影投id获取影投信息
	 * 
	 * @param ssidStr
	 */
	public ResponseEntity<CinemaInfo> getCinemasWithIds(String ssidStr) {
		ResponseEntity<CinemaInfo> responseEntity = null;
		// An empty id string returns null with no request. The reply is parsed as a CinemaInfo
		// list.
		if (!StringUtil.isEmpty(ssidStr)) {
			String resultStr = getBuilder().getCinemaById(ssidStr);
			try {
				responseEntity = parseResponseWithType(resultStr, "data", CinemaInfo.class,
						new TypeToken<List<CinemaInfo>>() {
				}.getType());
			} catch (Exception e) {
				LogUtil.error(TAG, "getCinemaWithIDS:" + e.getMessage());
			}
		}

		return responseEntity;
	}

	public ResponseEntity<ResPayOrder> activateMaizuoKa(PostActivateMaizuoKa card) {
		ResponseEntity<ResPayOrder> responseEntity = null;
		if (card != null) {
			String resultStr = getBuilder().activateCard(card);
			try {
				// Parsed with a null key first, which gives the status and a base ResPayOrder. The
				// raw text is then parsed again below to fill in fields read from "data".
				responseEntity = parseResponse(resultStr, null, ResPayOrder.class);
				if (responseEntity != null) {
					if (STATUS_OK.equals(responseEntity.getStatus())) {
						if (!StringUtil.isEmpty(resultStr)) {
							JSONObject jsonObject = new JSONObject(resultStr);
							String dataStr = jsonObject.optString("data");
							// payExtInfo is read with optString, which yields the nested value as
							// JSON text whether it was sent as a string or an object. That text is
							// then parsed again.
							if (responseEntity.getObject() != null && !StringUtil.isEmpty(dataStr)) {
								JSONObject retOBject = new JSONObject(dataStr);
								String payExtInfo = retOBject.optString("payExtInfo");
								if (!StringUtil.isEmpty(payExtInfo)) {
									JSONObject obj = new JSONObject(payExtInfo);
									// Only alipayVerifyKey is copied out of payExtInfo. An absent
									// or empty payExtInfo sets the field to null rather than
									// leaving whatever the first parse produced.
									PayReturnExtInfo exInfo = new PayReturnExtInfo();
									exInfo.setAlipayVerifyKey(obj.optString("alipayVerifyKey"));
									responseEntity.getObject().setPayExtInfo(exInfo);
								} else {
									responseEntity.getObject().setPayExtInfo(null);
								}
							}
						}
					} else if ("6009".equals(responseEntity.getStatus())) {
						if (!StringUtil.isEmpty(resultStr)) {
							JSONObject jsonObject = new JSONObject(resultStr);
							String dataStr = jsonObject.optString("data");
							if (!StringUtil.isEmpty(dataStr)) {
								JSONObject retOBject = new JSONObject(dataStr);
								String orderId = retOBject.optString("orderId");
								if (responseEntity.getObject() == null) {
									ResPayOrder ob = new ResPayOrder();
									ob.setOrderId(orderId);
									responseEntity.setObject(ob);
								} else {
									responseEntity.getObject().setOrderId(orderId);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// A failure in the second, manual parse lands here too. The entity from the first
				// parse is still returned, possibly with payExtInfo or orderId unset.
				LogUtil.error(TAG, "addOrderNew:" + e.getMessage());
			}
		}
		return responseEntity;
	}

	public ResponseEntity<BindMaizuoCard> bindMaizuoCard(BindMaizuoKa card) {
		ResponseEntity<BindMaizuoCard> responseEntity = null;
		if (card != null) {
			String resultStr =getBuilder().bindCard(card);
			try {
				// A null card returns null. Otherwise "data" becomes a single BindMaizuoCard.
				responseEntity = parseResponse(resultStr, "data", BindMaizuoCard.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "BindCardInfo:" + e.getMessage());
			}
		}
		return responseEntity;
	}

	public ResponseEntity<ResPayOrder> payOrder(ReqPayOrder card) {
		ResponseEntity<ResPayOrder> responseEntity = null;
		if (card != null) {
			// Uses submitThirdOrder. Everything after the request repeats activateMaizuoKa step
			// for step: payExtInfo enrichment on STATUS_OK and orderId recovery on 6009. A change
			// to one usually belongs in the other too.
			String resultStr = getBuilder().submitThirdOrder(card);
			try {
				responseEntity = parseResponse(resultStr, null, ResPayOrder.class);
				if (responseEntity != null) {
					if (STATUS_OK.equals(responseEntity.getStatus())) {
						if (!StringUtil.isEmpty(resultStr)) {
							JSONObject jsonObject = new JSONObject(resultStr);
							String dataStr = jsonObject.optString("data");
							if (responseEntity.getObject() != null && !StringUtil.isEmpty(dataStr)) {
								JSONObject retOBject = new JSONObject(dataStr);
								String payExtInfo = retOBject.optString("payExtInfo");
								if (!StringUtil.isEmpty(payExtInfo)) {
									JSONObject obj = new JSONObject(payExtInfo);
									PayReturnExtInfo exInfo = new PayReturnExtInfo();
									exInfo.setAlipayVerifyKey(obj.optString("alipayVerifyKey"));
									responseEntity.getObject().setPayExtInfo(exInfo);
								} else {
									responseEntity.getObject().setPayExtInfo(null);
								}
							}
						}
					} else if ("6009".equals(responseEntity.getStatus())) {
						if (!StringUtil.isEmpty(resultStr)) {
							JSONObject jsonObject = new JSONObject(resultStr);
							String dataStr = jsonObject.optString("data");
							if (!StringUtil.isEmpty(dataStr)) {
								JSONObject retOBject = new JSONObject(dataStr);
								String orderId = retOBject.optString("orderId");
								if (responseEntity.getObject() == null) {
									ResPayOrder ob = new ResPayOrder();
									ob.setOrderId(orderId);
									responseEntity.setObject(ob);
								} else {
									responseEntity.getObject().setOrderId(orderId);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "addOrderNew:" + e.getMessage());
			}
		}
		return responseEntity;
	}

	public ResponseEntity<Object> refundOrder(String userId, String sessionKey, String orderId, String type, String mobile,
			String remarks) {
		ResponseEntity<Object> responseEntity = null;
		// Only userId, sessionKey and orderId are checked. type, mobile and remarks are
		// passed through unchecked.
		if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey) && !StringUtil.isEmpty(orderId)) {
			String resultStr = getBuilder().refundOrder(userId,sessionKey,orderId,type,mobile,remarks);
			try {
				responseEntity = parseResponse(resultStr, "data", Object.class);
			} catch (Exception e) {
				LogUtil.error(TAG, "refungOrder:" + e.getMessage());
			}
		}
		return responseEntity;
	}

	public void saveConfig(SharedPreferences pf, Context mContext, String appKey, String type) {
		// Downloads the configuration and stores it; nothing is returned, so callers see no sign
		// of success or failure.
		String resultStr = getBuilder().getConfig(appKey,type);
		if (StringUtil.isEmpty(resultStr)) {
		} else {
			try {
				JSONObject jsonObject = new JSONObject(resultStr);
				String status = jsonObject.optString("status");
				if (status != null && STATUS_OK.equals(status)) {
					String data = jsonObject.optString("data");
					if (!StringUtil.isEmpty(data)) {
						Config config = JsonUtil.fromJson(data, Config.class);
						if (config != null) {
							// An explicit SharedPreferences wins. Only when pf is null is the
							// context's private "Config" file used. With both null the parsed
							// config is dropped without being saved.
							if (pf != null)
								ServerConfig.saveConfig(config, pf);
							else if (mContext != null)
								ServerConfig.saveConfig(config, mContext.getSharedPreferences("Config", Context.MODE_PRIVATE));
						}
					}
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "refungOrder:" + e.getMessage());
			}
		}
	}


	public ResponseEntity<UploadImage> uploadImage(String userId, String sessionKey, FormFile file) {
		ResponseEntity<UploadImage> responseEntity = null;
		// Uploads the head image as a form file for the session pair. "data" becomes an
		// UploadImage describing the result, and failures are only printed.
		String resultStr = getBuilder().uploadHeadImage(userId, sessionKey, file);
		try {
			responseEntity = parseResponse(resultStr, "data", UploadImage.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseEntity;
	}

    public ResponseEntity<ScheduleDetail> getForetellSchedule(String scheduleId) {
        ResponseEntity<ScheduleDetail> scheduleDetailResponseEntity = null;
        // An empty scheduleId returns null without a request. Otherwise the detail is parsed from
        // "data" as a single ScheduleDetail.
        if (!StringUtil.isEmpty(scheduleId)) {
            String param = getBuilder().getForetellDetail(scheduleId);
            try {
                scheduleDetailResponseEntity = parseResponse(param, "data", ScheduleDetail.class);
            } catch (Exception e) {
                LogUtil.error(TAG, "getForetellSingle:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return scheduleDetailResponseEntity;
    }

    public ResponseEntity<LabelExplainInfo> getLabelExplain(String labelId) {
        ResponseEntity<LabelExplainInfo> labelExplainInfoResponseEntity = null;
        // Same guard-then-parse shape as getForetellSchedule, for the explanation of one label.
        if (!StringUtil.isEmpty(labelId)) {
            String param = getBuilder().getLabelDescription(labelId);
            try {
                labelExplainInfoResponseEntity = parseResponse(param, "data", LabelExplainInfo.class);
            } catch (Exception e) {
                LogUtil.error(TAG, "getLabelExplain:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return labelExplainInfoResponseEntity;
    }

    public ResponseEntity<ResultApp> getAppList(List<AdInfo> localAppList, String agentId) {
        ResponseEntity<ResultApp> resultAppResponseEntity = null;
        // The request carries only agentId. The recommended apps come back as a list, parsed only
        // when the reply is non-empty.
        String params = getBuilder().getRecommendApps(agentId);
        if (!StringUtil.isEmpty(params)) {
            try {
                resultAppResponseEntity = parseResponseWithType(params, "data", ResultApp.class, new TypeToken<List<ResultApp>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultAppResponseEntity;
    }

    public ResponseEntity<SnakePreferLabel> getSnakePreferentialInfo(ReqSnakePreferLabel labels) {
        ResponseEntity<SnakePreferLabel> responseEntity = null;
        if (labels != null) {
            try {
                // Here the request sits inside the try, so an exception thrown by the builder call
                // is logged like a parse error instead of reaching the caller.
                String resultStr = getBuilder().getSnackPreferLabel(labels);
                responseEntity = parseResponseWithType(resultStr, "data", SnakePreferLabel.class, new TypeToken<List<SnakePreferLabel>>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.error(TAG, "getSnakePreferentialInfo:" + e.getMessage());
            }
        }
        return responseEntity;
    }

    public ResponseEntity<RespPushTag> pushTag(ReqTag reqTag) {
        ResponseEntity<RespPushTag> responseEntity = null;
        if (reqTag != null) {
            // A null reqTag or an empty reply returns null. Otherwise "data" becomes one
            // RespPushTag.
            String params = getBuilder().getPushTags(reqTag);
            if (!StringUtil.isEmpty(params)) {
                try {
                    responseEntity = parseResponse(params, "data", RespPushTag.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return responseEntity;
    }

    public ResponseEntity<Object> deleteOrderInfo(ReqDeleteOrderInfo req) {
        // Despite the method name, the builder call used is unlockSnackDiscount. Any exception
        // during parsing is swallowed silently, so a null return gives no log trace.
        String params = getBuilder().unlockSnackDiscount(req);
        ResponseEntity<Object> responseEntity = null;
        try {
            responseEntity = parseResponse(params, "data", Object.class);
        } catch (Exception e) {
        }
        return responseEntity;
    }


    public ResponseEntity<RespOrderAdvert> getOrderAdvert(ReqOrderAdvert advert) {
        // Fetches the adverts for the payment-success page as a list. As above, a failure leaves
        // null with nothing logged.
        String params = getBuilder().getPaySuccessAds(advert);
        ResponseEntity<RespOrderAdvert> responseEntity = null;
        try {
            responseEntity = parseResponseWithType(params, "data", RespOrderAdvert.class, new TypeToken<List<RespOrderAdvert>>() {
            }.getType());
        } catch (Exception e) {
        }
        return responseEntity;
    }

    public ResponseEntity<RedDotMsgCount> getRedDotMsgCount(PostRedDotMsgCount regCount) {
        ResponseEntity<RedDotMsgCount> redDotMsgCountResponseEntity = null;
        // Red-dot unread count: an empty reply or a silent parse failure both return null.
        String params = getBuilder().getRedDotCount(regCount);
        if (!StringUtil.isEmpty(params)) {
            try {
                redDotMsgCountResponseEntity = parseResponse(params, "data", RedDotMsgCount.class);
            } catch (Exception e) {
            }
        }
        return redDotMsgCountResponseEntity;
    }

    public ResponseEntity<RedDotMsgInfo> getRedDotMsgList(ReqMessage reqMessage) {
        ResponseEntity<RedDotMsgInfo> responseEntity = null;
        if (reqMessage != null) {
            // A null request or an empty reply returns null. A parse failure is logged before
            // returning null.
            String resultStr =getBuilder().getRedDotList(reqMessage);
            if (!StringUtil.isEmpty(resultStr)) {
                try {
                    responseEntity = parseResponse(resultStr, "data", RedDotMsgInfo.class);
                } catch (Exception e) {
                    LogUtil.error(TAG, "getReddotMsgList:" + e.getMessage());
                }
            }
        }
        return responseEntity;
    }

    public String consumeRedDotMsg(PostReddotMsgConsume postMyMsgConsume) {
        String consumeMsgId = null;
        // Marks red-dot messages as consumed. On STATUS_OK it returns the "data" field as text,
        // which is "" if the field is absent; on any other status it logs the whole reply and
        // returns null.
        String params = getBuilder().consumeRedDot(postMyMsgConsume);
        if (!StringUtil.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String status = jsonObject.optString("status");
                if (status != null && STATUS_OK.equals(status)) {
                    String data = jsonObject.optString("data");
                    if (data != null) {
                        consumeMsgId = data;
                    }
                } else
                    LogUtil.debug(TAG, "=============error:" + params);
            } catch (Exception e) {
                LogUtil.error(TAG, "getReddotMsgResume:" + e.getMessage());
            }
        }
        return consumeMsgId;
    }

    /**
     * 刷新订单
     */
    public boolean refreshOrderForm(PostOrderformRefresh orderformRefresh) {
        boolean res = false;
        // true requires two things: the status must equal STATUS_OK and the "msg" text must be
        // exactly "ok". An OK status with any other message still returns false, and only non-OK
        // statuses are logged.
        String params = getBuilder().refreshOrderStatus(orderformRefresh);
        if (!StringUtil.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String status = jsonObject.optString("status");
                if (status != null && STATUS_OK.equals(status)) {
                    String msg = jsonObject.optString("msg");
                    if (msg != null && "ok".equals(msg)){
                        res = true;
                    }
                } else
                    LogUtil.debug(TAG, "=============error:" + params);
            } catch (Exception e) {
                LogUtil.error(TAG, "OrderformRefresh:" + e.getMessage());
            }
        }
        return res;
    }

    /**
     * 查询用户的消费记录
     */
    public ResponseEntity<CardConsumeRecordList> getCardConsumeRecords(PostCardConsumeRecord postCardConsumeRecord) {
        ResponseEntity<CardConsumeRecordList> responseEntity = null;
        if (postCardConsumeRecord != null) {
            // Consumption records come back as a list, and a parse failure is swallowed without
            // logging.
            String resultStr = getBuilder().getCardConsumeRecord(postCardConsumeRecord);
            try {
                responseEntity = parseResponseWithType(resultStr, "data", CardConsumeRecordList.class, new TypeToken<List<CardConsumeRecordList>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return responseEntity;
    }

    public ResponseEntity<Object> setPayCode(ReqSetPayCode req) {
        ResponseEntity<Object> result = null;
        if (req != null) {
            // Sets the payment password. A null request or an empty reply returns null, and the
            // parsed entity carries only status and message.
            String resultStr = getBuilder().setPayPassword(req);
            if (!StringUtil.isEmpty(resultStr)) {
                try {
                    result = parseResponse(resultStr, "data", Object.class);
                } catch (Exception e) {
                    LogUtil.error(TAG, "setPayCode:" + e.getMessage());
                }
            }
        }
        return result;
    }

    public ResponseEntity<RespGetCardPwd> getCardPwd(ReqGetCardPwd reqGetCardPwd) {
        ResponseEntity<RespGetCardPwd> result = null;
        if (reqGetCardPwd != null) {
            // Same guard shape as setPayCode. "data" becomes a single RespGetCardPwd.
            String resultStr = getBuilder().getCardPassword(reqGetCardPwd);
            if (!StringUtil.isEmpty(resultStr)) {
                try {
                    result = parseResponse(resultStr, "data", RespGetCardPwd.class);
                } catch (Exception e) {
                    LogUtil.error(TAG, "getCardPwd:" + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * 获取电影院公告
     */

    public ResponseEntity<CinemaNotice> getCinemaNotice(String cinemaId){
        ResponseEntity<CinemaNotice> result = null;
        if (!StringUtil.isEmpty(cinemaId)) {
            // An empty cinemaId skips the request. Notices come back as a list.
            String resultStr = getBuilder().getCinemaNotices(cinemaId);
            try {
                result = parseResponseWithType(resultStr, "data", CinemaNotice.class, new TypeToken<List<CinemaNotice>>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.error(TAG, "getCinemaNotice:" + e.getMessage());
            }
        }
        return result;
    }


    /**
     * 根据卡信息获取对应的卡
     */
    public ResponseEntity<MaizuoCardInfo> getAppendCardList(ReqSimpleCardInfo req){
       ResponseEntity<MaizuoCardInfo> responseEntity = null;
        if (req != null) {
            // Finds the cards that match the order described by req; the reply is a list of cards,
            // not a single card.
            String resultStr = getBuilder().getCardInfoByOrder(req);
            try {
                responseEntity = parseResponseWithType(resultStr, "data", MaizuoCardInfo.class, new TypeToken<List<MaizuoCardInfo>>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.error(TAG, "getAppendCardList:" + e.getMessage());
            }
        }
        return responseEntity;
    }

    /**
     * 获取卡所在城市
     */
    public ResponseEntity<CardSupportCityInfo> getCardSupportCitys(PostCardSupportCitys cardSupportCitys) {

        ResponseEntity<CardSupportCityInfo> responseEntity = null;
        if (cardSupportCitys != null) {
            // The supported cities for the card come back as a list in "data".
            String resultStr = getBuilder().getCardFitCities(cardSupportCitys);
            try {
                responseEntity = parseResponseWithType(resultStr, "data", CardSupportCityInfo.class, new TypeToken<List<CardSupportCityInfo>>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.error(TAG, "getCardSupportCitys:" + e.getMessage());
            }
        }
        return responseEntity;
    }

    /**
     * 获取影投支持
     */
    public ResponseEntity<CardCitySupportCinemaIds> getCardCitySupportCinema(PostCardCitySupportCinema postCardCitySupportCinema){
        ResponseEntity<CardCitySupportCinemaIds> responseEntity = null;
        if (postCardCitySupportCinema != null) {
            // Unlike the city lookup, the supported cinema ids arrive as one
            // CardCitySupportCinemaIds object.
            String resultStr = getBuilder().getCardFitCinemaIds(postCardCitySupportCinema);
            try {
                responseEntity = parseResponse(resultStr, "data", CardCitySupportCinemaIds.class);
            } catch (Exception e) {
                LogUtil.error(TAG, "getCardCitySupportCinema:" + e.getMessage());
            }
        }
        return responseEntity;
    }

    public ResponseEntity<Object> submitInviteCode(ReqInviteCode code){
        ResponseEntity<Object> responseEntity = null;
        // The code object goes to verifyInviteCode unchecked, and only a non-empty reply is
        // parsed.
        String param = getBuilder().verifyInviteCode(code);
        if(!StringUtil.isEmpty(param)){
            try {
                responseEntity = parseResponse(param, "data", Object.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseEntity;
    }

    public ResponseEntity<MemberPower> getMemberPower(){
        // The member methods from here to getPowerList take no user arguments and return straight
        // from inside the try. An empty reply or an exception falls through to the final null.
        String param = getBuilder().getMemberPrivileges();
        if(!StringUtil.isEmpty(param)){
            try {
               // Privileges are a list, so the List TypeToken is required. Without it Gson could
               // not rebuild the element type.
               return parseResponseWithType(param, "data", MemberPower.class, new TypeToken<List<MemberPower>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ResponseEntity<MemberWelfare> getMemberWelfare(){
        String param = getBuilder().getMemberWelfare();
        if(!StringUtil.isEmpty(param)){
            try {
                return parseResponseWithType(param, "data", MemberWelfare.class, new TypeToken<List<MemberWelfare>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ResponseEntity<MemberActive> getMemberActive(String cityId){
        // cityId is the only input and is passed without checking.
        String param = getBuilder().getMemberActivities(cityId);
        if(!StringUtil.isEmpty(param)){
            try {
                return  parseResponseWithType(param, "data", MemberActive.class, new TypeToken<List<MemberActive>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ResponseEntity<MemberScore> getMemberScore(){
        String param = getBuilder().getMemberScore();
        if(!StringUtil.isEmpty(param)){
            try {
                // The score is a single object, so plain parseResponse is used here instead of the
                // List variant.
                return parseResponse(param, "data", MemberScore.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ResponseEntity<MaiZuoCardImage> getMaiZuoCardImage(String cityId){
        // The card banner images for the city come back as a list.
        String param = getBuilder().getCardBanner(cityId);
        if(!StringUtil.isEmpty(param)){
            try{
                return parseResponseWithType(param, "data", MaiZuoCardImage.class,new TypeToken<List<MaiZuoCardImage>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ResponseEntity<SignState> getSignState(){
        // Reads the current sign-in state as one SignState object.
        String param = getBuilder().getSignInStatus();
        if(!StringUtil.isEmpty(param)){
            try {
                return parseResponse(param, "data", SignState.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ResponseEntity<MemberGiftDetail> getMemberGiftDetail(){
        // Reads the details of the sign-in gift.
        String param = getBuilder().getSignInGiftDetail();
        if(!StringUtil.isEmpty(param)){
            try {
                return parseResponse(param, "data", MemberGiftDetail.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public ResponseEntity<Object>getMemberStatus(){
        // Despite its name, this method performs the sign-in request and returns only the status
        // entity.
        String param = getBuilder().signIn();
        if(!StringUtil.isEmpty(param)){
            try {
                return parseResponse(param, "data", Object.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public ResponseEntity<Object>getMemberExtra(){
        // Claims the sign-in gift through getSignInGift; only status and message are meaningful in
        // the Object entity.
        String param = getBuilder().getSignInGift();
        if(!StringUtil.isEmpty(param)){
            try {
                return parseResponse(param, "data", Object.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public ResponseEntity<PowerList> getPowerList(){
        // The privilege list is a single PowerList object in "data", not a JSON array.
        String param = getBuilder().getPrivilegeList();
        if(!StringUtil.isEmpty(param)){
            try {
                return parseResponse(param, "data", PowerList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ResponseEntity<BaseUserInfo>getBaseUserInfo(){
        ResponseEntity<BaseUserInfo> responseEntity = null;
        // responseEntity stays null throughout; success returns from inside the try, and every
        // other path returns the null variable.
        String param = getBuilder().getBaseUserInfo();
        if(!StringUtil.isEmpty(param)){
            try {
                return parseResponse(param, "data", BaseUserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseEntity;
    }

    /**
     * 更新用户基本信息
     */
    public ResponseEntity<Object>updateBaseUserInfo(BaseUserInfo baseUserInfo){
        ResponseEntity<Object> responseEntity = null;
        // Sends the edited profile. The reply is parsed only when non-empty, which the two
        // identical checks test twice.
        String param = getBuilder().updateBaseInfo(baseUserInfo);
        if(!StringUtil.isEmpty(param)){
            if(!StringUtil.isEmpty(param)){
                try {
                    responseEntity = parseResponse(param, "data", Object.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return responseEntity;
    }

    public ResponseEntity<UserPointRecord> getUserPointRecord(PostUserPointRecord record) {
        ResponseEntity<UserPointRecord> responseEntity = null;
        // No null or empty check on either side; the record query and its list parse go straight
        // through.
        String resultStr = getBuilder().getPointRecord(record);
        try {
            responseEntity = parseResponseWithType(resultStr, "data", UserPointRecord.class, new TypeToken<List<UserPointRecord>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.error(TAG, "userPointRecord:" + e.getMessage());
        }
        return responseEntity;
    }

    /**
     * 获取群福利
     */
    public ResponseEntity<MemberWelfareGround> getMemberWelfareGround() {
        ResponseEntity<MemberWelfareGround> responseEntity = null;
        // Loads the group welfare entries as a list. A failure is logged and returns null.
        String resultStr = getBuilder().getWelfareMore();
        try {
            responseEntity = parseResponseWithType(resultStr, "data", MemberWelfareGround.class, new TypeToken<List<MemberWelfareGround>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.error(TAG, "getMemberWelfareGround:" + e.getMessage());
        }
        return responseEntity;
    }

    public ResponseEntity<MemberTask> getMemberTaskList() {
        ResponseEntity<MemberTask> responseEntity = null;
        // Loads the member task list through getTaskMore.
        String resultStr = getBuilder().getTaskMore();
        try {
            responseEntity = parseResponseWithType(resultStr, "data", MemberTask.class, new TypeToken<List<MemberTask>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.error(TAG, "getMemberTaskList:" + e.getMessage());
        }
        return responseEntity;
    }

    /**
     *验证任务是否成功
     */
    public Boolean verifyTask(String taskId) {
        boolean flag = false;
        // Returns a boxed Boolean that is never null: true only when the top-level status equals
        // STATUS_OK, and false for an empty reply, bad JSON or any other status.
        String res = getBuilder().validateTask(taskId);
        if (StringUtil.isEmpty(res)) {
        } else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                String status = jsonObject.optString("status");
                if (STATUS_OK.equals(status))
                    flag = true;
            } catch (Exception e) {
                LogUtil.error(TAG, "VerifyTask:" + e.getMessage());
            }
        }
        return flag;
    }

    public ResponseEntity<AddressInfo> getAddressList(){
        ResponseEntity<AddressInfo> responseEntity = null;
        // The delivery addresses are read as a list, with no empty-reply check first.
        String resultStr = getBuilder().getDeliveryInfo();
        try {
            responseEntity = parseResponseWithType(resultStr, "data", AddressInfo.class, new TypeToken<List<AddressInfo>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.error(TAG, "getAddressInfo:" + e.getMessage());
        }
        return responseEntity;
    }

    /**
     * 获取导航栏
     */
    public ResponseEntity<NavigateBarInfo> getNavigateBarInfos(){
        ResponseEntity<NavigateBarInfo> responseEntity = null;
        String resultStr = getBuilder().getNavigateBar();
        // Navigation bar entries come back as a list, parsed only when the reply is non-empty.
        if (!StringUtil.isEmpty(resultStr)) {
            try {
                responseEntity = parseResponseWithType(resultStr, "data", NavigateBarInfo.class, new TypeToken<List<NavigateBarInfo>>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.error(TAG, "NavigatebarInfos:" + e.getMessage());
            }
        }
        return responseEntity;
    }

    public boolean updateAddress(AddressInfo address){
        boolean isSuccess = false;
        // Success needs status STATUS_OK and the exact "msg" text "success". The comparison is
        // case-sensitive, so "Success" counts as a failure.
        String params = getBuilder().updateDeliveryInfo(address);
        if (!StringUtil.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String status = jsonObject.optString("status");
                if (status != null && STATUS_OK.equals(status)) {
                    String data = jsonObject.optString("msg");
                    if (data != null && "success".equals(data))
                        isSuccess = true;
                } else
                    LogUtil.debug(TAG, "=============error:" + params);
            } catch (Exception e) {
                LogUtil.error(TAG, "updateUserInfo:" + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * 删减地址
     */
    public boolean saveDeliveryAddress(ReqDeliveryAddress reqDeliveryAddress) {
        boolean isSuccess = false;
        // Despite the method name, this sends the builder's deleteDeliveryInfo request. Success is
        // judged by the same status-plus-"success" rule as updateAddress.
        String params = getBuilder().deleteDeliveryInfo(reqDeliveryAddress);
        if (!StringUtil.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String status = jsonObject.optString("status");
                if (status != null && STATUS_OK.equals(status)) {
                    String data = jsonObject.optString("msg");
                    if (data != null && "success".equals(data))
                        isSuccess = true;
                } else
                    LogUtil.debug(TAG, "=============error:" + params);
            } catch (Exception e) {
                LogUtil.error(TAG, "updateUserInfo:" + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * 重置红点 进入
     */
    public ResponseEntity<Object> resetComingIn(PostReddotMsgResetComingIn postReddotMsgResetComingIn) {
        ResponseEntity<Object> responseEntity = null;
        // Resets the red-dot counter when a page is entered. The parsed entity is returned only
        // for a non-empty reply.
        String resultStr = getBuilder().resetRedDotCount(postReddotMsgResetComingIn);
        if (!StringUtil.isEmpty(resultStr)) {
            try {
                responseEntity = parseResponse(resultStr, "data", Object.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseEntity;
    }

    /**
     * 获取卡可用的影投信息
     */

    public ResponseEntity<CardCitySupportCinemaInfos> getCardCitySupportCinemaInfos(PostCardCitySupportCinemaFitDes postCardCitySupportCinemaFitDes) {
        ResponseEntity<CardCitySupportCinemaInfos> responseEntity = null;
        // Fetches the cinemas the card fits for the request's descriptors. The result is one
        // CardCitySupportCinemaInfos object.
        String resultStr = getBuilder().getCardGoodsFitDes(postCardCitySupportCinemaFitDes);
        if (!StringUtil.isEmpty(resultStr)) {
            try {
                responseEntity = parseResponse(resultStr, "data", CardCitySupportCinemaInfos.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseEntity;
    }

    public ResponseEntity<OrderDetail> getOrderDetail(String userId, String sessionKey, String orderId) {
        ResponseEntity<OrderDetail> orderDetailResponseEntity = null;
        // Unlike most requests here, the JSON body is assembled in this class from the three
        // values, and the builder receives it as text. For example userId "u", sessionKey "k",
        // orderId "o" become an object with those three keys; key order is not fixed because the
        // map is a HashMap.
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("sessionKey", sessionKey);
        data.put("orderId", orderId);
        JSONObject param = new JSONObject(data);
        String params = getBuilder().getOrderDetail(param.toString());
        try {
            orderDetailResponseEntity = parseResponse(params, "data", OrderDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderDetailResponseEntity;
    }

    public ResponseEntity<OrderDetail> getUserOrderDetail(String userId, String sessionKey) {
        ResponseEntity<OrderDetail> orderDetailResponseEntity = null;
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("sessionKey", sessionKey);
        // Same hand-built body without orderId; it goes to getOrderNotice but is parsed as the
        // same OrderDetail type.
        JSONObject param = new JSONObject(data);
        String params = getBuilder().getOrderNotice(param.toString());
        try {
            orderDetailResponseEntity = parseResponse(params, "data", OrderDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderDetailResponseEntity;
    }

    public ResponseEntity<CinemaExtendInfo> getCinemaExtendInfo(String cityId, String cinemaId,String filmId,String youhuiId, String cinemaType){
        ResponseEntity<CinemaExtendInfo> responseEntity = null;
        // Passes all five filters to getCinemaExtendList; the argument order differs from
        // getCinemaList, with cinemaId second and cinemaType last.
        String res = getBuilder().getCinemaExtendList(cityId,cinemaId,filmId,youhuiId,cinemaType);
        try {
            responseEntity = parseResponseWithType(res, "data", CinemaExtendInfo.class, new TypeToken<List<CinemaExtendInfo>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.error(TAG, "getCinemaExtendInfo:" + e.getMessage());
        }
        return responseEntity;
    }

	public ResponseEntity<RespBestChoose> getBestChoose(ReqBestChoose reqBestChoose) {

		ResponseEntity<RespBestChoose> result = null;

		// Asks for the best combination of offers for the order described in reqBestChoose, parsed
		// as one RespBestChoose.
		String resultStr = getBuilder().getBestChoose(reqBestChoose);
		
		try {
			result = parseResponse(resultStr, "data", RespBestChoose.class);
		} catch (Exception e) {
			LogUtil.error(TAG, "getBestChoose:" + e.getMessage());
		}

		return result;
	}
	
	public ResponseEntity<RespOrderUsableCount> getOrderUsableCount(ReqBestChoose reqBestChoose){
		ResponseEntity<RespOrderUsableCount> result = null;
		
		// Takes the same request type as getBestChoose, sent to getFitCount, and returns how many
		// offers fit.
		String resultStr = getBuilder().getFitCount(reqBestChoose);

		try {
			result = parseResponse(resultStr, "data", RespOrderUsableCount.class);
		} catch (Exception e) {
			LogUtil.error(TAG, "getOrderUsableCount:" + e.getMessage());
		}
		
		return result;
	}

	public ResponseEntity<OrderList> getOrderList(ReqOrder order) {
        ResponseEntity<OrderList> result = null;
        String resultStr = getBuilder().getOrderList(order);
        try {
            // The order page comes back as a list; a failure is printed, not logged.
            result = parseResponseWithType(resultStr, "data", OrderList.class, new TypeToken<List<OrderList>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	public String getCardNotice(){
		String result = null;
		String resultStr = getBuilder().getCardNotice();
		// There is no empty-reply check, so an empty string makes the JSONObject constructor
		// throw; the catch logs it, and null is returned. On STATUS_OK the "data" text is returned
		// as is.
		try {
			JSONObject object = new JSONObject(resultStr);
			String status = object.optString("status");
			if (status != null && STATUS_OK.equals(status)) {
				result = object.optString("data");
			} else
				LogUtil.debug(TAG, "=============error:" + resultStr);
		} catch (Exception e) {
			LogUtil.error(TAG, "getCardNotice:" + e.getMessage());
		}
		return result;
	}

	public ResponseEntity<User> bindMobile(ReqBindMobile mobile) {
        ResponseEntity<User> result = null;
        if (mobile != null) {
            // Merges accounts through the builder's mergeAccounts and returns the resulting User.
            // A null request or an empty reply returns null.
            String resultStr = getBuilder().mergeAccounts(mobile);
            if (!StringUtil.isEmpty(resultStr)) {
                try {
                    result = parseResponse(resultStr, "data", User.class);
                } catch (Exception e) {
                    LogUtil.error(TAG, "bindMobile:" + e.getMessage());
                }
            }
        }
        return result;
    }

    public ResponseEntity<RecommendFilm> getActivities(String cityId) {
        ResponseEntity<RecommendFilm> result = null;
        // Hot activities for the city are parsed as a list of RecommendFilm entries.
        String resultStr = getBuilder().getHotActivities(cityId);
        try {
            result = parseResponseWithType(resultStr, "data", RecommendFilm.class, new TypeToken<List<RecommendFilm>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.error(TAG, "getActivities:" + e.getMessage());
        }
        return result;
    }

    public ResponseEntity<HotActivitiesSubjectInfo> getHotActivitiesSubjects(String cityId) {
        ResponseEntity<HotActivitiesSubjectInfo> result = null;
        // Activity subject pages for the city, as a list.
        String resultStr = getBuilder().getHotActivitySubjects(cityId);
        try {
            result = parseResponseWithType(resultStr, "data", HotActivitiesSubjectInfo.class, new TypeToken<List<HotActivitiesSubjectInfo>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.error(TAG, "getHotActivitiesSubjects:" + e.getMessage());
        }
        return result;
    }

    public ResponseEntity<HotMoviesSubjectInfo> getHotMoviesSubjects(String cityId) {
        ResponseEntity<HotMoviesSubjectInfo> result = null;
        // Movie subject pages for the city, parsed the same way as the activity subjects above.
        String resultStr = getBuilder().getHotMovieSubjects(cityId);
        try {
            result = parseResponseWithType(resultStr, "data", HotMoviesSubjectInfo.class, new TypeToken<List<HotMoviesSubjectInfo>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.error(TAG, "getHotMoviesSubjects:" + e.getMessage());
        }
        return result;
    }
}

/*
 * Wraps the server DAO's cinema calls and adds in-memory list work for the cinema screens. The
 * request methods forward to the ServerDbImpl that BaseService creates on first use and return its
 * result unchanged; saveCinemaList and findCinemaById share the cinema list kept in the
 * AppDataStore singleton. The list helpers change the passed list in place: calculateDistances
 * fills each cinema's numeric and text distance, which sortByDistance then reads, so distances
 * must be computed before sorting. The schedule checks parse price, show time and time-out strings
 * and treat blank or unreadable values as no price or not expired rather than throwing.
 */
package com.rensarix.maizuo.server.api2;

import android.content.Context;

import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReserveInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaDetail;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaSchedule;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ScheduleDetailInfo;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 影院：影院列表、详情、卖品的请求，影院列表的排序与筛选，场次能否购买的判断。
 * <p>
 * A schedule's timeOut is the number of minutes before the show (showTime, epoch milliseconds)
 * at which online sale closes; prices are in fen.
 */
public class CinemaService extends BaseService {

    /** 按区域查询：城市的全部影院 */
    private static final String TYPE_ALL = "1";

    /**
     * Leaves context null; no method of this class reads it, so they all work without one.
     */
    public CinemaService() {
    }

    public CinemaService(Context context) {
        super(context);
    }

    // ===== 请求 =====

    /** 城市的全部影院（带用户的收藏标记） */
    public ResponseEntity<CinemaInfo> getCinemaList(String cityId, String userId, String sessionKey) {
        // TYPE_ALL with empty filmId, youhuiId and cinemaId selects the whole city.
        return getServerDao().getCinemaList(cityId, TYPE_ALL, "", "", "", userId, sessionKey);
    }

    /** 按类型（影片、优惠活动）查询的影院列表 */
    public ResponseEntity<CinemaInfo> getCinemaListFiltered(String cityId, String cinemaType, String filmId, String youhuiId,
                                                           String cinemaId, String userId, String sessionKey) {
        // Same DAO call as getCinemaList, but the caller's type and ids pass through unchanged.
        return getServerDao().getCinemaList(cityId, cinemaType, filmId, youhuiId, cinemaId, userId, sessionKey);
    }

    /** 城市中的一个影院 */
    public ResponseEntity<CinemaInfo> getCinemaListByLocation(String cityId, String cinemaId, String userId, String sessionKey) {
        return getServerDao().getCityCinemaList(cityId, cinemaId, userId, sessionKey);
    }

    /** 按影院 id（多个以逗号分隔）取影院 */
    public ResponseEntity<CinemaInfo> getCinemaById(String cinemaId) {
        // The id string reaches the DAO as given, so a comma-separated list is not split here.
        return getServerDao().getCinemasWithIds(cinemaId);
    }

    /** 影院详情 */
    public ResponseEntity<CinemaDetail> getCinemaDetail(String cityId, String cinemaId) {
        return getServerDao().getCinemaExInfo(cinemaId);
    }

    /** 影院的商品（影票、卖品） */
    public ResponseEntity<CinemaGoodInfo> getGoodsDetail(String cityId, String cinemaId) {
        return getServerDao().getCinemaGoodsInfo(cinemaId);
    }

    /**
     * 收藏或取消收藏影院。The caller keeps the cinema's flag up to date itself.
     *
     * @param collectFlag "1" 收藏，"2" 取消
     */
    public boolean collectCinema(CinemaInfo cinemaInfo, String cinemaId, String userId, String sessionKey, String collectFlag,
                                 String cityId) {
        return getServerDao().collectCinema(cinemaId, userId, sessionKey, collectFlag);
    }

    /** 保存影院列表，供各页面共用 */
    public void saveCinemaList(List<CinemaInfo> cinemas) {
        // Hands the list to the AppDataStore singleton; findCinemaById falls back to whatever
        // getCinemaList returns from it.
        AppDataStore.getInstance().setCinemaList(cinemas);
    }

    // ===== 查找与筛选 =====

    /** 在列表中按 id 找影院；列表为 null 时在保存的影院列表中找 */
    public CinemaInfo findCinemaById(String cinemaId, List<CinemaInfo> cinemas) {
        // A null or empty id returns early, so the equals call below never runs on a null id.
        if (StringUtil.isEmpty(cinemaId)) {
            return null;
        }
        if (cinemas == null) {
            cinemas = AppDataStore.getInstance().getCinemaList();
        }
        if (cinemas != null) {
            // Linear scan returning the first match; null entries are skipped and later cinemas
            // with the same id are never reached.
            for (CinemaInfo info : cinemas) {
                if (info != null && cinemaId.equals(info.getCinemaId())) {
                    return info;
                }
            }
        }
        return null;
    }

    /** 只保留 id 在集合中的影院 */
    public List<CinemaInfo> filterByCinemaIds(Set<String> cinemaIds, List<CinemaInfo> cinemas) {
        // Always a new list, empty rather than null when either argument is null; matches keep the
        // input order and duplicates stay.
        List<CinemaInfo> result = new ArrayList<CinemaInfo>();
        if (cinemaIds == null || cinemas == null) {
            return result;
        }
        for (CinemaInfo info : cinemas) {
            if (info != null && cinemaIds.contains(info.getCinemaId())) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * value 不在以 "," 或 "|" 分隔的 list 中时为 true；list 为空时也为 true。
     */
    public boolean isMissingFromList(String list, String value) {
        if (StringUtil.isEmpty(list)) {
            return true;
        }
        // Splits on either separator and trims each item, so "12, 34|56" gives 12, 34 and 56;
        // value itself is not trimmed, so " 34" would not match.
        for (String item : list.split("[,|]")) {
            if (item.trim().equals(value)) {
                return false;
            }
        }
        return true;
    }

    // ===== 距离与排序 =====

    /**
     * 计算每个影院到 (latitude, longitude) 的距离（公里）。A cinema's gpsAddress reads
     * "longitude:latitude"; a cinema without a readable one keeps its distance.
     */
    public void calculateDistances(List<CinemaInfo> cinemas, Double latitude, Double longitude) {
        if (cinemas == null || latitude == null || longitude == null) {
            return;
        }
        for (CinemaInfo info : cinemas) {
            if (info == null || StringUtil.isEmpty(info.getGpsAddress())) {
                continue;
            }
            String[] coordinate = info.getGpsAddress().split(":");
            // Anything that does not split into exactly two parts is skipped, leaving the cinema's
            // earlier distance in place.
            if (coordinate.length != 2) {
                continue;
            }
            try {
                double cinemaLng = Double.parseDouble(coordinate[0]);
                double cinemaLat = Double.parseDouble(coordinate[1]);
                // Argument order matters: the user's point goes first as (lat, lng) and the
                // cinema's second, matching distanceKm(lat1, lng1, lat2, lng2).
                double km = distanceKm(latitude, longitude, cinemaLat, cinemaLng);
                // Both forms are set: gps_dism is the number sortByDistance compares, gps_distance
                // the text with one decimal, e.g. 3.46 km becomes "3.5".
                info.setGps_dism(km);
                // Locale.US keeps a dot as the decimal separator whatever the device locale.
                info.setGps_distance(String.format(Locale.US, "%.1f", km));
            } catch (NumberFormatException e) {
                // unreadable coordinates: distance unknown
            }
        }
    }

    /** 距离由近到远 */
    public void sortByDistance(List<CinemaInfo> cinemas) {
        if (cinemas == null) {
            return;
        }
        Collections.sort(cinemas, new Comparator<CinemaInfo>() {
            @Override
            public int compare(CinemaInfo lhs, CinemaInfo rhs) {
                // Ascending by gps_dism; Collections.sort is stable, so equal distances keep their
                // previous order.
                return Double.compare(lhs.getGps_dism(), rhs.getGps_dism());
            }
        });
    }

    /** 有票的影院在前（hasNoTicketType 为 "1" 的在后），其余顺序不变 */
    public void sortByTicketAvailability(List<CinemaInfo> cinemas) {
        if (cinemas == null) {
            return;
        }
        Collections.sort(cinemas, new Comparator<CinemaInfo>() {
            @Override
            public int compare(CinemaInfo lhs, CinemaInfo rhs) {
                // noTicket maps "1" to 1 and anything else, null included, to 0, so ascending
                // order puts cinemas with tickets first.
                return Integer.compare(noTicket(lhs), noTicket(rhs));
            }
        });
    }

    /** 已收藏的影院（collectFlag 为 "1"）在前，其余顺序不变 */
    public void sortByCollectFlag(List<CinemaInfo> cinemas) {
        if (cinemas == null) {
            return;
        }
        Collections.sort(cinemas, new Comparator<CinemaInfo>() {
            @Override
            public int compare(CinemaInfo lhs, CinemaInfo rhs) {
                // Arguments are swapped (rhs before lhs) to sort descending, so collected cinemas
                // (1) come before the others (0).
                return Integer.compare(collected(rhs), collected(lhs));
            }
        });
    }

    /** 最低价由低到高；没有最低价的在后 */
    public void sortByLowestPrice(List<CinemaInfo> cinemas) {
        if (cinemas == null) {
            return;
        }
        Collections.sort(cinemas, new Comparator<CinemaInfo>() {
            @Override
            public int compare(CinemaInfo lhs, CinemaInfo rhs) {
                // lowestPrice gives Double.MAX_VALUE for a missing or unreadable price, which
                // places those cinemas after every parsed price.
                return Double.compare(lowestPrice(lhs), lowestPrice(rhs));
            }
        });
    }

    // ===== 场次 =====

    /** 场次有价格（大于 0）才能选座 */
    public boolean hasPositivePrice(ScheduleDetailInfo schedule) {
        // parsePrice returns 0 for blank or non-integer text, so "35.5" counts the same as no
        // price.
        return schedule != null && parsePrice(schedule.getPrice()) > 0;
    }

    /**
     * Same rule as hasPositivePrice, applied to a CinemaSchedule.
     */
    public boolean hasSchedulePrice(CinemaSchedule schedule) {
        return schedule != null && parsePrice(schedule.getPrice()) > 0;
    }

    /** 影院的商品中有与场次商品类型相同的 */
    public boolean hasMatchingGoods(ScheduleDetailInfo schedule, CinemaInfo cinema) {
        // A null schedule or a blank schedule goods type also gives false, because
        // findMatchingGoods then returns null.
        return cinema != null && findMatchingGoods(cinema.getGoodsInfo(), schedule) != null;
    }

    /** 与场次商品类型相同的第一个商品；没有时为 null */
    public CinemaGoodInfo findMatchingGoods(List<CinemaGoodInfo> goods, ScheduleDetailInfo schedule) {
        if (goods == null || schedule == null || StringUtil.isEmpty(schedule.getGoodsType())) {
            return null;
        }
        for (CinemaGoodInfo good : goods) {
            // Returns the first good of that type; later goods of the same type are ignored.
            if (good != null && schedule.getGoodsType().equals(good.getGoodsType())) {
                return good;
            }
        }
        return null;
    }

    /** 已停止在线售票（服务器标记超时，或已过开场前的停售时间） */
    public boolean isShowExpired(ScheduleDetailInfo schedule) {
        if (schedule == null) {
            return false;
        }
        // The server flag istimeout == 1 is enough on its own; otherwise the time check decides.
        return schedule.getIstimeout() == 1 || isPastSaleEnd(schedule.getShowTime(), schedule.getTimeOut());
    }

    public boolean isScheduleExpired(CinemaSchedule schedule) {
        // Unlike isShowExpired, only the time check applies here, with no server time-out flag.
        return schedule != null && isPastSaleEnd(schedule.getShowTime(), schedule.getTimeOut());
    }

    /** 预约时段已结束 */
    public boolean isReserveEnded(ReserveInfo reserveInfo) {
        if (reserveInfo == null || StringUtil.isEmpty(reserveInfo.getEndTime())) {
            return false;
        }
        try {
            // The end time must be epoch milliseconds written as digits; anything else counts as
            // not ended.
            return System.currentTimeMillis() > Long.parseLong(reserveInfo.getEndTime());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ===== helpers =====

    private static boolean isPastSaleEnd(String showTime, String timeOutMinutes) {
        if (StringUtil.isEmpty(showTime)) {
            return false;
        }
        try {
            // Sale ends timeOut minutes before the show: showTime 1700000000000 with timeOut "30"
            // gives 1700000000000 − 1800000 = 1699998200000.
            long saleEnd = Long.parseLong(showTime);
            // A blank timeOut leaves the sale end at the show time itself.
            if (!StringUtil.isEmpty(timeOutMinutes)) {
                saleEnd -= Long.parseLong(timeOutMinutes) * 60 * 1000;
            }
            // With >=, sale counts as closed at the exact end millisecond; a non-numeric showTime
            // or timeOut lands in the catch and gives false.
            return System.currentTimeMillis() >= saleEnd;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static int parsePrice(String price) {
        if (StringUtil.isEmpty(price)) {
            return 0;
        }
        try {
            // Only whole numbers parse; trim lets " 35 " count as 35.
            return Integer.parseInt(price.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int noTicket(CinemaInfo info) {
        return info != null && "1".equals(info.getHasNoTicketType()) ? 1 : 0;
    }

    private static int collected(CinemaInfo info) {
        return info != null && "1".equals(info.getCollectFlag()) ? 1 : 0;
    }

    private static double lowestPrice(CinemaInfo info) {
        // Each link of the chain is null-checked, so any missing part falls through to the default
        // below.
        if (info != null && info.getCinemaExtendInfo() != null && info.getCinemaExtendInfo().getExtendInfo() != null) {
            String price = info.getCinemaExtendInfo().getExtendInfo().getLowestPrice();
            if (!StringUtil.isEmpty(price)) {
                try {
                    return Double.parseDouble(price.trim());
                } catch (NumberFormatException e) {
                    // fall through
                }
            }
        }
        // MAX_VALUE stands for no price and sorts such cinemas last in sortByLowestPrice.
        return Double.MAX_VALUE;
    }

    /** 两点间的球面距离（公里） */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula: a and b are the latitude and longitude differences in radians and s
        // is the central angle between the points.
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Multiplying the angle by 6378.137 turns it into kilometres.
        return s * 6378.137;
    }
}

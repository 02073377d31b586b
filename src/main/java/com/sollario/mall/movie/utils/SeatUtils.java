/*
 * Builds and checks the seat map for seat selection. buildSeatLines turns a flat list of seats
 * into SeatLine rows, each padded to the widest column with placeholder seats marked as no seat.
 * checkSeatSelection takes those rows and the user's chosen seats, sorts the chosen list in place
 * and applies up to three checks: same section, at most two rows, and no single empty seat left
 * beside a choice. The row and single-seat checks run only when the lock rules ask for them. The
 * rest are lookups by numeric row and column numbers or by string row and column ids, used by both
 * of these.
 */
package com.sollario.mall.movie.utils;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.movie.model.SeatLine;
import com.sollario.mall.movie.model.SeatType;
import com.sollario.mall.movie.model.entity.response.LockSeatRules;
import com.sollario.mall.movie.model.entity.response.Seat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @description : 选座帮助类
 */
public class SeatUtils {

    /**
     * 查找座位
     * @param rowNum
     * @param columnNum
     * @param seatInfos
     * @return
     */
    public static Seat findSeat(int rowNum, int columnNum, List<Seat> seatInfos) {

        // A null or empty list returns null, as does a position with no real seat.
        if(seatInfos == null || seatInfos.size() == 0){
            return null;
        }
        for(Seat seat : seatInfos){
            // Placeholder seats are skipped, so padding added by buildSeatLines is never returned
            // as a match.
            if(!seat.isNoSeat()){

                int tempRowNum;
                int tempColumnNum;
                try {
                    tempRowNum = Integer.parseInt(seat.getRowNum());
                    tempColumnNum = Integer.parseInt(seat.getColumnNum());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // A seat whose row or column number does not parse is skipped rather than
                    // failing the whole search.
                    continue;
                }
                // Returns the first match; each call scans the whole list, so buildSeatLines costs
                // rows × columns × list size.
                if(tempRowNum == rowNum && tempColumnNum == columnNum){
                    return seat;
                }
            }
        }
        return null;
    }

    /**
     * 是否为正常座位
     * @param seatType
     * @return
     */
    public static boolean isNormalSeatType(int seatType) {

        // Any type that is neither sold nor locked counts as normal, including values not listed
        // in SeatType.
        return !(isSoldSeatType(seatType) || isLockedSeatType(seatType));
    }

    /**
     * 是否为已售座位
     * @param seatType
     * @return
     */
    public static boolean isSoldSeatType(int seatType) {

        return seatType == SeatType.SOLD || seatType == SeatType.LOVER_LEFT_SOLD || seatType == SeatType.LOVER_RIGHT_SOLD;
    }

    /**
     * 是否为锁定座位
     * @param seatType
     * @return
     */
    public static boolean isLockedSeatType(int seatType) {

        return seatType == SeatType.LOCKED || seatType == SeatType.LOVER_LEFT_LOCKED || seatType == SeatType.LOVER_RIGHT_LOCKED;
    }

    /**
     * 获取排数
     * @param seatInfos
     * @return
     */
    public static int getMaxRowNum(List<Seat> seatInfos) {

        // Starts at 0, so an empty list gives 0; a null list or a row number that does not parse
        // throws out of this method.
        int maxRowNum = 0;
        for(Seat seat : seatInfos){
            int rowNum = Integer.parseInt(seat.getRowNum());
            if(rowNum > maxRowNum){
                maxRowNum = rowNum;
            }
        }
        return maxRowNum;
    }

    /**
     * 获取列数
     * @param seatInfos
     * @return
     */
    public static int getMaxColumnNum(List<Seat> seatInfos) {

        // Same contract as getMaxRowNum, applied to column numbers.
        int maxColumnNum = 0;
        for(Seat seat : seatInfos){
            int columnNum = Integer.parseInt(seat.getColumnNum());
            if(columnNum > maxColumnNum){
                maxColumnNum = columnNum;
            }
        }
        return maxColumnNum;
    }

    /**
     * 构建座位
     * @param seatInfos
     * @return
     */
    public static List<SeatLine> buildSeatLines(List<Seat> seatInfos) {

        //座位行
        if(seatInfos != null && seatInfos.size() > 0){

            // These maxima throw NumberFormatException for an unparseable number, so such a seat
            // fails buildSeatLines even though findSeat alone would skip it.
            int columnNum = SeatUtils.getMaxColumnNum(seatInfos);
            List<SeatLine> seatLineList = new ArrayList<>();

            int rowNum = SeatUtils.getMaxRowNum(seatInfos);

            // Rows and columns are 1-based; for example seats at (1,1), (1,3) and (2,2) give 2
            // rows of 3: row 1 is seat, placeholder, seat and row 2 is placeholder, seat,
            // placeholder.
            for(int i = 1; i <= rowNum; i++){
                SeatLine seatLine = new SeatLine();
                String rowId = "";
                List<Seat> seatInfoList = new ArrayList<>();

                for(int j = 1; j <= columnNum; j++){
                    Seat seat = SeatUtils.findSeat(i, j, seatInfos);
                    if(seat == null){
                        seat = new Seat();
                        seat.setNoSeat(true);
                    }else{
                        // The line takes the rowId of the last real seat in the row; a row made
                        // only of placeholders keeps "" and is never found by findSeatLine.
                        rowId = seat.getRowId();
                    }
                    seatInfoList.add(seat);
                }
                seatLine.setSeatInfos(seatInfoList);
                seatLine.setLineNum(i);
                seatLine.setRowId(rowId);
                seatLineList.add(seatLine);
            }

            return seatLineList;
        }

        // Null or empty input returns null rather than an empty list.
        return null;
    }

    /**
     * 是否有类型为2的锁座规则
     * @param lockSeatRulesRes
     * @return
     */
    public static boolean hasSeatLockRule(LockSeatRules lockSeatRulesRes) {

        // True only when the rules are checked by the app and contain a rule of type
        // RuleType_Limit_SeatCount.
        return hasRuleOfType(LockSeatRules.RuleType_Limit_SeatCount, lockSeatRulesRes);
    }

    /**
     * 判断是否有此规则
     * @param ruleType
     * @param lockSeatRulesRes
     * @return
     */
    private static boolean hasRuleOfType(int ruleType, LockSeatRules lockSeatRulesRes) {

        try {

            // Rules whose check type is not CheckType_APP never count, so a null object or a
            // different check type always yields false.
            if(lockSeatRulesRes != null && lockSeatRulesRes.getRuleCheckType() == LockSeatRules.CheckType_APP) {

                if(lockSeatRulesRes != null && lockSeatRulesRes.getRules() != null && lockSeatRulesRes.getRules().size() > 0){

                    List<LockSeatRules.RuleTypeList> rules = lockSeatRulesRes.getRules();
                    for(LockSeatRules.RuleTypeList rule : rules){
                        // Null entries in the rule list are skipped; the first rule with the
                        // requested type ends the search.
                        if(rule != null && rule.getRuleType() == ruleType){
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {

            // A failure while reading the rules is logged and treated as having no such rule.
            Logger.error("SeatUtils", "checkLockSeatRules  : " + e.getMessage());
        }

        return false;
    }

    /**
     * 检查用户当前的选座是否合乎规范
     * @param seatLineList
     * @param selectSeat
     * @param lockSeatRules 锁座规则
     * @return 错误提示消息
     */
    public static String checkSeatSelection(List<SeatLine> seatLineList, List<Seat> selectSeat, LockSeatRules lockSeatRules) {

        // Returns "" when nothing is selected, when every check passes or when any exception
        // occurs. It returns null when the rules say the app does not check them. Otherwise it
        // returns the message for the first failed check.
        try {

            if(seatLineList == null || seatLineList.size() == 0 || selectSeat == null || selectSeat.size() == 0) {

                return "";
            }

            // A null lockSeatRules does not stop here; the rule checks below then find no rules,
            // so only the section check runs.
            if(lockSeatRules != null && lockSeatRules.getRuleCheckType() != LockSeatRules.CheckType_APP) {

                return null;// 不校验时返回null
            }

            // Sorting mutates the caller's list; the row check below relies on seats with the same
            // rowId being adjacent.
            sortSeats(selectSeat);//排序便于下一步判断
            if(ListUtils.isNotEmpty(selectSeat)) {

                Seat firstSeat = selectSeat.get(0);
                boolean isOverSectionId = false;
                for(Seat seatInfo : selectSeat) {

                    // Each seat's sectionId is compared with the first seat's; when the first seat
                    // has an empty sectionId the section check is skipped entirely.
                    if(!StringUtils.isEmpty(firstSeat.getSectionId()) && !firstSeat.getSectionId().equals(seatInfo.getSectionId())) {

                        isOverSectionId = true;
                        break;
                    }
                }

                if(isOverSectionId){
                    return "暂不支持跨区选座，请在同一个分区选座";
                }
            }

            //不能选择超过两排的座位
            if(hasRuleOfType(LockSeatRules.RuleType_Limit_Row, lockSeatRules)) { // 判断不能选择超过两排

                if(selectSeat.size() >= 2) {

                    int count = 0;
                    // Counts changes of rowId between neighbours in the sorted list; rows A, A, B,
                    // C change twice, which means three rows and fails.
                    for(int i = 0; i < selectSeat.size() - 1; i++) {

                        if(!selectSeat.get(i).getRowId().equals(selectSeat.get(i+1).getRowId())) {
                            count++;
                            if(count == 2) {
                                return "无法选择超过两排的座位";
                            }
                        }
                    }
                }
            }

            // For each chosen seat, looks at the seats one and two columns away in its own row. A
            // neighbour counts as a possible gap when it exists, is not chosen and has realtime
            // flag "0".
            if(hasRuleOfType(LockSeatRules.RuleType_No_VacantSeat, lockSeatRules)) { // 判断不能留下单座

                for(Seat seatInfo : selectSeat) {

                    if(seatInfo != null) {
                        // A rowId with no matching SeatLine makes seatLine null; the exception
                        // that follows ends in the outer catch, which returns "".
                        SeatLine seatLine = SeatUtils.findSeatLine(seatLineList, seatInfo.getRowId());
                        List<Seat> seats = seatLine.getSeatListInRow();
                        if(seats != null && seats.size() > 0) {
                            Seat mSeatInfo = SeatUtils.findSeatByIds(seats, seatInfo.getRowId(), seatInfo.getColumnId());
                            String rowId = mSeatInfo.getRowId();
                            String columnId = mSeatInfo.getColumnId();
                            int columnNum = Integer.parseInt(mSeatInfo.getColumnNum());
                            int rowNum = Integer.parseInt(mSeatInfo.getRowNum());
                            // Neighbours are found by numeric column number, not by columnId, so
                            // positions follow the padded grid.
                            Seat lestLeftSeat = SeatUtils.findSeat(rowNum, columnNum - 1, seats);//左边位置
                            Seat lastRightSeat = SeatUtils.findSeat(rowNum, columnNum + 1, seats);//右边位置

                            Seat leftLeftSeat = SeatUtils.findSeat(rowNum, columnNum - 2, seats);//左左位置
                            Seat rightRightSeat = SeatUtils.findSeat(rowNum, columnNum + 2, seats);//右右位置

                            //左边是否有单座
                            if(lestLeftSeat != null && !SeatUtils.containsSeat(selectSeat, lestLeftSeat) && "0".equals(lestLeftSeat.getRealtimeFlag())) {

                                // No seat two to the left means the left neighbour sits at the
                                // edge of the row. That is an error only when the right neighbour
                                // is also a free gap. Otherwise continue moves to the next chosen
                                // seat and skips the right-side check for this one.
                                if(leftLeftSeat == null) {

                                    if(lastRightSeat != null && !SeatUtils.containsSeat(selectSeat, lastRightSeat) && "0".equals(lastRightSeat.getRealtimeFlag())){//右边座位也空着

                                        // Example: choosing column 2 with column 1 free, no column
                                        // 0 and column 3 free returns the left-side message; if
                                        // column 3 is chosen instead, the seat passes.
                                        return rowId + "" + columnId + "座 左边不能为空";
                                    }
                                    continue;
                                }

                                //左边的左边已经选择了
                                if (SeatUtils.containsSeat(selectSeat, leftLeftSeat)) {

                                    // A chosen seat two to the left would leave exactly one free
                                    // seat between two choices.
                                    return rowId + "" + columnId + "座 左边不能为空";
                                }

                                if("1".equals(leftLeftSeat.getRealtimeFlag())){

                                    // The loop has no bound of its own. It ends when findSeat
                                    // returns null past the row's end or a seat has flag "1".
                                    // Every return inside gives the left-side message, so the
                                    // first free, unchosen seat found ends the check.
                                    for(int i = 1; ; i++) {

                                        Seat leftLeftSeatTemp = SeatUtils.findSeat(rowNum, columnNum + i, seats);
                                        if(leftLeftSeatTemp != null && !"1".equals(leftLeftSeatTemp.getRealtimeFlag())){ // 未售出

                                            if(!SeatUtils.containsSeat(selectSeat, leftLeftSeatTemp) && ("0".equals(leftLeftSeatTemp.getRealtimeFlag()))) {

                                                Seat leftLeftSeatTempTemp = SeatUtils.findSeat(rowNum, columnNum + i + 1, seats);
                                                if(leftLeftSeatTempTemp == null){ // 已无位置

                                                    return rowId + "" + columnId + "座 左边不能为空";
                                                }

                                                if(!"1".equals(leftLeftSeatTempTemp.getRealtimeFlag()) && !SeatUtils.containsSeat(selectSeat,leftLeftSeatTempTemp)){// 未售出
                                                    return rowId + "" + columnId + "座 左边不能为空";
                                                } else{

                                                    return rowId + "" + columnId + "座 左边不能为空";
                                                }
                                            }
                                        } else{
                                            break;
                                        }
                                    }
                                }
                            }

                            //右边是否有单座
                            if(lastRightSeat != null && !SeatUtils.containsSeat(selectSeat, lastRightSeat)  && "0".equals(lastRightSeat.getRealtimeFlag())) {

                                // Mirrors the left-side case: at the row's edge it is an error
                                // only when the left neighbour is also a free gap.
                                if(rightRightSeat == null) {

                                    if(lestLeftSeat != null && !SeatUtils.containsSeat(selectSeat, lestLeftSeat) && "0".equals(lestLeftSeat.getRealtimeFlag())) {

                                        return rowId + "" + columnId + "座 右边不能为空";
                                    }
                                    continue;
                                }

                                //右边的右边已经选择了
                                if (SeatUtils.containsSeat(selectSeat, rightRightSeat)) {

                                    return rowId + "" + columnId + "座 右边不能为空";
                                }

                                if("1".equals(rightRightSeat.getRealtimeFlag())){

                                    // Like the left-side loop, with the scan direction reversed;
                                    // the first free, unchosen seat found returns the right-side
                                    // message.
                                    for(int i = 1; ; i ++) {
                                        Seat rightRightSeatTemp = SeatUtils.findSeat(rowNum, columnNum - i, seats);
                                        if(rightRightSeatTemp != null && !"1".equals(rightRightSeatTemp.getRealtimeFlag())) { // 未售出

                                            if(!SeatUtils.containsSeat(selectSeat, rightRightSeatTemp) && "0".equals(rightRightSeatTemp.getRealtimeFlag())) {

                                                Seat rightRightSeatTempTemp = SeatUtils.findSeat(rowNum, columnNum - i - 1, seats);
                                                if(rightRightSeatTempTemp == null){ // 已无位置
                                                    return rowId + "" + columnId + "座 右边不能为空";
                                                }

                                                if("1".equals(rightRightSeatTempTemp.getRealtimeFlag()) || SeatUtils.containsSeat(selectSeat, rightRightSeatTempTemp)){  // 已经售出或已选
                                                    return rowId + "" + columnId + "座 右边不能为空";
                                                } else{

                                                    return rowId + "" + columnId + "座 右边不能为空";
                                                }
                                            }
                                        } else{
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Every selected seat passed each check that the rules enabled.
            return "";

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 座位排序，先按rowId再按columnId升序
     * @param seatInfoList
     */
    public static void sortSeats(List<Seat> seatInfoList) {

        // Lists with exactly one element are left untouched; a null list is ignored.
        if(seatInfoList != null && seatInfoList.size() != 1) {

            Collections.sort(seatInfoList, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    // The raw Comparator forces this cast, so the list must hold only Seat
                    // objects.
                    return compareSeats((Seat) lhs, (Seat) rhs);
                }

                public int compareSeats(Seat lhs, Seat rhs) {

                    // Starts at -1, so a null left seat, or a null rowId on either side, sorts lhs
                    // first.
                    int cmp = -1;
                    if(lhs == null) {

                    } else if(rhs == null) {

                        cmp = 1;
                    } else if(lhs.getRowId() == null || rhs.getRowId() == null) {

                    } else {

                        // rowId and columnId are compared as strings, so "10" sorts before "9"; a
                        // null columnId throws here.
                        int cmp1 = lhs.getRowId().compareTo(rhs.getRowId());
                        int cmp2 = lhs.getColumnId().compareTo(rhs.getColumnId());
                        if(cmp1 > 0) {

                            cmp = 1;
                        } else if(cmp1 == 0) {

                            if(cmp2 > 0) {

                                cmp = 1;
                            } else if(cmp2 == 0) {

                                cmp = 0;
                            }
                        }
                    }

                    return cmp;
                }
            });
        }
    }

    /**
     * 查询排
     * @param seatLineList
     * @param rowId
     * @return
     */
    public static SeatLine findSeatLine(List<SeatLine> seatLineList, String rowId) {

        // A null or empty rowId returns null immediately.
        if(seatLineList == null || seatLineList.size() == 0 || rowId == null || "".equals(rowId)) {

            return null;
        }

        for(SeatLine seatLine : seatLineList) {

            String mRowId = seatLine.getRowId();
            // Lines with an empty rowId (rows made only of placeholders) are skipped; a line with
            // a null rowId also never matches.
            if(!"".equals(mRowId) && rowId.equals(mRowId)){

                return seatLine;
            }
        }

        return null;
    }

    /**
     * 查询一排中的某个座位
     * @param seatInfoList
     * @param seatRowId
     * @param seatColumnId
     * @return
     */
    public static Seat findSeatByIds(List<Seat> seatInfoList, String seatRowId, String seatColumnId) {

        if(seatInfoList == null || seatInfoList.size() == 0 || seatRowId == null || seatColumnId == null) {

            return null;
        }
        // Matches on string rowId and columnId, not on the numeric row and column numbers that
        // findSeat uses; null entries are skipped.
        for(Seat seatInfo : seatInfoList) {

            if(seatInfo != null) {

                String rowId = seatInfo.getRowId();
                String columnId = seatInfo.getColumnId();
                if(rowId != null && columnId != null && rowId.equals(seatRowId) && columnId.equals(seatColumnId)) {

                    return seatInfo;
                }
            }
        }

        return null;
    }

    /**
     * 判断seatInfoList中是否包含seatInfo
     * @param seatInfoList
     * @param seatInfo
     * @return
     */
    public static boolean containsSeat(List<Seat> seatInfoList, Seat seatInfo) {

        if(seatInfoList == null || seatInfoList.size() == 0 || seatInfo == null) {

            return false;
        }
        // Membership is by equal columnId and rowId strings, not object identity, so a seat looked
        // up separately still counts as selected; entries with null ids never match.
        for(Seat info : seatInfoList) {

            String columnId = info.getColumnId();
            String rowId = info.getRowId();
            if(columnId != null && rowId != null && columnId.equals(seatInfo.getColumnId()) && rowId.equals(seatInfo.getRowId())) {

                return true;
            }
        }

        return false;
    }
}

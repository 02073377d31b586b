/*
 * Turns a flat seat list from a seat-map response into a grid of SeatLine rows and checks a user's
 * selection against that grid. buildSeatLines uses getMaxRowNum, getMaxColumnNum and findSeat to
 * lay out numbered rows and columns, fills holes with noSeat placeholders and tags each line with
 * a rowId. checkSeatSelection takes those lines and the selected seats, sorts the selection, caps
 * it at two rows and looks beside each selected seat for a single open seat left stranded. The
 * other helpers match seats by rowId plus columnId and total prices per sectionId from a
 * caller-supplied map.
 */
package com.rensarix.maizuo.utils;

import com.rensarix.maizuo.ob.responseOb.Seat;
import com.rensarix.maizuo.ob.responseOb.SeatLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SeatUtils {

    /**
     * 从seats中找出row 和 colunm 等于指定值 的记录
     */
    public static Seat findSeat(int row, int column, List<Seat> seats) {
        // Matches on the parsed rowNum and columnNum, not on the ids, and returns the first hit.
        // It skips noSeat placeholders and seats whose numbers fail to parse, so a grid gap reads
        // as no seat. A null or empty list, or no match, gives null. Each call scans the whole
        // list.
        Seat seat = null;
        if (seats == null || seats.size() == 0) {
            return null;
        }
        for (Seat s : seats) {
            if (s.isNoSeat()) {
                continue;
            }
            Integer currentRow = null;
            Integer currentColumn = null;

            try {
                currentRow = Integer.valueOf(s.getRowNum());
                currentColumn = Integer.valueOf(s.getColumnNum());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                continue;
            }

            if (currentRow == row && currentColumn == column) {
                seat = s;
                break;
            }
        }
        return seat;
    }

    /**
     * 获取座位图座位最大的排号
     */
    public static int getMaxRowNum(List<Seat> seats) {
        // Starts at 0, so an empty list gives 0. Unlike findSeat, this parses every entry, noSeat
        // ones included, and a non-numeric rowNum throws NumberFormatException to the caller.
        int rowNum = 0;
        for (Seat seat : seats) {
            int i = Integer.valueOf(seat.getRowNum());
            rowNum = i > rowNum ? i : rowNum;
        }
        return rowNum;
    }

    /**
     * 获取座位图座位的最大列号
     */
    public static int getMaxColumnNum(List<Seat> seats) {
        // Same scan as getMaxRowNum but over columnNum. An empty list gives 0, and a non-numeric
        // value throws.
        int columnNum = 0;
        for (Seat seat : seats) {
            int i = Integer.valueOf(seat.getColumnNum());
            columnNum = i > columnNum ? i : columnNum;
        }
        return columnNum;
    }

    /**
     * 根据返回的seatinfos构造座位图
     *
     * @param seats 返回的seatinfos
     * @return SeatLine
     */
    public static List<SeatLine> buildSeatLines(List<Seat> seats) {
        List<SeatLine> seatLineList = null;
        if (seats == null || seats.size() < 0) {
            return null;
        }
        // Cells run from 1 to each maximum, so every line has exactly maxColumnNum cells and
        // numbers below 1 get none. Example: seats at (1,1), (1,3) and (2,2) give two lines,
        // [seat, placeholder, seat] and [placeholder, seat, placeholder]. An empty list gives an
        // empty result. Each cell calls findSeat, so the work grows with rows times columns times
        // seats.
        int maxColumnNum = getMaxColumnNum(seats);
        seatLineList = new ArrayList<>();
        int maxRowNum = getMaxRowNum(seats);
        for (int i = 1; i <= maxRowNum; i++) {
            SeatLine seatLine = new SeatLine();
            // Stays empty for a row with no real seat, and findLineByRowId skips such lines.
            // Otherwise it takes the rowId of the last real seat found in the row.
            String rowId = "";
            List<Seat> seatInfos = new ArrayList<>();
            for (int j = 1; j <= maxColumnNum; j++) {
                Seat seat = findSeat(i, j, seats);
                if (seat == null) {
                    // A gap becomes a fresh placeholder with noSeat set, which keeps column
                    // positions aligned while findSeat still ignores it.
                    seat = new Seat();
                    seat.setNoSeat(true);
                } else {
                    rowId = seat.getRowId();
                }
                seatInfos.add(seat);
            }
            seatLine.setSeatInfos(seatInfos);
            seatLine.setLineNum(i);
            seatLine.setRowId(rowId);
            seatLineList.add(seatLine);
        }
        return seatLineList;
    }

    /**
     * 检查是否留下缝隙
     */
    public static String checkSeatSelection(List<SeatLine> seatLines, List<Seat> seats) {
        // Returns the first problem found as a display message, or the empty string when the
        // selection passes. The selected seats are tied to the lines and grid seats only through
        // their rowId and columnId.
        if (seatLines == null || seatLines.size() == 0 || seats == null || seats.size() == 0) {
            return "";
        }
        try {
            // Sorts the caller's list in place. The row limit below depends on this order: once
            // seats are grouped by rowId, each change between neighbours marks a new row, so a
            // second change means a third row. Example: rowIds A, A, B, C change at B and at C, so
            // the selection is rejected.
            sortSeats(seats);
            if (seats != null && seats.size() >= 2) {
                int rowChangeCount = 0;
                for (int j = 0; j < seats.size() - 1; j++) {
                    if (!seats.get(j).getRowId().equals(seats.get(j + 1).getRowId())) {
                        rowChangeCount += 1;
                        if (rowChangeCount == 2) {
                            return "选座不能超过两排";
                        }
                    }
                }
            }
            // Each selected seat is checked in turn, and the method stops at the first violation.
            // The seat is looked up again in its line, so rowNum and columnNum come from the grid.
            for (Seat seat : seats) if (seat != null) {
                SeatLine seatLine = findLineByRowId(seatLines, seat.getRowId());
                List<Seat> seatList = seatLine.getSeatListInRow();
                if (seatList == null || seatList.size() <= 0) {
                    continue;
                }
                Seat s = findSeatById(seatList, seat.getRowId(), seat.getColumnId());
                String rowNumStr = s.getRowId();
                String columnNumStr = s.getColumnId();
                int columnNum = Integer.valueOf(s.getColumnNum());
                int rowNum = Integer.valueOf(s.getRowNum());
                // These are the seats one and two columns away in the same row. findSeat skips
                // noSeat cells, so an aisle or the row end makes a neighbour null, which counts as
                // an edge.
                Seat seatLeft = findSeat(rowNum, columnNum - 1, seatList);
                Seat seatRight = findSeat(rowNum, columnNum + 1, seatList);
                Seat seatLeft2 = findSeat(rowNum, columnNum - 2, seatList);
                Seat seatRight2 = findSeat(rowNum, columnNum + 2, seatList);

                // 判断左边
                if (seatLeft != null
                        && !containsSeat(seats, seatLeft)
                        && "0".equals(seatLeft.getRealtimeFlag())) {
                    // With no seat two to the left, the left neighbour sits at the row's edge. It
                    // is rejected only if the right neighbour is also left open. Otherwise this
                    // seat passes and the check moves on to the next selected seat.
                    if (seatLeft2 == null) {
                        if (seatRight != null
                                && !containsSeat(seats, seatRight)
                                && "0".equals(seatRight.getRealtimeFlag())) {
                            return rowNumStr + "排" + columnNumStr + "座 左边不能为空";
                        } else {
                            continue;
                        }
                    } else {
                        // If the seat two to the left is also selected, the open left neighbour
                        // would be a one-seat gap between two chosen seats, so the selection is
                        // rejected at once.
                        if (containsSeat(seats, seatLeft2)) {
                            return rowNumStr + "排" + columnNumStr + "座 左边不能为空";
                        } else if ("1".equals(seatLeft2.getRealtimeFlag())) {
                            // When the seat two to the left has flag "1", the open left neighbour
                            // is boxed in on that side. The scan walks right from the next column,
                            // passing selected seats and flags other than "0" and "1", and stops
                            // at a "1" seat or a missing cell. Any open, unselected seat met
                            // before that stop rejects the selection. Example: columns 1 to 5 are
                            // "1", open, selected, selected, open, and the seat checked is column
                            // 3. The scan passes column 4, finds column 5 open and returns the
                            // left message.
                            boolean needValidate = true;
                            int column = columnNum + 1;
                            Seat seatLeft2_ = seatLeft2;
                            while (needValidate) {
                                if (seatLeft2_ != null) {
                                    Seat seat2 = findSeat(rowNum, column, seatList);
                                    if (seat2 != null && !"1".equals(seat2.getRealtimeFlag())) {
                                        if (!containsSeat(seats, seat2) && "0".equals(seat2.getRealtimeFlag())) {
                                            Seat seat3 = findSeat(rowNum, column + 1, seatList);
                                            if (seat3 != null) {
                                                if ("1".equals(seat3.getRealtimeFlag())
                                                        || containsSeat(seats, seat3)) {
                                                    return rowNumStr + "排" + columnNumStr + "座 左边不能为空";
                                                } else {
                                                    return rowNumStr + "排" + columnNumStr + "座 左边不能为空";
                                                }
                                            } else {
                                                return rowNumStr + "排" + columnNumStr + "座 左边不能为空";
                                            }
                                        }
                                    } else {
                                        needValidate = false;
                                    }
                                    column++;
                                } else {
                                    break;
                                }
                            }

                        }
                    }

                }
                // The right side mirrors the left with the directions swapped. It runs when the
                // left neighbour is not open, when the seat two to the left is neither selected
                // nor flagged "1", or when the left scan found no open seat.
                if (seatRight != null
                        && !containsSeat(seats, seatRight)
                        && "0".equals(seatRight.getRealtimeFlag())) {
                    // As on the left, this seat passes and the next one is checked when the right
                    // neighbour is at the edge and the left one is not open.
                    if (seatRight2 == null) {
                        if (seatLeft != null
                                && !containsSeat(seats, seatLeft)
                                && "0".equals(seatLeft.getRealtimeFlag())) {
                            return rowNumStr + "排" + columnNumStr + "座 右边不能为空";
                        } else {
                            continue;
                        }
                    } else {
                        // As on the left, a selected seat two to the right makes the open right
                        // neighbour a one-seat gap.
                        if (containsSeat(seats, seatRight2)) {
                            return rowNumStr + "排" + columnNumStr + "座 右边不能为空";
                        } else if ("1".equals(seatRight2.getRealtimeFlag())) {
                            // This is the left scan reversed. It walks left from columnNum - 1
                            // until it meets a "1" seat or a missing cell, and returns the right
                            // message at the first open, unselected seat.
                            boolean haveGap = true;
                            int column = columnNum - 1;
                            Seat seatRight2_ = seatRight2;
                            while (haveGap) {
                                if (seatRight2_ != null) {
                                    Seat seat2 = findSeat(rowNum, column, seatList);
                                    if (seat2 != null && !"1".equals(seat2.getRealtimeFlag())) {
                                        if (!containsSeat(seats, seat2) && "0".equals(seat2.getRealtimeFlag())) {
                                            Seat seat3 = findSeat(rowNum, column - 1, seatList);
                                            if (seat3 != null) {
                                                if ("1".equals(seat3.getRealtimeFlag())
                                                        || containsSeat(seats, seat3)) {
                                                    return rowNumStr + "排" + columnNumStr + "座 右边不能为空";
                                                } else {
                                                    return rowNumStr + "排" + columnNumStr + "座 右边不能为空";
                                                }
                                            } else {
                                                return rowNumStr + "排" + columnNumStr + "座 右边不能为空";
                                            }
                                        }
                                    } else {
                                        haveGap = false;
                                    }
                                    column--;
                                } else {
                                    break;
                                }
                            }
                        }
                    }

                }

            }
        } catch (Exception e) {
            // Any exception is printed and then treated like a pass, for example a selected seat
            // whose rowId has no line or a number that fails to parse.
            e.printStackTrace();
        }

        return "";
    }


    /**
     * 排序(按排列大小从左向右)
     */
    public static void sortSeats(List<Seat> seats) {
        // Orders in place by rowId, then by columnId. Both are compared as strings, so "10" sorts
        // before "9". A null seat sorts ahead of a non-null one. An empty list passes this guard
        // and sorting it changes nothing.
        if (seats == null || seats.size() == 1) {
            return;
        }
        Collections.sort(seats, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSeats((Seat) o1, (Seat) o2);
            }

            public int compareSeats(Seat seat1, Seat seat2) {
                if (seat1 == null) {
                    return -1;
                } else if (seat2 == null) {
                    return 1;
                } else if (seat1.getRowId() != null && seat2.getRowId() != null) {
                    int rowIdCompareTo = seat1.getRowId().compareTo(seat2.getRowId());
                    int columnIdCompareTo = seat1.getColumnId().compareTo(seat2.getColumnId());

                    if (rowIdCompareTo > 0) {
                        return 1;
                    } else if (rowIdCompareTo == 0) {
                        if (columnIdCompareTo > 0) {
                            return 1;
                        } else if (columnIdCompareTo == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }

                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * 根据排号在seatlines中找出seatline
     */
    public static SeatLine findLineByRowId(List<SeatLine> seatLines, String rowId) {
        // Returns the first line whose rowId equals the given one, or null if none does. Lines
        // with an empty rowId, which buildSeatLines gives to rows with no real seat, are skipped.
        // A null or empty rowId never matches.
        if (seatLines == null || seatLines.size() == 0) {
            return null;
        } else if (rowId == null || "".equals(rowId)) {
            return null;
        }
        for (SeatLine line : seatLines) {
            String id = line.getRowId();
            if ("".equals(id)) continue;
            if (rowId.equals(id)) {
                return line;
            }
        }
        return null;
    }

    /**
     * 根据id找出座位
     */
    public static Seat findSeatById(List<Seat> seats, String rowId, String columnId) {
        // Returns the first non-null seat whose rowId and columnId both match, skipping seats with
        // a null id. A null input or an empty list gives null.
        if (seats == null || seats.size() == 0 || rowId == null || columnId == null) {
            return null;
        }
        for (Seat seat : seats) {
            if (seat != null) {
                String rId = seat.getRowId();
                String cId = seat.getColumnId();
                if (rId != null && cId != null && rId.equals(rowId) && cId.equals(columnId)) {
                    return seat;
                }
            }
        }
        return null;
    }

    /**
     * 判断是否包含指定的座位
     */
    public static boolean containsSeat(List<Seat> seats, Seat seat) {
        // A seat's identity here is its rowId and columnId, not the object, so a grid seat and a
        // selected seat with the same ids count as one. Entries with a null id are skipped.
        if (seats == null || seats.size() == 0 || seat == null) {
            return false;
        }
        for (Seat s : seats) {
            String columnId = s.getColumnId();
            String rowId = s.getRowId();
            if (columnId == null || rowId == null) {
                continue;
            }
            if (columnId.equals(seat.getColumnId()) && rowId.equals(seat.getRowId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断一个元素是否在该集合中
     *
     * @param s 需要搜索的元素
     * @return 是否包含在集合中
     */
    public static boolean containsString(List<String> list, String s) {
        // Uses an exact equals match. A null or empty list gives false, as does any s that
        // StringUtil.isEmpty reports as empty.
        if (list == null || list.size() <= 0 || StringUtil.isEmpty(s)) {
            return false;
        }
        Iterator<String> iter = list.iterator();
        while (iter.hasNext()) {
            if (iter.next().equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first seat whose rowId and columnId match, changing the list in place, and
     * reports whether it removed one.
     */
    public static boolean removeSeat(List<Seat> seats, Seat seat) {
        if (seats == null || seats.size() <= 0 || seat == null) {
            return false;
        }
        boolean removed = false;
        int index = 0;
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getRowId().equals(seat.getRowId())
                    && seats.get(i).getColumnId().equals(seat.getColumnId())) {
                removed = true;
                index = i;
                break;
            }
        }
        if (removed) {
            seats.remove(index);
        }
        return removed;
    }

    /**
     * 统计所有选择的座位的总价
     */
    public static int sumPrice(List<Seat> seats, Map<String, String> prices) {
        // Adds up the price string mapped to each seat's sectionId. Example: prices {A: "3000"}
        // and two seats in section A give 6000. A missing or non-numeric price makes parseInt
        // throw NumberFormatException, which is caught, so only the seats before it are counted.
        int sum = 0;
        try {
            for (Seat seat : seats) {
                String s = prices.get(seat.getSectionId());
                sum += Integer.parseInt(s);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sum;
    }


    /**
     * Builds " = " followed by one "¥<price>x<count>" term for each distinct sectionId, with each
     * price run through PriceFormatter.fenToYuan. Example: two seats in section A and one in B
     * give " = ¥<A price>x2+¥<B price>x1". The sections come from a HashSet, so their order is not
     * fixed. On an exception the text built so far is returned.
     */
    public static String buildPriceDescription(List<Seat> mSeats, Map<String, String> price) {
        Set<String> sectionIds = new HashSet<>();
        StringBuilder priceDescription = new StringBuilder(" = ");
        for (Seat seat : mSeats) {
            sectionIds.add(seat.getSectionId());
        }
        try {
            int index = 0;
            Iterator<String> it = sectionIds.iterator();
            while (it.hasNext()) {
                String sectionId = it.next();
                index++;
                priceDescription.append("¥").append(PriceFormatter.fenToYuan(price.get(sectionId))).append("x").append(countSectionSeats(mSeats, sectionId));
                // index counts the terms written so far, so "+" goes between terms but not after
                // the last one.
                if (index < sectionIds.size()) {
                    priceDescription.append("+");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return priceDescription.toString();
    }


    /**
     * Counts the seats whose sectionId equals the given one. With a non-empty list, a null
     * sectionId throws on the first comparison and the catch returns 0.
     */
    private static int countSectionSeats(List<Seat> mSeats, String sectionId) {
        int count = 0;
        try {
            for (Seat seat : mSeats) {
                count = sectionId.equals(seat.getSectionId()) ? count + 1 : count;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

}

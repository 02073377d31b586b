/*
 * Keeps the seat list, the selected list and the matrix size. onMeasure and onDraw derive each
 * cell's place from the view width through cellSize and gridLeft, and clickAt reverses the same
 * formulas to find the tapped cell. toggleSeat asks the listener through isAvailable, edits
 * selectedSeats, then reports back, so page and view share that one list. setMatrixSize must come
 * before setSeatData, since keeping an earlier selection needs the column count.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.model.entity.response.Seat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选座页的座位图：顶部画银幕名，下面按 setMatrixSize 给出的行列画座位矩阵（setSeatData 的座位按行排列，
 * 第 row 行第 column 列在 row * 列数 + column 处），点按一个座位即选中或取消。
 * <p>
 * 座位能否选、是否已售由页面作答（SeatCheckListener）；情侣座按 Seat.coupleType（1 左半边、2 右半边，
 * 与选座页去掉已选情侣座时一样）两个半边一起选、一起取消，选中顺序总是左在前、右在后。
 * 已选座位数不超过 setMaxSelected 的上限，超过时提示并拒绝。
 * <p>
 * 格子：边长 cell = min(30dp, (宽 - 40dp) / 列数)，矩阵水平居中，顶边在 48dp（银幕区）处；
 * 左侧空白里画排号。
 */
public class SeatTable extends View {

    /**
     * 页面对座位的判断和选中回调，row、column 从 0 起。
     */
    public interface SeatCheckListener {
        /** 该座位能否被选（页面对损坏座位返回 false） */
        boolean isSeatSelectable(int row, int column);

        /** 该座位已售时答 true（选座页对已售类型 1/11/21，即 SeatType.SOLD 等，答 true），已售座位不可选 */
        boolean isSeatSold(int row, int column);

        /**
         * Called after the seat, or for a couple seat both halves, has been added. row and column
         * are the tapped cell, which may be either half.
         */
        void onSeatChecked(int row, int column);

        /**
         * Called after the seat, or both couple halves, has been removed, with the tapped cell's
         * position.
         */
        void onSeatUnchecked(int row, int column);

        /** 选中座位上显示的两行文字，如 {"3排", "5座"} */
        String[] getSeatTexts(int row, int column);
    }

    private static final int COLOR_AVAILABLE_STROKE = 0xFFB3B8BF;
    private static final int COLOR_SOLD = 0xFFD2D6DC;
    private static final int COLOR_CHECKED = 0xFFFF5F16;
    private static final int COLOR_COUPLE_STROKE = 0xFFFF6F9A;
    private static final int COLOR_SCREEN = 0xFFE6E8EB;
    private static final int COLOR_TEXT = 0xFF797D82;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Never null, since setScreenName turns null into an empty string and drawScreen passes this
     * straight to drawText.
     */
    private String screenName = "";
    /**
     * Unlimited until setMaxSelected is called.
     */
    private int maxSelected = Integer.MAX_VALUE;
    private int rows;
    private int columns;
    /**
     * Holds every cell row by row, not only real seats. A list shorter than rows * columns leaves
     * the trailing cells empty, because seatAt returns null there.
     */
    private List<Seat> seats = new ArrayList<>();
    private boolean multiSection;
    private Map<String, Bitmap> sectionIcons;
    private Map<String, Bitmap> sectionLoverIcons;
    /**
     * contains and remove match entries through Seat.equals. After setSeatData the kept entries
     * are objects from the new list, which drawSeat looks up.
     */
    private List<Seat> selectedSeats = new ArrayList<>();
    private SeatCheckListener seatCheckListener;

    /**
     * Where the current touch went down; a release within touchSlop of this point counts as a tap.
     */
    private float downX;
    private float downY;
    private final int touchSlop;

    public SeatTable(Context context) {
        this(context, null);
    }

    public SeatTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeatTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The system touch slop for this screen, in pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(COLOR_TEXT);
        setClickable(true);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName == null ? "" : screenName;
        invalidate();
    }

    public void setMaxSelected(int maxSelected) {
        this.maxSelected = maxSelected;
    }

    public void setMatrixSize(int rows, int columns) {
        // Negative sizes become 0, which makes onDraw and clickAt skip the grid.
        this.rows = Math.max(rows, 0);
        this.columns = Math.max(columns, 0);
        // The measured height depends on rows and the cell size, so a new layout pass is requested
        // as well as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * @param multiSection     场次是否按价格分区；分区时可选座位画成该分区的图标
     * @param seats            rows * columns 个座位，空位为 isNoSeat 的 Seat
     * @param sectionIcons     分区 ID 到普通座图标
     * @param sectionLoverIcons 分区 ID 到情侣座图标
     */
    public void setSeatData(boolean multiSection, List<Seat> seats, Map<String, Bitmap> sectionIcons,
                            Map<String, Bitmap> sectionLoverIcons) {
        this.multiSection = multiSection;
        // A null list becomes an empty one, so seatAt can always call size.
        this.seats = seats == null ? new ArrayList<Seat>() : seats;
        this.sectionIcons = sectionIcons;
        this.sectionLoverIcons = sectionLoverIcons;
        // 新的座位数据里已选座位换成同一位置的新对象；那里已不可选的座位不再算选中
        List<Seat> kept = new ArrayList<>();
        for (Seat old : selectedSeats) {
            // Matched by the old seat's 1-based rowNum and columnNum, not by object: rowNum 3,
            // columnNum 5 with 20 columns gives index 2 * 20 + 4 = 44.
            int index = indexOfPosition(old);
            // A non-negative index implies columns is above 0, because indexOfPosition returns -1
            // otherwise.
            if (index >= 0 && isAvailable(index / columns, index % columns)) {
                kept.add(this.seats.get(index));
            }
        }
        // Cleared and refilled rather than replaced, so a reference the page got from
        // getSelectedSeat sees the result.
        selectedSeats.clear();
        selectedSeats.addAll(kept);
        invalidate();
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    public void setSeatCheckerEvent(SeatCheckListener listener) {
        this.seatCheckListener = listener;
    }

    /**
     * 已选座位，按选中顺序；页面直接增删这个列表后调 refreshSelection 重画。
     */
    public List<Seat> getSelectedSeat() {
        // Returns the live list, not a copy, so passing it back to refreshSelection leaves it as
        // it is.
        return selectedSeats;
    }

    /**
     * 页面从已选列表里去掉一个座位（行号、列号从 1 起）后，以该列表为准重画。
     */
    public void refreshSelection(int rowNum, int columnNum, List<Seat> selected) {
        adoptSelection(selected);
        invalidate();
    }

    /**
     * 同 refreshSelection，去掉的是一对情侣座（rowNum 排的 left、right 两列，从 1 起）。
     */
    public void refreshCoupleSelection(int rowNum, int left, int right, List<Seat> selected) {
        adoptSelection(selected);
        // Both halves are removed after the list is taken over, so the pair is gone even if the
        // page's list still holds them. Arguments are converted from 1-based.
        selectedSeats.remove(seatAt(rowNum - 1, left - 1));
        selectedSeats.remove(seatAt(rowNum - 1, right - 1));
        invalidate();
    }

    private void adoptSelection(List<Seat> selected) {
        // When the page passes back this same list object, clearing first would empty it before
        // the copy, so the copy is skipped.
        if (selected != selectedSeats) {
            selectedSeats.clear();
            if (selected != null) {
                selectedSeats.addAll(selected);
            }
        }
    }

    // ---------------------------------------------------------------- 尺寸

    private float dp(float value) {
        // Converts dp to pixels with the display density; for example, 30dp is 90 pixels at
        // density 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float cellSize(int width) {
        // Zero columns would divide by zero, so the capped size is returned instead.
        if (columns <= 0) {
            return dp(30);
        }
        // At density 1, width 400 with 12 columns gives (400 - 40) / 12 = 30, the cap; with 20
        // columns it gives 360 / 20 = 18.
        return Math.min(dp(30), (width - dp(40)) / columns);
    }

    private float gridLeft(int width) {
        // Centers the grid: width 400 with 20 cells of 18 gives (400 - 360) / 2 = 20. Below the
        // cap this is always 20dp per side.
        return (width - columns * cellSize(width)) / 2f;
    }

    private float gridTop() {
        return dp(48);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        // With no width limit, the view asks for full 30dp cells plus the 40dp margin.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (columns * dp(30) + dp(40));
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Adds the 48dp screen band, all rows and 16dp below. At density 1, 10 rows of 18 give 48
        // + 180 + 16 = 244 before resolveSize applies the parent's limit.
        int wanted = (int) (gridTop() + rows * cellSize(width) + dp(16));
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    // ---------------------------------------------------------------- 绘制

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        drawScreen(canvas, width);
        if (rows <= 0 || columns <= 0) {
            return;
        }
        float cell = cellSize(width);
        float left = gridLeft(width);
        float top = gridTop();
        // 12% of the cell on each side is left as the gap between seats, so a 30 cell draws a 22.8
        // square.
        float inset = cell * 0.12f;
        textPaint.setTextSize(Math.max(cell * 0.28f, dp(7)));

        for (int row = 0; row < rows; row++) {
            // The label comes from the first seat in the row whose row ID StringUtils.isEmpty
            // rejects as empty; rows with only empty cells get no label.
            String rowLabel = null;
            for (int column = 0; column < columns; column++) {
                Seat seat = seatAt(row, column);
                if (seat == null || seat.isNoSeat()) {
                    continue;
                }
                if (rowLabel == null && !StringUtils.isEmpty(seat.getRowId())) {
                    rowLabel = seat.getRowId();
                }
                // Seats the page marks unselectable are not drawn at all, though they still count
                // for the row label.
                if (seatCheckListener != null && !seatCheckListener.isSeatSelectable(row, column)) {
                    continue;
                }
                // rect is a shared field filled here and read by drawSeat, so this assignment must
                // come before the call.
                rect.set(left + column * cell + inset, top + row * cell + inset,
                        left + (column + 1) * cell - inset, top + (row + 1) * cell - inset);
                drawSeat(canvas, seat, row, column);
            }
            if (rowLabel != null) {
                textPaint.setColor(COLOR_TEXT);
                // Drawn centered in the left margin; adding a third of the text size lowers the
                // baseline so the text sits near the row's middle.
                canvas.drawText(rowLabel, left / 2f, top + (row + 0.5f) * cell + textPaint.getTextSize() / 3f, textPaint);
            }
        }
    }

    private void drawScreen(Canvas canvas, int width) {
        // The screen is a trapezoid at most 60% of the width or 220dp wide, narrowing by 12dp per
        // side between y = 6dp and 26dp; the name's baseline is at 20dp.
        float screenWidth = Math.min(width * 0.6f, dp(220));
        float l = (width - screenWidth) / 2f;
        Path path = new Path();
        path.moveTo(l, dp(6));
        path.lineTo(l + screenWidth, dp(6));
        path.lineTo(l + screenWidth - dp(12), dp(26));
        path.lineTo(l + dp(12), dp(26));
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_SCREEN);
        canvas.drawPath(path, paint);
        textPaint.setColor(COLOR_TEXT);
        // The text size is set here on each draw, and onDraw sets the seat size afterwards, so
        // drawScreen must run first.
        textPaint.setTextSize(dp(11));
        canvas.drawText(screenName, width / 2f, dp(20), textPaint);
    }

    private void drawSeat(Canvas canvas, Seat seat, int row, int column) {
        float radius = rect.width() * 0.18f;
        boolean couple = seat.getCoupleType() != 0;
        // Checks run in the order selected, sold, section icon, then outline, so a selected seat
        // is drawn as selected whatever isSeatSold says.
        if (selectedSeats.contains(seat)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLOR_CHECKED);
            canvas.drawRoundRect(rect, radius, radius, paint);
            if (seatCheckListener != null) {
                String[] texts = seatCheckListener.getSeatTexts(row, column);
                textPaint.setColor(Color.WHITE);
                if (texts != null && texts.length > 0) {
                    canvas.drawText(texts[0], rect.centerX(), rect.centerY() - dp(1), textPaint);
                }
                if (texts != null && texts.length > 1) {
                    canvas.drawText(texts[1], rect.centerX(), rect.centerY() + textPaint.getTextSize(), textPaint);
                }
            }
            return;
        }
        if (seatCheckListener != null && seatCheckListener.isSeatSold(row, column)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLOR_SOLD);
            canvas.drawRoundRect(rect, radius, radius, paint);
            return;
        }
        Map<String, Bitmap> icons = couple ? sectionLoverIcons : sectionIcons;
        // A single-section showing, a missing map or no bitmap for the section all fall through to
        // the outlined shape.
        Bitmap icon = multiSection && icons != null ? icons.get(seat.getSectionId()) : null;
        if (icon != null) {
            canvas.drawBitmap(icon, null, rect, null);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        // Couple seats differ from normal ones here only by outline color.
        paint.setColor(couple ? COLOR_COUPLE_STROKE : COLOR_AVAILABLE_STROKE);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    // ---------------------------------------------------------------- 点按

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action returns true so the view keeps getting the rest of the gesture after
        // ACTION_DOWN.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Moving at most touchSlop on both axes counts as a tap; a drag toggles nothing.
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    performClick();
                    clickAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void clickAt(float x, float y) {
        if (rows <= 0 || columns <= 0) {
            return;
        }
        int width = getWidth();
        float cell = cellSize(width);
        float left = gridLeft(width);
        float top = gridTop();
        // Taps left of or above the grid are dropped here, because offsets between -1 and 0 would
        // otherwise truncate to cell 0.
        if (x < left || y < top) {
            return;
        }
        // At density 1 with width 400 and 20 columns (cell 18, left 20, top 48), a tap at (65,
        // 100) gives column 45 / 18 = 2 and row 52 / 18 = 2.
        int column = (int) ((x - left) / cell);
        int row = (int) ((y - top) / cell);
        // Taps right of or below the grid fall outside the matrix and are dropped.
        if (row >= rows || column >= columns) {
            return;
        }
        toggleSeat(row, column);
    }

    private void toggleSeat(int row, int column) {
        Seat seat = seatAt(row, column);
        // Checked before seat is used, since isAvailable is false for a null seat.
        if (!isAvailable(row, column)) {
            return;
        }
        // A right half (coupleType 2) pairs with the cell to its left and a left half (1) with the
        // cell to its right; a normal seat is both ends. Tapping a type 2 seat in column 5 gives
        // columns 4 and 5.
        int leftColumn = seat.getCoupleType() == 2 ? column - 1 : column;
        int rightColumn = seat.getCoupleType() == 1 ? column + 1 : column;
        Seat leftSeat = seatAt(row, leftColumn);
        Seat rightSeat = seatAt(row, rightColumn);
        // A half at the matrix edge has no partner cell, so the tap is ignored.
        if (leftSeat == null || rightSeat == null) {
            return;
        }

        // Deselecting removes both halves whatever state the partner is in.
        if (selectedSeats.contains(seat)) {
            selectedSeats.remove(leftSeat);
            selectedSeats.remove(rightSeat);
            invalidate();
            if (seatCheckListener != null) {
                seatCheckListener.onSeatUnchecked(row, column);
            }
            return;
        }

        // Both halves must be free; a couple seat whose partner is sold or unselectable cannot be
        // picked.
        if (!isAvailable(row, leftColumn) || !isAvailable(row, rightColumn)) {
            return;
        }
        // For a normal seat leftSeat and rightSeat are the same object, so it counts as one.
        int adding = leftSeat == rightSeat ? 1 : 2;
        // With a limit of 4 and 3 selected, a normal seat fits, but a couple seat (3 + 2 = 5) is
        // refused with a toast.
        if (selectedSeats.size() + adding > maxSelected) {
            ToastUtils.showShortToast(getContext(), "最多选择" + maxSelected + "个座位");
            return;
        }
        selectedSeats.add(leftSeat);
        if (adding == 2) {
            selectedSeats.add(rightSeat);
        }
        invalidate();
        // The listener is called after the list changes, so getSelectedSeat already shows the new
        // state.
        if (seatCheckListener != null) {
            seatCheckListener.onSeatChecked(row, column);
        }
    }

    // ---------------------------------------------------------------- 座位

    private Seat seatAt(int row, int column) {
        // The bounds checks stop a column past the row end from wrapping into the next row's
        // index.
        if (row < 0 || column < 0 || row >= rows || column >= columns) {
            return null;
        }
        int index = row * columns + column;
        return index < seats.size() ? seats.get(index) : null;
    }

    private int indexOfPosition(Seat seat) {
        if (seat == null || columns <= 0) {
            return -1;
        }
        try {
            // rowNum and columnNum are strings; non-numeric values fall to the catch and count as
            // not found.
            int row = Integer.parseInt(seat.getRowNum()) - 1;
            int column = Integer.parseInt(seat.getColumnNum()) - 1;
            if (row < 0 || column < 0 || row >= rows || column >= columns) {
                return -1;
            }
            int index = row * columns + column;
            return index < seats.size() ? index : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 页面说可选（isSeatSelectable）且未售（isSeatSold）的座位 */
    private boolean isAvailable(int row, int column) {
        Seat seat = seatAt(row, column);
        // Null and empty cells are never available; with no listener, every real seat is.
        return seat != null && !seat.isNoSeat() && (seatCheckListener == null
                || seatCheckListener.isSeatSelectable(row, column) && !seatCheckListener.isSeatSold(row, column));
    }
}

/*
 * Draws a cinema seat map as a custom Android view with pinch zoom, drag panning, tap selection
 * and a temporary thumbnail with a red viewport box. All seat positions come from one shared
 * transformMatrix: drawing, hit-testing and snapping read its translation and scale back through
 * getTranslateX/Y and getMatrixScaleX/Y, while gestures, tap zoom and snap animations post changes
 * onto it. setGridSize must run before setSeats and before anything is drawn, because it creates
 * the paints, bitmaps and matrices. The seat list must hold rowCount times columnCount entries in
 * row-major order, indexed as columnCount * row + column. A tapped seat's index becomes a decimal
 * string id kept in selectedSeatIds, the Seat's type is switched and the change is reported
 * through SeatMarkListener; seat pictures per lock type can be replaced by images loaded
 * asynchronously through ImageLoaderManager.
 */
package com.rensarix.maizuo.view.seat;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.responseOb.Seat;
import com.rensarix.maizuo.ob.responseOb.SeatPicInfo;
import com.rensarix.maizuo.utils.DensityUtils;
import com.rensarix.maizuo.utils.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeatView extends View {
    /**
     * 电影屏幕与座位之间的距离
     **/
    private static int headerHeight = 30;
    /**
     * 座位数字大小
     */
    private static int textSize = 15;
    /**
     * 中间竖线距离画布顶部的距离
     */
    private static int marginTop = 20;
    /**
     * Reused for every seat in drawSeats: setTranslate resets it for each cell before the two
     * scales are posted about the cell's top-left corner.
     */
    private Matrix seatMatrix;
    /**
     * Dash pattern of 5 on, 5 off with a phase of 1, used only for the vertical centre line.
     */
    private PathEffect dashEffect;
    /**
     * Receives markSeat with result 1 when a seat is selected, 2 when one is unselected and 3 when
     * the selection limit blocks a tap; it may be null, and each call site checks for that.
     */
    public SeatMarkListener seatCallBack;
    public SeatPicLoadCallBack seatPicLoadCallBack;
    /**
     * Pivot for zooming: a pinch fixes it at the focus of its first onScale, and a tap sets it to
     * the tap point; animateScale does not scale at all while either coordinate is 0.
     */
    protected float focusX;
    protected float focusY;
    private Paint seatPaint, backgroundPaint, textPaint, viewportPaint, thumbnailPaint;
    /**
     * Kept so that a new animateScale call can cancel a zoom animation that is still running.
     */
    private ValueAnimator scaleAnimator;
    /**
     * doubleMask is alpha-only after extractAlpha, so drawing it with seatPaint fills the
     * lover-seat shape with the paint's colour; the other three are overlays drawn without a
     * paint.
     */
    private Bitmap doubleWhiteBg, singleAvailBg, doubleMask, singleWhiteBg;
    /**
     * 已售座位
     */
    private Bitmap soldBitmap;
    /**
     * 情侣可选座
     */
    private Bitmap loverAvailBitmap;
    /**
     * 情侣已选
     */
    private Bitmap loverSelectBitmap;
    /**
     * 情侣已售
     */
    private Bitmap loverSoldBitmap;
    /**
     * 座位数字图标
     */
    private Bitmap seatNumberIcon;
    /**
     * 是否绘制该行的行号
     */
    private boolean drawNumber;
    /**
     * 行号图标的矩阵
     */
    private Matrix numberMatrix;
    /**
     * Offset of the thumbnail from the view's top-left corner, in pixels.
     */
    private int thumbnailPaddingX, thumbnailPaddingY;
    private Context context;
    /**
     * 最小缩放比
     */
    private final static float MIN_SCALE = 0.5f;
    /**
     * 最大缩放比
     */
    private final static float MAX_SCALE = 3.0f;
    /**
     * 行数
     */
    private int rowCount;
    /**
     * 列数
     */
    private int columnCount;
    /**
     * Holds the whole pan and zoom state: its translation is where the grid's top-left corner sits
     * in view pixels, and its scale is the zoom relative to the base seat size.
     */
    private Matrix transformMatrix;
    /**
     * 单人座遮罩
     */
    private Bitmap seatMask;
    /**
     * 单人座代表选中图片
     */
    private Bitmap selectedBitmap;
    /**
     * 座位的宽度
     */
    private float seatWidth;
    /**
     * 座位高度
     */
    private float seatHeight;
    /**
     * Display size, not view size; used to centre the grid at start and to size the thumbnail.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * 触摸点下去的位置x
     */
    private float downX;
    /**
     * 触摸点下去的位置y
     */
    private float downY;
    /**
     * 最后触摸的位置x
     */
    private float lastX;
    /**
     * 最后触摸的位置y
     */
    private float lastY;
    /**
     * 单击时置为true，避免同时平移
     */
    private boolean tapped = false;
    /**
     * 是否正在缩放，缩放时不平移
     */
    private boolean scaling = false;
    /**
     * Set when a pinch ends; ACTION_UP then calls snapScale to pull an extreme zoom back toward 1x
     * or 2x.
     */
    private boolean scaleEnded = false;
    /**
     * 缩放因子
     */
    private float scaleFactor;

    /**
     * 最多可选座位数
     */
    private int maxSeatCount;
    /**
     * Space between seats before zoom, 5dp on both axes.
     */
    private float horizontalGap, verticalGap;
    /**
     * Ratio that scales the seat mask bitmap to the 24dp base seat; for example a 48 px mask with
     * 24dp equal to 72 px gives 1.5.
     */
    private float seatWidthScale, seatHeightScale;
    /**
     * Equal to the base seat size; used in the content size and in the thumbnail viewport.
     */
    private float scaledSeatWidth, scaledSeatHeight;
    /**
     * Unzoomed grid size in pixels, including a gap before the first and after the last seat.
     */
    private float contentWidth, contentHeight;
    /**
     * Gap and seat sizes in thumbnail pixels, that is the grid sizes divided by thumbnailScale.
     */
    private float gapXRatio, gapYRatio;
    private float seatWidthRatio, seatHeightRatio;
    private float thumbnailContentWidth, thumbnailContentHeight;
    /**
     * Divisor from grid pixels to thumbnail pixels, never below 2.5.
     */
    private float thumbnailScale;
    /**
     * Width kept free at the left edge for the row number icon: the icon's height plus one gap.
     */
    private float numberAreaSize;
    /**
     * Index of the last tapped seat as a decimal string, set by the tap detector or
     * unselectSeatAndPartner and read by handleSeatTap and selectSeatOrPair.
     */
    private String selectedSeatId;
    private boolean showThumbnail;
    /**
     * Thumbnail-sized copies of the seat pictures, built by buildThumbnailBitmaps.
     */
    private Bitmap thumbnailAvail, thumbnailDoubleAvail, thumbnailMask, thumbnailDoubleWhite;
    private Bitmap thumbnailSelected, thumbnailSold, thumbnailLoverAvail, thumbnailLoverSelect, thumbnailLoverSold;
    private float thumbnailStrokeWidth;
    /**
     * Reused for the centre line; reset before each draw.
     */
    private Path linePath;
    private Paint dashLinePaint;
    /**
     * 是否是多指触控
     */
    private boolean multiTouch = false;
    /**
     * 取值是从左到右，行优先
     */
    private float[] matrixValues = new float[9];
    /**
     * Posts hideRunnable one second after the finger lifts; ACTION_DOWN removes it so the
     * thumbnail stays while touching.
     */
    private Handler handler = new Handler();
    /**
     * The four loaded lists are filled by image callbacks at the picture's position in its list;
     * each matching Draw list is a copy refreshed by copyLoadedBitmaps, and drawSeats reads only
     * the Draw lists.
     */
    private List<Bitmap> inLockBitmaps = new ArrayList<Bitmap>();
    private List<Bitmap> inLockDrawBitmaps = new ArrayList<Bitmap>();
    private List<Bitmap> isLockBitmaps = new ArrayList<Bitmap>();
    private List<Bitmap> isLockDrawBitmaps = new ArrayList<Bitmap>();
    private List<Bitmap> inLockLoverBitmaps = new ArrayList<Bitmap>();
    private List<Bitmap> inLockLoverDrawBitmaps = new ArrayList<Bitmap>();
    private List<Bitmap> isLockLoverBitmaps = new ArrayList<Bitmap>();
    private List<Bitmap> isLockLoverDrawBitmaps = new ArrayList<Bitmap>();
    /**
     * 影院所有座位
     */
    private List<Seat> seats = new ArrayList<Seat>();
    /**
     * 所有选中座位
     */
    private List<String> selectedSeatIds = new ArrayList<String>();
    /**
     * 各区域的座位颜色
     */
    private Map<String, SeatColor> sectionColors = new HashMap<String, SeatColor>();

    /**
     * Hides the thumbnail and redraws; posted by onTouchEvent after a lift.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showThumbnail = false;
            invalidate();
        }
    };

    /**
     * Built in a field initializer; getContext() already returns the context here because Java
     * runs field initializers after the View super constructor.
     */
    ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Clearing scaling lets panning resume, firstScaleFocus lets the next pinch pick a new
            // pivot, and scaleEnded asks ACTION_UP to run snapScale.
            scaling = false;
            firstScaleFocus = true;
            scaleEnded = true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true accepts the pinch so onScale calls follow.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // While scaling is true, ACTION_MOVE in onTouchEvent does not pan.
            scaling = true;
            // Clamps the relative factor so the resulting zoom stays between MIN_SCALE and
            // MAX_SCALE; for example at zoom 2.5 a factor of 1.4 would give 3.5, so it becomes 3 /
            // 2.5 = 1.2.
            scaleFactor = detector.getScaleFactor();
            // constrain scaling to between 0.5x and 3x
            if (getMatrixScaleX() * scaleFactor > MAX_SCALE) {
                scaleFactor = MAX_SCALE / getMatrixScaleX();
            }
            if (getMatrixScaleX() * scaleFactor < MIN_SCALE) {
                scaleFactor = MIN_SCALE / getMatrixScaleX();
            }
            // The pivot is taken only on the first onScale of a gesture, so later frames keep
            // zooming about the same point even as the fingers drift.
            if (firstScaleFocus) {
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                firstScaleFocus = false;
            }
            // postScale multiplies onto the current matrix, so the factor is relative to the
            // current zoom and the translation is adjusted to keep the pivot fixed.
            transformMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            invalidate();
            return true;
        }
    });

    /**
     * 是不是第一次缩放，如果是的话那么将传入scaleDetector的焦点坐标保存
     **/
    private boolean firstScaleFocus = true;

    /**
     * Turns a single tap into a seat hit-test, a zoom toward 2x and a select or unselect.
     */
    GestureDetector tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Read by ACTION_MOVE in onTouchEvent to suppress panning; onTouchEvent clears it at
            // the end of every event.
            tapped = true;

            float tx = getTranslateX(), ty = getTranslateY();
            // Only uniform scaling is ever posted to transformMatrix, so the X scale serves both
            // axes.
            float scaleX = getMatrixScaleX(), scaleY = getMatrixScaleX();
            float x = event.getX(), y = event.getY();
            // Walks every cell, computing its on-screen bounds from the current translation and
            // zoom and widening each side by half a scaled gap, so a tap in the gap between two
            // seats still lands in a cell.
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {

                    float top = (seatMask.getHeight() * scaleX * seatWidthScale) * i + verticalGap * scaleX * i + ty;
                    float bottom = top + seatMask.getHeight() * scaleX * seatWidthScale;
                    float left = seatMask.getWidth() * scaleY * seatHeightScale * j + horizontalGap * scaleY * j + tx;
                    float right = left + seatMask.getWidth() * scaleY * seatHeightScale;

                    if (x > left - horizontalGap * scaleX / 2 && x < right + horizontalGap * scaleX / 2 &&
                            y > top - verticalGap * scaleY / 2 && y < bottom + verticalGap * scaleY / 2) {
                        // The seat index in row-major order; for example row 2, column 3 in a
                        // 10-column grid gives "23".
                        selectedSeatId = "" + (j + columnCount * i);

                        // Below 2x the view zooms to 2x about the tap point; at 2x or more the
                        // zoom is left as it is.
                        if (getMatrixScaleX() < 2.0f) {
                            focusX = x;
                            focusY = y;
                            animateScale(getMatrixScaleX(), 2.0f);
                        }
                        // handleSeatTap decides between selecting and unselecting; break leaves
                        // only the column loop, so the remaining rows are still scanned.
                        handleSeatTap(event);
                        invalidate();
                        break;
                    }
                }
            }
            // SimpleOnGestureListener.onSingleTapConfirmed returns false, so the tap is reported
            // as not consumed.
            return super.onSingleTapConfirmed(event);
        }
    });

    /**
     * Only stores the context; nothing is drawn until setGridSize creates the drawing resources.
     */
    public SeatView(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * Layout constructor; attributes are passed to View and not read here.
     */
    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置行列数
     *
     * @param rows
     * @param columns
     */
    public void setGridSize(int rows, int columns) {
        // rowCount and columnCount are set before initSeatResources because the content size and
        // thumbnail scale are computed from them; each call creates a new transformMatrix, so pan
        // and zoom start over.
        this.rowCount = rows;
        this.columnCount = columns;
        initSeatResources();
        invalidate();
    }

    /**
     * 设置座位的图片信息
     *
     * @param picInfo
     */
    public void setSeatBitmap(SeatPicInfo picInfo) {
        // A null picInfo is ignored; each non-empty list is loaded with the type code that
        // loadSeatBitmaps maps to its bitmap list.
        if (picInfo != null) {
            List<String> isLockList = picInfo.getIsLock();
            List<String> inLockList = picInfo.getInLock();
            List<String> isLockLoverList = picInfo.getIsLockLover();
            List<String> inLockLoverList = picInfo.getInLockLover();
            if (isLockList != null && isLockList.size() > 0) {
                loadSeatBitmaps(1, isLockList);
            }
            if (inLockList != null && inLockList.size() > 0) {
                loadSeatBitmaps(3, inLockList);
            }
            if (isLockLoverList != null && isLockLoverList.size() > 0) {
                loadSeatBitmaps(4, isLockLoverList);
            }
            if (inLockLoverList != null && inLockLoverList.size() > 0) {
                loadSeatBitmaps(6, inLockLoverList);
            }
        }
    }

    /**
     * 加载座位图片，type：1 isLock，3 inLock，4 isLockLover，6 inLockLover
     */
    private void loadSeatBitmaps(final int type, List<String> picList) {
        // Starts one asynchronous load per address; the callbacks run later and each writes into
        // the list for its type, so setGridSize must have created seatMask before any load
        // completes.
        if (picList != null && picList.size() > 0) {
            for (int i = 0; i < picList.size(); i++) {
                // Each picture is loaded separately. Each result is stored at its picList
                // position; earlier positions still loading or failed hold the built-in picture.
                final int position = i;
                // The type is appended to the requested address as a tag query parameter.
                ImageLoaderManager.getInstance().loadImage(picList.get(i) + "?tag=" + type, new SimpleImageLoadListener() {

                    @Override
                    public void onLoadStarted(final String url, View view) {
                        super.onLoadStarted(url, view);
                    }

                    // A failed load changes nothing, so its slot keeps the built-in picture if a
                    // later position padded it, or drawSeats falls back because the index is out
                    // of range.
                    @Override
                    public void onLoadFailed(String url, View view, Exception e) {

                    }

                    @Override
                    public void onLoadSucceeded(String url, View view, final Bitmap arg0) {
                        super.onLoadSucceeded(url, view, arg0);
                        // A null bitmap is ignored, as for a failed load.
                        if (arg0 != null) {
                            switch (type) {
                                case 1:
                                    // Scaled to the seat mask's pixel size so the same seatMatrix
                                    // that positions the mask also fits the picture.
                                    Bitmap bitmap = Bitmap.createScaledBitmap(arg0, seatMask.getWidth(), seatMask.getHeight(), true);
                                    putLoadedBitmap(isLockBitmaps, position, soldBitmap, bitmap);
                                    // The draw lists are refreshed and a redraw requested;
                                    // postInvalidate can be called from a thread other than the UI
                                    // thread.
                                    copyLoadedBitmaps();
                                    postInvalidate();
                                    break;
                                case 3:
                                    Bitmap bitmapIn = Bitmap.createScaledBitmap(arg0, seatMask.getWidth(), seatMask.getHeight(), true);
                                    putLoadedBitmap(inLockBitmaps, position, selectedBitmap, bitmapIn);
                                    copyLoadedBitmaps();
                                    postInvalidate();
                                    break;
                                case 6:
                                    // Lover-seat pictures are scaled to 2.2 times the mask width,
                                    // matching the width of the built-in lover bitmaps in the
                                    // thumbnail.
                                    Bitmap inLockBitMap = Bitmap.createScaledBitmap(arg0, (int) (2.2f * seatMask.getWidth()), seatMask.getHeight(), true);
                                    putLoadedBitmap(inLockLoverBitmaps, position, loverSelectBitmap, inLockBitMap);
                                    copyLoadedBitmaps();
                                    postInvalidate();
                                    break;
                                case 4:
                                    Bitmap isLockBitMap = Bitmap.createScaledBitmap(arg0, (int) (2.2f * seatMask.getWidth()), seatMask.getHeight(), true);
                                    putLoadedBitmap(isLockLoverBitmaps, position, loverSoldBitmap, isLockBitMap);
                                    copyLoadedBitmaps();
                                    postInvalidate();
                                    break;

                            }
                        }
                    }

                    @Override
                    public void onLoadCancelled(String url, View view) {
                        super.onLoadCancelled(url, view);
                    }
                });
            }
        }

    }

    /**
     * Pads the list with the fallback picture up to position, then stores the bitmap there; for
     * example a list of size 1 and position 3 gets the fallback at 1 and 2 and the bitmap at 3,
     * ending with size 4.
     */
    private void putLoadedBitmap(List<Bitmap> list, int position, Bitmap fallback, Bitmap bitmap) {
        while (list.size() <= position) {
            list.add(fallback);
        }
        list.set(position, bitmap);
    }

    /**
     * Returns the view's own list, so changes made by the caller also change what the view treats
     * as selected.
     */
    public List<String> getSeatStringList() {
        //选中座位的id集合
        return selectedSeatIds;
    }

    /**
     * Returns the list held by the view; its Seat objects are the ones selection updates in place.
     */
    public List<Seat> getSeatList() {
        return seats;
    }

    /**
     * Stores the lists by reference, shows the thumbnail and builds its bitmaps, so setGridSize
     * must already have run; the thumbnail hides itself 1.5 seconds later.
     */
    public void setSeats(List<Seat> seats, Map<String, SeatColor> seatPriceColors, int maxNumLimit) {
        this.seats = seats;
        this.maxSeatCount = maxNumLimit;
        this.sectionColors = seatPriceColors;
        setShowThumbnail(true);
        buildThumbnailBitmaps();
        /** 延时隐藏缩略图 **/
        Handler hideHandler = new Handler();
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showThumbnail = false;
                invalidate();
            }
        }, 1500);
    }

    /**
     * Replaces the seat list and copies the ids into the view's own selection list, then redraws.
     */
    public void setSelectedSeats(List<Seat> seats, List<String> selectedSeatIds) {
        this.seats = seats;
        this.selectedSeatIds.clear();
        this.selectedSeatIds.addAll(selectedSeatIds);
        invalidate();
    }

    /**
     * Creates every paint, matrix and built-in bitmap and derives all sizes; the grid and
     * thumbnail sizes depend on rowCount and columnCount at the time of the call.
     */
    private void initSeatResources() {
        textPaint = new Paint();
        seatPaint = new Paint();
        thumbnailPaint = new Paint();
        dashLinePaint = new Paint();
        backgroundPaint = new Paint();
        viewportPaint = new Paint();
        linePath = new Path();
        // Intervals of 5 on, 5 off, starting 1 pixel into the pattern.
        dashEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        transformMatrix = new Matrix();
        seatMatrix = new Matrix();
        numberMatrix = new Matrix();
        dashLinePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint.setAntiAlias(true);
        dashLinePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.px2));
        dashLinePaint.setPathEffect(dashEffect);
        seatPaint.setAntiAlias(true);
        thumbnailPaint.setAntiAlias(true);
        backgroundPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        viewportPaint.setStyle(Paint.Style.STROKE);
        viewportPaint.setAntiAlias(true);
        viewportPaint.setColor(Color.RED);
        viewportPaint.setStrokeWidth(1);
        /**情侣空座**/
        doubleWhiteBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.seat_avail_double_white_bg);
        /**单身空座背景**/
        singleAvailBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.seat_avail_single_bg);
        /**情侣座位空座图遮罩层**/
        doubleMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.seat_avail_double_bg).extractAlpha();
        /**单身座位空座背景**/
        singleWhiteBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.seat_avail_single_white_bg);
        // The alpha-only mask is the seat shape that seatPaint fills with the seat's colour; the
        // status pictures are drawn over it.
        seatMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.seat_avail).extractAlpha();
        selectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.seat_select);
        soldBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.seat_sold);
        /**情侣空座**/
        loverAvailBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.seat_lover_avail);
        loverSelectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.seat_lover_select);
        loverSoldBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.seat_lover_sold);
        seatNumberIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_seat_number);

        // Base seat size of 24dp in pixels before any zoom.
        seatWidth = DensityUtils.dip2px(context, 24);
        seatHeight = DensityUtils.dip2px(context, 24);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // These overwrite static fields with pixel values, so every SeatView instance shares the
        // last values set.
        textSize = DensityUtils.dip2px(context, 15);

        marginTop = DensityUtils.dip2px(context, 20);
        headerHeight = DensityUtils.dip2px(context, 30);

        horizontalGap = DensityUtils.dip2px(context, 5);
        verticalGap = DensityUtils.dip2px(context, 5);
        // Reserved row-number width: icon height plus one gap, truncated to whole pixels.
        numberAreaSize = (int) (seatNumberIcon.getHeight() + horizontalGap);

        // Scales the mask bitmap to the 24dp base seat in each direction.
        seatWidthScale = seatWidth / seatMask.getWidth();
        seatHeightScale = seatHeight / seatMask.getHeight();

        scaledSeatWidth = seatWidth;
        scaledSeatHeight = seatHeight;

        // Seats plus one more gap than seats: for example 10 columns of 72 px with 15 px gaps give
        // 720 + 165 = 885; the height formula uses horizontalGap, which equals verticalGap here.
        contentWidth = (int) (scaledSeatWidth * columnCount + (columnCount + 1) * horizontalGap);
        contentHeight = (int) (scaledSeatHeight * rowCount + (rowCount + 1) * horizontalGap);

        thumbnailStrokeWidth = DensityUtils.dip2px(context, 0.5f);
        thumbnailPaddingX = DensityUtils.dip2px(context, 5);
        thumbnailPaddingY = DensityUtils.dip2px(context, 5);

        // Fits the thumbnail into half the screen width, or a third of the screen height if that
        // is tighter, but never shrinks by less than 2.5; for example 885 / 540 = 1.64 on a 1080
        // px screen is raised to 2.5, giving a 354 px wide thumbnail.
        thumbnailScale = contentWidth / (screenWidth * 1f / 2f);
        if (contentHeight / thumbnailScale > screenHeight / 3f) {
            thumbnailScale = contentHeight / (screenHeight * 1f / 3f);
        }
        if (thumbnailScale < 2.5f) {
            thumbnailScale = 2.5f;
        }
        // All thumbnail sizes come from dividing the grid sizes by the same scale, so seats keep
        // their proportions.
        gapXRatio = horizontalGap / thumbnailScale;
        gapYRatio = verticalGap / thumbnailScale;
        seatWidthRatio = seatWidth / thumbnailScale;
        seatHeightRatio = seatHeight / thumbnailScale;
        thumbnailContentWidth = contentWidth / thumbnailScale;
        thumbnailContentHeight = contentHeight / thumbnailScale;

        float scaledGridWidth = contentWidth / 2f;
        // Centres the grid horizontally on the screen and puts it below the header and top margin;
        // with the numbers above it starts at 540 - 442.5 = 97.5.
        transformMatrix.postTranslate(screenWidth / 2f - scaledGridWidth, headerHeight + marginTop);
    }

    /**
     * Copies each loaded list into its draw list; a draw list is replaced only when its source
     * list is non-empty.
     */
    private void copyLoadedBitmaps() {
        if (isLockBitmaps != null && isLockBitmaps.size() > 0) {
            isLockDrawBitmaps.clear();
            for (Bitmap isLockBitmap : isLockBitmaps) {
                isLockDrawBitmaps.add(isLockBitmap);
            }
        }

        if (inLockBitmaps != null && inLockBitmaps.size() > 0) {
            inLockDrawBitmaps.clear();
            for (Bitmap inLockBitmap : inLockBitmaps) {
                inLockDrawBitmaps.add(inLockBitmap);
            }
        }

        if (inLockLoverBitmaps != null && inLockLoverBitmaps.size() > 0) {
            inLockLoverDrawBitmaps.clear();
            for (Bitmap inLockLoverBitmap : inLockLoverBitmaps) {
                inLockLoverDrawBitmaps.add(inLockLoverBitmap);
            }
        }

        if (isLockLoverBitmaps != null && isLockLoverBitmaps.size() > 0) {
            isLockLoverDrawBitmaps.clear();
            for (Bitmap isLockLoverBitmap : isLockLoverBitmaps) {
                isLockLoverDrawBitmaps.add(isLockLoverBitmap);
            }
        }


    }

    /**
     * Clears both the loaded and the draw lists, so drawSeats falls back to the built-in pictures
     * until new images load.
     */
    public void clearLoadedBitmaps() {
        if (isLockBitmaps != null && isLockBitmaps.size() > 0) {
            isLockDrawBitmaps.clear();
            isLockBitmaps.clear();
        }

        if (inLockBitmaps != null && inLockBitmaps.size() > 0) {
            inLockDrawBitmaps.clear();
            inLockBitmaps.clear();
        }

        if (inLockLoverBitmaps != null && inLockLoverBitmaps.size() > 0) {
            inLockLoverDrawBitmaps.clear();
            inLockLoverBitmaps.clear();
        }

        if (isLockLoverBitmaps != null && isLockLoverBitmaps.size() > 0) {
            isLockLoverDrawBitmaps.clear();
            isLockLoverBitmaps.clear();
        }
    }

    /**
     * Scales each seat picture to thumbnail size, with sizes truncated to whole pixels; lover
     * pictures are 2.2 seats wide.
     */
    private void buildThumbnailBitmaps() {
        thumbnailAvail = Bitmap.createScaledBitmap(singleAvailBg, (int) seatWidthRatio, (int) seatHeightRatio, true);
        thumbnailDoubleAvail = Bitmap.createScaledBitmap(doubleMask, (int) (2.2f * seatWidthRatio), (int) seatHeightRatio, true);
        thumbnailDoubleWhite = Bitmap.createScaledBitmap(doubleWhiteBg, (int) (2.2f * seatWidthRatio), (int) seatHeightRatio, true);
        thumbnailMask = Bitmap.createScaledBitmap(seatMask.extractAlpha(), (int) seatWidthRatio, (int) seatHeightRatio, true);
        thumbnailSelected = Bitmap.createScaledBitmap(selectedBitmap, (int) seatWidthRatio, (int) seatHeightRatio, true);
        thumbnailSold = Bitmap.createScaledBitmap(soldBitmap, (int) seatWidthRatio, (int) seatHeightRatio, true);
        thumbnailLoverAvail = Bitmap.createScaledBitmap(loverAvailBitmap, (int) (2.2f * seatWidthRatio), (int) seatHeightRatio, true);
        thumbnailLoverSelect = Bitmap.createScaledBitmap(loverSelectBitmap, (int) (2.2f * seatWidthRatio), (int) seatHeightRatio, true);
        thumbnailLoverSold = Bitmap.createScaledBitmap(loverSoldBitmap, (int) (2.2f * seatWidthRatio), (int) seatHeightRatio, true);
    }

    /**
     * Only delegates; the view takes whatever size the layout gives it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Seats first, then the centre line, then the thumbnail on top; nothing is drawn until
     * setGridSize has set a non-zero row and column count.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rowCount != 0 && columnCount != 0) {
            drawSeats(canvas);
            drawCenterLine(canvas);
            if (showThumbnail) {
                drawThumbnail(canvas);
                drawThumbnailSeats(canvas);
                drawThumbnailViewport(canvas);
            }
        }
    }

    /**
     * Each getter copies the matrix into the shared matrixValues array and returns one entry.
     */
    private float getTranslateX() {
        transformMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_X];
    }

    private float getTranslateY() {
        transformMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_Y];
    }

    private float getMatrixScaleY() {
        transformMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_Y];
    }

    private float getMatrixScaleX() {
        transformMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 绘制所有座位
     *
     * @param canvas
     */
    private void drawSeats(Canvas canvas) {
        // Draws each visible seat cell at its zoomed position and, after each row, that row's
        // number icon at the left edge.
        float tx = getTranslateX(), ty = getTranslateY();
        float scaleX = getMatrixScaleX(), scaleY = getMatrixScaleX();
        //遍历每一个数据
        String rowId = "";
        for (int i = 0; i < rowCount; i++) {
            // Row top: i rows of scaled seat height plus i scaled gaps, offset by the vertical
            // translation.
            float top = (seatMask.getHeight() * scaleY * seatHeightScale) * i + verticalGap * scaleY * i + ty;

            // Rows wholly above or below the view are skipped; then their number is not drawn
            // either.
            if ((seatMask.getHeight() * scaleY * seatHeightScale) + top < 0) continue;
            if (top > getHeight()) continue;

            for (int j = 0; j < columnCount; j++) {
                // Same layout as the row top, across columns; columns wholly outside the view are
                // skipped.
                float left = seatMask.getWidth() * scaleX * seatWidthScale * j + horizontalGap * scaleX * j + tx;
                if (seatMask.getWidth() * scaleX * seatWidthScale + left < 0) continue;
                if (left > getWidth()) continue;
                // Empty cells are skipped; the index assumes the seat list holds one entry per
                // cell.
                if (seats.get(columnCount * i + j).isNoSeat()) continue;
                // At least one visible real seat makes this row draw its number after the loop.
                drawNumber = true;
                rowId = seats.get(columnCount * i + j).getRowId();
                int seatType = seats.get(columnCount * i + j).getSeatType();
                // Translate to the cell corner, scale the mask to the base seat, then apply the
                // zoom; both scales pivot on the corner so it stays put.
                seatMatrix.setTranslate(left, top);
                seatMatrix.postScale(seatWidthScale, seatHeightScale, left, top);
                seatMatrix.postScale(scaleX, scaleY, left, top);
                switch (seatType) {
                    case 0: {
                        //单人可选座
                        setSeatBackGroundPaintColor(sectionColors.get(seats.get(columnCount * i + j).getSectionId()));
                        canvas.drawBitmap(seatMask, seatMatrix, seatPaint);
                        /**解决单身空座要用到两种色彩**/
                        if (sectionColors.size() > 1) {
                            //如果大于1的情况下，绘制遮罩
                            canvas.drawBitmap(singleAvailBg, seatMatrix, null);
                        } else {
                            //如果只有1个颜色，那么绘制白色背景
                            canvas.drawBitmap(singleWhiteBg, seatMatrix, null);
                        }
                        break;
                    }
                    case 1: {
                        //单人已售座
                        int index = seats.get(columnCount * i + j).getIsLockType();
                        Bitmap bitmap;
                        if (index > -1 && index < isLockDrawBitmaps.size()) {
                            bitmap = isLockDrawBitmaps.get(index);
                        } else {
                            bitmap = soldBitmap;
                        }
                        // The mask is tinted with the sold colour, then the chosen picture is
                        // drawn over it.
                        seatPaint.setColor(getResources().getColor(R.color.color_sold_seat_single));
                        canvas.drawBitmap(seatMask, seatMatrix, seatPaint);
                        canvas.drawBitmap(bitmap, seatMatrix, null);
                        break;
                    }
                    case 2: {
                        //单人已选座
                        int index = seats.get(columnCount * i + j).getInLockType();
                        Bitmap bitmap;
                        if (index > -1 && index < inLockDrawBitmaps.size()) {
                            bitmap = inLockDrawBitmaps.get(index);
                        } else {
                            bitmap = selectedBitmap;
                        }
                        //如果大于1的情况下，绘制遮罩
                        if (sectionColors.get(seats.get(columnCount * i + j).getSectionId()) != null && sectionColors.size() > 1) {
                            seatPaint.setColor(getResources().getColor(sectionColors.get(seats.get(columnCount * i + j).getSectionId()).getColor()));
                        } else {
                            //如果只有1个颜色，那么使用默认的选中颜色
                            seatPaint.setColor(getResources().getColor(R.color.color_select_seat_single));
                        }
                        canvas.drawBitmap(seatMask, seatMatrix, seatPaint);
                        canvas.drawBitmap(bitmap, seatMatrix, null);
                        break;
                    }
                    case 10: {
                        //情侣可选座
                        setSeatBackGroundPaintColor(sectionColors.get(seats.get(columnCount * i + j).getSectionId()));
                        // Lover seats use the wide alpha mask, tinted through
                        // setSeatBackGroundPaintColor.
                        canvas.drawBitmap(doubleMask, seatMatrix, seatPaint);
                        //如果大于1的情况下，绘制遮罩
                        if (sectionColors.get(seats.get(columnCount * i + j).getSectionId()) != null && sectionColors.size() > 1) {
                            canvas.drawBitmap(loverAvailBitmap, seatMatrix, null);
                        } else {
                            //如果只有1个颜色，那么绘制白色的情侣座背景
                            canvas.drawBitmap(doubleWhiteBg, seatMatrix, null);
                        }
                        break;
                    }
                    case 11: {
                        //情侣已售座
                        int index = seats.get(columnCount * i + j).getIsLockLoverType();
                        Bitmap bitmap;
                        if (index > -1 && index < isLockLoverDrawBitmaps.size()) {
                            bitmap = isLockLoverDrawBitmaps.get(index);
                        } else {
                            bitmap = loverSoldBitmap;
                        }
                        seatPaint.setColor(getResources().getColor(R.color.color_sold_seat_single));
                        canvas.drawBitmap(doubleMask, seatMatrix, seatPaint);
                        canvas.drawBitmap(bitmap, seatMatrix, null);
                        break;
                    }
                    case 12: {
                        //情侣已选座
                        int index = seats.get(columnCount * i + j).getInLockLoverType();
                        Bitmap bitmap;
                        if (index > -1 && index < inLockLoverDrawBitmaps.size()) {
                            bitmap = inLockLoverDrawBitmaps.get(index);
                        } else {
                            bitmap = loverSelectBitmap;
                        }
                        //如果大于1的情况下，绘制遮罩
                        if (sectionColors.get(seats.get(columnCount * i + j).getSectionId()) != null && sectionColors.size() > 1) {
                            seatPaint.setColor(getResources().getColor(sectionColors.get(seats.get(columnCount * i + j).getSectionId()).getColor()));
                        } else {
                            seatPaint.setColor(getResources().getColor(R.color.color_select_seat_single));
                        }
                        canvas.drawBitmap(doubleMask, seatMatrix, seatPaint);
                        canvas.drawBitmap(bitmap, seatMatrix, null);
                        break;
                    }
                    // Types 20 to 22 draw nothing here; the selection code treats them as the
                    // right half of a lover pair, and the wide lover picture at the left partner
                    // is drawn over that cell.
                    case 20:
                        break;
                    case 21:
                        break;
                    case 22:
                        break;
                    default:
                        break;
                }
            }
            // The row label is drawn once per row, after its seats, with rowId from the last
            // visible seat.
            if (drawNumber) {
                Rect bounds = new Rect();
                textPaint.setTextAlign(Paint.Align.CENTER);
                //按照缩放级别调整数字大小
                textPaint.setTextSize(textSize * scaleX);
                //获取座位标记文字的边距，用于后面计算居中位置
                textPaint.getTextBounds(rowId, 0, rowId.length(), bounds);
                //设置颜色为半透明的黑色
                textPaint.setColor(context.getResources().getColor(R.color.black));
                // Alpha 54 of 255 makes the black label mostly transparent.
                textPaint.setAlpha(54);

                // Places the icon at x 0 with its centre level with the row's centre, then zooms
                // it about its own centre, so it stays at the left edge.
                numberMatrix.setTranslate(0, seatMask.getHeight() / 2 * seatHeightScale * scaleY + top - seatNumberIcon.getHeight() / 2);
                numberMatrix.postScale(scaleX, scaleY, seatNumberIcon.getWidth() / 2, seatMask.getHeight() / 2 * seatHeightScale * scaleY + top);
                canvas.drawBitmap(seatNumberIcon, numberMatrix, null);
                // The text is centred on the icon; adding half the text height to the row centre
                // puts its baseline so the glyphs sit roughly centred vertically.
                canvas.drawText(rowId, seatNumberIcon.getWidth() / 2, seatMask.getHeight() / 2 * seatHeightScale * scaleY + top + bounds.height() / 2, textPaint);
                drawNumber = false;
            }

        }
    }

    /**
     * 设置座位的背景色
     *
     * @param seatColor
     */
    private void setSeatBackGroundPaintColor(SeatColor seatColor) {
        // The section colour is used only when there are more than one section colour and this
        // section has one; otherwise the default colour.
        if (seatColor != null && sectionColors.size() > 1) {
            seatPaint.setColor(getResources().getColor(seatColor.getColor()));
        } else {
            //获取默认背景
            seatPaint.setColor(getResources().getColor(SeatColor.DefaultColor.getColor()));
        }
    }

    /**
     * 绘制中间的分割线
     *
     * @param canvas
     */
    private void drawCenterLine(Canvas canvas) {
        // x is the middle of the grid between its outer gaps, zoomed and offset by the horizontal
        // translation; the line runs from marginTop to the bottom of the zoomed content.
        float tx = getMatrixScaleX() * (contentWidth - horizontalGap * 2) / 2f + getTranslateX();
        float ty = getMatrixScaleY() * (contentHeight - verticalGap * 2) / 2f + getTranslateY();
        linePath.reset();
        linePath.moveTo(tx, marginTop);
        linePath.lineTo(tx, contentHeight * getMatrixScaleY() + getTranslateY());
        //颜色
        dashLinePaint.setColor(getResources().getColor(R.color.seatview_line));
        canvas.drawPath(linePath, dashLinePaint);
    }

    /**
     * Draws the thumbnail panel in three layers: a region colour rectangle, a white rectangle and
     * a border stroke.
     */
    private void drawThumbnail(Canvas canvas) {
        //缩略图外边框
        thumbnailPaint.setAntiAlias(true);
        thumbnailPaint.setColor(getResources().getColor(R.color.color_seatview_thumbnail_region));
        thumbnailPaint.setStyle(Paint.Style.FILL);
        // This rectangle is shifted one padding right and down from the white one drawn over it,
        // so it shows only as a strip along the right and bottom edges.
        Rect outerRegion = new Rect(thumbnailPaddingX * 2, thumbnailPaddingY * 2, (int) (thumbnailContentWidth + thumbnailPaddingX * 2),
                (int) (thumbnailContentHeight + thumbnailPaddingY * 2));
        canvas.drawRect(outerRegion, thumbnailPaint);
        //缩略图内边框
        thumbnailPaint.setColor(getResources().getColor(R.color.white));
        thumbnailPaint.setStyle(Paint.Style.FILL);
        Rect innerRegion = new Rect(thumbnailPaddingX, thumbnailPaddingY, (int) thumbnailContentWidth + thumbnailPaddingX,
                (int) thumbnailContentHeight + thumbnailPaddingY);
        canvas.drawRect(innerRegion, thumbnailPaint);
        //外边框描边
        thumbnailPaint.setColor(getResources().getColor(R.color.color_seatview_thumbnail_border));
        thumbnailPaint.setStyle(Paint.Style.STROKE);
        thumbnailPaint.setStrokeWidth(thumbnailStrokeWidth);
        // The border is inset by the stroke width so it stays inside the white rectangle.
        Rect outerStroke = new Rect((int) (thumbnailPaddingX + thumbnailStrokeWidth), (int) (thumbnailPaddingY + thumbnailStrokeWidth),
                (int) (thumbnailContentWidth + thumbnailPaddingX - thumbnailStrokeWidth), (int) (thumbnailContentHeight + thumbnailPaddingY
                - thumbnailStrokeWidth));
        canvas.drawRect(outerStroke, thumbnailPaint);
    }

    /**
     * Draws every seat into the thumbnail with no culling; each type uses the same colour rules as
     * drawSeats but only built-in pictures.
     */
    private void drawThumbnailSeats(Canvas canvas) {
        for (int i = 0; i < rowCount; i++) {
            // Row position: i gaps plus i seats plus a leading gap and the padding, truncated; for
            // example gap 6, seat 28.8 and padding 15 give row 2 at 12 + 57.6 + 6 + 15 = 90.
            int y = (int) (gapYRatio * i + seatHeightRatio * i + gapYRatio + thumbnailPaddingY);
            for (int j = 0; j < columnCount; j++) {
                if (seats.get(columnCount * i + j).isNoSeat()) continue;
                int x = (int) (gapXRatio * j + seatWidthRatio * j + gapXRatio + thumbnailPaddingX);
                int seatType = seats.get(columnCount * i + j).getSeatType();
                switch (seatType) {
                    case 0:
                        setSeatBackGroundPaintColor(sectionColors.get(seats.get(columnCount * i + j).getSectionId()));
                        canvas.drawBitmap(thumbnailMask, x, y, seatPaint);
                        canvas.drawBitmap(thumbnailAvail, x, y, null);
                        break;
                    case 2:
                        if (sectionColors.get(seats.get(columnCount * i + j).getSectionId()) != null && sectionColors.size() > 1) {
                            //如果大于1的情况下，绘制遮罩
                            seatPaint.setColor(getResources().getColor(sectionColors.get(seats.get(columnCount * i + j).getSectionId()).getColor()));
                        } else {
                            //如果只有1个颜色，那么使用默认的选中颜色
                            seatPaint.setColor(getResources().getColor(R.color.color_select_seat_single));
                        }
                        canvas.drawBitmap(thumbnailMask, x, y, seatPaint);
                        canvas.drawBitmap(thumbnailSelected, x, y, null);
                        break;
                    case 1:
                        seatPaint.setColor(getResources().getColor(R.color.color_sold_seat_single));
                        canvas.drawBitmap(thumbnailMask, x, y, seatPaint);
                        canvas.drawBitmap(thumbnailSold, x, y, null);
                        break;
                    case 10:
                        setSeatBackGroundPaintColor(sectionColors.get(seats.get(columnCount * i + j).getSectionId()));
                        canvas.drawBitmap(thumbnailDoubleAvail, x, y, seatPaint);
                        if (sectionColors.get(seats.get(columnCount * i + j).getSectionId()) != null && sectionColors.size() > 1) {
                            //如果大于1的情况下，绘制遮罩
                            canvas.drawBitmap(thumbnailLoverAvail, x, y, null);
                        } else {
                            //如果只有1个颜色，那么绘制白色的情侣座背景
                            canvas.drawBitmap(thumbnailDoubleWhite, x, y, null);
                        }
                        break;
                    case 11:
                        seatPaint.setColor(getResources().getColor(R.color.color_sold_seat_single));
                        canvas.drawBitmap(thumbnailDoubleAvail, x, y, seatPaint);
                        canvas.drawBitmap(thumbnailLoverSold, x, y, null);
                        break;
                    case 12:
                        if (sectionColors.get(seats.get(columnCount * i + j).getSectionId()) != null && sectionColors.size() > 1) {
                            //如果大于1的情况下，绘制遮罩
                            seatPaint.setColor(getResources().getColor(sectionColors.get(seats.get(columnCount * i + j).getSectionId()).getColor()));
                        } else {
                            seatPaint.setColor(getResources().getColor(R.color.color_select_seat_single));
                        }
                        canvas.drawBitmap(thumbnailDoubleAvail, x, y, seatPaint);
                        canvas.drawBitmap(thumbnailLoverSelect, x, y, null);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Maps the part of the grid visible in the view onto the thumbnail and outlines it in red.
     */
    private void drawThumbnailViewport(Canvas canvas) {
        // How far the grid is scrolled past the view's left edge, clamped to 0, then converted to
        // thumbnail pixels; for example -300 translation at zoom 2 and scale 2.5 gives 60 plus one
        // thumbnail gap.
        int scrollAreaStart = (int) -getTranslateX();
        scrollAreaStart = scrollAreaStart < 0 ? 0 : scrollAreaStart;
        int viewportLeft = (int) (scrollAreaStart / thumbnailScale / getMatrixScaleX() + gapXRatio);
        // Right edge of the zoomed seats on screen; any part past the view's width is converted
        // and taken off the thumbnail width.
        int scrollAreaEnd = (int) (getTranslateX() + ((scaledSeatWidth * columnCount) + (columnCount - 1) * horizontalGap)
                * getMatrixScaleX());
        int offsetRightEdge = scrollAreaEnd > getWidth() ? scrollAreaEnd - getWidth() : 0;
        int viewportRight = (int) (thumbnailContentWidth - offsetRightEdge / getMatrixScaleX() / thumbnailScale);
        int scrollAreaTop = (int) -getTranslateY();
        scrollAreaTop = scrollAreaTop < 0 ? 0 : scrollAreaTop;
        int viewportTop = (int) (scrollAreaTop / thumbnailScale / getMatrixScaleY());
        // The thumbnail gap is added to the top only once the grid is scrolled up past the view's
        // top.
        viewportTop = viewportTop > 0 ? (int) (viewportTop + gapYRatio) : viewportTop;
        int scrollAreaBottom = (int) (getTranslateY() + ((scaledSeatHeight * rowCount) + (rowCount - 1) * verticalGap)
                * getMatrixScaleY());
        int offsetBottomEdge = scrollAreaBottom > getHeight() ? scrollAreaBottom - getHeight() : 0;
        int viewportBottom = (int) (thumbnailContentHeight - offsetBottomEdge / getMatrixScaleY() / thumbnailScale);
        canvas.drawRect(thumbnailPaddingX + viewportLeft, viewportTop + thumbnailPaddingY, thumbnailPaddingX + viewportRight,
                thumbnailPaddingY + viewportBottom, viewportPaint);
    }


    /**
     * 取消选中状态
     *
     * @param index
     */
    private void unselectSeat(int index) {
        // Empty cells are ignored; otherwise the id must be in selectedSeatIds, because indexOf
        // returns -1 when it is not and remove(-1) throws IndexOutOfBoundsException.
        if (seats.get(index).isNoSeat()) {
            return;
        }

        int selectedSeatIndex = selectedSeatIds.indexOf("" + index);
        // selectedSeatIndex is an int, so this removes by position in the list, not by value.
        selectedSeatIds.remove(selectedSeatIndex);
        //取消的时候要把状态更改回来
        seats.get(index).setSeatType(seats.get(index).getSeatOriginalType());
        if (seatCallBack != null) {
            //2：取消选中
            seatCallBack.markSeat("" + index, 2);
        }
    }

    /**
     * 选中某个座位
     *
     * @param index
     */
    private void selectSeat(int index) {
        // Adds the id and switches the seat to its selected type (0 to 2, 10 to 12, 20 to 22); it
        // checks no limit, so callers must check maxSeatCount first.
        if (seats.get(index).isNoSeat()) {
            return;
        }
        selectedSeatIds.add("" + index);
        int seatType = seats.get(index).getSeatOriginalType();
        if (seatType == 0) {
            seats.get(index).setSeatType(2);
        } else if (seatType == 10) {
            seats.get(index).setSeatType(12);
        } else if (seatType == 20) {
            seats.get(index).setSeatType(22);
        }
        if (seatCallBack != null) {
            //1：选中
            seatCallBack.markSeat("" + index, 1);
        }
    }


    /**
     * Feeds both gesture detectors before the switch so the tapped and scaling flags they set are
     * already current when panning is decided.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);

        // Once a second finger appears, multiTouch stays true until the next ACTION_DOWN, so a
        // pinch is never followed by panning in the same gesture.
        if (event.getPointerCount() > 1) {
            multiTouch = true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                downX = x;
                downY = y;
                // The thumbnail shows while touching, and a pending hide from an earlier lift is
                // cancelled.
                showThumbnail = true;
                handler.removeCallbacks(hideRunnable);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                // Panning starts only after the finger has moved more than 10 px from the down
                // point on either axis, and then follows the movement since the last event; for
                // example lastX 100 and x 108 move the grid 8 px right.
                if (!tapped && !scaling) {
                    int dx = (int) Math.abs(downX - x);
                    int dy = (int) Math.abs(downY - y);
                    if (dx > 10 || dy > 10) {
                        if (!multiTouch) {
                            int moveX = (int) (x - lastX);
                            int moveY = (int) (y - lastY);
                            transformMatrix.postTranslate(moveX, moveY);
                            invalidate();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                int dx = (int) Math.abs(x - downX);
                int dy = (int) Math.abs(y - downY);

                // The thumbnail hides one second after the lift unless another touch removes the
                // callback first.
                handler.postDelayed(hideRunnable, 1000);

                if (scaleEnded) {
                    snapScale();
                }

                // After a single-finger drag of more than 10 px, the grid is pulled back into
                // place.
                if ((dx > 10 || dy > 10)) {
                    if (!multiTouch) {
                        snapIntoBounds();
                    }
                }
                break;


            default:
                break;
        }

        // lastX and lastY are updated on every event, including ACTION_DOWN, so the first move is
        // measured from the down point.
        tapped = false;
        lastX = x;
        lastY = y;

        return true;
    }

    /**
     * Works out how far to shift the grid so it is not left floating or scrolled too far, then
     * animates the translation over 200 ms.
     */
    private void snapIntoBounds() {
        float left = 0f, top = 0f;
        // Zoomed grid size including the row number area, and for height the header and top
        // margin.
        float scaledGridWidth = contentWidth * getMatrixScaleX() + numberAreaSize;
        float scaledGridHeight = contentHeight * getMatrixScaleY() + headerHeight + marginTop;

        // When the grid is narrower than the view, a left edge less than numberAreaSize plus one
        // gap is moved to exactly that; for example translation -40 with an area of 60 and gap 15
        // gives a shift of 115, ending at 75.
        if (scaledGridWidth < getWidth()) {
            if (getTranslateX() < 0 || getTranslateX() < numberAreaSize + horizontalGap) {
                if (getTranslateX() < 0) {
                    left = -getTranslateX() + numberAreaSize + horizontalGap;
                } else {
                    left = numberAreaSize + horizontalGap - getTranslateX();
                }
            }
        } else if (!(getTranslateX() < 0 && (getTranslateX() + scaledGridWidth) > getWidth())) {
            if ((getTranslateX() + scaledGridWidth) < getWidth()) {
                left = getWidth() - (scaledGridWidth + getTranslateX());
            } else {
                left = -getTranslateX() + numberAreaSize + horizontalGap;
            }
        }

        // When the grid fits vertically, both branches move the top to exactly topMargin;
        // otherwise the same edge rules as horizontally apply.
        float topMargin = verticalGap * getMatrixScaleY() + marginTop;
        if (scaledGridHeight + marginTop < getHeight()) {
            if (getTranslateY() < topMargin) {
                top = topMargin - getTranslateY();
            } else {
                top = -(getTranslateY() - topMargin);
            }
        } else if (!(getTranslateY() < 0 && (getTranslateY() + scaledGridHeight) > getHeight())) {
            if ((getTranslateY() + scaledGridHeight) < getHeight()) {
                top = getHeight() - (scaledGridHeight + getTranslateY());
            } else {
                top = -(getTranslateY() - topMargin);
            }
        }

        // Start and end are whole-pixel Points, so fractional translation is dropped by the
        // animation.
        Point start = new Point();
        start.x = (int) getTranslateX();
        start.y = (int) getTranslateY();
        Point end = new Point();
        end.x = (int) (start.x + left);
        end.y = (int) (start.y + top);
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(), start, end);
        animator.setInterpolator(new DecelerateInterpolator());
        // Each frame posts the difference between the animated point and the current translation,
        // moving the grid to that point without changing its zoom.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point newPos = (Point) animation.getAnimatedValue();

                float deltaX = newPos.x - getTranslateX();
                float deltaY = newPos.y - getTranslateY();

                transformMatrix.postTranslate(deltaX, deltaY);
                invalidate();
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Zoom above 2.2 animates back to 2.0 and zoom below 0.8 animates to 1.0; anything between is
     * left as it is.
     */
    private void snapScale() {
        if (getMatrixScaleX() > 2.2) {
            animateScale(getMatrixScaleX(), 2.0f);
        } else if (getMatrixScaleX() < 0.8) {
            animateScale(getMatrixScaleX(), 1.0f);
        }
    }

    /**
     * Animates the zoom from start to end over 180 ms about focusX and focusY, cancelling a zoom
     * animation already running.
     */
    private void animateScale(float start, float end) {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        scaleAnimator = ValueAnimator.ofFloat(start, end);
        scaleAnimator.setDuration(180);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newScale = (Float) animation.getAnimatedValue();
                // The animated value is an absolute zoom, so it is turned into a factor relative
                // to the current zoom; the last frame then lands exactly on end.
                float scaleFactor = newScale / getMatrixScaleX();
                if (focusX != 0 && focusY != 0) {
                    transformMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                }
                invalidate();
            }
        });
        scaleAnimator.start();
    }

    /**
     * Does not redraw; the new value shows at the next invalidate.
     */
    public void setShowThumbnail(boolean isShowThumbnail) {
        this.showThumbnail = isShowThumbnail;
    }

    /**
     * Toggles the tapped seat: a selected id is unselected together with its lover partner, any
     * other id goes through the selection limit checks.
     */
    private void handleSeatTap(MotionEvent event) {
        if (selectedSeatIds.contains(selectedSeatId)) {
            //如果座位已经选中，则取消选中
            unselectSeatAndPartner(selectedSeatId);
        } else {
            selectSeatOrPair(event);
        }
    }

    /**
     * Also callable from outside to drop a selection by id; the listener gets result 2 for each
     * seat removed.
     */
    public void unselectSeatAndPartner(String id) {
        selectedSeatId = id;
        // id must be a decimal seat index; otherwise Integer.parseInt throws NumberFormatException.
        // A selected half of a lover pair also drops its partner.
        int index = Integer.parseInt(selectedSeatId);
        unselectSeat(index);
        updatePairedSeat(index);
    }


    /**
     * Uses the original type, since a selected lover seat's current type is 12 or 22.
     */
    private void updatePairedSeat(int index) {
        if (seats.get(index).getSeatOriginalType() == 10) {
            //情侣座
            unselectRightPartner(index);
        } else if (seats.get(index).getSeatOriginalType() == 20) {
            //情侣座右侧的座位
            unselectLeftPartner(index);
        }
    }


    /**
     * The right neighbour is dropped only if it was originally a right lover half and is still
     * selected.
     */
    private void unselectRightPartner(int index) {
        int rightIndex = index + 1;
        if (rightIndex <= seats.size() - 1) {
            if (seats.get(rightIndex).getSeatOriginalType() == 20 && selectedSeatIds.contains("" + rightIndex)) {
                unselectSeat(rightIndex);
            }
        }
    }

    /**
     * The left neighbour is dropped only if it was originally a lover seat and is still selected.
     */
    private void unselectLeftPartner(int index) {
        int leftIndex = index - 1;
        if (leftIndex >= 0) {
            if (seats.get(leftIndex).getSeatOriginalType() == 10 && selectedSeatIds.contains("" + leftIndex)) {
                unselectSeat(leftIndex);
            }
        }
    }

    /**
     * With the selection already at maxSeatCount the listener gets result 3 with an empty id and
     * nothing changes; otherwise the current type decides, so sold or selected types fall through
     * and do nothing.
     */
    private void selectSeatOrPair(MotionEvent event) {
        if (selectedSeatIds.size() >= maxSeatCount) {
            if (seatCallBack != null) {
                //3：已达到最多可选座位数
                seatCallBack.markSeat("", 3);
            }
        } else {
            int index = Integer.parseInt(selectedSeatId);
            if (seats.get(index).getSeatType() == 0) {
                //如果选择的是普通座位，那么可以直接选中
                selectSeat(index);
            } else if (seats.get(index).getSeatType() == 10) {
                //如果选择的是情侣座，那么需要同时选择右边挨着的座位
                selectRightPair(index);
            } else if (seats.get(index).getSeatType() == 20) {
                //如果选择的是情侣座右侧的座位，那么需要同时选择左边挨着的座位
                selectLeftPair(index);
            }
        }
    }

    /**
     * A lover pair needs two free places, so for example with a limit of 4 and 3 selected the tap
     * is rejected with result 3; the pair is selected only if the right neighbour is currently
     * type 20, otherwise nothing happens and no callback is made.
     */
    private void selectRightPair(int index) {
        if (selectedSeatIds.size() >= maxSeatCount - 1) {
            if (seatCallBack != null) {
                seatCallBack.markSeat("", 3);
            }
        } else {
            int rightIndex = index + 1;
            if (rightIndex <= seats.size() - 1) {
                if (seats.get(rightIndex).getSeatType() == 20) {
                    selectSeat(index);
                    selectSeat(rightIndex);
                }
            }
        }
    }

    /**
     * Mirror of selectRightPair: the tapped right half is selected first, then its left partner if
     * that is currently type 10.
     */
    private void selectLeftPair(int index) {
        if (selectedSeatIds.size() >= maxSeatCount - 1) {
            if (seatCallBack != null) {
                seatCallBack.markSeat("", 3);
            }
        } else {
            int leftIndex = index - 1;
            if (leftIndex >= 0) {
                if (seats.get(leftIndex).getSeatType() == 10) {
                    selectSeat(index);
                    selectSeat(leftIndex);
                }
            }
        }
    }

    /**
     * Only delegates; sizes are not recomputed when the view is resized.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
    }

    /**
     * Same field as the public seatCallBack.
     */
    public void setPickUpSeatCallBack(SeatMarkListener seatCallBack) {
        this.seatCallBack = seatCallBack;
    }

    public void setLoadSeatPicCallBack(SeatPicLoadCallBack seatPicLoadCallBack) {
        this.seatPicLoadCallBack = seatPicLoadCallBack;
    }

    /**
     * Linear interpolation between two Points, truncated to ints; for example start (0,0), end
     * (100,50) and fraction 0.5 give (50,25).
     */
    class PointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {

            Point startPoint = (Point) startValue;
            Point endPoint = (Point) endValue;

            int x = (int) (startPoint.x + fraction * (endPoint.x - startPoint.x));
            int y = (int) (startPoint.y + fraction * (endPoint.y - startPoint.y));

            return new Point(x, y);
        }
    }

    /**
     * Declares no methods; it is only stored by setLoadSeatPicCallBack.
     */
    public interface SeatPicLoadCallBack {
    }

    /**
     * result is 1 for a selected seat, 2 for an unselected one and 3 with an empty id when the
     * selection limit blocks a tap.
     */
    public interface SeatMarkListener {
        public void markSeat(String id, int result);
    }
}

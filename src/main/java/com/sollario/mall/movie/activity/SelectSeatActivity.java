/*
 * Shows the seat map for one cinema screening, lets the user pick seats and register real-name
 * audience identities, then locks the seats and opens order confirmation. onCreate starts a
 * schedule-detail load. okScheduleDetail fills the header, seat cap, notices, price sections and
 * identity rules, and seat data arriving in okSeatList builds the grid, legend and notice banner.
 * Seat taps and removals go through clickSeat and updateSelectInfo, which share selectList,
 * audienceInfoList, price and sectionInfoMap with the identity row. Confirming validates the lock
 * rules, then runs checkWaitPay, an optional pending-order cancel, lockSeat and okLockSeat, in
 * that order. Two events refresh state: Movie_Referen_Seat reloads the seats, and
 * Select_FilmAudienceIdentity delivers audience identities.
 */
package com.sollario.mall.movie.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.callback.StringCallback;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.base.widget.dialog.DialogHelper;
import com.sollario.mall.base.widget.dialog.NoticeDialog;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.contract.OrderContract;
import com.sollario.mall.movie.presenter.SeatPresenter;
import com.sollario.mall.movie.provider.MovieProviderUtils;
import com.sollario.mall.movie.model.ReqSeat;
import com.sollario.mall.movie.model.entity.response.FilmAudienceIdentity;
import com.sollario.mall.movie.model.entity.response.Hall;
import com.sollario.mall.movie.model.entity.response.LockSeatRules;
import com.sollario.mall.movie.model.entity.response.OrderId;
import com.sollario.mall.movie.model.entity.response.Schedule;
import com.sollario.mall.movie.model.entity.response.ScheduleDetail;
import com.sollario.mall.movie.model.entity.response.ScheduleDetailResp;
import com.sollario.mall.movie.model.entity.response.Seat;
import com.sollario.mall.movie.model.entity.response.SeatData;
import com.sollario.mall.movie.model.entity.response.SectionInfo;
import com.sollario.mall.movie.utils.SeatUtils;
import com.sollario.mall.movie.view.AutoScrollTextView;
import com.sollario.mall.movie.view.SeatTable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSeatActivity extends MvpMallBaseActivity<OrderContract.SeatView, SeatPresenter>
        implements View.OnClickListener, OrderContract.SeatView {

    /**
     * Used as the log tag and passed to openWeb as the caller tag when the identity page opens.
     */
    private static final String TAG = "SelectSeatActivity";
    // 配置的最大可以选座数量
    private int MAX_SELECT = 5;
    /**
     * Derived in okScheduleDetail as true for every auth type other than 1. It decides whether
     * updateIdentityInfo shows the identity row and gates the confirm button on it.
     */
    private boolean isNeedIdentity = false;// 是否需要实名认证


    //============================== 初始化UI布局 =================================

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_seat);

        // initView must run first, because initEvent attaches a listener to tvConfirm, which
        // initView looks up. initData runs last because it starts the network load that fills the
        // views.
        initView();
        initEvent();
        initData();
    }

    @Override
    public void initView() {
        setBaseInfo(null);
        tvIdentityInfo = (TextView) findViewById(R.id.tvIdentityInfo);
        tvIdentityTitle = (TextView) findViewById(R.id.tvIdentityTitle);
        tvNotice = (AutoScrollTextView) findViewById(R.id.tvNotice);
        seatTable = (SeatTable) findViewById(R.id.seatTable);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        llScheduleRoot = (LinearLayout) findViewById(R.id.llScheduleRoot);
        llSelectRoot = (LinearLayout) findViewById(R.id.llSelectRoot);
        slvSchedule = (HorizontalScrollView) findViewById(R.id.slvSchedule);
        llShowTwoNotice = (LinearLayout) findViewById(R.id.llShowTwoNotice);
        tvNoticeNum = (TextView) findViewById(R.id.tvNoticeNum);
        ivNoticeArrow = (ImageView) findViewById(R.id.ivNoticeArrow);
        llSectionRoot = (LinearLayout) findViewById(R.id.llSectionRoot);
        llNotice = (RelativeLayout) findViewById(R.id.llNotice);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        llIdentity = (LinearLayout) findViewById(R.id.llIdentity);
        tvName = (TextView) findViewById(R.id.tvName);
        tvNotice = (AutoScrollTextView) findViewById(R.id.tvNotice);
        tvMovieDate = (TextView) findViewById(R.id.tvMovieDate);
        // showSectionInfo fills this map and showSeatInfo iterates it, so it must exist before any
        // seat data arrives.
        sectionInfoMap = new HashMap();
    }

    private void initData() {
        // getParams_2 later passes this id to Integer.parseInt, so it has to be a decimal integer
        // string for the lock request to be built.
        scheduleId = getIntent().getStringExtra("scheduleId");
        String json = getIntent().getStringExtra("scheduleList");
        // The schedule list is optional. If the extra is empty or its JSON fails to parse,
        // scheduleList stays null and clickOpenSchedule builds no switcher items.
        if (!StringUtils.isEmpty(json)) {
            try {
                scheduleList = GsonUtils.fromJson(json, new TypeToken<List<Schedule>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This loading indicator is dismissed in okSeatList or showError.
        showLoading();
        getPresenter().loadScheduleDetail(scheduleId);
    }

    // 初始化影片信息
    @Override
    public void okScheduleDetail(ScheduleDetailResp scheduleDetailResp) {
        // Also runs again after a schedule switch. A null response or a null schedule returns
        // before any view changes, so the previous screening's header stays on screen.
        if (scheduleDetailResp != null) {
            if (scheduleDetailResp.getSchedule() == null) {
                return;
            }
            ScheduleDetail scheduleDetail = scheduleDetailResp.getSchedule();
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(scheduleDetail.getCinema().getName());
            tvName.setText(scheduleDetail.getFilm().getName());
            // showAt is in seconds and is multiplied by 1000 for the millisecond formatter. The
            // line reads as the relative month-day, the HH:mm time, then language and imagery
            // joined with no space.
            tvMovieDate.setText(DateUtils.getInstance()
                    .formatRelativeMonthDay(scheduleDetail.getShowAt()) + " " + DateUtils
                    .formatDate(scheduleDetail.getShowAt() * 1000, "HH:mm")
                    + " " + scheduleDetail.getFilm().getLanguage() +
                    scheduleDetail.getImagery());
            // 影厅
            String screenName = scheduleDetail.getHall().getName() + " 银幕";
            seatTable.setScreenName(screenName);

            //逻辑规则
            lockSeatRules = scheduleDetail.getLockSeatRules();

            //最多选择座位数量
            if (SeatUtils.hasSeatLockRule(scheduleDetail.getLockSeatRules())) {
                MAX_SELECT = scheduleDetail.getMaxSeatsCount();
            } else {
                MAX_SELECT = Integer.MAX_VALUE;
            }
            seatTable.setMaxSelected(MAX_SELECT);

            // 场次通知
            if (!StringUtils.isEmpty(scheduleDetail.getNoticeMsg())) {
                scheduleNotice = scheduleDetail.getNoticeMsg();
                findViewById(R.id.iv_bottom_line).setVisibility(View.GONE);
            } else {
                scheduleNotice = null;
                llNotice.setVisibility(View.GONE);
                findViewById(R.id.iv_bottom_line).setVisibility(View.VISIBLE);
            }
            // 价格
            if (ListUtils.isNotEmpty(scheduleDetail.getSectionPrices())) {
                sectionList = scheduleDetail.getSectionPrices();
                // Two or more sections switch on multi-section mode: per-section icons, the
                // legend, and per-seat prices in updateSelectInfo.
                if (scheduleDetail.getSectionPrices().size() > 1) {
                    isMoreSection = true;
                    findViewById(R.id.slvSection).setVisibility(View.VISIBLE);
                } else {
                    isMoreSection = false;
                    findViewById(R.id.slvSection).setVisibility(View.GONE);
                }
            }

            // 获取实名认证信息
            if (scheduleDetail.getRealNameAuth() != null) {
                realAuthType = scheduleDetail.getRealNameAuth().getAuthType();
                isNeedIdentity = scheduleDetail.getRealNameAuth().getAuthType() != 1;
            } else {
                realAuthType = 1;
                isNeedIdentity = false;
            }
            // isHasNotice is set right after this check, so the cinema notice dialog appears at
            // most once per activity, even when the user switches schedules. An empty notice skips
            // the dialog.
            if (isHasNotice || StringUtils.isEmpty(scheduleDetail.getCinema().getNotice())) {
                return;
            }
            isHasNotice = true;

            // 注意事项
            final NoticeDialog dialog = new NoticeDialog(this);
            dialog.setContentText(scheduleDetail.getCinema().getNotice());
            dialog.hideLeftButton();
            dialog.setRightButton("我知道了", null);
            dialog.setCancelable(false);

            // Showing is posted through a Handler so it runs after the current message.
            // isDestroyed exists only from API 17, so older devices check only isFinishing.
            if (!isFinishing()) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES
                        .JELLY_BEAN_MR1) {
                    if (!isDestroyed()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.show();
                            }
                        });

                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });
                }
            }
        }
    }

    // 获取表格数据
    @Override
    public void okSeatList(SeatData seatData) {
        // Both indicators are dismissed: the full-page loading from the first load and the action
        // loading started by a schedule switch.
        dismissLoading();
        dismissActionLoading();
        if (seatData == null) {
            return;
        }
        if (seatData.getSeatingChart() == null) {
            return;
        }
        // The raw seat list. It is kept for section names, for dealSeatData's grid lookup and for
        // the selection-rule check in clickConfirm.
        netSeatList = seatData.getSeatingChart().getSeats();

        // 显示价格分区
        showSectionInfo();

        //行数
        int maxRow = seatData.getSeatingChart().getHeight();
        //列数
        int maxCol = seatData.getSeatingChart().getWidth();
        // The matrix size is set before setSeatData so the table knows the grid shape that the
        // row-major seat list follows.
        seatTable.setMatrixSize(maxRow, maxCol);
        Logger.debug(TAG, "maxRow = " + maxRow + ", maxCol = " + maxCol);

        // Returns maxRow × maxCol cells, including placeholders for gaps, which the checker
        // callbacks look up by grid position.
        List<Seat> seatList = dealSeatData(maxRow, maxCol);
        showSeatInfo(seatList);

        // 处理通知
        dealNotice(seatData.getSeatingChart().getHall());

        //刷新 购票信息验证
        updateIdentityInfo();
    }

    private int realAuthType = 1;//实名认证类型  1 不需要  2、3 需要

    //更新购票身份验证信息
    private void updateIdentityInfo() {
        try {
            if (ListUtils.isNotEmpty(selectList)) {// 已选座位
                if (isNeedIdentity) {
                    llIdentity.setVisibility(View.VISIBLE);
                    findViewById(R.id.line1).setVisibility(View.VISIBLE);

                    // Type 2 accepts any non-empty identity list, whatever the seat count.
                    if (realAuthType == 2) {
                        if (ListUtils.isNotEmpty(audienceInfoList)) {
                            ivIcon.setImageResource(R.drawable.icon_finish);
                            tvIdentityTitle.setText("已完成实名认证");
                            tvIdentityTitle.setTextColor(getResources().getColor(R.color
                                    .black_191a1b));
                            tvIdentityInfo.setText(getAudienceName());
                            tvIdentityInfo.setTextColor(getResources().getColor(R.color
                                    .black_191a1b));
                            tvConfirm.setEnabled(true);
                        } else {
                            ivIcon.setImageResource(R.drawable.icon_persion);
                            tvIdentityTitle.setText("请进行实名登记");
                            tvIdentityTitle.setTextColor(getResources().getColor(R.color
                                    .theme_color_ff5f16));
                            tvIdentityInfo.setText("");
                            tvConfirm.setEnabled(false);
                        }
                    } else if (realAuthType == 3) {
                        // Type 3 needs exactly one identity per selected seat, so 3 seats with 2
                        // identities keeps confirm disabled.
                        if (ListUtils.isNotEmpty(audienceInfoList) && selectList.size() == audienceInfoList.size()) {
                            ivIcon.setImageResource(R.drawable.icon_finish);
                            tvIdentityTitle.setText("已完成实名认证");
                            tvIdentityTitle.setTextColor(getResources().getColor(R.color.black_191a1b));
                            tvIdentityInfo.setText(getAudienceName());
                            tvIdentityInfo.setTextColor(getResources().getColor(R.color.black_191a1b));
                            tvConfirm.setEnabled(true);
                        } else {
                            ivIcon.setImageResource(R.drawable.icon_persion);
                            tvIdentityTitle.setText("请进行实名登记");
                            tvIdentityTitle.setTextColor(getResources().getColor(R.color
                                    .theme_color_ff5f16));
                            tvIdentityInfo.setTextColor(getResources().getColor(R.color
                                    .color_bdc0c5));
                            // The shortfall shown is seats minus identities when identities are
                            // fewer, for example 3 seats and 1 identity gives "还需2". Otherwise it
                            // shows the full seat count, for example 2 seats and 3 identities
                            // gives "还需2".
                            if (ListUtils.isEmpty(audienceInfoList)) {
                                tvIdentityInfo.setText("还需" + selectList.size() + "个座位实名信息");
                            } else {
                                if (selectList.size() > audienceInfoList.size()) {
                                    tvIdentityInfo.setText("还需" + (selectList.size() - audienceInfoList.size()) + "个座位实名信息");
                                } else {
                                    tvIdentityInfo.setText("还需" + selectList.size() + "个座位实名信息");
                                }
                            }
                            tvConfirm.setEnabled(false);
                        }
                    }
                } else {
                    // When no identity is needed, any selection enables confirm.
                    llIdentity.setVisibility(View.GONE);
                    findViewById(R.id.line1).setVisibility(View.GONE);
                    tvConfirm.setEnabled(true);
                }
            } else {// 未选座位

                // With no seats selected the identity row is hidden and reset. The button gets the
                // "select first" text here because updateSelectInfo only rewrites it when seats
                // exist.
                if (isNeedIdentity) {
                    llIdentity.setVisibility(View.GONE);
                    findViewById(R.id.line1).setVisibility(View.GONE);

                    ivIcon.setImageResource(R.drawable.icon_persion);
                    tvIdentityTitle.setText("请进行实名登记");
                    tvIdentityTitle.setTextColor(getResources().getColor(R.color
                            .theme_color_ff5f16));
                    tvIdentityInfo.setText("");
                }
                tvConfirm.setEnabled(false);
                tvConfirm.setText("请先选座");
            }
        } catch (Exception e) {
            Logger.error(TAG, "referenceConfirm  : " + e.getMessage());
        }
    }

    // 显示价格分区
    private void showSectionInfo() {
        // In single-section mode the legend is left untouched. In multi-section mode it is rebuilt
        // from scratch on every seat load.
        if (isMoreSection) {
            llSectionRoot.removeAllViews();
            for (int i = 0; i < sectionList.size(); i++) {
                SectionInfo sectionInfo = sectionList.get(i);

                // The display name comes from the first raw seat with the same section id. When no
                // seat matches, the section keeps the name it already had.
                for (Seat seat : netSeatList) {
                    if (sectionInfo.getSectionId().equals(seat.getSectionId())) {
                        sectionInfo.setName(seat.getSectionName());
                        break;
                    }
                }

                // Icons wrap after ten sections, for example i = 12 uses index 2, so sections 2
                // and 12 share an icon.
                int index = i;
                if (i > 9) {
                    index = Math.max(i % 10, 0);
                }

                sectionInfo.setIconResource(allSectionIconArr[index]);
                sectionInfo.setIconResourceLovers(allSectionIconArr_lovers[index]);

                // Keyed by section id, so a repeated id overwrites the earlier entry with the
                // later one.
                sectionInfoMap.put(sectionInfo.getSectionId(), sectionInfo);

                View itemView = View.inflate(SelectSeatActivity.this.context, R.layout
                        .item_section, null);
                ImageView ivSection = (ImageView) itemView.findViewById(R.id.ivIcon);
                ivSection.setImageResource(sectionInfo.getIconResource());
                TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvName.setText(sectionInfo.getName());

                TextView tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                // The legend price includes the fee, the same sum that getSectionPrice returns.
                tvPrice.setText(PriceUtils.getInstance().getPrice(sectionInfo.getPrice() +
                        sectionInfo.getFee(), 8, 13));

                llSectionRoot.addView(itemView);
            }
        }
    }

    // 显示通知内容
    private void dealNotice(final Hall hallNotice) {
        // Cleared so the next scrollShowNotice call installs this load's notice texts instead of
        // the previous ones.
        isInitNotice = false;
        // Four cases. No hall limit shows only the schedule notice, or hides the banner when that
        // is empty too. A hall limit shows two notices with the schedule notice, or one notice on
        // its own.
        if (hallNotice == null || StringUtils.isEmpty(hallNotice.getLimit())) {
            if (!StringUtils.isEmpty(scheduleNotice)) {
                llNotice.setVisibility(View.VISIBLE);
                tvNoticeNum.setText("1个通知");
                ((TextView) findViewById(R.id.tvShowFirstNotice)).setText(scheduleNotice);
                scrollShowNotice(scheduleNotice, "");
            } else {
                llNotice.setVisibility(View.GONE);
                findViewById(R.id.iv_bottom_line).setVisibility(View.VISIBLE);
            }
        } else {
            if (!StringUtils.isEmpty(scheduleNotice)) {
                llNotice.setVisibility(View.VISIBLE);
                tvNoticeNum.setText("2个通知");
                scrollShowNotice(scheduleNotice, hallNotice.getLimit());
                ((TextView) findViewById(R.id.tvShowFirstNotice)).setText(scheduleNotice);
                ((TextView) findViewById(R.id.tvShowSencondNotice)).setText(hallNotice.getLimit());
            } else {
                llNotice.setVisibility(View.VISIBLE);
                tvNoticeNum.setText("1个通知");
                ((TextView) findViewById(R.id.tvShowFirstNotice)).setText(hallNotice.getLimit());
                scrollShowNotice(hallNotice.getLimit(), "");
            }
        }
        // The listener is replaced on each seat load, so it always captures the current hall's
        // notice.
        ivNoticeArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing restarts scrolling. Per scrollShowNotice, the texts set earlier stay
                // in place.
                if (llShowTwoNotice.isShown()) {
                    llShowTwoNotice.setVisibility(View.GONE);
                    tvNoticeNum.setVisibility(View.VISIBLE);
                    scrollShowNotice("", "");
                    ivNoticeArrow.setImageResource(R.drawable.icon_down_arrow_yellow);
                } else {
                    // Expanding stops the scroller and replaces it with a static label while both
                    // notice rows are listed below.
                    llShowTwoNotice.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.notify_down);
                    llShowTwoNotice.startAnimation(animation);
                    tvNotice.stop();
                    tvNotice.setInAnimation(null);
                    tvNotice.setOutAnimation(null);
                    tvNotice.setText("温馨提示:");

                    tvNoticeNum.setVisibility(View.GONE);
                    ivNoticeArrow.setImageResource(R.drawable.icon_up_arrow_yellow);
                    findViewById(R.id.llNotice1).setVisibility(View.VISIBLE);
                    // The second row appears only when both a schedule notice and a hall limit
                    // exist.
                    if (!StringUtils.isEmpty(scheduleNotice) && !StringUtils.isEmpty(hallNotice
                            .getLimit())) {
                        findViewById(R.id.llNotice2).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    // 滚动播放通知
    private boolean isInitNotice;

    private void scrollShowNotice(String firstNotice, String secondNotice) {
        // The notice texts are set only on the first call after each seat load. Later calls only restart scrolling and
        // ignore their arguments, including the empty strings passed when the panel collapses.
        if (!isInitNotice) {
            isInitNotice = true;
            tvNotice.setTexts(firstNotice, secondNotice);
        }
        tvNotice.start();
    }


    /**
     * Once true, reopening the schedule strip only scrolls it and does not rebuild the items.
     */
    private boolean isInitSchedule;// 是否初始化场次信息
    /**
     * Root of the highlighted schedule item, repainted gray when another schedule is chosen.
     */
    private View lastScheduleView;
    private boolean hasShowNotice;// 是否需要显示提醒
    /**
     * False until the first showSeatInfo and reset to false on a schedule switch, so
     * seatTable.refresh() runs only on the first seat load after each reset.
     */
    private boolean isInitSeat;// 数据初始化完成
    /**
     * The full grid from dealSeatData. The SeatTable callbacks read this field, so they always see
     * the latest load.
     */
    private List<Seat> seatList;
    private List<Seat> netSeatList; // 初始化是有哪些座位信息
    private List<Schedule> scheduleList; // 所有场次信息
    /**
     * X position of the current schedule item inside llScheduleRoot, which scrollSchedule centres.
     */
    private int curScheduleX;
    /**
     * Set after the cinema notice dialog has been queued, so it shows at most once.
     */
    private boolean isHasNotice;

    //展示座位信息
    private void showSeatInfo(List<Seat> seatList) {
        Logger.debug(TAG, "seatList = " + seatList.toString());
        this.seatList = seatList;
        seatTable.setMaxSelected(MAX_SELECT);
        //价格分区座位图标
        if (isMoreSection) {
            // Two bitmaps are decoded per section, the normal icon and the couple icon, keyed by
            // section id. An exception for one section is printed and the loop continues.
            Map<String, Bitmap> bitmapMap = new HashMap<>();
            Map<String, Bitmap> bitmapMap_lovers = new HashMap<>();
            for (String key : sectionInfoMap.keySet()) {
                try {
                    bitmapMap.put(key, BitmapFactory.decodeResource(getResources(),
                            sectionInfoMap.get(key).getIconResource()));
                    bitmapMap_lovers.put(key, BitmapFactory.decodeResource(getResources(),
                            sectionInfoMap.get(key).getIconResourceLovers()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            seatTable.setSeatData(true, seatList, bitmapMap, bitmapMap_lovers);
        } else {
            seatTable.setSeatData(false, seatList, null, null);
        }
        if (!isInitSeat) {
            seatTable.refresh();
        }

        // 设置座位点击检测器
        seatTable.setSeatCheckerEvent(new SeatTable.SeatCheckListener() {
            @Override
            public boolean isSeatSelectable(int row, int column) {
                // SeatTable passes 0-based row and column while seat data is 1-based, hence the +
                // 1. A cell with no matching seat counts as selectable. Locked seat types never are.
                Seat seatInfo = SeatUtils.findSeat(row + 1, column + 1, SelectSeatActivity.this.seatList);
                if (seatInfo == null) {
                    return true;
                }

                if (SeatUtils.isLockedSeatType(seatInfo.getSeatType())) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isSeatSold(int row, int column) {
                Seat seatInfo = SeatUtils.findSeat(row + 1, column + 1, SelectSeatActivity.this.seatList);
                if (seatInfo != null && (SeatUtils.isSoldSeatType(seatInfo.getSeatType()))) {
                    return true;
                }
                return false;
            }

            // Both check and uncheck go through clickSeat, which rereads the whole selection from
            // SeatTable, so the cell coordinates are not needed.
            @Override
            public void onSeatChecked(int row, int column) {
                clickSeat();
            }

            @Override
            public void onSeatUnchecked(int row, int column) {
                clickSeat();
            }

            @Override
            public String[] getSeatTexts(int row, int column) {
                Seat seatInfo = null;
                String locationStr = "";
                String selectPos = "";
                seatInfo = SeatUtils.findSeat(row + 1, column + 1, SelectSeatActivity.this.seatList);
                if (seatInfo == null) {
                    return new String[]{};
                }

                locationStr = seatInfo.getRowId() + "排";
                selectPos = seatInfo.getColumnId() + "座";

                if (seatInfo != null && seatInfo.getCoupleType() != 0) {
                    // For a couple seat the first label becomes 情侣座. The second becomes, for
                    // example, "6排 3 4座" when the partner is found, and stays the seat's own label
                    // when it is not.
                    locationStr = "情侣座";
                    // The partner of a couple seat is looked up one column to the other side of the
                    // touched cell. The label uses the grid row (row + 1), not rowId.
                    Seat coupleSeatInfo = SeatUtils.findSeat(row + 1, seatInfo.getCoupleType() == 2 ? column : column + 2, SelectSeatActivity.this.seatList);
                    if (coupleSeatInfo != null) {
                        selectPos = (row + 1) + "排 " + seatInfo.getColumnId() + " "
                                + coupleSeatInfo.getColumnId() + "座";
                    }
                }

                return new String[]{locationStr, selectPos};
            }
        });

        isInitSeat = true;
    }

    //============================== 初始化事件 =================================
    private void initEvent() {
        setPageEvent(32);//进入选座页
        findViewById(R.id.bt_back).setOnClickListener(this);
        findViewById(R.id.llIdentity).setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // After an error page, retrying restarts from the schedule detail, as the first load does.
        setOnErrorClickListener(new View.OnClickListener() { // 错误页面刷新
            @Override
            public void onClick(View v) {
                showLoading();
                getPresenter().loadScheduleDetail(scheduleId);
            }
        });
        // The subscription is refreshed in onResume and removed in onDestroy.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Login, EventType.EventType_Movie_Referen_Seat, EventType.EventType_Select_FilmAudienceIdentity}, this);
    }

    // 实名信息
    private List<FilmAudienceIdentity> audienceInfoList;// 实名信息列表
    /**
     * Set by clickSeat from seatTable.getSelectedSeat(). Removals from the bottom bar change it
     * and pass it back to SeatTable.
     */
    private List<Seat> selectList;// 选择的座位列表
    /**
     * Per-seat price including the fee, computed in updateSelectInfo and sent as "price" in the
     * lock request.
     */
    private int price;
    @Override
    public void onEvent(int eventId, Object object) {
        // After a one-second delay the runnable reloads the seats, clears SeatTable's selection
        // and calls clickSeat, so the bottom bar and identity row fall back to the empty state.
        if (eventId == EventType.EventType_Movie_Referen_Seat) {// 刷新选座数据
            showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPresenter().loadSeats(scheduleId);
                    seatTable.getSelectedSeat().clear();
                    clickSeat();
                }
            }, 1000);
        } else if (eventId == EventType.EventType_Select_FilmAudienceIdentity) {// 实名信息返回
            // The event payload is cast without a check, so it must be a List of
            // FilmAudienceIdentity.
            audienceInfoList = (List<FilmAudienceIdentity>) object;
            updateIdentityInfo();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {// 返回
            finish();
        } else if (v.getId() == R.id.llIdentity) {// 点击实名认证按钮
            // Identity registration needs a logged-in user, so a logged-out user is sent to login
            // first.
            if (!UserSession.getInstance().isLoggedIn(context)) {
                MovieProviderUtils.getInstance().openLogin(context);
            } else {
                clickAudience();
            }
        } else if (v.getId() == R.id.llSwitchSchedule) {// 切换场次
            clickOpenSchedule();
        } else if (v.getId() == R.id.tv_confirm) {
            clickConfirm();
        }
    }

    private Map<String, SectionInfo> sectionInfoMap;// 分区信息（key：sectonId、value：分区信息）

    //region 初始化

    private boolean isMoreSection;// 是否价格多分区

    private List<SectionInfo> sectionList;// 价格信息集合

    // 分区座位图标
    private int[] allSectionIconArr = new int[]{
            R.drawable.icon_section1,
            R.drawable.icon_section2,
            R.drawable.icon_section3,
            R.drawable.icon_section5,
            R.drawable.icon_section8,
            R.drawable.icon_section7,
            R.drawable.icon_section4,
            R.drawable.icon_section9,
            R.drawable.icon_section6,
            R.drawable.icon_section10
    };
    private int[] allSectionIconArr_lovers = new int[]{
            R.drawable.icon_lovers1,
            R.drawable.icon_lovers2,
            R.drawable.icon_lovers3,
            R.drawable.icon_lovers4,
            R.drawable.icon_lovers5,
            R.drawable.icon_lovers6,
            R.drawable.icon_lovers7,
            R.drawable.icon_lovers8,
            R.drawable.icon_lovers9,
            R.drawable.icon_lovers10
    };

    //endregion 初始化

    //============================== 点击事件 =================================

    private void clickSeat() {
        Logger.info(TAG, "clickSeat:");
        // Type 3 needs one identity per seat, so any change to the selection discards the
        // identities already entered.
        if (realAuthType == 3) {//清空已填写的实名信息
            audienceInfoList = null;
        }
        // updateIdentityInfo runs before updateSelectInfo, so when seats are selected the
        // total-price text from updateSelectInfo is the final confirm label.
        selectList = seatTable.getSelectedSeat();
        updateIdentityInfo();
        updateSelectInfo();
    }

    private ImageView ivIcon;
    private TextView tvIdentityTitle;
    private TextView tvIdentityInfo;
    private TextView tvConfirm;

    private LinearLayout llScheduleRoot;// 场次的父布局
    private LinearLayout llSelectRoot;// 选择的布局
    private LinearLayout llShowTwoNotice;// 显示两个通知的布局
    private RelativeLayout llNotice;// 通知的布局
    private LinearLayout llIdentity;// 显示购票身份验证的布局
    private ImageView ivNoticeArrow;// 查看通知箭头
    private HorizontalScrollView slvSchedule;// 场次滚动条
    private TextView tvNoticeNum;// 显示通知数量
    private String scheduleNotice;// 场次通知内容
    private TextView tvMovieDate;
    private TextView tvName;
    private AutoScrollTextView tvNotice;
    private SeatTable seatTable;// 座位图
    private LinearLayout llSectionRoot;// 价格分区的父布局
    private String scheduleId;// 当前场次Id
    // 刷新底部选座信息
    private void updateSelectInfo() {
        // Rebuilds the selected-seat rows and recomputes price and the confirm total. With no
        // seats it brings the seat-type legend back.
        if (ListUtils.isNotEmpty(selectList)) {
            findViewById(R.id.llIconExplain).setVisibility(View.GONE);
            findViewById(R.id.slvSelect).setVisibility(View.VISIBLE);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            llSelectRoot.removeAllViews();
            for (int i = 0; i < selectList.size(); i++) {
                final Seat seat = selectList.get(i);
                View itemView = View.inflate(SelectSeatActivity.this.context, R.layout
                        .item_select, null);
                TextView tvSeat = (TextView) itemView.findViewById(R.id.tvSeat);
                tvSeat.setText(seat.getRowId() + "排" + seat.getColumnId() + "座");
                TextView tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);

                // Each row shows getSectionPrice for the seat's section, which is 0 when no
                // section in sectionList has that id.
                tvPrice.setText(PriceUtils.getInstance().getPrice(getSectionPrice(seat
                        .getSectionId()), 8, 13));

                // The captured index stays valid because every removal calls updateSelectInfo,
                // which rebuilds all rows with fresh indices.
                final int seatIndex = i;
                itemView.findViewById(R.id.ivCha).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // rowNum and columnNum are passed to SeatTable as the grid position for
                        // the refresh, not rowId and columnId.
                        if (selectList.get(seatIndex).getCoupleType() == 0) {// 普通座位
                            selectList.remove(seatIndex);
                            try {
                                seatTable.refreshSelection(Integer.parseInt(seat.getRowNum()),
                                        Integer.parseInt(seat.getColumnNum()), selectList);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {// 情侣座
                            try {
                                int left;
                                int right;
                                // Removing at seatIndex twice drops this left seat and the entry
                                // right after it, its partner. For example [A, L, R] with index 1
                                // leaves [A].
                                if (selectList.get(seatIndex).getCoupleType() == 1) {// 左边情侣座
                                    selectList.remove(seatIndex);
                                    selectList.remove(seatIndex);
                                    left = Integer.parseInt(seat.getColumnNum());
                                    right = Integer.parseInt(seat.getColumnNum()) + 1;
                                } else {// 右边情侣座
                                    // For a right seat the seat itself is removed, then the entry
                                    // before it, and the pair spans columnNum - 1 to columnNum.
                                    // For example column 7 gives left 6 and right 7.
                                    selectList.remove(seatIndex);
                                    selectList.remove(seatIndex - 1);
                                    left = Integer.parseInt(seat.getColumnNum()) - 1;
                                    right = Integer.parseInt(seat.getColumnNum());
                                }
                                seatTable.refreshCoupleSelection(Integer.parseInt(seat.getRowNum
                                        ()), left, right, selectList);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        updateIdentityInfo();
                        updateSelectInfo();
                    }
                });

                llSelectRoot.addView(itemView);
            }

            // When a selected seat's section is missing from sectionInfoMap, the lookup throws
            // inside this try and price keeps its earlier value.
            try {
                if (isMoreSection) {
                    // price is the first selected seat's price plus fee, the one seat price that
                    // getParams_2 sends. If sectionList is empty, price keeps its previous value.
                    price = sectionInfoMap.get(selectList.get(0).getSectionId()).getPrice() +
                            sectionInfoMap.get(selectList.get(0).getSectionId()).getFee();
                } else {
                    if (ListUtils.isNotEmpty(sectionList)) {
                        price = sectionList.get(0).getPrice() + sectionList.get(0).getFee();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With one section the total is price times the seat count: with price 3500, fee 200
            // and 3 seats, formatPriceAccurate receives 11100. With several sections each seat
            // adds its own section's price plus fee, as its row above shows.
            int totalPrice = 0;
            for (Seat selected : selectList) {
                totalPrice += isMoreSection ? getSectionPrice(selected.getSectionId()) : price;
            }
            // The button text is the formatted total followed by the confirm label, for example
            // the 11100 total with "元 确认选座".
            String totalPriceStr = PriceUtils.getInstance().formatPriceAccurate(totalPrice);
            tvConfirm.setText(totalPriceStr + "元 确认选座");
        } else {
            findViewById(R.id.llIconExplain).setVisibility(View.VISIBLE);
            findViewById(R.id.slvSelect).setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    // 切换场次点击展开
    private void clickOpenSchedule() {
        // Toggles the schedule strip. The items are built on the first open that has a schedule
        // list, and every open scrolls the current schedule into view.
        if (slvSchedule.isShown()) {
            ((ImageView) findViewById(R.id.ivSwitchIcon)).setImageResource(R.drawable.icon_down_arrow_red);
            slvSchedule.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvSwitchSchedule)).setText("切换场次");
        } else {
            ((ImageView) findViewById(R.id.ivSwitchIcon)).setImageResource(R.drawable.icon_up_arrow_red);
            slvSchedule.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvSwitchSchedule)).setText("收起场次");
            if (!isInitSchedule && ListUtils.isNotEmpty(scheduleList)) {
                llScheduleRoot.removeAllViews();
                for (int i = 0; i < scheduleList.size(); i++) {
                    final Schedule scheduleInfo = scheduleList.get(i);
                    final int advanceStopMins = scheduleInfo.getAdvanceStopMins();
                    // canbuy is true when sales have closed: showAt minus server time is at most
                    // advanceStopMins minutes. With 15 minutes and a show starting in 600 seconds,
                    // 600 ≤ 900, so the schedule is left out.
                    boolean canbuy = scheduleInfo.getShowAt() - DateUtils.getInstance()
                            .getServerTime() <= advanceStopMins * 60;// 距开场已不足停售时间的场次不显示

                    if (!canbuy) {
                        final View itemView = getScheduleItemView(scheduleInfo, advanceStopMins);

                        llScheduleRoot.addView(itemView);

                        if (scheduleInfo.getScheduleId().equals(scheduleId)) {
                            // getX is read in a posted runnable because the item has no position
                            // before layout.
                            llScheduleRoot.post(new Runnable() {
                                @Override
                                public void run() {
                                    curScheduleX = (int) itemView.getX();// 记录当前场次位置，便于后面滚动
                                }
                            });
                        }
                    }
                }
                scrollSchedule();
                isInitSchedule = true;
            } else {
                scrollSchedule();
            }
        }
    }

    /**
     * Builds one switcher item with time, language and imagery, and price. The item is highlighted
     * when it is the current schedule, and its click switches to that schedule.
     */
    private View getScheduleItemView(final Schedule scheduleInfo, final int advanceStopMins) {
        View itemView = View.inflate(SelectSeatActivity.this.context, R.layout.item_schedule,
                null);
        TextView tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        TextView tvType = (TextView) itemView.findViewById(R.id.tvType);
        TextView tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);

        tvTime.setText(DateUtils.formatDate(scheduleInfo.getShowAt() * 1000,
                "HH:mm"));
        tvType.setText(scheduleInfo.getFilmLanguage() + scheduleInfo.getImagery());

        // "起" is appended only when the maximum sale price is above the minimum, marking the
        // minimum as a starting price.
        tvPrice.setText(PriceUtils.getInstance().getPriceWithSuffix(scheduleInfo
                .getMinSalePrice(), 8, 13, scheduleInfo.getMaxSalePrice() > scheduleInfo
                .getMinSalePrice() ? "起" : ""));

        if (scheduleInfo.getScheduleId().equals(scheduleId)) {
            lastScheduleView = itemView.findViewById(R.id.llRoot);
            itemView.findViewById(R.id.llRoot).setBackgroundResource(R.drawable
                    .shape_back_theme_color);
        } else {
            itemView.findViewById(R.id.llRoot).setBackgroundResource(R.drawable
                    .shape_back_gray_f4f4);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the schedule already shown does nothing.
                if (scheduleInfo.getScheduleId().equals(scheduleId)) {
                    return;
                }
                // The stop-sale window is checked again at tap time, since the strip may have been
                // built minutes earlier.
                boolean canbuy = scheduleInfo.getShowAt() - DateUtils.getInstance()
                        .getServerTime() <= advanceStopMins * 60;// 距开场已不足停售时间
                if (canbuy) {
                    ToastUtils.showShortToast(context, "影片在开始的" + advanceStopMins + "分钟前停止在线购票服务");
                } else {
                    // 隐藏底部
                    if (ListUtils.isNotEmpty(selectList)) {
                        // The previous screening's selection is dropped and the bottom bar falls
                        // back to the legend.
                        selectList.clear();
                    }
                    findViewById(R.id.llIconExplain).setVisibility(View.VISIBLE);
                    findViewById(R.id.slvSelect).setVisibility(View.GONE);
                    findViewById(R.id.line).setVisibility(View.GONE);

                    if (lastScheduleView != null) {
                        lastScheduleView.setBackgroundResource(R.drawable.shape_back_gray_f4f4);
                    }
                    lastScheduleView = v.findViewById(R.id.llRoot);
                    lastScheduleView.setBackgroundResource(R.drawable.shape_back_theme_color);
                    // The tapped item's position replaces curScheduleX so scrollSchedule centres
                    // it.
                    curScheduleX = (int) v.getX();
                    scrollSchedule();

                    showActionLoading();
                    // Reset so the next showSeatInfo calls seatTable.refresh() for the new hall.
                    isInitSeat = false;
                    // 刷新界面
                    scheduleId = scheduleInfo.getScheduleId();
                    getPresenter().loadScheduleDetail(scheduleId);

                    // 收起通知
                    llShowTwoNotice.setVisibility(View.GONE);
                    tvNoticeNum.setVisibility(View.VISIBLE);
                    scrollShowNotice("", "");
                    ivNoticeArrow.setImageResource(R.drawable.icon_down_arrow_yellow);
                }
            }
        });
        return itemView;
    }


    // 点击实名认证
    private void clickAudience() {
        try {
            // 座位数量
            int seatCount = 0;
            if (!ListUtils.isEmpty(seatTable.getSelectedSeat())) {
                seatCount = seatTable.getSelectedSeat().size();
            }
            // 已选实名认证Id
            String infoIdsStr = "";
            // Ids are joined with commas, for example 12 and 34 give "12,34", which URLEncoder
            // turns into "12%2C34". Null entries are skipped.
            if (!ListUtils.isEmpty(audienceInfoList)) {
                for (FilmAudienceIdentity audienceInfo : audienceInfoList) {
                    if (audienceInfo != null) {

                        String orgIds = infoIdsStr;
                        String addIds = orgIds;
                        if (StringUtils.isEmpty(orgIds)) {
                            addIds += String.valueOf(audienceInfo.getInfoId());
                        } else {
                            addIds += "," + String.valueOf(audienceInfo.getInfoId());
                        }

                        infoIdsStr = addIds;
                    }
                }
            }

            String server = ConfigUtils.getInstance().getConfig(this).getFilmIdentityUrl();
            String url = server + "?seatcount=" + seatCount;

            if (!StringUtils.isEmpty(infoIdsStr)) {
                url += "&infoIds=" + URLEncoder.encode(infoIdsStr, "UTF-8");
            }
            url += "&authType=" + realAuthType;
            ProviderRouter.getInstance().openWeb(this, TAG, null, url);

        } catch (Exception e) {
            Logger.error(TAG, "toFilmIdentity  : " + e.getMessage());
        }
    }

    // 点击确定选座
    private void clickConfirm() {
        //1 获取已经选择的座位
        if (!seatTable.getSelectedSeat().isEmpty()) {
            if (!UserSession.getInstance().isLoggedIn(context)) {
                MovieProviderUtils.getInstance().openLogin(context);
            } else {
                //2 判断当前选座是否符合购票规则，如是否有选座逻辑报错
                String logicPrompt = SeatUtils.checkSeatSelection(SeatUtils.buildSeatLines(netSeatList), seatTable.getSelectedSeat(), lockSeatRules);
                if (StringUtils.isEmpty(logicPrompt)) {
                    //3 选座逻辑验证通过后先判断以前是否有订单
                    getPresenter().checkWaitPay();
                } else {
                    ToastUtils.showShortToast(context, logicPrompt);
                }
            }
        }
    }
    private LockSeatRules lockSeatRules;

    /**
     * A null order id means no unpaid order exists, so seats are locked at once. Otherwise the
     * loader is dismissed and the user either goes to pay that order or cancels it, which leads to
     * okCancelPreOrder.
     */
    @Override
    public void okCheckWaitPay(final OrderId orderId) {
        if (orderId == null) {
            getPresenter().lockSeat(getParams_2());
        } else {
            dismissActionLoading();
            DialogHelper.showTwoButtonDialog(this, "您还有一笔未付款订单，是否需要帮您取消？",
                    "去支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MovieProviderUtils.getInstance().toOrderConfirm(context, orderId
                                    .getOrderId());
                        }
                    }, "取消旧订单", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                showActionLoading();
                                // The whole OrderId is serialized to JSON and sent as the cancel
                                // request body.
                                String orderIdString = GsonUtils.toJson(orderId);
                                getPresenter().cancelPreOrder(orderIdString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, true);
        }
    }

    @Override
    public void okLockSeat(OrderId orderId) {
        dismissActionLoading();
        if (orderId != null) {
            MovieProviderUtils.getInstance().toOrderConfirm(context, orderId.getOrderId());
            DataReporter.getInstance().reportEvent(context, 34);
        } else {
            ToastUtils.showShortToast(context, "锁座失败");
        }
    }

    @Override
    public void okCancelPreOrder(String realCode) {
        // Only the code "0" counts as a successful cancel, and it continues straight to locking
        // the seats.
        if ("0".equals(realCode)) {
            getPresenter().lockSeat(getParams_2());
        } else {
            ToastUtils.showShortToast(context, "存在未支付订单，取消失败");
            dismissActionLoading();
        }
    }


    //请求参数
    private String getParams_2() {
        StringBuilder seatName = new StringBuilder();//  1:1|1:3|2:2|1:2|
        List<ReqSeat> list = new ArrayList<>();
        for (Seat info : seatTable.getSelectedSeat()) {
            seatName.append(info.getRowId() + ":" + info.getColumnId() + "|");
            list.add(new ReqSeat(info.getOfferSeatId()));
        }
        String sSeats = seatName.toString();
        // Drops the trailing pipe, for example "1:1|1:3|" becomes "1:1|1:3".
        if (!StringUtils.isEmpty(sSeats) && sSeats.length() > 1) {
            sSeats = sSeats.substring(0, seatName.length() - 1);
        }

        final Map map = new HashMap();
        map.put("seatList", list);
        // Integer.parseInt throws on a non-numeric scheduleId, and nothing in this method catches
        // it.
        map.put("scheduleId", Integer.parseInt(scheduleId));
        map.put("seats", sSeats);
        map.put("count", seatTable.getSelectedSeat().size());
        map.put("price", price);

        MovieProviderUtils.getInstance().queryMobileNumber(context, new StringCallback() {
            @Override
            public void onMessage(String msg) {
                map.put("mobile", msg);
            }
        });

        // Identities are nested as {"realNameAuth": {"realNameList": [...]}} and the key is left
        // out when there are none.
        if (audienceInfoList != null && audienceInfoList.size() > 0) {
            Map mapIdencity = new HashMap();
            mapIdencity.put("realNameList", audienceInfoList);
            map.put("realNameAuth", mapIdencity);
        }
        // When serialization fails the method returns null.
        String params = null;
        try {
            params = GsonUtils.toJson(map);
            Logger.debug(TAG, "params = " + params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public SeatPresenter createPresenter() {
        return new SeatPresenter();
    }


    //============================== OVERRIDE METHOD =================================
    @Override
    protected void onResume() {
        super.onResume();
        // Keeps this activity subscribed to the events registered in initEvent.
        EventNotifier.getInstance().refreshSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes from events and stops the notice scroller.
        EventNotifier.getInstance().removeSubscriber(this);
        tvNotice.stop();
    }

    @Override
    public void loginAgain() {
        // The presenter's re-login signal clears the action loader and opens login.
        dismissActionLoading();
        MovieProviderUtils.getInstance().openLogin(context);
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(context, msg);
        }
    }



    /********************************************************************************
     * 操作数据
     * *******************************************************************************/
    // 获取实名认证姓名
    @NonNull
    private String getAudienceName() {
        StringBuilder nameStr = new StringBuilder();
        for (int i = 0; i < audienceInfoList.size(); i++) {
            FilmAudienceIdentity audienceInfo = audienceInfoList.get(i);
            if (i == 0) {
                nameStr = new StringBuilder(audienceInfo.getName());
            } else {
                nameStr.append("、").append(audienceInfo.getName());
            }
        }
        return nameStr.toString();
    }

    /**
     * Returns the price plus fee of the first section whose id matches, for example 3500 + 200 =
     * 3700. Returns 0 when sectionList is empty or no section matches.
     */
    private int getSectionPrice(String setionId) {
        int price = 0;

        if (!ListUtils.isEmpty(sectionList)) {
            for (SectionInfo sectionInfo : sectionList) {
                if (sectionInfo.getSectionId().equals(setionId)) {
                    price = sectionInfo.getPrice();
                    price = price + sectionInfo.getFee();
                    break;
                }
            }
        }
        return price;
    }

    // 处理1维数据，转成可识别的横纵的集合
    private List<Seat> dealSeatData(int maxRow, int maxCol) {
        List<Seat> maxList = new ArrayList<>();
        for (int i = 1; i <= maxRow; i++) {
            for (int j = 1; j <= maxCol; j++) {
                Seat seatInfo = SeatUtils.findSeat(i, j, netSeatList);
                if (seatInfo == null) {// 空座
                    seatInfo = new Seat();
                    seatInfo.setNoSeat(true);
                } else {
                    // The type's tens digit gives the couple side (0 normal, 1 left, 2 right) and
                    // the units digit the state (0 free, 1 sold, 3 broken). Broken wins over
                    // occupied, so a broken and occupied left seat gets 13.
                    int seatType = 0;
                    if (seatInfo.getCoupleType() == 2) {// 情侣右边
                        if (seatInfo.isBroken()) {      //损坏
                            seatType = 23;
                        } else if (seatInfo.isOccupied()) {     //已售
                            seatType = 21;
                        } else {
                            seatType = 20;  // 可选
                        }
                    } else if (seatInfo.getCoupleType() == 1) {      //情侣左边
                        if (seatInfo.isBroken()) {
                            seatType = 13;
                        } else if (seatInfo.isOccupied()) {
                            seatType = 11;
                        } else {
                            seatType = 10;
                        }
                    } else {                                // 普通座
                        if (seatInfo.isBroken()) {
                            seatType = 3;
                        } else if (seatInfo.isOccupied()) {
                            seatType = 1;
                        }
                    }
                    // Seats without a section get "0".
                    if (StringUtils.isEmpty(seatInfo.getSectionId())) {
                        seatInfo.setSectionId("0");
                    }
                    // The realtime flag is "0" for types SeatUtils treats as normal and "1"
                    // otherwise. The same type is stored as the seat's original type.
                    seatInfo.setRealtimeFlag(SeatUtils.isNormalSeatType(seatType) ? "0" : "1");
                    seatInfo.setSeatType(seatType);
                    seatInfo.setSeatOriginalType(seatType);
                }
                maxList.add(seatInfo);
            }
        }
        return maxList;
    }

    /**
     * Centres the current item: x = curScheduleX − ((screenWidth − dp2px(50)) / 2 − dp2px(70) /
     * 2). With width 1080, dp2px(50) = 150 and dp2px(70) = 210, this gives 465 − 105 = 360, so an
     * item at 900 scrolls to 540.
     */
    private void scrollSchedule() {
        slvSchedule.post(new Runnable() {
            @Override
            public void run() {
                int x;
                try {
                    x = curScheduleX - (((DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(50)) / 2) - DensityUtils.dp2px(70) / 2);
                } catch (Exception e) {
                    // If the measurement throws, the scroll falls back to the item's raw x.
                    e.printStackTrace();
                    x = curScheduleX;
                }
                slvSchedule.smoothScrollTo(x, 0);
            }
        });
    }
}

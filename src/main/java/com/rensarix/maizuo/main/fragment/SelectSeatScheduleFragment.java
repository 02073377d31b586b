/*
 * Shows a list of other showings on the seat screen and, when one is tapped, loads its details and
 * hands it to the host activity. newInstance packs a type flag, the current showing id and two
 * candidate lists into the arguments. onCreateView reads them, and removeScheduleById builds the
 * displayed list from the source list without the current showing, then draws it. Type 4 draws
 * CinemaSchedule rows through CinemaUtils; type 5 inflates BCForetell rows here. A tap runs
 * ScheduleDetailTask, then loads the cinema info, and onScheduleDetailLoaded checks both before
 * filling order parameters and calling SelectSeatActivity.
 */
package com.rensarix.maizuo.main.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.SelectSeatActivity;
import com.rensarix.maizuo.ob.responseOb.BCForetell;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaSchedule;
import com.rensarix.maizuo.ob.responseOb.ForetellLabel;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ScheduleDetail;
import com.rensarix.maizuo.ob.responseOb.ScheduleDetailInfo;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.CinemaUtils;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.ArrayList;

public class SelectSeatScheduleFragment extends BaseFragment {


    /**
     * Displayed type 5 list, rebuilt from bcForetellSource on every removeScheduleById call, so it
     * holds the source minus at most one entry.
     */
    private ArrayList<BCForetell> bcForetells;

    /**
     * Builds type 4 row views and loads the cinema info used after a showing is tapped.
     */
    private CinemaUtils cinemaInfoLoader;

    /**
     * Read from the arguments: 4 selects the CinemaSchedule lists and 5 the BCForetell lists. Any
     * other value, including the default 0 when the key is absent, leaves both lists empty and
     * nothing is drawn.
     */
    private int foretellType;


    /**
     * Read from preferences in initViews and passed to loadCinemaInfoInCity once a showing's
     * details arrive.
     */
    private String cinemaId;

    /**
     * Displayed type 4 list, rebuilt from cinemaScheduleSource each time removeScheduleById runs.
     */
    private ArrayList<CinemaSchedule> cinemaSchedules;
    /**
     * Source lists are filled once from the arguments and never filtered. A later
     * removeScheduleById with a different id therefore brings back a showing that an earlier call
     * removed.
     */
    private ArrayList<BCForetell> bcForetellSource;
    private ArrayList<CinemaSchedule> cinemaScheduleSource;
    private LinearLayout scheduleLayout;

    /**
     * Host activity, which receives the chosen showing in onScheduleDetailLoaded.
     */
    private SelectSeatActivity seatActivity;

    /**
     * Built during field initialization from the inherited context; it is used only to store
     * pay_ProcessPath.
     */
    private PrefsHelper prefs = new PrefsHelper(context);

    /**
     * Created on first use by getSeatChecker and reused by every row click.
     */
    private CinemaService seatChecker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. initViews and loadArguments both need rootView for findView, so
        // it is set before either runs.
        this.rootView = inflater.inflate(R.layout.layout_schedule, null);
        initViews();
        loadArguments();
        return rootView;

    }

    private void initViews() {

        // cinemaId defaults to null when the preference is missing; it is passed on unchanged.
        cinemaInfoLoader = new CinemaUtils(context, getApplicationLike(), getPreferences());
        cinemaId = PrefsHelper.getString(this.getPreferences(), "cinemaId", (String) null);
        bcForetells = new ArrayList<BCForetell>();
        bcForetellSource = new ArrayList<BCForetell>();
        cinemaSchedules = new ArrayList<CinemaSchedule>();
        cinemaScheduleSource = new ArrayList<CinemaSchedule>();

        // The cast makes SelectSeatActivity a required host; any other activity throws
        // ClassCastException here.
        seatActivity = (SelectSeatActivity) getActivity();


        scheduleLayout = (LinearLayout) findView(R.id.ll_schedule);

    }

    private void loadArguments() {

        // The key must match the one written in newInstance, including its spelling.
        foretellType = getArguments().getInt("foretelType");
        String removeScheduleId = getArguments().getString("removeScheduleId");

        if (foretellType == 4) {
            // The list stored for the chosen type must be non-null, since addAll is called on the
            // cast result directly. The list for the other type is never read.
            cinemaScheduleSource.addAll((ArrayList<CinemaSchedule>) getArguments().getSerializable("CinemaSchedule_List"));
        } else if (foretellType == 5) {
            bcForetellSource.addAll((ArrayList<BCForetell>) getArguments().getSerializable("curDateScheduleList_bc"));
        }

        // Draws the initial list with the current showing filtered out.
        removeScheduleById(removeScheduleId);


    }


    /**
     * Resets the displayed list to the full source, removes the first entry whose foretell id
     * equals scheduleId, then redraws it. A null or unmatched id removes nothing. Each entry must
     * have a non-null foretell id, because equals is called on that id.
     */
    public void removeScheduleById(String scheduleId) {
        if (foretellType == 4) {
            if (!ListUtil.isEmpty(this.cinemaSchedules)) {
                // Clearing before addAll keeps repeated calls from stacking copies of the source.
                this.cinemaSchedules.clear();
            }
            this.cinemaSchedules.addAll(cinemaScheduleSource);

            for (CinemaSchedule schedule : this.cinemaSchedules) {
                if (schedule != null && schedule.getForetellId().equals(scheduleId)) {
                    // Removing inside the for-each is followed at once by break, so the iterator
                    // never advances after the change and no ConcurrentModificationException is
                    // raised. Only the first match goes.
                    this.cinemaSchedules.remove(schedule);
                    break;
                }
            }
            LogUtil.info("SelectSeatScheduleFragment", "seatScheduleList大小:" + this.cinemaSchedules.size());
            showCinemaSchedules();
        } else if (foretellType == 5) {
            if (!ListUtil.isEmpty(this.bcForetells)) {
                this.bcForetells.clear();
            }
            this.bcForetells.addAll(bcForetellSource);

            for (BCForetell bcForetell : this.bcForetells) {
                if (bcForetell != null && bcForetell.getForetellId().equals(scheduleId)) {
                    this.bcForetells.remove(bcForetell);
                    break;
                }
            }
            LogUtil.info("SelectSeatScheduleFragment", "bcScheduleList大小:" + this.bcForetells.size());
            showBcSchedules();
        }
    }

    /**
     * Rebuilds the type 4 rows. Each row checks on click whether the showing can be sold before
     * fetching its details.
     */
    private void showCinemaSchedules() {

        // Old rows are cleared first, so a redraw after removeScheduleById does not duplicate
        // them.
        scheduleLayout.removeAllViews();
        // The same label list is passed to every createScheduleItemView call in this pass.
        final ArrayList<ForetellLabel> foretellLabels = new ArrayList<ForetellLabel>();

        // An empty list shows the expired-showings message and hides the container instead of
        // drawing rows.
        if (ListUtil.isEmpty(cinemaSchedules)) {
            showEmptyMessage("今天场次已过期,请查看其他日期的场次");
            scheduleLayout.setVisibility(View.GONE);
            return;
        } else {
            showScheduleList();
        }

        scheduleLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < cinemaSchedules.size(); i++) {

            final CinemaSchedule schedule = cinemaSchedules.get(i);



            // Null entries are skipped, but they still take up an index passed to
            // createScheduleItemView.
            if ((null == schedule)) {
                continue;
            }

            View view = cinemaInfoLoader.createScheduleItemView(activity, cinemaSchedules, foretellLabels, i, schedule);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Checks run in this order: sale flag "0", no price, expired. Only a showing
                    // that passes all three loads its details.
                    if ("0".equals(schedule.getSaleFlag())) {
                        Toast.makeText(context, getString(R.string.buy_select_other_schedule), Toast.LENGTH_SHORT).show();
                    } else if (!getSeatChecker().hasSchedulePrice(schedule)) {

                        Toast.makeText(context, getString(R.string.buy_no_support_sel), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (getSeatChecker().isScheduleExpired(schedule)) {
                        Toast.makeText(context, getString(R.string.buy_stop_sel), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        SelectSeatScheduleFragment.this.loadScheduleDetail(schedule.getForetellId());
                    }

                }

            });

            scheduleLayout.addView(view);
        }

    }

    /**
     * Draws the type 5 rows. The BC status picks the layout: 0, 4, 5 and unknown values are
     * skipped, and 1, 2 and 3 fill the time, ticket type, hall and price.
     */
    private void showBcSchedules() {

        // An empty or null list only shows the message and returns, leaving any existing rows in
        // the container.
        if (bcForetells == null || bcForetells.size() == 0) {
            showEmptyMessage("暂无当前排期");
            return;
        }

        showScheduleList();
        // This is the same container as scheduleLayout, looked up again.
        final LinearLayout layout = (LinearLayout) findView(R.id.ll_schedule);
        layout.setVisibility(View.VISIBLE);
        layout.removeAllViews();

        for (int i = 0; i < bcForetells.size(); i++) {

            final BCForetell foretell = bcForetells.get(i);
            if ((null == foretell)) {
                continue;
            }
            View ll_schedule_item = View.inflate(context, R.layout.inflate_bc_schedule_item, null);
            final ImageView iv_schedule_line = (ImageView) ll_schedule_item.findViewById(R.id.iv_schedule_line);

            // Only the statuses 1, 2 and 3 are shown
            if ("0".equals(foretell.getBcStatus()) || "4".equals(foretell.getBcStatus()) || "5".equals(foretell.getBcStatus())) {
                // The row was already inflated but is dropped without being added.
                continue;
            } else if ("1".equals(foretell.getBcStatus())) {
                ((TextView) ll_schedule_item.findViewById(R.id.tv_time)).setText(foretell.getTimeRange());
                ((TextView) ll_schedule_item.findViewById(R.id.tv_ticket_type)).setText(foretell.getTicketType());
                ((TextView) ll_schedule_item.findViewById(R.id.tv_hall_name)).setText(foretell.getHallName());
                //已售 座位
                ((TextView) ll_schedule_item.findViewById(R.id.tv_sale_count)).setText("");
                //还可售
                ((TextView) ll_schedule_item.findViewById(R.id.tv_remain_count)).setText("");

                ((TextView) ll_schedule_item.findViewById(R.id.tv_tip_success)).setVisibility(View.VISIBLE);
                ((TextView) ll_schedule_item.findViewById(R.id.tv_price)).setText("¥" + PriceFormatter.fenToYuan(foretell.getPrice()));
            } else if ("2".equals(foretell.getBcStatus())) {

                ((TextView) ll_schedule_item.findViewById(R.id.tv_time)).setText(foretell.getTimeRange());
                ((TextView) ll_schedule_item.findViewById(R.id.tv_ticket_type)).setText(foretell.getTicketType());
                ((TextView) ll_schedule_item.findViewById(R.id.tv_hall_name)).setText(foretell.getHallName());
                ((TextView) ll_schedule_item.findViewById(R.id.tv_tip_success)).setVisibility(View.GONE);

                ((TextView) ll_schedule_item.findViewById(R.id.tv_price)).setText("¥" + PriceFormatter.fenToYuan(foretell.getPrice()));

                // If any of the three counts is empty, the row is skipped entirely, not shown
                // without counts.
                if (StringUtil.isEmpty(foretell.getMinCount()) || StringUtil.isEmpty(foretell.getSaleCount()) || StringUtil.isEmpty(foretell.getSumCount())) {
                    continue;
                }
                // Example: min 10, sold 6 gives 4, so the row shows sold 6 and still needs 4 in
                // orange. Min 10, sold 12 gives -2 and falls to the remaining-seats branch. The
                // counts must be numeric strings, or parseInt throws.
                int intCount = Integer.parseInt(foretell.getMinCount()) - Integer.parseInt(foretell.getSaleCount());   // 最少票数-销售量
                if (intCount > 0) {
                    // 已售/还需
                    ((TextView) ll_schedule_item.findViewById(R.id.tv_sale_count)).setText("已售" + foretell.getSaleCount() + "张/");
                    ((TextView) ll_schedule_item.findViewById(R.id.tv_remain_count)).setText("还需" + intCount + "张");
                    ((TextView) ll_schedule_item.findViewById(R.id.tv_remain_count)).setTextColor(getResources().getColor(R.color.orange_Color));
                } else {
                    // 已售/还可售
                    int restCount = Integer.parseInt(foretell.getSumCount()) - Integer.parseInt(foretell.getSaleCount());   // 总票数-销售量
                    // Example: total 100, sold 12 gives 88 remaining. With 0 or fewer remaining,
                    // both count labels are blanked.
                    if (restCount > 0) {
                        ((TextView) ll_schedule_item.findViewById(R.id.tv_sale_count)).setText("已售" + foretell.getSaleCount() + "张/");
                        ((TextView) ll_schedule_item.findViewById(R.id.tv_remain_count)).setText("还可售" + restCount + "张");
                    } else {
                        ((TextView) ll_schedule_item.findViewById(R.id.tv_sale_count)).setText("");
                        ((TextView) ll_schedule_item.findViewById(R.id.tv_remain_count)).setText("");
                    }
                    ((TextView) ll_schedule_item.findViewById(R.id.tv_tip_success)).setVisibility(View.VISIBLE);
                }
            } else if ("3".equals(foretell.getBcStatus())) {

                ((TextView) ll_schedule_item.findViewById(R.id.tv_time)).setText(foretell.getTimeRange());
                ((TextView) ll_schedule_item.findViewById(R.id.tv_ticket_type)).setText(foretell.getTicketType());
                ((TextView) ll_schedule_item.findViewById(R.id.tv_hall_name)).setText(foretell.getHallName());
                ((TextView) ll_schedule_item.findViewById(R.id.tv_tip_success)).setVisibility(View.VISIBLE);

                ((TextView) ll_schedule_item.findViewById(R.id.tv_price)).setText("¥" + PriceFormatter.fenToYuan(foretell.getPrice()));
                // Only total and sold are needed here; either one empty skips the row.
                if (StringUtil.isEmpty(foretell.getSumCount()) || StringUtil.isEmpty(foretell.getSaleCount())) {
                    continue;
                }
                // Example: total 50, sold 50 gives 0, so the count labels are cleared but the row
                // is still shown.
                int restCount = Integer.parseInt(foretell.getSumCount()) - Integer.parseInt(foretell.getSaleCount());                // 总票数-销售量
                if (restCount > 0) {
                    ((TextView) ll_schedule_item.findViewById(R.id.tv_sale_count)).setText("已售" + foretell.getSaleCount() + "张/");
                    ((TextView) ll_schedule_item.findViewById(R.id.tv_remain_count)).setText("还可售" + restCount + "张");
                } else {
                    ((TextView) ll_schedule_item.findViewById(R.id.tv_sale_count)).setText("");
                    ((TextView) ll_schedule_item.findViewById(R.id.tv_remain_count)).setText("");
                }
            } else {
                continue;
            }

            ll_schedule_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty foretell id makes the tap do nothing.
                    if (!StringUtil.isEmpty(foretell.getForetellId())) {
                        SelectSeatScheduleFragment.this.loadScheduleDetail(foretell.getForetellId());
                    }
                }
            });

            // The divider is hidden only when the index is the last in the list. That index counts
            // skipped entries too, so if the last entry is skipped, the last drawn row keeps its
            // divider.
            if (i == (bcForetells.size() - 1)) {
                iv_schedule_line.setVisibility(View.GONE);
            } else {
                iv_schedule_line.setVisibility(View.VISIBLE);
            }
            layout.addView(ll_schedule_item);
        }

    }

    /**
     * Checks in order: cinema info with goods, schedule present, sale flag not "0", positive
     * price, goods matching the schedule, not expired, and a matched goods item with an id. The
     * first check that fails shows a toast and returns. Only when all pass are the order params
     * filled, the process path stored and control handed to the activity.
     */
    public void onScheduleDetailLoaded(CinemaInfo cinemaInfo, ScheduleDetailInfo schedule) {

        if (cinemaInfo == null
                || cinemaInfo.getGoodsInfo() == null
                || cinemaInfo.getGoodsInfo().size() == 0) {
            Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (schedule == null) {
            Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // A new CinemaService is created here rather than reusing the one from getSeatChecker.
        CinemaService cinemaService = new CinemaService(context);

        if ("0".equals(schedule.getSaleFlag())) {
            Toast.makeText(context, getString(R.string.buy_select_other_schedule), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!cinemaService.hasPositivePrice(schedule)) {

            Toast.makeText(context, getString(R.string.buy_no_support_sel), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!cinemaService.hasMatchingGoods(schedule, cinemaInfo)) {
            Toast.makeText(context, getString(R.string.buy_no_support_sel), Toast.LENGTH_SHORT).show();
            return;
        }

        if (cinemaService.isShowExpired(schedule)) {
            Toast.makeText(context, context.getResources().getString(R.string.cinema_stop_sel), Toast.LENGTH_SHORT).show();
            return;
        }

        CinemaGoodInfo goodInfo = cinemaService.findMatchingGoods(cinemaInfo.getGoodsInfo(), schedule);

        if (goodInfo == null || StringUtil.isEmpty(goodInfo.getGoodsId())) {
            Toast.makeText(context, "商品数据异常", Toast.LENGTH_SHORT).show();
            return;
        }

        MaizuoUtils.fillOrderParams(schedule, cinemaInfo, goodInfo, getPreferenceHelper(), getApplicationLike());

        prefs.putString("pay_ProcessPath", "4");

        // The schedule panel is hidden before the activity switches to the new showing.
        seatActivity.hideScheduleView();
        seatActivity.selectNewSchedule(schedule);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance through configuration changes, but onCreateView still runs again and
        // initViews replaces the lists.
        setRetainInstance(true);
    }

    /**
     * Shows a progress dialog that each exit path of the task is expected to hide.
     */
    private void loadScheduleDetail(String foretellSchedule) {
        showProgressDialog("数据加载中...");
        // THREAD_POOL_EXECUTOR lets the request run in parallel instead of waiting behind other
        // tasks on the default serial executor.
        new ScheduleDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, foretellSchedule);

    }

    /**
     * Creates the CinemaService on first call and returns the same one afterwards.
     */
    private CinemaService getSeatChecker() {
        if (seatChecker == null) {
            seatChecker = new CinemaService(context);
        }
        return seatChecker;
    }

    /**
     * Fetches one showing's details off the main thread. On success, onPostExecute asks for the
     * cinema info and forwards both to onScheduleDetailLoaded.
     */
    private class ScheduleDetailTask extends AsyncTask<Object, Void, ResponseEntity<ScheduleDetail>> {

        @Override
        protected ResponseEntity<ScheduleDetail> doInBackground(Object... params) {

            // A detached fragment returns null before making the request.
            if (getActivity() == null) {
                return null;
            }

            final String foretellSchedule = (String) params[0];

            if (StringUtil.isEmpty(foretellSchedule)) {
                hideProgressDialog();
                return null;
            }

            // The call runs on the worker thread and its result goes to onPostExecute.
            return new ServerDbImpl().getForetellSchedule(foretellSchedule);
        }

        @Override
        protected void onPostExecute(ResponseEntity<ScheduleDetail> responseEntity) {


            // The task may finish after the fragment left its activity; in that case nothing on
            // screen is touched.
            if (getActivity() == null) {
                return;
            }

            if (responseEntity == null) {
                hideProgressDialog();
                Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
                return;
            }

            // Only status "0" with a non-null body moves on; every other response shows the common
            // error.
            if (!"0".equals(responseEntity.getStatus()) || responseEntity.getObject() == null) {
                hideProgressDialog();
                Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
                return;
            }

            final ScheduleDetail detail = responseEntity.getObject();

            // A response without a foretell hides the dialog and stops without a message.
            if (detail == null || detail.getForetell() == null) {
                hideProgressDialog();
                return;
            }
            hideProgressDialog();
            try {
                // cityId is an inherited field. The callback forwards to onScheduleDetailLoaded
                // only when the cinema info is non-null, so a null result shows nothing.
                cinemaInfoLoader.loadCinemaInfoInCity(cityId, cinemaId, new CinemaUtils.CinemaCallback() {

                    @Override
                    public void onCinemaLoaded(CinemaInfo cinemaInfo) {
                        if (cinemaInfo != null) {
                            onScheduleDetailLoaded(cinemaInfo, detail.getForetell());
                        }
                    }
                });
            } catch (Exception e) {
                // Catches only exceptions thrown while the load is being started, not those inside
                // the callback once it runs later.
                Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(responseEntity);
        }

    }

    /**
     * Both lists are stored under keys that loadArguments reads, but only the one matching
     * foretellType is used. currentForetellId becomes the showing left out of the list.
     */
    public static SelectSeatScheduleFragment newInstance(int foretellType, String currentForetellId, ArrayList<CinemaSchedule> cinemaSchedulList,
                                                         ArrayList<BCForetell> bcForetellist) {

        SelectSeatScheduleFragment selectSeatScheduleFragment = new SelectSeatScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("foretelType", foretellType);
        bundle.putString("removeScheduleId", currentForetellId);
        bundle.putSerializable("CinemaSchedule_List", cinemaSchedulList);
        bundle.putSerializable("curDateScheduleList_bc", bcForetellist);
        selectSeatScheduleFragment.setArguments(bundle);
        return selectSeatScheduleFragment;
    }


    /**
     * Hides the empty message and shows the list container; showEmptyMessage does the reverse.
     */
    private void showScheduleList() {
        findView(R.id.tv_noSchedule).setVisibility(View.GONE);
        findView(R.id.ll_schedule).setVisibility(View.VISIBLE);
    }

    /**
     * Public so callers outside this class can replace the list with a message.
     */
    public void showEmptyMessage(String msg) {
        TextView textView = (TextView) findView(R.id.tv_noSchedule);
        textView.setText(msg);
        textView.setVisibility(View.VISIBLE);
        findView(R.id.ll_schedule).setVisibility(View.GONE);
    }

}

/*
 * Binds a list of cinemas to swipeable rows that show the name, address, distance, lowest price, a
 * showing line and label tags, with search matches colored red. The adapter keeps its own copy of
 * the list, and updateCinemas replaces that copy and redraws. Tapping the collect button flips the
 * cinema's collect flag in this copy and in the fragment's list, asks the fragment to collect it,
 * and saves the list through CinemaService. Tapping a row opens the detail screen when the cinema
 * has no card support. Otherwise it opens the schedule screen, first loading goods on a background
 * task if none are attached. The shared slideView field lets only one row stay slid open at a
 * time.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.BaseActivity;
import com.rensarix.maizuo.main.CinemaDetailActivity;
import com.rensarix.maizuo.main.CinemaScheduleActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.fragment.CinemaFragment;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.Label;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.custom.SlideView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CinemaListAdapter extends BaseAdapter {
    private Context context;
    private List<CinemaInfo> cinemas;
    private String source;
    private BaseActivity activity;
    /**
     * Shared by all rows: set when a row reports SLIDE_STATUS_ON, and closed when any row starts
     * scrolling.
     */
    private SlideView slideView;// 当前滑开的条目
    private CinemaFragment fragment;
    /**
     * Read from prefs when the adapter is built, passed to collectCinema, and read again by the
     * goods task before each request.
     */
    private String cityId;
    private SharedPreferences prefs;
    /**
     * Search matches keyed by cinema id, each giving a range in the name or address to color. Null
     * means rows show plain text.
     */
    private Map<String, List<CinemaFragment.SearchHighlight>> highlights;

    /**
     * The given list is copied into a new ArrayList, so rows change only through updateCinemas.
     * The list must not be null, because addAll would throw.
     */
    public CinemaListAdapter(Context context, List<CinemaInfo> cinemas, SharedPreferences prefs, String source, BaseActivity activity, CinemaFragment fragment) {
        this.context = context;
        this.source = source;
        this.activity = activity;
        this.fragment = fragment;
        this.prefs = prefs;
        this.cinemas = new ArrayList<CinemaInfo>();
        this.cinemas.addAll(cinemas);
        cityId = PrefsHelper.getString(prefs, "cityId", null);
    }

    @Override
    public int getCount() {
        // Returns 0 for both a null list and an empty list.
        return cinemas != null && cinemas.size() > 0 ? cinemas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cinemas == null ? null : cinemas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a cinema when the list is replaced.
        return cinemas == null ? 0 : position;
    }

    public Map<String, List<CinemaFragment.SearchHighlight>> getHighlights() {
        return highlights;
    }

    public void setHighlights(Map<String, List<CinemaFragment.SearchHighlight>> highlights) {
        this.highlights = highlights;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns null only when the list is null; then no row view is produced.
        final CinemaInfo info = (CinemaInfo) getItem(position);
        View view = null;
        if (info == null) {
            return view;
        } else {
            final CinemaViewHolder holder;
            // A new row looks up its views once and stores them in a holder set as the tag. A
            // recycled row reads the holder back from the tag and skips the lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_cinema, null);
                holder = new CinemaViewHolder();
                holder.itemSlide = (SlideView) convertView
                        .findViewById(R.id.ll_item_slide);
                holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.tvCollect = (TextView) convertView.findViewById(R.id.tv_collect);
                holder.cinemaLine = convertView.findViewById(R.id.cinema_line);
                holder.rlCollectBack = (RelativeLayout) convertView.findViewById(R.id.rl_collectBackView);
                holder.llLabel = (LinearLayout) convertView.findViewById(R.id.ll_label);
                holder.tvGoodTips = (TextView) convertView.findViewById(R.id.tv_good_tips);
                holder.tvPreferentialTips = (TextView) convertView.findViewById(R.id.tv_preferential_tips);
                holder.tvActivityTips = (TextView) convertView.findViewById(R.id.tv_activity_tips);
                holder.tvRefundTips = (TextView) convertView.findViewById(R.id.tv_refund_tips);
                holder.tvEnableFlag = (TextView) convertView.findViewById(R.id.tv_enable_flag);
                holder.tvNotNewPreferentialTips = (TextView) convertView.findViewById(R.id.tv_notnewpreferential_tips);
                holder.tvCinemaScreen = (TextView) convertView.findViewById(R.id.tv_cinema_screen);
                holder.tvCustomTagTips = (TextView) convertView.findViewById(R.id.tv_customtag_tips);
                holder.tvMovieCount = (TextView) convertView.findViewById(R.id.tv_movie_count);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);

                convertView.setTag(holder);
            } else {
                holder = (CinemaViewHolder) convertView.getTag();
            }

            // 最低价格显示
            String lowestPrice = null;
            // The extended info is taken to always hold an inner extend info object, since
            // getExtendInfo is used without a check.
            if (info.getCinemaExtendInfo() != null) {
                lowestPrice = info.getCinemaExtendInfo().getExtendInfo().getLowestPrice();
            }

            if (!StringUtil.isEmpty(lowestPrice)) {
                holder.tvPrice.setVisibility(View.VISIBLE);
                // The price string goes through fenToYuan and is wrapped as ¥…起. The span covers
                // only the last character, so just 起 is drawn at 32 px.
                SpannableString ss = new SpannableString("¥" + PriceFormatter.fenToYuan(lowestPrice) + "起");
                ss.setSpan(new AbsoluteSizeSpan(32), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvPrice.setText(ss);
            } else {
                holder.tvPrice.setVisibility(View.GONE);
            }

            // A recycled row may still show tags from the cinema it showed before, so every tag
            // view is hidden here. Only the label passes below show them again.
            holder.tvNotNewPreferentialTips.setVisibility(View.GONE);
            holder.llLabel.setVisibility(View.GONE);
            holder.tvGoodTips.setVisibility(View.GONE);
            holder.tvPreferentialTips.setVisibility(View.GONE);
            holder.tvActivityTips.setVisibility(View.GONE);
            holder.tvRefundTips.setVisibility(View.GONE);
            holder.tvEnableFlag.setVisibility(View.GONE);
            holder.tvCinemaScreen.setVisibility(View.GONE);
            holder.tvCustomTagTips.setVisibility(View.GONE);


            String cinemaName = info.getCinemaName();
            String cinemaAddr = info.getAddress();
            // Plain text is set first. A matching highlight then replaces it with HTML-colored
            // text, and a row without matches keeps the plain text.
            holder.tvName.setText(info.getCinemaName());
            holder.tvAddress.setText(info.getAddress());
            // 高亮搜索匹配的文字
            if (highlights != null && highlights.size() >= 0) {
                List<CinemaFragment.SearchHighlight> cinemaHighlight = highlights.get(info.getCinemaId());
                if (ListUtil.isNotEmpty(cinemaHighlight)) {
                    for (CinemaFragment.SearchHighlight highlight : cinemaHighlight) {
                        if (highlight == null) continue;
                        int[] indices = highlight.getMatchRanges();
                        // Index 0 of the range is the start and index 1 is the length. For
                        // example, name "ABCDE" with start 1 and length 2 becomes "A<font
                        // color='red'>BC</font>DE". A text value of "1" targets the name and "2"
                        // targets the address.
                        int start = indices[0];
                        int length = indices[1];
                        if (highlight.getText().equals("1")) {//影院名称
                            cinemaName = cinemaName.substring(0, start) + "<font color='red'>" + cinemaName.substring(start, start + length)
                                    + "</font>" + cinemaName.substring(start + length, cinemaName.length());
                            holder.tvName.setText(Html.fromHtml(cinemaName));
                        }
                        if (highlight.getText().equals("2")) {//影院地址
                            cinemaAddr = cinemaAddr.substring(0, start) + "<font color='red'>" + cinemaAddr.substring(start, start + length)
                                    + "</font>" + cinemaAddr.substring(start + length, cinemaAddr.length());
                            holder.tvAddress.setText(Html.fromHtml(cinemaAddr));
                        }
                    }
                }
            }


            // A collect flag of "1" makes the button read "cancel collect" on gray. Any other
            // value, null included, makes it read "collect" on orange.
            if ("1".equals(info.getCollectFlag())) {
                //取消收藏
                holder.tvCollect.setText("取消收藏");
                holder.rlCollectBack.setBackgroundResource(R.color.deep_gray);
            } else {
                holder.tvCollect.setText("收藏");
                holder.rlCollectBack.setBackgroundResource(R.color.orange_entity_Color);
            }
            // The source passed at construction picks the second line. The cinema fragment shows
            // how many films are on, and the movie-cinema screen shows the remaining showings. Any
            // other source, or missing extended info, shows a no-info text.
            if ("FROM_CINEMA_FRAG".equals(source)) {
                holder.tvMovieCount.setText(info.getMovieCount() + "部电影正在上映");
            } else if ("FROM_MOVIE_CINEMA_ACTIVITY".equals(source)) {
                if (info.getCinemaExtendInfo() != null) {
                    if (StringUtil.isEmpty(info.getCinemaExtendInfo().getExtendInfo().getRemainForetell())) {
                        holder.tvMovieCount.setText("暂无相关信息");
                    } else {
                        holder.tvMovieCount.setText("剩余" + info.getCinemaExtendInfo().getExtendInfo().getRemainForetell() + "场次");
                    }
                } else {
                    holder.tvMovieCount.setText("暂无相关信息");
                }
            } else {
                holder.tvMovieCount.setText("暂无相关信息");
            }


            // The distance is shown as given, with "km" appended, and is not rounded or converted
            // here.
            holder.tvDistance.setText(info.getGps_distance() + "km");
            if (info.getCinemaExtendInfo() != null) {
                // This is the first pass over the labels. Each known flag shows its own tag view
                // with the label word and usually the label container. Flags 14 and 15 instead set
                // the screen tag to fixed text without showing the container. A later label with
                // the same flag overwrites the earlier text, and unknown flags change nothing.
                List<Label> labels = info.getCinemaExtendInfo().getExtendInfo().getLabel();
                if (ListUtil.isNotEmpty(labels)) {
                    for (int i = 0; i < labels.size(); i++) {
                        Label label = labels.get(i);
                        if (label == null) continue;
                        String flag = label.getLabelFlag();
                        String tip = label.getLabelWord();
                        if ("11".equals(flag)) {
                            holder.llLabel.setVisibility(View.VISIBLE);
                            holder.tvGoodTips.setVisibility(View.VISIBLE);
                            holder.tvGoodTips.setText(tip);
                        } else if ("12".equals(flag)) {
                            holder.llLabel.setVisibility(View.VISIBLE);
                            holder.tvRefundTips.setVisibility(View.VISIBLE);
                            holder.tvRefundTips.setText(tip);
                        } else if ("14".equals(flag)) {
                            holder.tvCinemaScreen.setVisibility(View.VISIBLE);
                            holder.tvCinemaScreen.setText("IMAX");
                        } else if ("15".equals(flag)) {
                            holder.tvCinemaScreen.setVisibility(View.VISIBLE);
                            holder.tvCinemaScreen.setText("巨幕");
                        } else if ("1".equals(flag)) {
                            holder.llLabel.setVisibility(View.VISIBLE);
                            holder.tvPreferentialTips.setVisibility(View.VISIBLE);
                            holder.tvPreferentialTips.setText(tip);
                        } else if ("10".equals(flag)) {
                            holder.llLabel.setVisibility(View.VISIBLE);
                            holder.tvNotNewPreferentialTips.setVisibility(View.VISIBLE);
                            holder.tvNotNewPreferentialTips.setText(tip);
                        } else if ("13".equals(flag)) {
                            holder.llLabel.setVisibility(View.VISIBLE);
                            holder.tvActivityTips.setVisibility(View.VISIBLE);
                            holder.tvActivityTips.setText(tip);
                        }
                    }
                }
            }

            // This second pass runs after the first on the same labels. So flag 4 can overwrite
            // the preferential text set by flag 1 and give it a colored frame. Flag 1 with an
            // empty word hides that view again, and flag 5 drives the custom tag. Labels with an
            // empty flag are skipped.
            if (info.getCinemaExtendInfo() != null) {
                List<Label> labels = info.getCinemaExtendInfo().getExtendInfo().getLabel();
                if (labels != null && labels.size() > 0) {
                    for (int i = 0; i < labels.size(); i++) {
                        if (StringUtil.isEmpty(labels.get(i).getLabelFlag())) {
                            continue;
                        }
                        if ("4".equals(labels.get(i).getLabelFlag())) {
                            if (!StringUtil.isEmpty(labels.get(i).getLabelWord())) {
                                holder.llLabel.setVisibility(View.VISIBLE);
                                holder.tvPreferentialTips.setVisibility(View.VISIBLE);
                                holder.tvPreferentialTips.setText(labels.get(i).getLabelWord());
                                setLabelBackground(holder.tvPreferentialTips, labels.get(i).getColor());
                            } else {
                                holder.tvPreferentialTips.setVisibility(View.GONE);
                            }
                        } else if ("1".equals(labels.get(i).getLabelFlag())) {
                            if (!StringUtil.isEmpty(labels.get(i).getLabelWord())) {
                                holder.llLabel.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvPreferentialTips.setVisibility(View.GONE);
                            }
                        } else if ("5".equals(labels.get(i).getLabelFlag())) {
                            if (!StringUtil.isEmpty(labels.get(i).getLabelWord())) {
                                holder.llLabel.setVisibility(View.VISIBLE);
                                holder.tvCustomTagTips.setVisibility(View.VISIBLE);
                                holder.tvCustomTagTips.setText(labels.get(i).getLabelWord());
                                setLabelBackground(holder.tvCustomTagTips, labels.get(i).getColor());
                            } else {
                                holder.tvCustomTagTips.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            holder.cinemaLine.setVisibility(View.VISIBLE);

            // A goods code of "1" marks goods support, and "2" or "12" marks card support. If
            // neither is present, the not-supported flag is shown; it was hidden above, so
            // recycled rows stay correct.
            String[] goods = info.getSupportGoods();
            boolean supportCard = false;
            boolean goodSupport = false;
            if (goods != null && goods.length > 0) {
                for (String good : goods) {
                    if ("1".equals(good)) goodSupport = true;
                    if ("2".equals(good) || "12".equals(good)) supportCard = true;
                }
            }
            if (!(supportCard) && !(goodSupport)) {
                holder.tvEnableFlag.setVisibility(View.VISIBLE);
            }
            // A recycled row may have been left slid open, so it is closed before being shown
            // again.
            holder.itemSlide.reset();
            // A new listener is made on every bind so it acts on this row's info and not on the
            // cinema the view showed before.
            holder.tvCollect
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Flag "1" becomes "2", and any other value becomes "1". The new flag
                            // is set on this adapter's item, on the fragment's matching item and
                            // through fragment.collectCinema. Then the adapter's whole list is
                            // saved and redrawn, so the button text changes at once.
                            if ("1".equals(info.getCollectFlag())) {
                                info.setCollectFlag("2");
                                fragment.collectCinema(info, "2", cityId);
                                updateCollectFlag(info.getCinemaId(), "2");
                            } else {
                                info.setCollectFlag("1");
                                fragment.collectCinema(info, "1", cityId);
                                updateCollectFlag(info.getCinemaId(), "1");
                            }
                            CinemaService cinemaService = new CinemaService(context);
                            cinemaService.saveCinemaList(cinemas);
                            notifyDataSetChanged();
                        }

                        /**
                         * @description 更新影院列表中该影院的收藏标记
                         */
                        private void updateCollectFlag(String cinemaId, String collectFlag) {
                            // The fragment keeps its own list, so the first cinema there with the
                            // same id gets the same flag, and the loop stops at it.
                            List<CinemaInfo> cinemaInfos = fragment.getCinemas();
                            for (CinemaInfo cinemaInfo : cinemaInfos) {
                                if (cinemaInfo.getCinemaId().equals(cinemaId)) {
                                    cinemaInfo.setCollectFlag(collectFlag);
                                    break;
                                }
                            }
                        }
                    });
            // A final copy is needed so the anonymous listener can capture the card-support result
            // for this bind.
            final boolean supportCardCopy = supportCard;
            holder.llItem.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A cinema without card support always opens the detail screen. A
                    // card-supporting cinema acts only when its slide is not scrolled open
                    // (scrollX ≤ 0), so tapping an open row does nothing.
                    if (!supportCardCopy) {
                        openCinemaDetail(info.getCinemaId(), info.getCinemaName());
                        return;
                    }
                    if (holder.itemSlide.getScrollX() <= 0) {
                        // Goods already on the item open the schedule straight away. Otherwise
                        // they are loaded first, and the schedule opens when loading ends.
                        if (info.getGoodsInfo() != null && info.getGoodsInfo().size() > 0) {
                            openCinemaSchedule(info.getCinemaId(), info.getCinemaName());
                        } else {
                            startGoodsLoad(info);
                        }
                        return;
                    }
                }
            });
            holder.itemSlide.setOnSlideListener(new SlideView.OnSlideListener() {
                @Override
                public void onSlideChanged(View v, int type) {
                    // Any row starting to scroll closes the row that was open before. A row that
                    // finishes opening becomes the tracked one.
                    if (slideView != null && type == SlideView.SLIDE_STATUS_START_SCROLL) {
                        slideView.close();
                    }
                    if (type == SlideView.SLIDE_STATUS_ON) {
                        slideView = (SlideView) v;
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 更新列表数据
     *
     * @param cinemas
     */
    public void updateCinemas(List<CinemaInfo> cinemas) {
        // The list is cleared and refilled in place, so the adapter keeps the same list object. A
        // null argument would throw in addAll.
        if (ListUtil.isNotEmpty(this.cinemas)) {
            this.cinemas.clear();
        }
        this.cinemas.addAll(cinemas);
        LogUtil.debug("CinemaFragment", "cinemaList适配列表大小:" + this.cinemas.size());
        notifyDataSetChanged();
    }

    private void openCinemaDetail(String cinemaId, String cinemaName) {
        // Logs the detail event to both analytics tools. The id and name are stored in prefs and
        // committed before the detail screen starts, and the id is also passed as an extra.
        PageTracker.trackEvent("v4_cinema_detail");
        MobclickAgent.onEvent(context, "v4_cinema_detail");
        Intent intent = new Intent(context, CinemaDetailActivity.class);
        PrefsHelper prefsHelper = new PrefsHelper(context);
        prefsHelper.putString("cinemaId", cinemaId);
        prefsHelper.putString("cinemaName", cinemaName);
        prefsHelper.commit();
        intent.putExtra("cinemaId", cinemaId);
        activity.startActivity(intent);
    }

    private void startGoodsLoad(CinemaInfo info) {
        if (activity != null) {
            // The dialog is shown only when an activity was given; onGoodsLoaded hides it again
            // when the task ends.
            activity.showLoadingDialog(activity, "影院商品加载....");
        }
        // The thread-pool executor lets this load run alongside other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        new GoodsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info);
    }

    /**
     * The task is untyped. Params[0] must be a CinemaInfo, and the fields filled in the background
     * step are read again in onGoodsLoaded on the main thread.
     */
    private class GoodsLoadTask extends AsyncTask {
        CinemaInfo cinemaInfo;
        String cinemaId;
        String cinemaName;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchGoodsList(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onGoodsLoaded((List<CinemaGoodInfo>) o);
        }

        /**
         * Goods already cached on a matching cinema in the app-wide list are returned without a
         * request. Otherwise they are fetched for the current city. A non-empty result is stored
         * on every cached cinema with that id, and an empty or missing response returns null.
         */
        protected List<CinemaGoodInfo> fetchGoodsList(Object... params) {
            cinemaInfo = (CinemaInfo) params[0];
            cinemaId = cinemaInfo.getCinemaId();
            cinemaName = cinemaInfo.getCinemaName();
            CinemaService cinemaService = new CinemaService(context);
            // 优先使用内存中已缓存的商品信息
            if (AppDataStore.getInstance().getCinemaList() != null && AppDataStore.getInstance().getCinemaList() != null && AppDataStore.getInstance().getCinemaList().size() > 0) {
                for (CinemaInfo cinemaInfo : AppDataStore.getInstance().getCinemaList()) {
                    if (cinemaInfo == null) continue;
                    if (cinemaId.equals(cinemaInfo.getCinemaId())) {
                        if (cinemaInfo.getGoodsInfo() != null && cinemaInfo.getGoodsInfo().size() > 0) {
                            return cinemaInfo.getGoodsInfo();
                        }
                    }
                }
            }
            // The city id is read again here, so a city change after the adapter was built is
            // used. This also updates the adapter's field.
            cityId = PrefsHelper.getString(prefs, "cityId", null);
            ResponseEntity<CinemaGoodInfo> responseEntity = cinemaService.getGoodsDetail(cityId, cinemaId);
            List<CinemaGoodInfo> cinemaGoodInfos = null;
            if (responseEntity != null && responseEntity.getObjectList() != null && responseEntity.getObjectList().size() > 0) {
                cinemaGoodInfos = responseEntity.getObjectList();
                if (AppDataStore.getInstance().getCinemaList() != null
                        && AppDataStore.getInstance().getCinemaList().size() > 0) {
                    for (CinemaInfo cinemaInfo : AppDataStore.getInstance().getCinemaList()) {
                        if (cinemaInfo == null) continue;
                        if (cinemaId.equals(cinemaInfo.getCinemaId())) {
                            cinemaInfo.setGoodsInfo(cinemaGoodInfos);
                        }
                    }
                }
            }
            return cinemaGoodInfos;
        }

        /**
         * The loaded goods, possibly null, are attached to the tapped cinema. The schedule screen
         * opens even when nothing came back.
         */
        protected void onGoodsLoaded(List<CinemaGoodInfo> cinemaGoodInfos) {
            if (activity != null) {
                activity.hideLoadingDialog();
            }
            if (cinemaInfo != null) {
                cinemaInfo.setGoodsInfo(cinemaGoodInfos);
            }
            openCinemaSchedule(cinemaId, cinemaName);
            super.onPostExecute(cinemaGoodInfos);
        }
    }

    /**
     * The id and name go into prefs, plus the value 12 under "to_cinema_schedule" when the list
     * comes from the cinema fragment. Everything is committed before the activity starts. The
     * source must not be null, because equals is called on it.
     */
    private void openCinemaSchedule(String cinemaId, String cinemaName) {
        Intent intent = new Intent(context, CinemaScheduleActivity.class);
        PrefsHelper prefsHelper = new PrefsHelper(context);
        prefsHelper.putString("cinemaId", cinemaId);
        prefsHelper.putString("cinemaName", cinemaName);
        if (source.equals("FROM_CINEMA_FRAG")) {
            prefsHelper.putInt("to_cinema_schedule", 12);
        }
        prefsHelper.commit();
        intent.putExtra("cinemaId", cinemaId);
        activity.startActivity(intent);
    }

    class CinemaViewHolder {
        //最低价格
        TextView tvPrice;
        // 距离
        TextView tvDistance;
        // 内容部分
        SlideView itemSlide;
        // 内容
        LinearLayout llItem;
        // 影院名
        TextView tvName;
        // 影院地址
        TextView tvAddress;
        // 收藏标签
        TextView tvCollect;
        // 收藏底色
        RelativeLayout rlCollectBack;
        // 标签展示
        LinearLayout llLabel;
        // 商品优惠
        TextView tvGoodTips;
        // 优惠
        TextView tvPreferentialTips;
        // 影院活动
        TextView tvActivityTips;
        // 退款
        TextView tvRefundTips;

        // 分割线
        View cinemaLine;
        // 不支持任何商品时显示
        TextView tvEnableFlag;
        /**
         * Shown for label flag 10 with that label's word.
         */
        TextView tvNotNewPreferentialTips;

        // IMAX巨幕
        TextView tvCinemaScreen;

        // 自定义标签
        TextView tvCustomTagTips;

        //正在上映电影
        TextView tvMovieCount;

    }

    /**
     * Three fixed hex strings map to matching framed drawables. Any other color, an empty color or
     * a null view leaves the background as it is.
     */
    private void setLabelBackground(TextView labelView, String labelColor) {
        if (labelView == null || StringUtil.isEmpty(labelColor)) {
            return;
        }
        if ("#E7A976".equals(labelColor)) {
            labelView.setBackgroundResource(R.drawable.bg_frame_e7a976);
        } else if ("#FE9657".equals(labelColor)) {
            labelView.setBackgroundResource(R.drawable.bg_frame_fe9657);
        } else if ("#FF7674".equals(labelColor)) {
            labelView.setBackgroundResource(R.drawable.bg_frame_ff7674);
        }
    }
}

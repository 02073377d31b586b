/*
 * Shows the showtimes of one cinema whose ids come from shared preferences. Once CinemaUtils
 * resolves the cinema, it starts three background loads at once: the notice, the preferential
 * labels and the film list. When the film list arrives it fills a poster Gallery. Selecting a
 * poster rebuilds a horizontal date bar, and selecting a date loads that film-and-date schedule
 * through a map cache keyed by film id plus date, while also prefetching the next date. A finished
 * load is drawn only if it still matches selectedFilmId and selectDate, as a seat, reserve or
 * group-booking (BC) list. Tapping a seat or BC showing sets scheduleType, fetches the showing's
 * detail and hands off to SelectSeatActivity.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.adapter.FilmPosterAdapter;
import com.rensarix.maizuo.ob.requestOb.ReqCinemaSingleSchedule;
import com.rensarix.maizuo.ob.requestOb.ReqSnakePreferLabel;
import com.rensarix.maizuo.ob.requestOb.Reserve;
import com.rensarix.maizuo.ob.requestOb.ReserveInfo;
import com.rensarix.maizuo.ob.responseOb.BCForetell;
import com.rensarix.maizuo.ob.responseOb.CinemaFilm;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaNotice;
import com.rensarix.maizuo.ob.responseOb.CinemaSchedule;
import com.rensarix.maizuo.ob.responseOb.CinemaScheduleDate;
import com.rensarix.maizuo.ob.responseOb.CinemaSingleSchedule;
import com.rensarix.maizuo.ob.responseOb.ForetellLabel;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ScheduleDetail;
import com.rensarix.maizuo.ob.responseOb.ScheduleDetailInfo;
import com.rensarix.maizuo.ob.responseOb.SnakePreferLabel;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.utils.AnimationHelper;
import com.rensarix.maizuo.utils.CinemaUtils;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.location.RoutePlanner;
import com.rensarix.maizuo.view.common.CanListenerHScrollView;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.rensarix.maizuo.view.widget.StickyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CinemaScheduleActivity extends BaseActivity {

    public static final String TAG = "CinemaScheduleActivity";

    /**
     * Films shown in the gallery; galleryHandler indexes it by the gallery's selected position, so
     * it must stay in adapter order.
     */
    private List<CinemaFilm> cinemaFilmList;
    /**
     * Set by the CinemaUtils callback and read by every notice, label, goods, phone and map step,
     * so it stays null until that callback succeeds.
     */
    private CinemaInfo cinemaInfo;
    /**
     * Read from shared preferences in initData and sent with the film, schedule, label and notice
     * requests made here.
     */
    private String cinemaId;
    /**
     * Film id from preferences; it picks the preselected film when from is 6 or 15, and it is the
     * fallback id when film details are opened before any selection.
     */
    private String filmId;
    private String cinemaName;
    private String cityId;
    private String userId;
    private String sessionKey;
    /**
     * Id of the film now selected in the gallery; showDateSchedule compares it with each finished
     * load so that results for another film are not drawn.
     */
    private String selectedFilmId;
    private String selectedFilmName;

    /**
     * yyyy-MM-dd string of the highlighted date; together with selectedFilmId it identifies the
     * schedule on screen. It is empty until the first date cell is built, and date taps are
     * ignored until then.
     */
    private String selectDate;

    private Gallery gallery;
    private TextView tv_cinema_name;
    private TextView tv_movie_name, tv_movie_nation, tv_movie_type;

    /**
     * Message codes for galleryHandler: a gallery pick is handled 100 ms after it happens, and the
     * loading spinner appears 300 ms after it is requested.
     */
    private static final int what_gallerySelect = 1;
    private static final int what_showScheduleLoading = 3;

    private RelativeLayout ll_cinema_detail;
    private StickyScrollView slv;
    private LinearLayout ll_movie_detail;
    private LinearLayout ll_schedule, ll_cinemaNotice, ll_cinemaLabel, ll_reserveTips;
    private TextView tv_cinemaNotice;
    private TextView tv_reserveTips;
    private TextView tv_title;

    /**
     * Set to SCHEDULE_TYPE_SEAT or SCHEDULE_TYPE_BC just before a detail load; toSeatPage reads it
     * to choose which showing list to pass on and sends it as foretelType.
     */
    private int scheduleType;
    public static final int SCHEDULE_TYPE_SEAT = 4;
    public static final int SCHEDULE_TYPE_BC = 5;

    /**
     * Every assignment in this class sets view_selectDate and tv_selectDate to the same date
     * TextView; a date tap uses them to clear the previous highlight.
     */
    private View view_selectDate;

    /**
     * True after a seat list is drawn and false after a reserve list. The normal and reserve date
     * cells read it to decide whether a tap on the date already selected reloads it.
     */
    private boolean isShowScheduleView;

    /**
     * Each value is a Loading placeholder while a request runs, the loaded schedule, or null after
     * a failed load, which loadDateSchedule treats like a miss and fetches again. Created lazily
     * by getScheduleCache.
     */
    private Map<String, CinemaSingleSchedule> cacheSchedule;//key:filmId+date

    private ServerDbImpl serverDBImpl;

    private CanListenerHScrollView slv_date; //日期导航外层滚动控件

    private TextView tv_selectDate;

    private RelativeLayout ll_labelMore;
    private LinearLayout ll_labelList;
    /**
     * All candidate labels from the last showScheduleListLabel call that found more than two; the
     * more button redraws every valid one of them.
     */
    private List<ForetellLabel> showListLabel_backup;
    /**
     * Recreated empty by each showSeatSchedule and passed to createScheduleItemView;
     * showScheduleListLabel appends it after the matching snake labels.
     */
    private List<ForetellLabel> scheduleFetchLabelList;//场次列表的场次标签
    /**
     * Preferential labels converted to ForetellLabel by SnakeLabelLoadTask, then filtered per
     * selected film in showScheduleListLabel.
     */
    private List<ForetellLabel> snakeLabelList;
    /**
     * Taken from the first label whose xmpType is "1"; showCinemaLabel draws it in place of any
     * cinema label that contains 观影小食.
     */
    private String preferLabel;//专享标签

    /**
     * Used both to strip the time from today and to parse show dates, so show dates are expected
     * in yyyy-MM-dd form.
     */
    private SimpleDateFormat daySdf;

    /**
     * Counts showScheduleListLabel calls. The first call returns at once, so labels are drawn only
     * from the second call on. Calls come from the label task and from each seat list, which
     * finish in no fixed order.
     */
    private int labelCallCount;

    /**
     * Created lazily by getCinemaDaoImpl and reused for every price, expiry and goods check.
     */
    private CinemaService cinemaDao;

    /**
     * Spinner animations, created by the first showScheduleLoading and then reused.
     */
    private RotateAnimation rotateCWAnimation;
    private RotateAnimation rotateCWWAnimation;

    /**
     * Push payload from the intent extra MsgJson. preSelectFilm takes its film id and go date and
     * then clears it, so the payload steers only that one preselection.
     */
    private MsgJson msgJson;

    /**
     * Value of the preference to_cinema_schedule, -1 when it is absent; preSelectFilm checks it
     * for 12, 6 and 15.
     */
    private int from;//来自


    private CinemaUtils cinemaUtils;

    /**
     * Works together with the stored flag of the same name, so the rules dialog is shown at most
     * once per screen and not at all once the stored flag is false.
     */
    private boolean isFirstSeeBcSchedule = true;//是否是首次点开包场场次

    private LinearLayout ll_bcRule;
    /**
     * Set false in showBCSchedule; a BC date cell reloads on a tap of the current date only while
     * this is true.
     */
    private boolean isShowBCView = false;//是否显示包场场次列表
    /**
     * Preferences helper handed to MaizuoUtils.fillOrderParams in toSeatPage.
     */
    private PrefsHelper sputil = new PrefsHelper(this);
    /**
     * Filled once with ll_movie_detail's on-screen bounds by the layout listener in initEvent.
     */
    private Rect movieDetailRect = new Rect();

    /**
     * Push film id and date. preSelectFilm sets them, and selectFilm clears them the first time
     * the pushed film is selected, so the jump to the pushed date happens only once.
     */
    private  String push_goDate;
    private  String push_filmId;

    /**
     * initView must run first, because initData's callback and initEvent both use the views and
     * the cinemaUtils it sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cinema_schedule);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Removes the window background drawable, so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);

        // Created here, before initData calls loadCinemaInfoInCity on it.
        cinemaUtils = new CinemaUtils(this, getMaizuoApplication(), getSharedPreferences());

        daySdf = new SimpleDateFormat("yyyy-MM-dd");
        slv_date = (CanListenerHScrollView) findViewById(R.id.slv_date);
        slv = (StickyScrollView) findViewById(R.id.sv_cinema_schedule);
        ll_movie_detail = (LinearLayout) findViewById(R.id.ll_movie_detail);
        ll_cinema_detail = (RelativeLayout) findViewById(R.id.ll_cinema_detail);

        ll_cinemaNotice = (LinearLayout) findViewById(R.id.ll_notice);

        ll_labelMore = (RelativeLayout) findViewById(R.id.ll_labelMore);
        ll_labelList = (LinearLayout) findViewById(R.id.ll_labelList);
        ll_schedule = (LinearLayout) findViewById(R.id.ll_schedule);
        ll_cinemaLabel = (LinearLayout) findViewById(R.id.ll_cinemaLabel);
        ll_reserveTips = (LinearLayout) findViewById(R.id.ll_reserveTips);
        ll_bcRule = (LinearLayout) findViewById(R.id.ll_bcRule);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("影院排期");
        tv_cinema_name = (TextView) findViewById(R.id.tv_cinema_name);
        tv_movie_name = (TextView) findViewById(R.id.tv_movie_name);
        tv_movie_nation = (TextView) findViewById(R.id.tv_movie_nation);
        tv_movie_type = (TextView) findViewById(R.id.tv_movie_type);
        tv_cinemaNotice = (TextView) findViewById(R.id.tv_notice);

        tv_reserveTips = (TextView) findViewById(R.id.tv_reserveTips);
        gallery = (Gallery) findViewById(R.id.gallery_film);
    }

    /**
     * Also rerun by the error-page buttons, so each call re-reads every preference and the push
     * extra and restarts all loads from scratch.
     */
    private void initData() {
        context = this;
        msgJson = (MsgJson) getIntent().getSerializableExtra("MsgJson");
        cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", null);
        cinemaId = PrefsHelper.getString(getSharedPreferences(), "cinemaId", null);
        cinemaName = PrefsHelper.getString(getSharedPreferences(), "cinemaName", null);
        filmId = PrefsHelper.getString(getSharedPreferences(), "filmId", "");

        from = PrefsHelper.getInt(getSharedPreferences(), "to_cinema_schedule", -1);

        userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
        // The session key is read through PrefsHelper's encrypted getter; it and userId are used
        // only by the label request.
        sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);

        // All further loading waits for this callback; a null cinema closes the screen.
        cinemaUtils.loadCinemaInfoInCity(cityId,cinemaId, new CinemaUtils.CinemaCallback() {
            @Override
            public void onCinemaLoaded(CinemaInfo info) {
                if(info == null){
                    finish();
                }else {
                    cinemaInfo = info;
                    // The lists are created here, before any schedule can be drawn, because
                    // showSeatSchedule and showBCSchedule call addAll on them.
                    curDateSeatScheduleList = new ArrayList<>();
                    curDateBCScheduleList = new ArrayList<>();
                    // Both ids are needed by every request; if either is empty the screen closes.
                    if (!StringUtil.isEmpty(cityId) && !StringUtil.isEmpty(cinemaId)) {
                        tv_cinema_name.setText(cinemaName);

                        if(!StringUtil.isEmpty(cinemaInfo.getAddress())){
                            ((TextView)findViewById(R.id.tv_address)).setText(cinemaInfo.getAddress());
                        }
                        slv.setVisibility(View.GONE); // 一开始先隐藏起来，等到选片之后再显示
                        // The loading page stays until the film list task finishes, whichever of
                        // the three loads below ends first.
                        showLoadingPage(CinemaScheduleActivity.this,"排期加载中...");

                        // 1. 更新公告
                        initCinemaNotice();

                        // 2. 蛇票、影院优惠
                        new SnakeLabelLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



                        // 3. 加载影片列表
                       new CinemaFilmLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        finish();
                    }
                }
            }
        });
    }


    //初始化公告
    private void initCinemaNotice() {
        // A notice already held in cinemaInfo is shown directly. Only an empty notice is fetched,
        // and the task stores the result back in cinemaInfo.
        if(!StringUtil.isEmpty(cinemaInfo.getNotice())){
            ll_cinemaNotice.setVisibility(View.VISIBLE);
            tv_cinemaNotice.setText(Html.fromHtml(cinemaInfo.getNotice()));
        }else {
            new CinemaNoticeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    //验证并显示影院标签
    private void showCinemaLabel() {
        // Redraws the cinema label row from the bar-separated funInfo and preferLabel. It can run
        // both before and after the label request, so it rebuilds the row each time. Any exception
        // ends the method quietly, keeping whatever was added so far.
        try {
            ll_cinemaLabel.setVisibility(View.GONE);

            String[] labels = null;


            if(cinemaInfo != null && cinemaInfo.getCinemaExtendInfo()!= null && cinemaInfo.getCinemaExtendInfo().getExtendInfo() != null
                    && !StringUtil.isEmpty(cinemaInfo.getCinemaExtendInfo().getExtendInfo().getFunInfo())){
                // Example: funInfo "A|观影小食|B" with preferLabel "X" gives A, X, B, and X is drawn
                // red. split drops trailing empty strings, so a funInfo made only of bars yields
                // an empty array.
                labels = cinemaInfo.getCinemaExtendInfo().getExtendInfo().getFunInfo().split("\\|");
                // Reached only when funInfo is nothing but bars. preferLabel then becomes the
                // single label; with no preferLabel the row is shown with no labels.
                if (labels.length <= 0) {
                    if (!StringUtil.isEmpty(preferLabel)) {
                        labels = new String[]{preferLabel};
                    }
                } else {
                    for (int i = 0; i < labels.length; i++) {
                        // Each entry containing 观影小食 is replaced by preferLabel, but only when
                        // preferLabel is known. Otherwise the original text stays and is still
                        // drawn red.
                        if (labels[i].contains("观影小食") && !StringUtil.isEmpty(preferLabel)) {
                            labels[i] = preferLabel;
                        }
                    }
                }


                ll_cinemaLabel.setVisibility(View.VISIBLE);
                ll_cinemaLabel.removeAllViews();


                for (int i = 0; i < labels.length; i++) {
                    TextView tv_label = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 10 px left margin separates labels; the first label gets none.
                    if (i > 0) {
                        params.setMargins(10, 0, 0, 0);
                    }
                    tv_label.setLayoutParams(params);
                    tv_label.setSingleLine();

                    tv_label.setPadding((int) getResources().getDimension(R.dimen.px10), (int) getResources().getDimension(R.dimen.px3), (int) getResources().getDimension(R.dimen.px10), (int) getResources().getDimension(R.dimen.px3));
                    tv_label.setTextSize(8);
                    tv_label.setText(labels[i]);

                    // The red style marks snack or preferential labels, and the blue style marks
                    // the rest.
                    if (labels[i].contains("观影小食") || labels[i].equals(preferLabel)) {
                        tv_label.setBackgroundResource(R.drawable.shape_red_label);
                        tv_label.setTextColor(getResources().getColor(R.color.orange_ff6640));
                    } else {
                        tv_label.setBackgroundResource(R.drawable.shape_blue_label);
                        tv_label.setTextColor(getResources().getColor(R.color.blue_36BFD1));
                    }

                    ll_cinemaLabel.addView(tv_label);
                }
            }else{
                // With no funInfo, the row shows only preferLabel, or stays hidden when that is
                // empty.
                if(!StringUtil.isEmpty(preferLabel)){
                    ll_cinemaLabel.setVisibility(View.VISIBLE);
                    ll_cinemaLabel.removeAllViews();
                    TextView tv_label = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv_label.setLayoutParams(params);
                    tv_label.setSingleLine();
                    tv_label.setPadding((int) getResources().getDimension(R.dimen.px10), (int) getResources().getDimension(R.dimen.px3), (int) getResources().getDimension(R.dimen.px10), (int) getResources().getDimension(R.dimen.px3));
                    tv_label.setTextSize(8);
                    ll_cinemaLabel.addView(tv_label);
                    tv_label.setText(preferLabel);
                    tv_label.setBackgroundResource(R.drawable.shape_red_label);
                    tv_label.setTextColor(getResources().getColor(R.color.orange_ff6640));
                }
            }
        } catch (Exception e) {
        }
    }

    //场次列表标签
    private void showScheduleListLabel() {
        // Skips the first call and any call made while the label row is hidden; showSeatSchedule
        // makes the row visible before it calls in.
        labelCallCount++;
        if (labelCallCount < 2 || ll_labelList.getVisibility() != View.VISIBLE)
            return;

        // Builds the candidate list: matching snake labels first, then the labels gathered while
        // the seat items were built.
        List<ForetellLabel> labelList = new ArrayList<ForetellLabel>();

        if (ListUtil.isNotEmpty(snakeLabelList)) {

            for (ForetellLabel foretellLabel : snakeLabelList) {
                // Labels missing a word, id, flag or title are dropped, here and again when
                // drawing.
                if (foretellLabel == null || StringUtil.isEmpty(foretellLabel.getLabelWord()) || StringUtil.isEmpty(foretellLabel.getId()) || StringUtil.isEmpty(foretellLabel.getLabelFlag()) || StringUtil.isEmpty(foretellLabel.getTitle()))
                    continue;

                //影片id不为空并存在于选中的影片列表中
                if ((!StringUtil.isEmpty(selectedFilmId) && !StringUtil.isEmpty(foretellLabel.getFilmId()) && foretellLabel.getFilmId().contains(selectedFilmId))
                        || (!StringUtil.isEmpty(foretellLabel.getFilmId()) && foretellLabel.getFilmId().equals("0"))) {
                    // A label is kept when its film id contains the selected id (a substring test,
                    // not equality) or equals "0", which matches every film.
                    labelList.add(foretellLabel);
                }
            }
        }

        //从服务器获取的场次标签
        if (ListUtil.isNotEmpty(scheduleFetchLabelList)) {
            labelList.addAll(scheduleFetchLabelList);
        }

        //根据标签列表显示标签
        if (labelList.size() > 0) {
            // At most two valid labels are drawn; invalid ones do not use up a slot.
            int labelCount = 0;
            for (int i = 0; i < labelList.size(); i++) {
                ForetellLabel foretellLabel = labelList.get(i);
                if (foretellLabel == null || StringUtil.isEmpty(foretellLabel.getLabelWord()) || StringUtil.isEmpty(foretellLabel.getId()) || StringUtil.isEmpty(foretellLabel.getLabelFlag()) || StringUtil.isEmpty(foretellLabel.getTitle()))
                    continue;

                if (labelCount == 2)
                    break;
                labelCount++;

                ll_labelList.addView(getLabelItemView(foretellLabel));
            }
            // 未显示的备份，以备点击更多时显示
            if (labelList.size() > 2) {
                // The backup starts as a fresh list unless the existing one is empty, and then
                // takes the full candidate list, including the two labels already shown.
                if (showListLabel_backup == null || showListLabel_backup.size() > 0) {
                    showListLabel_backup = new ArrayList<ForetellLabel>();
                }
                showListLabel_backup.addAll(labelList);
                // The more button replaces the two shown labels with every valid backup label and
                // then hides itself.
                ll_labelMore.setVisibility(View.VISIBLE);
                ll_labelMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ll_labelList.removeAllViews();
                        ll_labelMore.setVisibility(View.GONE);
                        for (ForetellLabel fl : showListLabel_backup) {
                            if (fl == null || StringUtil.isEmpty(fl.getLabelWord()) || StringUtil.isEmpty(fl.getId()) || StringUtil.isEmpty(fl.getLabelFlag()) || StringUtil.isEmpty(fl.getTitle()))
                                continue;
                            ll_labelList.addView(getLabelItemView(fl));
                        }
                    }
                });
            }
        }


    }


    /**
     * 显示正在上映的电影列表
     */
    private void showFilmGallery(List<CinemaFilm> cinemaFlims) {

        // Stored first because galleryHandler reads cinemaFilmList by position.
        cinemaFilmList = cinemaFlims;

        /*********** 显示电影海报 **********/
        gallery = (Gallery) findViewById(R.id.gallery_film);
        final FilmPosterAdapter filmGalleryAdapter = new FilmPosterAdapter(this, cinemaFlims);
        gallery.setAdapter(filmGalleryAdapter);

        // Selection callbacks fire only when a fling settles, not for each item the gallery passes
        // over.
        gallery.setCallbackDuringFling(false);

        /**************** 选中电影 **************/
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                LogUtil.info(TAG, "==================================");
                LogUtil.info(TAG, "onItemSelected：" + position);

                // Each selection posts a delayed message instead of loading at once. The handler
                // reads the gallery's selected position when it runs, so it acts on wherever the
                // gallery ended up.
                galleryHandler.sendEmptyMessageDelayed(what_gallerySelect, 100);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                LogUtil.info(TAG, "on NothigSelected");
            }
        });
        // 预选影片
        preSelectFilm(cinemaFlims);

    }

    /**
     * Created on the main thread along with the activity, so selection and spinner messages are
     * handled there; any exception during handling is swallowed.
     */
    private Handler galleryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            try {
                switch (msg.what) {

                    case what_gallerySelect:
                        if (ListUtil.isNotEmpty(cinemaFilmList)) {
                            // Uses the current selection, not the position passed to
                            // onItemSelected.
                            CinemaFilm selectedFilm = cinemaFilmList.get(gallery.getSelectedItemPosition());
                            selectFilm(selectedFilm);
                        }
                        break;

                    case what_showScheduleLoading:
                        showScheduleLoading();

                        break;
                }

            } catch (Exception e) {

            }
        }
    };

    /**
     * Chooses the first film to select: a pushed film (with an optional date), the film from
     * preferences when from is 6 or 15, or the first film when from is 12. Other cases leave the
     * gallery's own selection. setSelection fires the listener set just before, which starts the
     * date load.
     */
    private void preSelectFilm(List<CinemaFilm> cinemaFlimList) {

        int filmIndex = 0;

        if (msgJson != null) {
            push_goDate = null;
            push_filmId = null;
            // push_goDate is kept only when the pushed film appears in this cinema's list.
            push_filmId = msgJson.getMovieID();
            if (!StringUtil.isEmpty(push_filmId)) {
                LogUtil.info(TAG, "push_filmId:" + push_filmId);
                int pushFilmIndex = -1;
                for (int i = 0; i < cinemaFlimList.size(); i++) {
                    String tempId = cinemaFlimList.get(i).getFilmID();
                    if (push_filmId.equals(tempId)) {
                        pushFilmIndex = i;
                        try {
                            if (!((msgJson == null || StringUtil.isEmpty(msgJson.getGoDate())))) {
                                push_goDate = msgJson.getGoDate();
                                LogUtil.info(TAG, "push_goDate:" + push_goDate);
                            }
                        } catch (Exception e) {
                            push_goDate = null;
                        }

                        break;
                    }
                }
                // When the pushed film is not showing here, the push is dropped and the first film
                // is selected.
                if (pushFilmIndex < 0) {
                    push_goDate = null;
                    push_filmId = null;
                    pushFilmIndex = 0;
                }
                gallery.setSelection(pushFilmIndex);
            }

            msgJson = null;
            from = -1;
        } else {
            if (from == 12) {
                gallery.setSelection(0);
            } else if (from == 6 || from == 15) {
                if (!StringUtil.isEmpty(filmId)) {
                    boolean hasFilmData = false;
                    for (CinemaFilm cinemaFilm : cinemaFlimList) {
                        if (filmId.equals(cinemaFilm.getFilmID())) {
                            filmIndex = cinemaFlimList.indexOf(cinemaFilm);
                            hasFilmData = true;
                            break;
                        }
                    }
                    // The stored film is not in this cinema's list: a notice dialog appears, and
                    // filmIndex, still 0, selects the first film.
                    if (!hasFilmData) {

                        CustomDialogBuilder dialog = new CustomDialogBuilder(CinemaScheduleActivity.this);

                        dialog.setTitleText("小麦提醒");
                        dialog.setMessageText("暂无场次可选");
                        dialog.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        // The dialog is skipped if the activity is already closing.
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    }
                    gallery.setSelection(filmIndex);
                } else {
                    gallery.setSelection(0);
                }
            }
        }

    }

    /**
     * 选中某个电影
     */
    private void selectFilm(CinemaFilm cinemaFilm) {
        // Updates the header and rebuilds the date bar for the film; a null film changes nothing.
        if (cinemaFilm != null) {
            selectedFilmId = cinemaFilm.getFilmID();
            selectedFilmName = cinemaFilm.getFilmName();
            tv_movie_name.setText(cinemaFilm.getFilmName());
            if (!StringUtil.isEmpty(cinemaFilm.getNation())) {
                // Nation and type are written only when present, so an empty value leaves the
                // previous film's text in place.
                tv_movie_nation.setText("地区:" + cinemaFilm.getNation() + " | ");
            }

            if (!StringUtil.isEmpty(cinemaFilm.getCategory())) {
                // Bar-separated categories are shown joined by 、; for example "a|b" becomes "a、b".
                tv_movie_type.setText("类型:" + cinemaFilm.getCategory().replace('|', '、'));
            }

            String goDate = null;
            // 推送指定的影片
            if (!StringUtil.isEmpty(push_filmId) && selectedFilmId.equals(push_filmId)) {
                if (!StringUtil.isEmpty(push_goDate)) {
                    goDate = push_goDate;
                    push_goDate = null;
                    push_filmId = null;
                } else {
                    push_filmId = null;
                }
            }

            initDateView(cinemaFilm.getShowDates(), goDate);

        }
    }

    /**
     * Rebuilds the date bar with one cell per date in ascending order, each with a tap handler
     * that highlights the cell and loads its schedule. The first cell is selected and loaded right
     * away, and a cell whose date matches goDate is then clicked programmatically.
     */
    private void initDateView(List<CinemaScheduleDate> scheduleDateList_old, String goDate) {

        LinearLayout ll_date = (LinearLayout) findViewById(R.id.ll_date);
        ll_date.removeAllViews();

        // Example: width 1080 gives 288 px per cell, so 3.75 cells fit across and later cells are
        // reached by scrolling.
        int width_date = width * 4 / 15;//日期宽度:4/15屏宽

        Date today = null;
        try {
            // Formatting and then parsing strips the time of day, leaving midnight today for date
            // comparisons.
            today = daySdf.parse(daySdf.format(new Date()));
        } catch (ParseException e) {
            LogUtil.info(TAG, e.getMessage());
        }

        // A sorted copy, with a no-schedule placeholder for today in front when needed.
        final List<CinemaScheduleDate> scheduleDateList = getScheduleDateList(scheduleDateList_old, today);

        LogUtil.info(TAG, "scheduleDateList大小: " + scheduleDateList.size());

        for (int i = 0; i < scheduleDateList.size(); i++) {
            final CinemaScheduleDate scheduleDate = scheduleDateList.get(i);
            if (scheduleDate == null) {
                continue;
            }
            final String showDate = scheduleDate.getShowDate();

            // 普通排期或没有排期
            if ("-01".equals(scheduleDate.getForetellType())
                    || "1".equals(scheduleDate.getForetellType())) {
                // Types "-01" (the today placeholder without showings) and "1" use the normal
                // cell, "3" uses the BC cell and "2" the reserve cell; any other type adds no
                // cell.
                View noBCScheduleDateView = View.inflate(this, R.layout.inflate_select_date, null);

                RelativeLayout rl_noBC_date = (RelativeLayout) noBCScheduleDateView.findViewById(R.id.rl_normal_date);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width_date, LinearLayout.LayoutParams.WRAP_CONTENT);
                rl_noBC_date.setLayoutParams(lp1);
                TextView tv_date = (TextView) noBCScheduleDateView.findViewById(R.id.tv_date);
                tv_date.setText(DateUtils.formatShortDateWithWeekday(showDate));
                tv_date.setTextSize(14);
                // The tag has the same film id plus date form as the schedule cache key.
                noBCScheduleDateView.setTag(selectedFilmId + showDate);

                noBCScheduleDateView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Ignores taps until a first date has been selected.
                        if (StringUtil.isEmpty(selectDate) || StringUtil.isEmpty(showDate)) {
                            return;
                        }


                        //点击日期的情形1：日期有变化
                        //点击日期的情形2：日期没变化，但是影院或者影片变化了
                        if (((isShowScheduleView ? !selectDate.equals(showDate) : true))) {
                            // On a normal cell, while a seat list is on screen only a different
                            // date reloads; otherwise every tap reloads. The old highlight is
                            // cleared before the new cell is highlighted.
                            view_selectDate.setBackgroundResource(0);
                            tv_selectDate.setBackgroundResource(0);
                            tv_selectDate.setTextColor(getResources().getColor(R.color.black_65));

                            TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
                            tv_date.setBackgroundResource(R.drawable.bg_movie_changedate_f);
                            tv_date.setTextColor(getResources().getColor(R.color.white));
                            tv_selectDate = tv_date;
                            view_selectDate = tv_date;
                            selectDate = showDate;
                            loadTwoDateSchedule(scheduleDateList, scheduleDate, selectedFilmId, selectDate);
                        }

                        //点击日期的情形3： 本身就是选中的，什么都不变
                        dateClickScrollForAdapter(v);
                    }
                });

                // A flagList of "1" or "2" shows the preferential marker on the date.
                if ("1".equals(scheduleDate.getFlagList()) || "2".equals(scheduleDate.getFlagList())) {
                    noBCScheduleDateView.findViewById(R.id.iv_date_prefer).setVisibility(View.VISIBLE);
                }

                // Index 0, the earliest date after sorting, becomes the selected date and loads at
                // once; later cells wait for a tap. This happens only when index 0 is a non-null
                // cell of a known type.
                if (i < 1) {
                    ll_date.addView(noBCScheduleDateView);
                    tv_date.setTextColor(getResources().getColor(R.color.white));
                    tv_date.setBackgroundResource(R.drawable.bg_movie_changedate_f);
                    view_selectDate = tv_date;
                    tv_selectDate = tv_date;
                    selectDate = showDate;
                    loadTwoDateSchedule(scheduleDateList, scheduleDate, selectedFilmId, selectDate);
                } else {
                    ll_date.addView(noBCScheduleDateView);
                }

                // Runs after the first cell has set selectDate, so a programmatic click on the
                // goDate cell passes the empty-date guard and switches to that date.
                toDate(goDate, showDate, noBCScheduleDateView);

            } else if ("3".equals(scheduleDate.getForetellType())) {
                View bcScheduleDateView = View.inflate(this, R.layout.inflate_bc_schedule_date, null);
                RelativeLayout rl_bc_date = (RelativeLayout) bcScheduleDateView.findViewById(R.id.rl_bc_date);
                final TextView tv_bc_date = (TextView) bcScheduleDateView.findViewById(R.id.tv_bc_date);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width_date, LinearLayout.LayoutParams.WRAP_CONTENT);
                rl_bc_date.setLayoutParams(lp1);
                tv_bc_date.setText(DateUtils.formatShortDateWithWeekday(showDate));
                bcScheduleDateView.setTag(selectedFilmId + showDate);

                bcScheduleDateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (StringUtil.isEmpty(selectDate) || StringUtil.isEmpty(showDate)) {
                            return;
                        }

                        //点击日期的情形1：日期有变化
                        //点击日期的情形2：日期没变化，但是影院或者影片变化了
                        if (((!isShowBCView ? !selectDate.equals(showDate) : true))) {
                            // While isShowBCView is false, a BC cell reloads only when the tapped
                            // date differs from the selected one.
                            view_selectDate.setBackgroundResource(0);
                            tv_selectDate.setBackgroundResource(0);
                            tv_selectDate.setTextColor(getResources().getColor(R.color.black_65));

                            TextView tv_bc_date = (TextView) v.findViewById(R.id.tv_bc_date);
                            tv_bc_date.setBackgroundResource(R.drawable.bg_movie_changedate_f);
                            tv_bc_date.setTextColor(getResources().getColor(R.color.white_));
                            tv_selectDate = tv_bc_date;
                            view_selectDate = tv_bc_date;
                            selectDate = showDate;


                            loadTwoDateSchedule(scheduleDateList, scheduleDate, selectedFilmId, selectDate);
                        }

                        //点击日期的情形3： 本身就是选中的，什么都不变
                        dateClickScrollForAdapter(v);
                    }
                });

                if (i < 1) {
                    ll_date.addView(bcScheduleDateView);
                    tv_bc_date.setTextColor(getResources().getColor(R.color.white));
                    tv_bc_date.setBackgroundResource(R.drawable.bg_movie_changedate_f);
                    tv_selectDate = tv_bc_date;
                    view_selectDate = tv_bc_date;

                    selectDate = showDate;

                    loadTwoDateSchedule(scheduleDateList, scheduleDate, selectedFilmId, selectDate);
                } else {
                    ll_date.addView(bcScheduleDateView);
                }

                toDate(goDate, showDate, bcScheduleDateView);

            } else if ("2".equals(scheduleDate.getForetellType())) {
                View reserveScheduleView = View.inflate(this, R.layout.inflate_reserve_schedule_date, null);
                RelativeLayout rl_reserve_date = (RelativeLayout) reserveScheduleView.findViewById(R.id.rl_reserve_date);
                final TextView tv_reserve_date = (TextView) reserveScheduleView.findViewById(R.id.tv_reserve_date);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width_date, LinearLayout.LayoutParams.WRAP_CONTENT);
                rl_reserve_date.setLayoutParams(lp1);
                tv_reserve_date.setText(DateUtils.formatShortDateWithWeekday(showDate));
                reserveScheduleView.setTag(selectedFilmId + showDate);

                reserveScheduleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (StringUtil.isEmpty(selectDate) || StringUtil.isEmpty(showDate)) {
                            return;
                        }

                        //点击日期的情形1：日期有变化
                        //点击日期的情形2：日期没变化，但是影院或者影片变化了
                        if (((!isShowScheduleView ? !selectDate.equals(showDate) : true))) {
                            // A reserve cell uses the opposite test to the normal cell: while a
                            // seat list is on screen every tap reloads, otherwise only a different
                            // date does.
                            view_selectDate.setBackgroundResource(0);
                            tv_selectDate.setBackgroundResource(0);
                            tv_selectDate.setTextColor(getResources().getColor(R.color.black_65));

                            TextView tv_reserve_date = (TextView) v.findViewById(R.id.tv_reserve_date);
                            tv_reserve_date.setBackgroundResource(R.drawable.bg_movie_changedate_f);
                            tv_reserve_date.setTextColor(getResources().getColor(R.color.white_));
                            tv_selectDate = tv_reserve_date;
                            view_selectDate = tv_reserve_date;
                            selectDate = showDate;

                            loadTwoDateSchedule(scheduleDateList, scheduleDate, selectedFilmId, selectDate);
                        }

                        //点击日期的情形3： 本身就是选中的，什么都不变
                        dateClickScrollForAdapter(v);
                    }
                });

                if (i < 1) {
                    ll_date.addView(reserveScheduleView);
                    tv_reserve_date.setTextColor(getResources().getColor(R.color.white));
                    tv_reserve_date.setBackgroundResource(R.drawable.bg_movie_changedate_f);
                    tv_selectDate = tv_reserve_date;
                    selectDate = showDate;
                    view_selectDate = tv_reserve_date;
                    loadTwoDateSchedule(scheduleDateList, scheduleDate, selectedFilmId, selectDate);
                } else {
                    ll_date.addView(reserveScheduleView);
                }

                toDate(goDate, showDate, reserveScheduleView);
            }

        }

    }

    /**
     * Shows the selected date and prefetches the next date that has showings. The today
     * placeholder has nothing to fetch, so only the message and the prefetch run. An exception
     * while loading also skips the prefetch.
     */
    private void loadTwoDateSchedule(List<CinemaScheduleDate> scheduleDateList, CinemaScheduleDate scheduleDateData, String filmId, String selectDate) {
        // The more button is hidden at once, so the previous date's labels cannot be expanded
        // while the new date loads.
        ll_labelMore.setVisibility(View.GONE);


        if (StringUtil.isEmpty(selectDate) || StringUtil.isEmpty(filmId)) {
            showErrorSchedule("排期数据异常!");
        } else {
            if ("-01".equals(scheduleDateData.getForetellType())) {//没有排期
                showErrorSchedule("暂无今天排期");
                loadNextDateForetell(scheduleDateList, filmId, selectDate);//加载后一天排期
            } else {
                try {
                    loadDateSchedule(filmId, selectDate, true);
                    loadNextDateForetell(scheduleDateList, filmId, selectDate);//加载后一天排期
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Looks up filmId+showDate in the cache before fetching. A Loading entry means a request is
     * already running, so no second task starts; a loaded entry is drawn at once. isShowLoading is
     * false for prefetches, so they never show the spinner.
     */
    private void loadDateSchedule(String filmId, String showDate, boolean isShowLoading) {

        if (StringUtil.isEmpty(showDate) || StringUtil.isEmpty(filmId)) {
            showErrorSchedule("排期数据异常!");
        } else {
            try {

                CinemaSingleSchedule cacheSchedule = getScheduleCache().get(filmId + showDate);
                // 已经缓存
                if (cacheSchedule != null) {
                    if (CinemaSingleSchedule.Loading.equals(cacheSchedule.getLoadStatus())) {
                        if (filmId.equals(selectedFilmId) && showDate.equals(selectDate)) { // 只有选定的日期才需要显示loading界面
                            showScheduleLoadingDelayed();
                        }
                    } else {
                        // showDateSchedule ignores this entry unless it matches the current film
                        // and date.
                        showDateSchedule(cacheSchedule, filmId, showDate, null);
                    }
                } else { // 没有缓存
                    CinemaSingleSchedule loadingSchedule = new CinemaSingleSchedule();
                    loadingSchedule.setLoadStatus(CinemaSingleSchedule.Loading);
                    // The placeholder goes in before the task starts, so an overlapping request
                    // for the same key sees Loading and waits for this one.
                    putFilmDateMap(filmId, showDate, loadingSchedule);
                    if (isShowLoading) {
                        showScheduleLoadingDelayed();
                    }
                    new SingleScheduleLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filmId, showDate);
                }
            } catch (Exception e) {
            }
        }
    }

    /*
         * 点击日期往后取一天排期
         */
    private void loadNextDateForetell(List<CinemaScheduleDate> scheduleDateList, String filmId, String selectDate) {
        // Finds the first date after selectDate whose type is not "-01" and loads it quietly.
        // Example: for dates [today -01, A type 1, B type 3], selecting today loads A; selecting B
        // loads nothing, since no date follows it.
        try {
            if (scheduleDateList != null && scheduleDateList.size() > 0) {
                boolean isSelect = false;
                String loadDate = null;
                for (CinemaScheduleDate scheduleDate : scheduleDateList) {
                    if (scheduleDate == null || StringUtil.isEmpty(scheduleDate.getShowDate())) {
                        continue;
                    }

                    if (isSelect && !"-01".equals(scheduleDate.getForetellType())) {
                        loadDate = scheduleDate.getShowDate();
                        break;
                    }

                    if (scheduleDate.getShowDate().equals(selectDate)) {
                        isSelect = true;
                    }
                }
                //取数据
                if (!StringUtil.isEmpty(loadDate)) {
                    loadDateSchedule(filmId, loadDate, false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws a finished load only if it is for the film and date now selected; other results stay
     * in the cache for later. A null schedule shows errorMsg, or a generic message when errorMsg
     * is empty.
     */
    private void showDateSchedule(CinemaSingleSchedule cacheSchedule, String filmId, String showDate, String errorMsg) {

        // 选期和选影片都没变
        if (selectedFilmId.equals(filmId) && selectDate.equals(showDate)) {
            hideScheduleLoading();

            if (cacheSchedule == null) {
                showErrorSchedule(StringUtil.isEmpty(errorMsg) ? "排期数据异常!" : errorMsg);
            } else {

                // bcHint is set before showBCSchedule runs, because that method reads it for the
                // rules box and the first-tap dialog.
                bcHint = cacheSchedule.getBcHint();
                // 显示排期
                try {
                    // The schedule's own foretellType chooses the list: "1" seats, "2" reserve,
                    // "3" BC; any other value draws nothing new.
                    if ("1".equals(cacheSchedule.getForetellType())) {
                        // 显示排期
                        showSeatSchedule(cacheSchedule.getNormalForetell());
                        LogUtil.info(TAG, showDate + "排期大小:" + cacheSchedule.getNormalForetell().size());
                    } else if ("2".equals(cacheSchedule.getForetellType())) {
                        // 显示预售
                        showReserveSchedule(cacheSchedule.getPreForetell());
                        LogUtil.info(TAG, showDate + "排期大小:" + cacheSchedule.getPreForetell().size());
                    } else if ("3".equals(cacheSchedule.getForetellType())) {
                        // 显示包场
                        showBCSchedule(cacheSchedule.getBcForetell());
                        LogUtil.info(TAG, showDate + "排期大小:" + cacheSchedule.getBcForetell().size());
                    }
                } catch (Exception e) {
                    // Exceptions from drawing, including non-numeric counts in BC rows, end up
                    // here and leave the rows added so far.
                    LogUtil.info(TAG, "showSchedule:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Refilled by showSeatSchedule; toSeatPage copies and filters it for the seat page.
     */
    private List<CinemaSchedule> curDateSeatScheduleList;//当前日期仅仅选座场次列表

    /**
     * 排期,包含选座价格、时间和卖场标签
     */
    private void showSeatSchedule(List<CinemaSchedule> scheduleList) {
        // Resets the BC rules box, the more button, the rows and the label list before drawing.
        ll_bcRule.setVisibility(View.GONE);
        ll_labelMore.setVisibility(View.GONE);
        ll_schedule.removeAllViews();
        // A new list for each draw, filled through createScheduleItemView and read by
        // showScheduleListLabel at the end.
        scheduleFetchLabelList = new ArrayList<ForetellLabel>();

        if (ListUtil.isEmpty(scheduleList)) {
            showErrorSchedule("今天场次已过期,请查看其他日期的场次");
            ll_reserveTips.setVisibility(View.GONE);
            ll_labelList.removeAllViews();
            ll_labelList.setVisibility(View.GONE);
            ll_schedule.setVisibility(View.GONE);
        } else {
            if (ListUtil.isNotEmpty(curDateSeatScheduleList)) {
                curDateSeatScheduleList.clear();
            }
            // Clearing and then calling addAll keeps the same list object while replacing its
            // contents with this date's showings.
            curDateSeatScheduleList.addAll(scheduleList);
            isShowScheduleView = true;

            hideErrorSchedule();
            ll_reserveTips.setVisibility(View.VISIBLE);
            // The sales cutoff in minutes is taken from the first showing only.
            tv_reserveTips.setText("温馨提示:电影开场前" + scheduleList.get(0).getTimeOut() + "分钟关闭在线销售");
            ll_labelList.removeAllViews();
            ll_labelList.setVisibility(View.VISIBLE);
            ll_schedule.setVisibility(View.VISIBLE);

            for (int i = 0; i < scheduleList.size(); i++) {
                final CinemaSchedule schedule = scheduleList.get(i);
                if (schedule == null) {
                    continue;
                }

                View itemView = cinemaUtils.createScheduleItemView(CinemaScheduleActivity.this,scheduleList,scheduleFetchLabelList,i,schedule);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checks before booking, in order: a sale flag of "0" (not for sale), no
                        // price, then expired. Only a showing that passes all three loads its
                        // details.
                        if ("0".equals(schedule.getSaleFlag())) {
                            Toast toast = Toast.makeText(CinemaScheduleActivity.this, getString(R.string.buy_select_other_schedule), Toast.LENGTH_SHORT);
                            {
                                toast.show();
                            }
                            return;
                        }
                        // 检查影院商品信息
                        if (!getCinemaDaoImpl().hasSchedulePrice(schedule)) {
                            Toast toast = Toast.makeText(CinemaScheduleActivity.this, getString(R.string.buy_no_support_sel), Toast.LENGTH_SHORT);
                            {
                                toast.show();
                            }
                        } else {

                            if (getCinemaDaoImpl().isScheduleExpired(schedule)) {
                                Toast toast = Toast.makeText(CinemaScheduleActivity.this, getString(R.string.buy_stop_sel), Toast.LENGTH_LONG);
                                {
                                    toast.show();
                                }
                                return;
                            }

                            PageTracker.trackEvent("v4_shedule_screenings");
                            MobclickAgent.onEvent(CinemaScheduleActivity.this, "v4_shedule_screenings");

                            // scheduleType must be set before selectForetellSingle, because
                            // toSeatPage reads it when the detail arrives.
                            scheduleType = SCHEDULE_TYPE_SEAT;
                            selectForetellSingle(schedule.getForetellId());
                        }
                    }
                });
                ll_schedule.addView(itemView);
            }

            // 显示场次标签
            showScheduleListLabel();

        }
    }

    /**
     * Refilled by showBCSchedule and passed to the seat page for BC bookings.
     */
    private List<BCForetell> curDateBCScheduleList; //当前日期包场场次

    /**
     * Rules text for group bookings, copied from the loaded schedule in showDateSchedule.
     */
    private String bcHint = "";

    /**
     * 显示包场信息
     */
    private void showBCSchedule(List<BCForetell> bcForetellList) {
        // A null or empty list shows the no-schedule message and keeps the previous BC list.
        if (bcForetellList == null || bcForetellList.size() == 0) {
            showErrorSchedule("暂无排期");
        } else {
            if (ListUtil.isNotEmpty(curDateBCScheduleList)) {
                curDateBCScheduleList.clear();
            }
            curDateBCScheduleList.addAll(bcForetellList);
            ll_labelList.setVisibility(View.GONE);
            ll_reserveTips.setVisibility(View.VISIBLE);
            tv_reserveTips.setText("温馨提示:以下时间为电影开映时间，非影片时长");
            isShowBCView = false;
            hideErrorSchedule();
            ll_schedule.setVisibility(View.VISIBLE);
            ll_schedule.removeAllViews();

            // The rules box appears only when bcHint has text, and it always starts collapsed; its
            // header toggles the content and the arrow.
            ll_bcRule.setVisibility(View.VISIBLE);
            final TextView tv_bcRule = (TextView) findViewById(R.id.tv_bcRule);
            if (!StringUtil.isEmpty(bcHint)) {
                ll_bcRule.setVisibility(View.VISIBLE);
                tv_bcRule.setText(bcHint);
            } else {
                ll_bcRule.setVisibility(View.GONE);
            }

            final LinearLayout ll_bcRuleContent = (LinearLayout) findViewById(R.id.ll_bcRuleContent);
            ll_bcRuleContent.setVisibility(View.GONE);
            final ImageView iv_bcRuleArrow = (ImageView) findViewById(R.id.iv_bcRuleArrow);
            iv_bcRuleArrow.setImageResource(R.drawable.iv_arrow_down);
            findViewById(R.id.ll_bcRuleHeader).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ll_bcRuleContent.getVisibility() == View.VISIBLE) {
                        ll_bcRuleContent.setVisibility(View.GONE);
                        iv_bcRuleArrow.setImageResource(R.drawable.iv_arrow_down);
                    } else {
                        ll_bcRuleContent.setVisibility(View.VISIBLE);
                        iv_bcRuleArrow.setImageResource(R.drawable.iv_arrow_up);
                    }
                }
            });

            for (int i = 0; i < bcForetellList.size(); i++) {
                final BCForetell foretell = bcForetellList.get(i);
                if (foretell != null) {
                    // Status 0, 4 and 5, and any unknown status, skip the row. Status 1 shows
                    // success, status 2 shows the seats still needed or still left, and status 3
                    // shows the seats left.
                    View itemView = View.inflate(this, R.layout.inflate_bc_schedule_item, null);
                    TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                    TextView tv_hall_name = (TextView) itemView.findViewById(R.id.tv_hall_name);
                    TextView tv_sale_count = (TextView) itemView.findViewById(R.id.tv_sale_count);
                    TextView tv_remain_count = (TextView) itemView.findViewById(R.id.tv_remain_count);
                    TextView tv_tip_success = (TextView) itemView.findViewById(R.id.tv_tip_success);
                    TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                    ImageView iv_schedule_line = (ImageView) itemView.findViewById(R.id.iv_schedule_line);

                    //0-未开始 1-成功 2-人数不足 3-已经售罄 4、过期 5、失败
                    if ("0".equals(foretell.getBcStatus()) || "4".equals(foretell.getBcStatus()) || "5".equals(foretell.getBcStatus()))
                        continue;

                    if ("1".equals(foretell.getBcStatus())) {//1-成功
                        tv_time.setText(foretell.getTimeRange());
                        ((TextView) itemView.findViewById(R.id.tv_ticket_type)).setText(foretell.getTicketType());
                        tv_hall_name.setText(foretell.getHallName());
                        tv_sale_count.setText("");
                        tv_remain_count.setText("");
                        tv_tip_success.setVisibility(View.VISIBLE);
                        setTvBcPrice(foretell, tv_price); //设置价格
                    } else if ("2".equals(foretell.getBcStatus())) {//2-人数不足
                        tv_time.setText(foretell.getTimeRange());
                        ((TextView) itemView.findViewById(R.id.tv_ticket_type)).setText(foretell.getTicketType());
                        tv_hall_name.setText(foretell.getHallName());
                        tv_tip_success.setVisibility(View.GONE);
                        setTvBcPrice(foretell, tv_price); //设置价格
                        // The whole row is skipped when any of the three counts is missing.
                        if (StringUtil.isEmpty(foretell.getMinCount()) || StringUtil.isEmpty(foretell.getSaleCount()) || StringUtil.isEmpty(foretell.getSumCount())) {
                            continue;
                        }
                        int minCount = Integer.parseInt(foretell.getMinCount());
                        int saleCount = Integer.parseInt(foretell.getSaleCount());
                        // Example: min 20 and sold 12 give need 8, shown as 已售12张/ and 还需8张. With
                        // min 20 and sold 25, the row falls through to the remaining-seat branch.
                        int needCount = minCount - saleCount;
                        if (needCount > 0) {
                            tv_sale_count.setText("已售" + foretell.getSaleCount() + "张/");
                            TextView tv_remain_count2 = (TextView) itemView.findViewById(R.id.tv_remain_count);
                            tv_remain_count2.setText("还需" + needCount + "张");
                            tv_remain_count2.setTextColor(getResources().getColor(R.color.orange_Color));
                        } else {
                            // Example: total 100 and sold 25 show 75 still for sale; a result of
                            // zero or less clears both counts.
                            int remainCount = Integer.parseInt(foretell.getSumCount()) - Integer.parseInt(foretell.getSaleCount());
                            if (remainCount > 0) {
                                tv_sale_count.setText("已售" + foretell.getSaleCount() + "张/");
                                tv_remain_count.setText("还可售" + remainCount + "张");
                            } else {
                                tv_sale_count.setText("");
                                tv_remain_count.setText("");
                            }
                            tv_tip_success.setVisibility(View.VISIBLE);
                        }
                    } else if ("3".equals(foretell.getBcStatus())) {//3-已经售罄
                        tv_time.setText(foretell.getTimeRange());
                        ((TextView) itemView.findViewById(R.id.tv_ticket_type)).setText(foretell.getTicketType());
                        tv_hall_name.setText(foretell.getHallName());
                        tv_tip_success.setVisibility(View.VISIBLE);
                        setTvBcPrice(foretell, tv_price); //设置价格
                        if (StringUtil.isEmpty(foretell.getSumCount()) || StringUtil.isEmpty(foretell.getSaleCount())) {
                            continue;
                        }
                        int remainCount = Integer.parseInt(foretell.getSumCount()) - Integer.parseInt(foretell.getSaleCount());
                        if (remainCount > 0) {
                            tv_sale_count.setText("已售" + foretell.getSaleCount() + "张/");
                            tv_remain_count.setText("还可售" + remainCount + "张");
                        } else {
                            tv_sale_count.setText("");
                            tv_remain_count.setText("");
                        }
                    } else {
                        continue;
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On the first tap with a rules text, the rules dialog is shown, and
                            // the booking continues only when OK is pressed. Both the in-memory
                            // flag and the stored flag are then set false.
                            if (isFirstSeeBcSchedule && PrefsHelper.getBoolean(getSharedPreferences(), "isFirstSeeBcSchedule", true)
                                    && !StringUtil.isEmpty(bcHint)) {
                                CustomDialogBuilder dialog = new CustomDialogBuilder(CinemaScheduleActivity.this);
                                dialog.setTitleText("包场规则");
                                dialog.setMessageText(bcHint);
                                dialog.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (!StringUtil.isEmpty(foretell.getForetellId())) {
                                            scheduleType = SCHEDULE_TYPE_BC;

                                            selectForetellSingle(foretell.getForetellId());
                                        }
                                    }
                                });
                                dialog.show();
                                isFirstSeeBcSchedule = false;
                                getSPUtil().putBoolean("isFirstSeeBcSchedule", false);
                                getSPUtil().commit();
                            } else {
                                if (!StringUtil.isEmpty(foretell.getForetellId())) {
                                    scheduleType = SCHEDULE_TYPE_BC;
                                    selectForetellSingle(foretell.getForetellId());
                                }
                            }
                        }
                    });
                    // The divider is hidden on the row at the last index of the input list.
                    if (i == bcForetellList.size() - 1) {
                        iv_schedule_line.setVisibility(View.GONE);
                    } else {
                        iv_schedule_line.setVisibility(View.VISIBLE);
                    }
                    ll_schedule.addView(itemView);
                }
            }
        }
    }

    private void setTvBcPrice(BCForetell foretell, TextView tv_price) {
        // Formats the price with PriceFormatter.fenToYuan and prefixes ¥.
        tv_price.setText("¥" + PriceFormatter.fenToYuan(foretell.getPrice()));
    }

    /**
     * Draws reservation slots with their lowest open price; isShowScheduleView is set false, so
     * date taps follow the non-seat rules.
     */
    public void showReserveSchedule(List<ReserveInfo> scheduleList) {
        if (scheduleList == null || scheduleList.size() == 0) {
            showErrorSchedule("暂无排期");
        } else {
            isShowScheduleView = false;
            ll_labelList.setVisibility(View.GONE);
            hideErrorSchedule();
            ll_bcRule.setVisibility(View.GONE);
            ll_schedule.setVisibility(View.VISIBLE);
            ll_schedule.removeAllViews();
            ll_reserveTips.setVisibility(View.VISIBLE);
            tv_reserveTips.setText(Html.fromHtml("<font color=\"#000000\">预约购票: </font><font color=\"#878787\">您可以预约排期未发布前的热门时段场次，排期发布后，会自动帮您订座购票</font>"));

            for (int i = 0; i < scheduleList.size(); i++) {
                final ReserveInfo reserveInfo = scheduleList.get(i);

                if (reserveInfo == null) {
                    continue;
                }

                // Each slot must hold at least one sub-entry, because its first fee seeds the
                // minimum.
                List<Reserve> subforetellInfo = scheduleList.get(i).getSubforetellInfo();
                boolean isFull = true;
                String price = subforetellInfo.get(0).getFee();
                for (int j = 0; j < subforetellInfo.size(); j++) {
                    // Full entries (current count at or above max) are skipped. The first open
                    // entry always replaces the seed price, and later ones replace it only when
                    // cheaper. Example: fees 3000 (full), 2500 and 2800 give 2500; if all are
                    // full, isFull stays true. Counts and fees must be numeric strings.
                    if (Integer.valueOf(subforetellInfo.get(j).getCurrentCount()) >= Integer.valueOf(subforetellInfo.get(j).getMaxCount())) {
                        continue;
                    }

                    if (isFull || Integer.valueOf(price) > Integer.valueOf(subforetellInfo.get(j).getFee())) {
                        price = subforetellInfo.get(j).getFee();
                    }
                    isFull = false;
                }


                String priceStr = "";
                // One sub-entry shows a single price; more than one adds the 起 suffix.
                if (subforetellInfo.size() == 1) {
                    priceStr = "¥" + PriceFormatter.fenToYuan(price);
                } else {
                    priceStr = "¥" + PriceFormatter.fenToYuan(price) + "起";
                }

                View itemView = View.inflate(this, R.layout.inflate_reserve_schedule_item, null);
                TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                LinearLayout ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                ImageView iv_schedule_line = (ImageView) itemView.findViewById(R.id.iv_schedule_line);

                // Begin and end times are formatted as HH:mm by DateUtils.
                tv_time.setText(DateUtils.formatTimestampString(reserveInfo.getBeginTime(), "HH:mm") + "-" + DateUtils.formatTimestampString(reserveInfo.getEndTime(), "HH:mm"));
                if (isFull) {
                    tv_price.setText(getString(R.string.buy_reserver_full));
                    tv_price.setTextColor(getResources().getColor(R.color.black_65));
                } else {
                    tv_price.setText(priceStr);
                }

                // An ended slot is greyed but still tappable; the tap then shows a message instead
                // of opening the reservation.
                if (getCinemaDaoImpl().isReserveEnded(reserveInfo)) {
                    tv_price.setTextColor(getResources().getColor(R.color.eighty_black));
                }

                final boolean finalIsFull = isFull;
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalIsFull) {
                            Toast toast = Toast.makeText(CinemaScheduleActivity.this, getString(R.string.buy_reserver_full), Toast.LENGTH_SHORT);
                            {
                                toast.show();
                            }
                            return;
                        }

                        if (getCinemaDaoImpl().isReserveEnded(reserveInfo)) {
                            Toast toast = Toast.makeText(CinemaScheduleActivity.this, "已超过预约时间", Toast.LENGTH_SHORT);
                            {
                                toast.show();
                            }
                            return;
                        }

                        // The slot is stamped with the cinema, film and date before it is sent as
                        // an extra.
                        reserveInfo.setCinemaID(cinemaId);
                        reserveInfo.setFilmID(selectedFilmId);
                        reserveInfo.setShowDate(selectDate);
                        Intent intent = new Intent(CinemaScheduleActivity.this, ReserveActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("reserveInfo", reserveInfo);
                        bundle.putSerializable("CinemaInfo", cinemaInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                if (i == scheduleList.size() - 1) {
                    iv_schedule_line.setVisibility(View.GONE);
                } else {
                    iv_schedule_line.setVisibility(View.VISIBLE);
                }
                ll_schedule.addView(itemView);
            }
        }
    }

    /**
     * 处理点击事件
     */
    private void initEvent() {
        slv_date.setonScrollChangedListener(new CanListenerHScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged2(int leftX, int topY, int oldX, int oldY) {
                // 日期栏横向滚动时刷新吸顶视图
                if (slv != null) {
                    slv.invalidateSticky();
                }
            }
        });


        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // While the sticky header is attached, the title shows the cinema name; once released, the
        // page title comes back.
        slv.setOnStickyListener(new StickyScrollView.OnStickyListener() {
            @Override
            public void onStickyReleased() {
                tv_title.setText("影院排期");
            }

            @Override
            public void onStickyAttached() {
                tv_title.setText(cinemaName);
            }
        });

        ll_movie_detail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PageTracker.trackEvent("v4_schedule_filmdetail");
                MobclickAgent.onEvent(CinemaScheduleActivity.this, "v4_schedule_filmdetail");
                Intent intent = new Intent(CinemaScheduleActivity.this, MovieDetailActivity.class);
                intent.putExtra("fromCinemaSchedule", true);
                // Before any film is selected, this falls back to the preference film id. The
                // chosen id and name are written to preferences before the detail page starts.
                if (StringUtil.isEmpty(selectedFilmId)) {
                    selectedFilmId = filmId;
                }
                getSPUtil().putString("filmId", selectedFilmId);
                getSPUtil().putString("filmName", selectedFilmName);
                getSPUtil().commit();
                startActivity(intent);
            }
        });

        ll_cinema_detail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PageTracker.trackEvent("v4_schedule_cinemadetail");
                MobclickAgent.onEvent(CinemaScheduleActivity.this, "v4_schedule_cinemadetail");
                Intent intent = new Intent(CinemaScheduleActivity.this, CinemaDetailActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_address).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true in every case consumes the long press.
                if (cinemaInfo == null || StringUtil.isEmpty(cinemaInfo.getAddress())) {
                    return true;
                }
                ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                //将影院地址复制到剪贴板里
                cbm.setText(cinemaInfo.getAddress());
                Toast.makeText(CinemaScheduleActivity.this, getString(R.string.etc_copy), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // The retry buttons rerun the whole load; the data-error retry does so only when a cinema
        // was loaded.
        setOnClickErrorPage(new ErrorPageListener() {
            @Override
            public void onNullDataClick(View v) {
                initData();
            }

            @Override
            public void onNetErrorClick(View v) {
                initData();
            }

            @Override
            public void onDataErrorClick(View v) {
                if(cinemaInfo != null){
                    initData();
                }

            }
        });


        ll_movie_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the bounds are captured only once, after the
                // first layout.
                ll_movie_detail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ll_movie_detail.getGlobalVisibleRect(movieDetailRect);
            }
        });
    }

    /**
     * 排期界面的barclick事件
     */
    public void onClick(View v) {
        // Click handler dispatched by view id: the address opens navigation, and the phone number
        // is dialled when one exists.
        switch (v.getId()) {
            case R.id.tv_address:
                toMap();
                break;
            case R.id.tv_tel:
                if (!StringUtil.isEmpty(cinemaInfo.getPhone()))
                    MaizuoUtils.dialPhone(this, cinemaInfo.getPhone());
                break;
        }
    }

    // 进入到座位页面
    public void toSeatPage(CinemaInfo cinema, final ScheduleDetailInfo schedule) {
        // 验证
        if (cinema == null || cinema.getGoodsInfo() == null || cinema.getGoodsInfo().size() <= 0 || schedule == null) {
            // toSeatPage checks, in order: a cinema with goods and a schedule, the sale flag, a
            // positive price, matching goods, then not expired. Each failure shows a message and
            // stops. Only after all pass are order parameters written and SelectSeatActivity
            // started.
            Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
            {
                toast.show();
            }
            return;
        }
        if ("0".equals(schedule.getSaleFlag())) {
            Toast toast = Toast.makeText(this, getString(R.string.buy_select_other_schedule), Toast.LENGTH_SHORT);
            {
                toast.show();
            }
            return;
        }
        // 检查影院商品信息
        if (!getCinemaDaoImpl().hasPositivePrice(schedule)) {
            Toast toast = Toast.makeText(this, getString(R.string.buy_no_support_sel), Toast.LENGTH_SHORT);
            {
                toast.show();
            }
            return;
        }

        if (!getCinemaDaoImpl().hasMatchingGoods(schedule, cinema)) {
            Toast toast = Toast.makeText(this, getString(R.string.buy_no_support_sel), Toast.LENGTH_SHORT);
            {
                toast.show();
            }
            return;
        }

        if (getCinemaDaoImpl().isShowExpired(schedule)) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.cinema_stop_sel), Toast.LENGTH_SHORT);
            {
                toast.show();
            }
            return;
        }

        // 查找对应商品
        CinemaGoodInfo goods = getCinemaDaoImpl().findMatchingGoods(cinema.getGoodsInfo(), schedule);
        // Goods are matched to the showing; a missing match or one without an id stops with an
        // error toast.
        if (goods != null && !StringUtil.isEmpty(goods.getGoodsId())) {
            //填充sharePreference 供子页面read
            MaizuoUtils.fillOrderParams(schedule, cinema, goods, sputil, getMaizuoApplication());

            Intent intent = new Intent(this, SelectSeatActivity.class);
            intent.putExtra("foretelType", this.scheduleType);
            intent.putExtra("ScheduleDetailInfo", schedule);
            intent.putExtra("from", "CinemaScheduleActivity");
            Bundle bundle = new Bundle();
            // Seat bookings pass the day's showings minus unpriced, expired and not-for-sale ones;
            // BC bookings pass the day's BC list unfiltered. An empty list is not put into the
            // bundle.
            if (this.scheduleType == SCHEDULE_TYPE_SEAT) {

                List<CinemaSchedule> scheduleList = new ArrayList<CinemaSchedule>();
                scheduleList.addAll(curDateSeatScheduleList);
                //去除无法选座的场次
                for (int i = 0; i < scheduleList.size(); i++) {
                    CinemaSchedule cinemaSchedule = scheduleList.get(i);
                    if (!getCinemaDaoImpl().hasSchedulePrice(cinemaSchedule)) {
                        // After a remove, i-- makes the loop check the element that slid into this
                        // index. Example: for [A, B expired, C], B is removed at i=1, i drops to 0
                        // and then rises to 1, so C is checked.
                        scheduleList.remove(cinemaSchedule);
                        i--;
                        continue;
                    }

                    if (getCinemaDaoImpl().isScheduleExpired(cinemaSchedule)) {
                        scheduleList.remove(cinemaSchedule);
                        i--;
                        continue;
                    }


                    if ("0".equals(cinemaSchedule.getSaleFlag())) {
                        scheduleList.remove(cinemaSchedule);
                        i--;
                        continue;
                    }

                }

                if (ListUtil.isNotEmpty(scheduleList)) {
                    bundle.putSerializable("CinemaSchedule_List", (Serializable) scheduleList);
                }
            } else if (this.scheduleType == SCHEDULE_TYPE_BC) {
                List<BCForetell> bcList = new ArrayList<BCForetell>();
                bcList.addAll(curDateBCScheduleList);
                if (ListUtil.isNotEmpty(bcList)) {
                    bundle.putSerializable("BCForetell_list", (Serializable) bcList);
                }
            }
            intent.putExtras(bundle);
            startActivity(intent);
            hideLoadingDialog();
        } else {
            Toast toast = Toast.makeText(this, "商品数据异常", Toast.LENGTH_SHORT);
            {
                toast.show();
            }
        }
    }

    // 调出第三方导航
    private void toMap() {
        // gpsAddress must be two colon-separated parts, longitude first: "113.3:23.1" gives
        // latitude 23.1 and longitude 113.3.
        if (cinemaInfo != null && cinemaInfo.getGpsAddress() != null && !cinemaInfo.getGpsAddress().equals("")) {
            String[] gpsArray = cinemaInfo.getGpsAddress().split(":");
            if (gpsArray.length != 2) {
                Toast.makeText(this, getString(R.string.cinema_no_find_position), Toast.LENGTH_SHORT).show();
                return;
            }

            double latitude, longitude;

            try {
                latitude = Double.parseDouble(gpsArray[1]);
                longitude = Double.parseDouble(gpsArray[0]);


                // The name and city come from preferences, with a default name, and are passed to
                // RoutePlanner.navigateTo.
                String cinemaName = getSharedPreferences().getString("cinemaName", "电影院");
                String cityName = getSharedPreferences().getString("gps_city", "");

                new RoutePlanner().navigateTo(this, latitude, longitude, cinemaName, cityName);

            } catch (Exception e) {
                // A bad number or a navigation failure shows the no-navigation message.
                Toast.makeText(this, getString(R.string.cinema_no_navi), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.cinema_no_find_position), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lazily creates one CinemaService per activity and reuses it.
     */
    public CinemaService getCinemaDaoImpl() {
        if (cinemaDao == null) {
            cinemaDao = new CinemaService(CinemaScheduleActivity.this);
        }

        return cinemaDao;
    }






    /**
     * Drops null labels and labels without a youhuiId, and keeps only the first label for each
     * youhuiId in the original order: ids a, b, a give a, b.
     */
    @NonNull
    private List<SnakePreferLabel> getFilterLabelList(List<SnakePreferLabel> preferentialLabels) {
        List<SnakePreferLabel> filterLabels = new ArrayList<SnakePreferLabel>();
        for (SnakePreferLabel snakePreferLabel : preferentialLabels) {
            if (snakePreferLabel == null || StringUtil.isEmpty(snakePreferLabel.getYouhuiId()))
                continue;

            boolean contain = false;
            for (SnakePreferLabel filterLabel : filterLabels) {
                if (filterLabel == null)
                    continue;
                if (snakePreferLabel.getYouhuiId().equals(filterLabel.getYouhuiId())) {
                    contain = true;
                    break;
                }
            }

            if (!contain) {
                filterLabels.add(snakePreferLabel);
            }
        }
        return filterLabels;
    }

    /**
     * Returns a sorted copy of the film's dates; string order equals date order for yyyy-MM-dd. If
     * the earliest date is after today, or there are no dates, a "-01" entry for today goes in
     * front. Example: [D+2, D+1] becomes [today -01, D+1, D+2].
     */
    @NonNull
    private List<CinemaScheduleDate> getScheduleDateList(List<CinemaScheduleDate> scheduleDateList_old, Date today) {
        List<CinemaScheduleDate> scheduleDateList = new ArrayList<CinemaScheduleDate>();
        scheduleDateList.addAll(scheduleDateList_old);

        // 排期无此影片, 加入暂无排期日期
        if (scheduleDateList.size() > 0) {

            Collections.sort(scheduleDateList, new Comparator<CinemaScheduleDate>() {
                // 由近及远
                @Override
                public int compare(CinemaScheduleDate lhs, CinemaScheduleDate rhs) {
                    return lhs.getShowDate().compareTo(rhs.getShowDate());
                }
            });

            // 首日判断
            try {
                if (daySdf.parse(scheduleDateList.get(0).getShowDate()).after(today)) {
                    CinemaScheduleDate noneScheduleDate = new CinemaScheduleDate();
                    noneScheduleDate.setShowDate(daySdf.format(today));
                    noneScheduleDate.setForetellType("-01");// 没有排期
                    scheduleDateList.add(0, noneScheduleDate);
                }
            } catch (ParseException e) {
                LogUtil.info(TAG, e.getMessage());
            }

        } else {
            CinemaScheduleDate noneScheduleDate = new CinemaScheduleDate();
            noneScheduleDate.setShowDate(daySdf.format(today));
            noneScheduleDate.setForetellType("-01");// 没有排期
            scheduleDateList.add(0, noneScheduleDate);
        }

        return scheduleDateList;
    }

    /**
     * Hides the content and the loading page; noFilm calls it before redirecting.
     */
    private void loadComplete() {
        slv.setVisibility(View.GONE);
        hideLoadingPage();
    }

    /**
     * Shows the data-error page, whose retry calls initData, and drops the push payload.
     */
    private void loadFail(String errorMsg) {
        slv.setVisibility(View.GONE);
        hideLoadingPage();
        showDataErrorPage(errorMsg);

        if (msgJson != null)
            msgJson = null;
    }

    /**
     * With no films, a dialog is shown, and after 1500 ms the cinema detail page opens and this
     * screen closes, unless the activity is already finishing.
     */
    private void noFilm() {
        loadComplete();
        showLoadingDialog(this, "暂无排期");
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Intent intent = new Intent(CinemaScheduleActivity.this, CinemaDetailActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        handler.postDelayed(runnable, 1500);
    }

    // 跳转到指定日期
    private void toDate(String goDate, String showDate, View dateView) {
        // Clicks this cell only when its date equals goDate; it is called for every cell, so at
        // most the matching cell is clicked.
        if (!StringUtil.isEmpty(goDate) && !StringUtil.isEmpty(showDate) && goDate.equals(showDate)) {
            dateView.performClick();
        }
    }

    // 点击的日期显示不全时，滚动日期栏
    private void dateClickScrollForAdapter(View dateView) {
        // A cell narrower on screen than its full width is partly clipped, so the bar scrolls one
        // cell plus 1 px towards it. Example: with width 1080 the cell is 288; a cell showing 100
        // px and starting at x 980 lies right of the centre 540, so the bar scrolls 289 px right.
        try {
            int width_date = width * 4 / 15;
            Rect dateRect = new Rect();
            dateView.getGlobalVisibleRect(dateRect);
            if (dateRect.width() < width_date) {
                if (dateRect.left <= width / 2) {
                    slv_date.smoothScrollBy(-(width_date + 1), 0);
                } else {
                    slv_date.smoothScrollBy(width_date + 1, 0);
                }
            }
        } catch (Exception e) {
            LogUtil.info(TAG, "dateClickScrollForAdapter: " + e.getMessage());
        }
    }

    /**
     * 影片列表加载任务
     */
    public class CinemaFilmLoadTask extends AsyncTask<Object, Void, ResponseEntity<CinemaFilm>> {
        @Override
        protected ResponseEntity<CinemaFilm> doInBackground(Object... params) {
            return fetchFilms(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<CinemaFilm> result) {
            onFilmsResult(result);
        }

        /**
         * 查询指定影院的电影列表信息
         */
        protected ResponseEntity<CinemaFilm> fetchFilms(Object... params) {
            // Returns null when the activity is closing; onFilmsResult then stops on its own
            // isFinishing check.
            if (isFinishing())
                return null;

            return getServerDBImpl().getScheduleFilms(cinemaId);
        }

        protected void onFilmsResult(ResponseEntity<CinemaFilm> result) {
            super.onPostExecute(result);
            if (isFinishing())
                return;

            // Null means the request threw. A status other than "0" is a failure, and "6003" means
            // no showings, which redirects through noFilm. Status "0" with an empty list also
            // fails.
            if (result == null) {//异常
                loadFail(null);
            } else if (!"0".equals(result.getStatus())) {//失败
                if ("6003".equals(result.getStatus())) {//暂无排期
                    noFilm();
                } else {
                    loadFail(result.getErrmsg());

                    Toast.makeText(CinemaScheduleActivity.this, getString(R.string.cinema_no_schedule), Toast.LENGTH_SHORT).show();


                }
            } else {// 影片列表显示
                List<CinemaFilm> cinemaFilmList = result.getObjectList();
                if (ListUtil.isEmpty(cinemaFilmList)) {
                    loadFail(null);
                } else {
                    // The content becomes visible and the loading page hides before the gallery is
                    // filled and preselection starts.
                    slv.setVisibility(View.VISIBLE);
                    hideLoadingPage();
                    showFilmGallery(cinemaFilmList);
                }
            }
        }
    }

    /**
     * 单个影片单个日期排期加载任务
     */
    private class SingleScheduleLoadTask extends AsyncTask<Object, Void, ResponseEntity<CinemaSingleSchedule>> {

        /**
         * The key is stored on the task in the background and read in onPostExecute; AsyncTask
         * makes fields written in doInBackground visible there.
         */
        String filmId;
        String showDate = null;

        @Override
        protected ResponseEntity<CinemaSingleSchedule> doInBackground(Object... params) {
            return querySingleSchedule(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<CinemaSingleSchedule> result) {
            onSingleScheduleResult(result);
        }

        protected ResponseEntity<CinemaSingleSchedule> querySingleSchedule(Object... params) {
            if (isFinishing())
                return null;

            filmId = (String) params[0];
            showDate = (String) params[1];

            ReqCinemaSingleSchedule reqCinemaSingleSchedule = new ReqCinemaSingleSchedule(cinemaId, filmId, showDate, "0");
            return getServerDBImpl().getSingleSchedule(reqCinemaSingleSchedule);
        }


        protected void onSingleScheduleResult(ResponseEntity<CinemaSingleSchedule> result) {
            if (isFinishing())
                return;
            // The default message is the generic error, replaced by the server's message when it
            // sends one.
            String errorMsg = getString(R.string.com_error);


            // 视图显示
            if (result == null) {
                // A failure draws the error first and then stores null over the Loading
                // placeholder, so the next request for this key fetches again; a success stores
                // first and then draws.
                showDateSchedule(null, filmId, showDate, null);
                putFilmDateMap(filmId, showDate, null);
            } else if (!"0".equals(result.getStatus()) || result.getObject() == null) {
                errorMsg = StringUtil.isEmpty(result.getErrmsg()) ? errorMsg : result.getErrmsg();
                showDateSchedule(null, filmId, showDate, errorMsg);
                putFilmDateMap(filmId, showDate, null);
            } else {
                putFilmDateMap(filmId, showDate, result.getObject());
                showDateSchedule(result.getObject(), filmId, showDate, null);
                super.onPostExecute(result);
            }

        }
    }

    /**
     * 场次页面获取蛇票和影院优惠标签加载任务
     */
    public class SnakeLabelLoadTask extends AsyncTask<Object, Void, ResponseEntity<SnakePreferLabel>> {
        @Override
        protected ResponseEntity<SnakePreferLabel> doInBackground(Object... params) {
            return fetchSnakeLabels(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<SnakePreferLabel> result) {
            onSnakeLabelsResult(result);
        }

        /**
         * The request carries the user id, the session key and the cinema id; xmpType is sent as
         * "0".
         */
        protected ResponseEntity<SnakePreferLabel> fetchSnakeLabels(Object... params) {
            if (isFinishing())
                return null;

            ReqSnakePreferLabel req = new ReqSnakePreferLabel();
            req.setUserId(userId);
            req.setSessionKey(sessionKey);
            req.setCinemaId(cinemaId);
            req.setXmpType("0");
            return getServerDBImpl().getSnakePreferentialInfo(req);
        }

        protected void onSnakeLabelsResult(ResponseEntity<SnakePreferLabel> result) {
            super.onPostExecute(result);
            // When the activity is closing, labels are drawn from the current state without using
            // the result; a failed or empty result does the same while the activity is open.
            if(isFinishing()){
                showCinemaLabel();
                showScheduleListLabel();
            }else{
                // 标签转换
                if (result == null || !"0".equals(result.getStatus())) {
                    showCinemaLabel();
                    showScheduleListLabel();
                    return;
                }

                List<SnakePreferLabel> snakePreferentialLabels = result.getObjectList();
                if (snakePreferentialLabels == null || snakePreferentialLabels.size() == 0) {
                    showCinemaLabel();
                    showScheduleListLabel();
                    return;
                }


                for (SnakePreferLabel sl : snakePreferentialLabels) {
                    if (sl == null) continue;

                    // The first label with xmpType "1" supplies preferLabel.
                    if (sl.getXmpType().equals("1")) {
                        preferLabel = sl.getLabel();
                        break;
                    }
                }

                //影院标签
                showCinemaLabel();

                // Cinema labels are drawn with preferLabel before the list labels are rebuilt.
                // Labels are deduplicated by youhuiId and converted with labelFlag "2" for xmpType
                // "1" and "3" otherwise, and they then replace snakeLabelList.
                List<SnakePreferLabel> filterPreferentialLabels = getFilterLabelList(snakePreferentialLabels);
                List<ForetellLabel> leftLabels = new ArrayList<ForetellLabel>();

                if (filterPreferentialLabels.size() > 0) {
                    for (SnakePreferLabel spl : filterPreferentialLabels) {
                        if (spl == null) continue;

                        ForetellLabel fl = new ForetellLabel();
                        fl.setId(spl.getYouhuiId());
                        fl.setTitle(spl.getTitle());
                        fl.setFilmId(spl.getFilmId());
                        fl.setLabelWord(spl.getLabel());
                        fl.setColor(spl.getColor());
                        fl.setLabelFlag(spl.getXmpType().equals("1") ? "2" : "3");
                        leftLabels.add(fl);
                    }
                }
                if (snakeLabelList == null) {
                    snakeLabelList = new ArrayList<ForetellLabel>();
                }
                snakeLabelList = leftLabels;

                //场次label
                showScheduleListLabel();
            }

        }
    }




    /**
     * 影院公告加载任务
     */
    public class CinemaNoticeLoadTask extends AsyncTask<Object, Void, ResponseEntity<CinemaNotice>> {

        @Override
        protected ResponseEntity<CinemaNotice> doInBackground(Object... params) {
            return fetchNotice(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<CinemaNotice> result) {
            onNoticeResult(result);
        }

        protected ResponseEntity<CinemaNotice> fetchNotice(Object... params) {
            return isFinishing() ? null : getServerDBImpl().getCinemaNotice(cinemaId);
        }

        protected void onNoticeResult(ResponseEntity<CinemaNotice> result) {
            super.onPostExecute(result);
            if (isFinishing() || result == null || !"0".equals(result.getStatus())) {
                return;
            }
            // Only the first notice is used, so the list must hold at least one. Storing it in
            // cinemaInfo lets a rerun of initData show it without fetching.
            List<CinemaNotice> notices = result.getObjectList();

            cinemaInfo.setNotice(notices.get(0).getNotice());
            ll_cinemaNotice.setVisibility(View.VISIBLE);
            tv_cinemaNotice.setText(Html.fromHtml(notices.get(0).getNotice()));

            cinemaInfo.setNotice("" + notices.get(0).getNotice());

        }
    }

    /**
     * Lazily creates one ServerDbImpl, shared by the film, schedule, label and notice tasks.
     */
    private ServerDbImpl getServerDBImpl() {
        if (serverDBImpl == null) {
            serverDBImpl = new ServerDbImpl();
        }
        return serverDBImpl;
    }



    private Map<String, CinemaSingleSchedule> getScheduleCache() {
        if (cacheSchedule == null) {
            cacheSchedule = new HashMap<String, CinemaSingleSchedule>();
        }

        return cacheSchedule;
    }

    /**
     * A null schedule is stored as it is; get then returns null, which loadDateSchedule treats
     * like a missing entry.
     */
    private void putFilmDateMap(String filmId, String showDate, CinemaSingleSchedule schedule) {
        try {
            getScheduleCache().put(filmId + showDate, schedule);
        } catch (Exception e) {
            LogUtil.info(TAG, "putFilmDateMap : " + e.getMessage());
        }
    }

    /////////////////排期信息展示///////////////////////
    private void showErrorSchedule(String msg) {
        ((TextView) findViewById(R.id.tv_noSchedule)).setText(msg);
        // Shows the message in place of the list and hides the rows, spinner, BC rules, tips and
        // labels.
        findViewById(R.id.tv_noSchedule).setVisibility(View.VISIBLE);
        ll_schedule.setVisibility(View.GONE);
        hideScheduleLoading();
        ll_bcRule.setVisibility(View.GONE);
        ll_reserveTips.setVisibility(View.GONE);
        ll_labelList.setVisibility(View.GONE);
    }

    private void hideErrorSchedule() {
        findViewById(R.id.tv_noSchedule).setVisibility(View.GONE);
        ll_schedule.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any pending spinner message with a new one posted 300 ms later. hideScheduleLoading
     * removes that message, so a load that finishes sooner never shows the spinner.
     */
    private void showScheduleLoadingDelayed() {
        galleryHandler.removeMessages(what_showScheduleLoading);
        galleryHandler.sendEmptyMessageDelayed(what_showScheduleLoading, 300);
    }

    // 排期加载中的动画
    private void showScheduleLoading() {
        // Hides the no-schedule text, then swaps the schedule area for two images spinning in
        // opposite directions.
        hideErrorSchedule();
        // 顺时针
        if (rotateCWAnimation == null) {

            rotateCWAnimation = AnimationHelper.getInstance().createRotateAnimation(2);
        }
        // 逆时针
        if (rotateCWWAnimation == null) {

            rotateCWWAnimation = AnimationHelper.getInstance().createReverseRotateAnimation();
        }
        findViewById(R.id.iv_schedule_load_3).startAnimation(rotateCWWAnimation);
        findViewById(R.id.iv_schedule_load_2).startAnimation(rotateCWAnimation);
        findViewById(R.id.ll_scheduleLoad).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_scheduleRoot).setVisibility(View.GONE);
    }

    private void hideScheduleLoading() {

        // Removing the pending message first stops a delayed show from bringing the spinner back
        // after the load has ended.
        galleryHandler.removeMessages(what_showScheduleLoading);
        findViewById(R.id.ll_scheduleLoad).setVisibility(View.GONE);
        findViewById(R.id.iv_schedule_load_3).clearAnimation();
        findViewById(R.id.iv_schedule_load_2).clearAnimation();
        findViewById(R.id.ll_scheduleRoot).setVisibility(View.VISIBLE);
    }

    /**
     * Each label row shows the word and the title, colours the word through
     * CinemaUtils.applyLabelColor, and opens an explanation page with the label when tapped.
     */
    public View getLabelItemView(final ForetellLabel label) {
        View labelView = View.inflate(CinemaScheduleActivity.this, R.layout.inflate_schedule_labelexplain_item, null);
        TextView tv_explain_tip = (TextView) labelView.findViewById(R.id.tv_explain_tip);
        TextView tv_explain_tip_title = (TextView) labelView.findViewById(R.id.tv_explain_tip_title);

        tv_explain_tip.setText(label.getLabelWord());
        tv_explain_tip_title.setText(label.getTitle());

        cinemaUtils.applyLabelColor(tv_explain_tip, label.getColor());
        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CinemaScheduleActivity.this, CinemaScheduleTipExplainActivity.class);
                intent.putExtra("ForetellLabel", label);
                startActivity(intent);
            }
        });
        return labelView;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the back button's click handler, which finishes the activity.
        findViewById(R.id.back_btn).performClick();

    }


    //跟单个排期
    private void selectForetellSingle(String foretellId) {
        // A blocking dialog shows while the detail loads; ScheduleDetailLoadTask hides it.
        showLoadingDialog(CinemaScheduleActivity.this, "数据加载中...");
        new ScheduleDetailLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, foretellId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading page and the dialog so that they do not outlive the activity.
        hideLoadingPage();
        hideLoadingDialog();
    }

    private class ScheduleDetailLoadTask extends AsyncTask<Object, Integer, ResponseEntity<ScheduleDetail>> {
        @Override
        protected ResponseEntity<ScheduleDetail> doInBackground(Object... params) {
            return fetchDetail(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<ScheduleDetail> result) {
            onDetailResult(result);
        }

        protected ResponseEntity<ScheduleDetail> fetchDetail(Object... params) {
            if (isFinishing())
                return null;

            String foretellId = (String) params[0];
            // An empty id ends with null, and onDetailResult then shows the generic error.
            if (StringUtil.isEmpty(foretellId)) {
                hideLoadingDialog();
                return null;
            }

            return new ServerDbImpl().getForetellSchedule(foretellId);
        }


        protected void onDetailResult(ResponseEntity<ScheduleDetail> result) {


            if (isFinishing())
                return;
            // 验证数据
            if (result == null || !"0".equals(result.getStatus()) || result.getObject() == null) {
                // A null result, a non-zero status or a missing object hides the dialog and shows
                // the generic error.
                hideLoadingDialog();
                Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
            } else {
                ScheduleDetail scheduleDetail = result.getObject();
                if (scheduleDetail != null && scheduleDetail.getForetell() != null) {
                    hideLoadingDialog();
                    try {
                        // toSeatPage runs its own checks; an exception inside it is printed and
                        // the screen stays as it is.
                        toSeatPage(cinemaInfo, scheduleDetail.getForetell());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onPostExecute(result);
                } else {
                    hideLoadingDialog();
                    Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

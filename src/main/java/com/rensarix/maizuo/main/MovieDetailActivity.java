/*
 * Shows one film's detail page. It takes the film id from shared preferences or a maizuo-scheme
 * deep link, loads the detail, merchandise and comments on background AsyncTasks, and fills the
 * poster, tags, cast, banners and buy button from the results. The detail task gates everything
 * else: only after it succeeds does the scroll view appear, showCommentsFlag get set and the first
 * comment page start. Later pages follow through loadMoreComments, pageIndex and the
 * isLoadingComments guard. Scrolling drives onScrollChanged, which scales and moves the title,
 * fades an overlay, parallaxes the poster and swaps the top bar between transparent and white
 * styles; results from the reply and publish screens come back through onActivityResult.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.adapter.CommentAdapter;
import com.rensarix.maizuo.ob.responseOb.ActorInfo;
import com.rensarix.maizuo.ob.responseOb.Comment;
import com.rensarix.maizuo.ob.responseOb.FilmActive;
import com.rensarix.maizuo.ob.responseOb.FilmDerivative;
import com.rensarix.maizuo.ob.responseOb.FilmDetailInfo;
import com.rensarix.maizuo.ob.responseOb.FilmEvent;
import com.rensarix.maizuo.ob.responseOb.FilmLineUp;
import com.rensarix.maizuo.ob.responseOb.FilmNews;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ShareObject;
import com.rensarix.maizuo.server.RemindReceiver;
import com.rensarix.maizuo.server.api2.FilmApi;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.BannerUtil;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.KeyboardUtil;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.NetworkUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.ShareDialogHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.social.QQUtil;
import com.rensarix.maizuo.view.custom.RollViewPager;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.rensarix.maizuo.view.widget.FlowLayout;
import com.rensarix.maizuo.view.widget.InnerListView;
import com.rensarix.maizuo.view.widget.MovieDetailScrollView;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the scroll view's listener so every scroll of slv reaches onScrollChanged; most state
 * lives in fields shared between UI callbacks and the AsyncTask inner classes, whose
 * doInBackground methods read fields such as filmId on worker threads.
 */
public class MovieDetailActivity extends BaseActivity implements MovieDetailScrollView.OnScrollChangedListener {

    public static final String TAG = "MovieDetailActivity";
    /**
     * Page size for every comment request, kept as a string because it is passed as a String
     * parameter to the request methods.
     */
    private static final String COMMENTS_COUNT = "10";
    /**
     * Request code for CommentReplyActivity; onActivityResult then replaces the tapped comment
     * with the returned one.
     */
    public static final int TO_COMMENT_REPLY = 1;
    /**
     * Request code for PublishCommentActivity; its result can trigger a full comment reload and a
     * like or dislike change.
     */
    public static final int TO_PUBLISH_COMMENT = 2;

    private MovieDetailScrollView slv;
    private FrameLayout fl_moviePoster;

    private RelativeLayout rlFilmName;
    private TextView tvFilmName;
    private View overlayView;
    private ImageView ivBack;
    private ImageView ivPhotos;
    private View contentView; //slv 的子View
    private InnerListView lv;
    private CommentAdapter adapterCommentsList;
    private TextView tvDisplayType;
    private ImageView iv_moviePoster;
    private TextView tv_english_name;
    private FlowLayout fl_movie_tag;
    private TextView tv_movie_grade;
    private TextView tv_movie_plot;
    private ImageView ivPrevue;
    private TextView tv_toBuy;
    private HorizontalScrollView hslv_movie_actor;
    private LinearLayout ll_derivative;

    private View plotView;
    private int plotViewTop;
    /**
     * topBarChanged and topBarColorChanged record which top-bar style was last applied, so
     * onScrollChanged restyles only when the scroll crosses the poster edge; both start false, so
     * the first call always applies one of the two styles.
     */
    private boolean topBarChanged = false;
    private boolean topBarColorChanged = false;
    /**
     * Bounds of the title row from the first layout pass; its left edge sets how far
     * onScrollChanged slides the title left.
     */
    private RectF filmNameBeginRectF = new RectF();

    private ImageView ivMovieAgree;
    private ImageView ivMovieAgainst;
    private ImageView ivMovieShare;
    /**
     * Next comment page to request; it is bumped after every non-empty page and reset to 0 when a
     * publish result reloads the list.
     */
    private int pageIndex;
    /**
     * Guards loadMoreComments against overlapping page requests; onCommentsLoaded clears it.
     */
    private boolean isLoadingComments;
    /**
     * When true, the next CommentsLoadTask fetches pinned comments before the regular page; the
     * task clears it.
     */
    private boolean isLoadTopComments;
    /**
     * Set by loadMovieDetail so that the first comment result runs onScrollChanged once, placing
     * the title before the user scrolls.
     */
    private boolean firstLoadDataFlag;
    /**
     * Last seen height of slv; onMyGlobalLayout recomputes the list height only when this differs.
     */
    private int globalHeight;
    /**
     * Built by initShareData from the loaded detail.
     */
    private ShareDialogHelper shareUtil;

    /**
     * Poster height in pixels, fixed from the width in initView; all scroll thresholds in
     * onScrollChanged are measured against it.
     */
    private int moviePosterHeight;
    /**
     * Read from shared preferences and replaced by a deep-link movieId when one is present; every
     * background task reads it.
     */
    private String filmId;
    private String filmName;
    /**
     * Pipe-separated ids of films that have an active release reminder, e.g. "|12|34"; it is
     * written back to shared preferences whenever it changes.
     */
    private String screenRemind;
    /**
     * Sale state from the detail: "1", "2" or "3" select buy, remind or presale in the buy
     * button's handler; it stays empty until the detail loads, which makes the button a no-op.
     */
    private String showFlag = "";
    /**
     * Current like state in memory: "1" like, "2" dislike, null when neither, as set by
     * setPraiseFilm and prise.
     */
    private String isLike;
    /**
     * Like value returned from PublishCommentActivity; on a cancel, when the counts are already
     * zero, prise clears it and returns without writing counts.
     */
    private String isLikeFromIntent;
    /**
     * Last value sent by a like or dislike tap; onActivityResult uses it to pick which button to
     * tap when the publish screen returns a value other than "1" or "2".
     */
    private String originalLike;
    /**
     * Cached by scaleAnimation and shared by both rating buttons.
     */
    private ScaleAnimation scale;
    /**
     * List position of the last tapped comment, used as the index into allCommentList when the
     * reply screen returns.
     */
    private int posClicked;
    /**
     * Comments as displayed, with pinned comments first and then pages in load order; it is
     * cleared before each full reload.
     */
    private List<Comment> allCommentList = new ArrayList<Comment>();
    /**
     * Kept on the activity across page loads so that every later page can drop duplicates of
     * pinned comments.
     */
    private List<Comment> topComments; //置顶的评论，按 topIndex 排序后插入列表顶部
    private FilmDetailInfo filmDetailInfo;
    private FilmDerivative filmDerivative;
    private FilmApi filmDaoImpl;
    private Context context;
    private CustomDialogBuilder dialogBuilder;
    /**
     * Footer row below the list; it shows the loading state or the no-comments text, and acts as a
     * tap-to-load-more control.
     */
    private View commentFootView;

    /**
     * URL of the last entry in the detail's active list; the buy button opens it when showFlag is
     * "3".
     */
    private String preSoldURL;
    /**
     * Set only after the detail loads; showComment does nothing until then.
     */
    private boolean showCommentsFlag;

    /**
     * Pixel height of the top bar, from the px88 dimension, subtracted in the scroll and
     * list-height maths.
     */
    private int topBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_movie_detail);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        slv = (MovieDetailScrollView) findViewById(R.id.slv);
        // Registering here means any scroll of slv calls onScrollChanged.
        slv.setOnScrollChangedListener(this);
        // With a non-null root, inflate attaches the layout to slv and returns slv itself, so
        // contentView lookups search slv's whole tree.
        contentView = getLayoutInflater().inflate(R.layout.layout_movie_detail_content, slv);

        // With integer maths, a 1080 px width gives 1080 * 540 / 640 = 911 px.
        moviePosterHeight = width * 540 / 640; //固定大图宽高比
        topBarHeight = getResources().getDimensionPixelSize(R.dimen.px88);
        ivBack = (ImageView) findViewById(R.id.iv_back_btn);
        ivPrevue = (ImageView) findViewById(R.id.iv_prevue_btn);
        ivPhotos = (ImageView) findViewById(R.id.iv_photos_btn);

        overlayView = findViewById(R.id.view_overlay);
        rlFilmName = (RelativeLayout) findViewById(R.id.rl_movie_name);
        tvFilmName = (TextView) findViewById(R.id.tv_movie_name);
        tvDisplayType = (TextView) findViewById(R.id.tv_display_type);

        ivMovieAgree = (ImageView) findViewById(R.id.iv_movie_agree);
        ivMovieAgainst = (ImageView) findViewById(R.id.iv_movie_against);
        ivMovieShare = (ImageView) findViewById(R.id.iv_movie_share);
        tv_toBuy = (TextView) findViewById(R.id.tv_toBuy);
        tv_toBuy.setClickable(false);
        iv_moviePoster = (ImageView) contentView.findViewById(R.id.iv_moviePoster);
        // The poster is forced to moviePosterHeight so the image area matches the scroll
        // thresholds.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_moviePoster.getLayoutParams();
        params.height = moviePosterHeight;
        iv_moviePoster.setLayoutParams(params);
        tv_english_name = (TextView) contentView.findViewById(R.id.tv_english_name);
        fl_movie_tag = (FlowLayout) contentView.findViewById(R.id.fl_movie_tag);
        tv_movie_grade = (TextView) contentView.findViewById(R.id.tv_movie_grade);
        tv_movie_plot = (TextView) contentView.findViewById(R.id.tv_movie_plot);

        hslv_movie_actor = (HorizontalScrollView) contentView.findViewById(R.id.hslv_movie_actor);
        fl_moviePoster = (FrameLayout) contentView.findViewById(R.id.fl_movie_poster);
        plotView = contentView.findViewById(R.id.ll_movie_plot);
        ll_derivative = (LinearLayout) findViewById(R.id.ll_derivative);
        lv = (InnerListView) contentView.findViewById(R.id.lv_movie_comments);
        lv.setParentScrollView(slv);
        lv.setView((LinearLayout) contentView.findViewById(R.id.ll_movie_comments));
        lv.setFocusable(false);
        commentFootView = contentView.findViewById(R.id.ll_movie_comments_pb);

        // One-shot listener that removes itself on the first layout and records where the plot
        // block starts.
        plotView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                plotView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                plotViewTop = plotView.getTop();
                LogUtil.info(TAG, "plotViewTop " + plotViewTop);
            }
        });

        // One-shot listener that captures the title row's bounds on the first layout pass;
        // onScrollChanged uses their left edge.
        rlFilmName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlFilmName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                filmNameBeginRectF.set(rlFilmName.getLeft(), rlFilmName.getTop(), rlFilmName.getRight(), rlFilmName.getBottom()); //开始时的X Y
            }
        });
        // Unlike the two listeners above, this one stays registered and runs on every layout pass;
        // onMyGlobalLayout filters the calls down to real height changes.
        findViewById(R.id.slv).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onMyGlobalLayout();
            }
        });
    }

    private void initData() {
        //防止过度绘制
        getWindow().setBackgroundDrawable(null);

        context = this;
        filmDaoImpl = FilmApi.getInstance();
        // The film to show is normally handed over through shared preferences under filmId, and is
        // null when absent.
        filmId = PrefsHelper.getString(getSharedPreferences(), "filmId", null);
        screenRemind = PrefsHelper.getString(getSharedPreferences(), "screenRemind", "");
        Intent intent = getIntent();
        String action = intent.getScheme();

        // A deep link with the maizuo scheme carries the id in its movieId query parameter. A
        // non-empty id replaces the stored one and is persisted with an empty filmName, so
        // anything reading preferences later sees the new film.
        if ("maizuo".equals(action)) {
            Uri uri = intent.getData();
            String mFilmId = uri.getQueryParameter("movieId");
            if (!StringUtil.isEmpty(mFilmId)) {
                filmId = mFilmId;
                getSPUtil().putString("filmId", filmId);
                getSPUtil().putString("filmName", "");
                getSPUtil().commit();
            }
        }
        // The detail and merchandise requests run in parallel on the thread-pool executor rather
        // than the serial default, so neither waits for the other.
        loadMovieDetail();
        new DerivativeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Also the retry path from the error pages: it hides the content, shows the loading page and
     * starts the detail task again.
     */
    private void loadMovieDetail() {
        slv.setVisibility(View.INVISIBLE);
        showLoadingPage(context, "数据加载中");
        // Lets the first comment result lay out the title once.
        firstLoadDataFlag = true;
        new FilmDetailLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills every section from filmDetailInfo, which FilmDetailLoadTask has just set to a non-null
     * value.
     */
    private void showMovieDetail() {

        // The trailer entry is shown only on non-x86 CPUs and only when the detail has a trailer
        // address.
        if (!KeyboardUtil.isX86Cpu() && (filmDetailInfo != null && !StringUtil.isEmpty(filmDetailInfo.getPrevueAddress())))
            findViewById(R.id.ll_video).setVisibility(View.VISIBLE);
        setToBuyView();
        // setPosterView also sets the film name and display type through setFilmName.
        setPosterView();
        //电影简介
        tv_movie_plot.setText(filmDetailInfo.getSynopsis());
        ((TextView) findViewById(R.id.tv_plot_full)).setText(filmDetailInfo.getSynopsis());
        setActor();
        setNotice();
        setPraiseFilm(filmDetailInfo.getIsLike()); //电影点赞信息

        if (filmDetailInfo.getActives() != null && filmDetailInfo.getActives().size() > 0) //电影活动信息
            initFilmEvent(filmDetailInfo.getActives());
        if (filmDetailInfo.getFilmInfos() != null && filmDetailInfo.getFilmInfos().size() > 0) //电影资讯信息
            initFilmNews(filmDetailInfo.getFilmInfos());

        // Each active's URL overwrites the previous one, so preSoldURL ends up as the URL of the
        // final entry.
        List<FilmActive> activeList = filmDetailInfo.getActiveList();
        if (activeList != null && activeList.size() > 0) {
            for (FilmActive mFilmActive : activeList) {
                preSoldURL = mFilmActive.getUrl();
            }
        }
        // Built last, once every detail field has been shown.
        initShareData();
    }

    private void setNotice() {
        // The notice text is parsed as HTML; the block stays hidden when the notice is empty.
        if (StringUtil.isNotEmpty(filmDetailInfo.getMovieNotice())) {
            findViewById(R.id.ll_notice).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_notice)).setText(Html.fromHtml(filmDetailInfo.getMovieNotice()));
        }
    }

    /**
     * First comment load: it clears the list, asks for pinned comments as well, and requests page
     * "0" with the standard page size.
     */
    private void loadComments() {
        isLoadTopComments = true;
        allCommentList.clear();
        new CommentsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, "0", COMMENTS_COUNT, true);
    }

    /**
     * Runs only once the detail has loaded. The list height is recalculated first; the adapter is
     * created on the first call and refreshed with the same list on later calls.
     */
    private void showComment(List<Comment> commentList) {
        if (showCommentsFlag) {
            setListViewHeight();
            if (adapterCommentsList == null) {
                adapterCommentsList = new CommentAdapter(context, commentList, filmId, getMaizuoApplication(), getSharedPreferences());
                lv.setAdapter(adapterCommentsList);
            } else {
                adapterCommentsList.setComments(commentList);
                adapterCommentsList.notifyDataSetChanged();
            }
            if (!lv.isShown())
                lv.setVisibility(View.VISIBLE);
            // The first successful comment result calls onScrollChanged with zeros, which places
            // the title and top bar for the current scroll position.
            if (firstLoadDataFlag) {
                firstLoadDataFlag = false;
                onScrollChanged(0, 0, 0, 0);
            }
        }
    }

    /**
     * Rebuilds the merchandise row on each call, adding one tile per product that opens its link
     * and then a final tile that opens the all-products link; nothing is shown when the product
     * list is empty.
     */
    private void showFilmDerivative() {
        List<FilmDerivative.Derivative> mDerivatives = filmDerivative.getProductInfo();
        if (ListUtil.isNotEmpty(mDerivatives)) {
            findViewById(R.id.hslv_derivative).setVisibility(View.VISIBLE);
            ll_derivative.removeAllViews();
            for (final FilmDerivative.Derivative derivative : mDerivatives) {
                View view = getLayoutInflater().inflate(R.layout.item_derivative, null);
                ImageView iv_thumb = (ImageView) view.findViewById(R.id.iv_thumb);
                TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                if (!StringUtil.isEmpty(derivative.getProductImg())) {
                    ImageLoaderManager.getInstance().displayImageWithListener(iv_thumb, derivative.getProductImg(), 0, new SimpleImageLoadListener());
                }
                tv_des.setText(derivative.getProductName());
                // Cash is converted from fen to yuan for display.
                tv_price.setText(PriceFormatter.fenToYuan("" + derivative.getCash()));

                view.findViewById(R.id.tv_more).setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toWebActivity(derivative.getProductLink());
                    }
                });
                ll_derivative.addView(view);
            }
            // The trailing tile reuses the item layout, hiding its thumbnail and info so that only
            // the more label remains.
            View view = getLayoutInflater().inflate(R.layout.item_derivative, null);
            view.findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_thumb).setVisibility(View.GONE);
            view.findViewById(R.id.ll_info).setVisibility(View.GONE);
            view.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toWebActivity(filmDerivative.getLinkToAll());
                }
            });
            ll_derivative.addView(view);
        }
    }

    /**
     * Wires every tap handler; many of them check filmDetailInfo or showFlag because taps can
     * arrive before the detail has loaded.
     */
    private void initEvent() {

        // Tapping the plot summary shows the full-plot panel with an animation and hides the
        // detail frame; back, or a tap on the panel or its text, reverses this.
        plotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.trackEvent("v4_filmdetail_plot");
                MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmdetail_plot");
                findViewById(R.id.movie_plot_full).setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_plot_display); //加载动画
                findViewById(R.id.movie_plot_full).startAnimation(anim); //开始
                findViewById(R.id.fl_movie_detail).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.movie_plot_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.movie_plot_full).setVisibility(View.GONE);
                findViewById(R.id.fl_movie_detail).setVisibility(View.VISIBLE);
            }
        });


        // Taps on the full text are routed to the panel's own handler, so both close the panel the
        // same way.
        findViewById(R.id.tv_plot_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.movie_plot_full).performClick();
            }
        });

        // Tapping the footer shows the progress indicator and loading text before asking for the
        // next page.
        commentFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentFootView.setVisibility(View.VISIBLE);
                findViewById(R.id.movie_comments_pb).setVisibility(View.VISIBLE);
                TextView tv = (TextView) contentView.findViewById(R.id.movie_comments_pb_text);
                tv.setText("加载中");
                loadMoreComments();
            }
        });

        // Reaching the list bottom requests the next page; loadMoreComments drops the call while
        // another page is still loading.
        lv.setOnBottomReachedListener(new InnerListView.OnBottomReachedListener() {
            @Override
            public void onReached() {
                commentFootView.setVisibility(View.VISIBLE);
                TextView tv = (TextView) contentView.findViewById(R.id.movie_comments_pb_text);
                tv.setText("加载中");
                loadMoreComments();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PageTracker.trackEvent("v4_filmdetail_publishdetail");
                PageTracker.trackEvent("v4_filmdetail_publishreply");
                MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmdetail_publishdetail");
                MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmdetail_publishreply");
                MobclickAgent.onEvent(MovieDetailActivity.this, "comments_list");
                // position indexes allCommentList directly, so the adapter and allCommentList must
                // hold the same comments in the same order.
                posClicked = position;
                Comment comment = allCommentList.get(position);
                if (comment != null) {
                    Intent intent = new Intent(MovieDetailActivity.this, CommentReplyActivity.class);
                    Bundle bundle = new Bundle();
                    // The comment is passed whole; the reply screen returns it as mFeed, and
                    // onActivityResult writes it back at posClicked.
                    bundle.putSerializable("feed", comment);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, TO_COMMENT_REPLY);
                }
            }
        });

        tv_toBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmdetail_buynow");
                // An empty showFlag means the detail has not loaded or carries no sale state, so
                // the tap is ignored.
                if (StringUtil.isEmpty(showFlag))
                    return;
                else if ("1".equals(showFlag)) {
                    PageTracker.trackEvent("v4_filmdetail_buynow");
                    MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmrecommend_buynow");
                    if (StringUtil.isEmpty(filmId))
                        Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
                    else {
                        Intent intent = new Intent(MovieDetailActivity.this, MovieCinemaActivity.class);
                        // The film id, film name and a to_cinema_schedule value of 6 are written
                        // to shared preferences before MovieCinemaActivity starts.
                        getSPUtil().putInt("to_cinema_schedule", 6);
                        getSPUtil().putString("filmId", filmId);
                        getSPUtil().putString("filmName", filmName);
                        getSPUtil().commit();
                        startActivity(intent);
                    }
                } else if ("2".equals(showFlag)) {
                    // For an upcoming film, the remind toggle works only without a smart bar and
                    // only while the first play date has not passed, which are the same conditions
                    // under which setToBuyView shows the remind labels.
                    if (!MaizuoUtils.hasSmartBar() && !DateUtils.isDateExpired(DateUtils.formatTimestampString(filmDetailInfo.getFirstPlayTime(), "yyyy-MM-dd"))) {
                        tv_toBuy.setBackgroundResource(R.drawable.iv_to_order);
                        // Wrapping both sides in pipes makes the check match whole ids: with
                        // screenRemind "|12|34" and filmId "34", "||12|34|" contains "|34|", while
                        // filmId "3" would not match.
                        if (("|" + screenRemind + "|").contains("|" + filmId + "|")) {
                            RemindReceiver.cancelRemind(context, filmId);
                            StringBuffer sb = new StringBuffer();
                            // Removal rebuilds the list without this id: splitting "|12|34" on
                            // pipes gives "", "12" and "34", and skipping the empty entry and "34"
                            // leaves "|12".
                            for (String tempFilmId : screenRemind.split("\\|")) {
                                if (!StringUtil.isEmpty(tempFilmId) && !tempFilmId.equals(filmId))
                                    sb.append("|").append(tempFilmId);
                            }
                            screenRemind = sb.toString();
                            getSPUtil().putString("screenRemind", screenRemind);
                            getSPUtil().commit();
                            tv_toBuy.setText("上映提醒");
                        } else {
                            PageTracker.trackEvent("v4_filmdetail_remind");
                            MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmrecommend_remind");
                            // The dialog builder is created once and reused; its buttons are set
                            // again on every tap.
                            if (dialogBuilder == null) {
                                dialogBuilder = new CustomDialogBuilder(context);
                                dialogBuilder.setTitleText("小麦提示");
                                dialogBuilder.setMessageText(getResources().getString(R.string.film_remind));
							}
                            dialogBuilder.setPositiveButtonText("提醒", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming schedules the reminder for the first play time,
                                    // flips the label and appends the id, so "|12" becomes
                                    // "|12|56" for filmId "56".
                                    RemindReceiver.setRemindDefault(context, filmId, filmName, filmDetailInfo.getFirstPlayTime());
                                    tv_toBuy.setText("取消提醒");
                                    screenRemind = screenRemind + "|" + filmId;
                                    getSPUtil().putString("screenRemind", screenRemind);
                                    getSPUtil().commit();
                                }
                            });
                            dialogBuilder.setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogBuilder.dismissDialog();
                                }
                            });
                            dialogBuilder.show();
                        }
                    }
                } else if ("3".equals(showFlag)) {
                    PageTracker.trackEvent("v4_filmdetail_presale");
                    MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmrecommend_presale");
                    // Presale opens the URL taken in showMovieDetail; with no URL the tap does
                    // nothing.
                    if (!StringUtil.isEmpty(preSoldURL)) {
                        Intent intent = new Intent(MovieDetailActivity.this, WebActivity.class);
                        intent.putExtra("url", preSoldURL);
                        intent.putExtra("title", "超值预售");
                        startActivity(intent);
                    }
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first closes the full-plot panel if it is open, and only otherwise
                // finishes; onBackPressed routes through this same handler.
                if (findViewById(R.id.movie_plot_full).isShown()) {
                    findViewById(R.id.movie_plot_full).setVisibility(View.GONE);
                    findViewById(R.id.fl_movie_detail).setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.layout_movie_photos).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PageTracker.trackEvent("v4_filmdetail_stills");
                MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmdetail_stills");
                //查看电影相册
                Intent intent = new Intent(context, PhotosActivity.class);
                // Photos open only once the detail has loaded; the picture list is passed as a
                // Serializable extra.
                if (filmDetailInfo != null) {
                    intent.putExtra("filmPictures", (Serializable) filmDetailInfo.getPictureList());
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.ll_video).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PageTracker.trackEvent("v4_filmdetail_trailer");
                MobclickAgent.onEvent(MovieDetailActivity.this, "trailer");
                MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmdetail_trailer");
                // On Wi-Fi the trailer opens straight away; on other networks a confirmation
                // dialog must be accepted first, and the dialog is not shown while the activity is
                // finishing.
                if (filmDetailInfo != null && !StringUtil.isEmpty(filmDetailInfo.getPrevueAddress())) {
                    if (NetworkUtils.isWifiConnected(MovieDetailActivity.this)) {
                        Intent intent = new Intent(MovieDetailActivity.this, PlayerActivity.class);
                        intent.putExtra("v_id", filmDetailInfo.getPrevueAddress());
                        intent.putExtra("type", "youku"); //预告片统一优酷
                        startActivity(intent);
                    } else {
                        if (!isFinishing()) {
                            DialogUtils.showConfirmDialog(MovieDetailActivity.this, "当前使用的不是wifi网络,观看预告片将消耗较多的流量,是否继续?", "确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(MovieDetailActivity.this, PlayerActivity.class);
                                    intent.putExtra("v_id", filmDetailInfo.getPrevueAddress());
                                    intent.putExtra("type", "youku");

                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }
        });

        findViewById(R.id.iv_publish_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PageTracker.trackEvent("v4_filmdetail_publish");
                MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmdetail_publish");
                Intent intent = new Intent(MovieDetailActivity.this, PublishCommentActivity.class);
                SharedPreferences pref = getSharedPreferences();
                // The film id is read back from shared preferences rather than taken from the
                // filmId field.
                intent.putExtra("filmId", PrefsHelper.getString(pref, "filmId", ""));
                intent.putExtra("from", "MovieDetailActivity");
                startActivityForResult(intent, TO_PUBLISH_COMMENT);
            }
        });

        // Like and dislike share one toggle pattern. A missing lineUp is created first and the
        // button pulses; tapping the active choice again cancels it. Icons, lineUp counts, isLike
        // and originalLike are all updated together, and the server request is sent.
        ivMovieAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.trackEvent("v4_filmdetail_zambia");
                MobclickAgent.onEvent(MovieDetailActivity.this, "likeMovie");
                MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmdetail_zambia");
                if (filmDetailInfo != null) {
                    FilmLineUp lineUp = null;
                    if (filmDetailInfo.getLineUp() == null) {
                        lineUp = new FilmLineUp();
                        filmDetailInfo.setLineUp(lineUp);
                    }
                    v.startAnimation(scaleAnimation());
                    if (isLike != null && "1".equals(isLike)) {//点过亮，再一次亮的话取消
                        ivMovieAgree.setImageResource(R.drawable.iv_movie_praise);
                        ivMovieAgainst.setImageResource(R.drawable.iv_movie_against);
                        // prise with "0" clears isLike and normally writes zero counts before the
                        // cancel is sent.
                        prise("0", filmDetailInfo.getLineUp());
                        filmDetailInfo.setIsLike("0");
                        originalLike = "0";
                        // The server call runs on the thread pool, and the local state above has
                        // already changed, whatever the request returns.
                        new FilmPraiseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0");
                    } else {
                        ivMovieAgree.setImageResource(R.drawable.iv_movie_praise_f);
                        ivMovieAgainst.setImageResource(R.drawable.iv_movie_against);
                        prise("1", filmDetailInfo.getLineUp());
                        filmDetailInfo.setIsLike("1");
                        originalLike = "1";
                        new FilmPraiseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1");
                    }
                }
            }
        });

        ivMovieAgainst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.trackEvent("v4_filmdetail_step");
                MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmdetail_step");
                MobclickAgent.onEvent(MovieDetailActivity.this, "hateMovie");
                if (filmDetailInfo != null) {
                    FilmLineUp lineUp = null;
                    if (filmDetailInfo.getLineUp() == null) {
                        lineUp = new FilmLineUp();
                        filmDetailInfo.setLineUp(lineUp);
                    }

                    v.startAnimation(scaleAnimation());
                    if (isLike != null && "2".equals(isLike)) { //点过踩，再一次踩的话取消
                        ivMovieAgree.setImageResource(R.drawable.iv_movie_praise);
                        ivMovieAgainst.setImageResource(R.drawable.iv_movie_against);
                        prise("0", filmDetailInfo.getLineUp());
                        filmDetailInfo.setIsLike("0");
                        originalLike = "0";
                        new FilmPraiseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0");
                    } else {
                        ivMovieAgree.setImageResource(R.drawable.iv_movie_praise);
                        ivMovieAgainst.setImageResource(R.drawable.iv_movie_against_f);
                        prise("2", filmDetailInfo.getLineUp());
                        filmDetailInfo.setIsLike("2");
                        originalLike = "2";
                        new FilmPraiseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "2");
                    }
                }
            }
        });

        ivMovieShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享，数据未加载时不可用
                if (shareUtil != null)
                    shareUtil.showSharePopup(R.id.ll_to_movie_detail);
            }
        });
        // The empty-data and data-error pages both retry the whole detail load; the network-error
        // callback does nothing here.
        setOnClickErrorPage(new BaseActivity.ErrorPageListener() {

            @Override
            public void onNullDataClick(View v) {
                loadMovieDetail();

            }

            @Override
            public void onNetErrorClick(View v) {

            }

            @Override
            public void onDataErrorClick(View v) {
                loadMovieDetail();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; the film id is read in initData, so a new intent does
        // not reload the page by itself.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both banners use the banner_vp id, so each is looked up inside its own container before
        // rolling starts; onPause stops them again.
        RollViewPager viewPager1 = (RollViewPager) contentView.findViewById(R.id.ll_film_event).findViewById(R.id.banner_vp);
        viewPager1.startRoll(false);
        RollViewPager viewPager2 = (RollViewPager) contentView.findViewById(R.id.ll_film_news).findViewById(R.id.banner_vp);
        viewPager2.startRoll(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause");
        // Any loading page or dialog still up is hidden on pause.
        hideLoadingPage();
        hideLoadingDialog();
        RollViewPager viewPager1 = (RollViewPager) contentView.findViewById(R.id.ll_film_event).findViewById(R.id.banner_vp);
        viewPager1.stopRoll();
        RollViewPager viewPager2 = (RollViewPager) contentView.findViewById(R.id.ll_film_news).findViewById(R.id.banner_vp);
        viewPager2.stopRoll();
    }

    @Override
    protected void checkNet() {
        super.checkNet();
        // When the base class reports no network, the floating title row is hidden.
        if (!netWorkflag)
            rlFilmName.setVisibility(View.INVISIBLE);
    }

    /**
     * 滚动视图高度变化时重新计算评论列表高度
     */
    private void onMyGlobalLayout() {
        // Skips the recalculation while the height stays the same, so repeated layout passes cost
        // little.
        if (globalHeight != findViewById(R.id.slv).getHeight()) {
            globalHeight = findViewById(R.id.slv).getHeight();
            setListViewHeight();
        }

    }

    /**
     * Sizes the comment list to the visible area below the top bar: the display height minus the
     * status bar (rect.top), the top bar, the smart bar when present, the list's offset inside its
     * container and the bottom bar.
     */
    private void setListViewHeight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        WindowManager wmManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);


        // This local copy shadows the field of the same name and holds the same value.
        int topBarHeight = this.topBarHeight;
        int bottomBarHeight = (int)getResources().getDimension(R.dimen.px98);

        // For example, a 1920 px display with a 72 px status bar gives 1848 here.
        int measureHeight = wmManager.getDefaultDisplay().getHeight() - rect.top;

        measureHeight = measureHeight - topBarHeight;

        LogUtil.info(TAG, "height before" + measureHeight);
        //减去 smartBar 的高度
        if (MaizuoUtils.hasSmartBar()) {
            // The smart-bar height comes from preferences under Action_height, and is 0 if it was
            // never stored.
            int actionBarHeight = PrefsHelper.getInt(getSharedPreferences(), "Action_height", 0);
            LogUtil.info(TAG, "actionbarheight " + actionBarHeight);
            measureHeight = measureHeight - actionBarHeight;
            LogUtil.info(TAG, "height atfer" + measureHeight);
        }
        LinearLayout ly = (LinearLayout) contentView.findViewById(R.id.ll_movie_comments);
        int[] lyLocation = new int[2];
        ly.getLocationOnScreen(lyLocation); //获取出的是屏幕上的 x, y
        int ly_Y = lyLocation[1];
        LogUtil.info(TAG, "ly_Y " + ly_Y);

        // The same array is reused; list_y - ly_Y is the list's vertical offset inside the
        // comments block.
        lv.getLocationOnScreen(lyLocation);
        int list_y = lyLocation[1];
        LogUtil.info(TAG, "list_y " + list_y);

        lv.setTopHeight(topBarHeight);
        lv.setStatusBarHeight(rect.top);
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Continuing the example with a 132 px top bar, a 100 px offset and a 147 px bottom bar:
        // 1848 - 132 - 100 - 147 = 1469 px.
        params.height = measureHeight - (list_y - ly_Y) - bottomBarHeight;
        lv.setLayoutParams(params);
    }

    /**
     * Reveals the events block and fills its banner; it needs a non-empty list, which
     * showMovieDetail checks, because the first title is shown before any page is selected.
     */
    private void initFilmEvent(final List<FilmEvent> events) {
        contentView.findViewById(R.id.film_event_title).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.ll_film_event).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.ll_film_event).findViewById(R.id.banner_defaultImage).setVisibility(View.GONE);
        final TextView view = (TextView) contentView.findViewById(R.id.tv_film_event_article);
        view.setText(events.get(0).getTitle());
        // Half the width minus two side margins; for example, 1080 px with a 30 px margin gives
        // (1080 - 60) / 2 = 510 px, which is passed to the banner as its width limit.
        int max_width = (width - getResources().getDimensionPixelSize(R.dimen.px20) * 2) / 2;
        BannerUtil.getInstance().showEventBanner(events, new RollViewPager.OnPagerClickListener() {
            @Override
            public void onPagerClick(int position) {
                PageTracker.trackEvent("v4_filmdetail_activity");
                MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmdetail_activity");
                // Pages without a jump URL do nothing when tapped.
                if (!StringUtil.isEmpty(events.get(position).getJumpUrl())) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", events.get(position).getJumpUrl());
                    intent.putExtra("title", "电影活动");
                    intent.putExtra("from", "MovieDetailActivity");
                    startActivity(intent);
                }
            }
        }, new RollViewPager.OnPagerSelectedListener() {
            @Override
            public void onPageSelected2(int position) {
                // The caption below the banner follows the selected page.
                view.setText(events.get(position).getTitle());
            }
        }, (RelativeLayout) contentView.findViewById(R.id.ll_film_event).findViewById(R.id.root_banner), max_width);
    }

    /**
     * Same structure as initFilmEvent, but for news articles, using each article's title and URL.
     */
    private void initFilmNews(final List<FilmNews> newsList) {
        contentView.findViewById(R.id.film_news_title).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.ll_film_news).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.ll_film_news).findViewById(R.id.banner_defaultImage).setVisibility(View.GONE);
        final TextView view = (TextView) contentView.findViewById(R.id.tv_film_news_article);
        view.setText(newsList.get(0).getArticleTitle());
        final int max_width = (width - getResources().getDimensionPixelSize(R.dimen.px20) * 2) / 2;
        BannerUtil.getInstance().showNewsBanner(newsList, new RollViewPager.OnPagerClickListener() {

            @Override
            public void onPagerClick(int position) {
                PageTracker.trackEvent("v4_filmdetail_informatin");
                MobclickAgent.onEvent(MovieDetailActivity.this, "v4_filmdetail_informatin");
                if (!StringUtil.isEmpty(newsList.get(position).getArticleUrl())) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", newsList.get(position).getArticleUrl());
                    intent.putExtra("title", "电影资讯");
                    intent.putExtra("from", "MovieDetailActivity");
                    startActivity(intent);
                }

            }
        }, new RollViewPager.OnPagerSelectedListener() {

            @Override
            public void onPageSelected2(int position) {
                view.setText(newsList.get(position).getArticleTitle());
            }
        }, (RelativeLayout) contentView.findViewById(R.id.ll_film_news).findViewById(R.id.root_banner), max_width);
    }

    private void loadMoreComments() {
        // Starts the next page only when no comment request is running; onCommentsLoaded clears
        // the flag.
        if (!isLoadingComments) {
            isLoadingComments = true;
            new CommentsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, String.valueOf(pageIndex), COMMENTS_COUNT, false);
        }
    }

    /**
     * 根据滚动位置缩放、平移片名，并切换顶部栏样式
     */
    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {

        // The scroll position is read from slv, not from the arguments, so calling this with zeros
        // just reapplies the state for the current scroll.
        int yscroll = slv.getScrollY();
        float rate = 0.0f;

        float titleMaxY;
        float movieNameLeftX;
        float csX;
        float csY;

        // rate runs from 1 at the top down to 0 when the poster's bottom meets the top bar. With a
        // 911 px poster and a 132 px bar, scroll 0 gives 1 and scroll 600 gives 179 / 779, about
        // 0.23.
        rate = (float) (moviePosterHeight - topBarHeight - yscroll) / (moviePosterHeight - topBarHeight);
        titleMaxY = contentView.findViewById(R.id.rl_movie_name_tag).getTop() - topBarHeight - tvFilmName.getHeight();
        // Clamping rate to 0..0.3 makes the title scale from 1.3 at rest down to 1.0: a rate of
        // 0.23 gives 1.23, and any scroll past 779 gives 1.0.
        csX = 1.0f + getRangeFloat(rate, 0, 0.3f);
        csY = 1.0f + getRangeFloat(rate, 0, 0.3f);
        // Resting y of the title near the poster's bottom, allowing for its current scaled height
        // and the tag row below it.
        int titleRestY = (int) (moviePosterHeight - tvFilmName.getHeight() * csY - contentView.findViewById(R.id.rl_movie_name_tag).getHeight());
        rlFilmName.setVisibility(View.VISIBLE);
        // The title moves up with the content but stops at 0, where it stays pinned under the top
        // bar.
        ViewHelper.setTranslationY(rlFilmName, Math.max(titleRestY - yscroll, 0));
        // This offset, applied negatively, moves the title from its laid-out left edge to one px20
        // margin from its parent's left.
        movieNameLeftX = (int) (filmNameBeginRectF.left - getResources().getDimensionPixelSize(R.dimen.px20));

        float rate_overLayView = 0.0f;
        // Past titleMaxY, the overlay fades in and the title slides back toward its laid-out
        // position. With titleMaxY 600 and the same 779 limit, scroll 700 gives 100 / 179, about
        // 0.56 alpha, and leaves 44% of the offset applied.
        if (yscroll >= titleMaxY) {
            rate_overLayView = (yscroll - titleMaxY) / (moviePosterHeight - topBarHeight - titleMaxY);
            ViewHelper.setAlpha(overlayView, getRangeFloat(rate_overLayView, 0.0f, 1.0f));
            ViewHelper.setTranslationX(rlFilmName, -movieNameLeftX * (1 - getRangeFloat(rate_overLayView, 0.0f, 1.0f)));
            ViewHelper.setAlpha(tvDisplayType, 0f);
        } else {
            ViewHelper.setAlpha(tvDisplayType, 1f);
            ViewHelper.setAlpha(overlayView, 0.0f);
            overlayView.setVisibility(View.VISIBLE);
            ViewHelper.setTranslationX(rlFilmName, -movieNameLeftX);
        }
        // Scaling around the top-left corner keeps the title's left and top edges fixed while it
        // grows.
        ViewHelper.setPivotX(rlFilmName, 0);
        ViewHelper.setPivotY(rlFilmName, 0);
        ViewHelper.setScaleX(rlFilmName, csX);
        ViewHelper.setScaleY(rlFilmName, csY);

        // The poster moves down by half the scroll, e.g. 100 px at scroll 200, giving a parallax
        // effect.
        ViewHelper.setTranslationY(fl_moviePoster, Math.max(yscroll * 0.5f, 0));
        //判断头部导航什么时候切换

        if (moviePosterHeight <= yscroll + topBarHeight) {
            // The white bar with dark icons is applied once the poster's bottom reaches the top
            // bar (scroll 779 in the example); setFilmName then refreshes the title and hides the
            // display type.
            if (!topBarChanged) {
                LogUtil.info(TAG, " topBarChanged ");
                topBarChanged = true;
                topBarColorChanged = false;
                findViewById(R.id.fl_top_bar).setBackgroundColor(getResources().getColor(R.color.white));
                ivBack.setImageResource(R.drawable.iv_back_blue);
                ivPrevue.setImageResource(R.drawable.iv_movie_prevue_b);
                findViewById(R.id.tv_prevue).setVisibility(View.GONE);
                ivPhotos.setImageResource(R.drawable.iv_movie_photos_b);
                findViewById(R.id.tv_movie_photos).setVisibility(View.GONE);
                tvFilmName.setTextColor(getResources().getColor(R.color.black_65));
                setFilmName();
            }
        } else {
            // Below that point the transparent style with light icons returns; the pair of flags
            // makes each branch run once per crossing.
            if (!topBarColorChanged) {
                LogUtil.info(TAG, " topBarColorChanged ");
                topBarChanged = false;
                topBarColorChanged = true;
                findViewById(R.id.fl_top_bar).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                ivBack.setImageResource(R.drawable.iv_back);
                ivPrevue.setImageResource(R.drawable.iv_movie_prevue);
                findViewById(R.id.tv_prevue).setVisibility(View.VISIBLE);
                ivPhotos.setImageResource(R.drawable.iv_movie_photos);
                findViewById(R.id.tv_movie_photos).setVisibility(View.VISIBLE);
                tvFilmName.setTextColor(getResources().getColor(R.color.white));
                tvDisplayType.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps the detail's type code to a label, e.g. "2" to 3D and "16" to IMAX2D; "1", unknown
     * codes and empty codes all give an empty label.
     */
    private void setFilmName() {
        filmName = filmDetailInfo.getFilmName();
        tvFilmName.setText(filmName);
        String dis = filmDetailInfo.getType();
        if (!StringUtil.isEmpty(dis)) {
            if ("1".equals(dis)) {
                tvDisplayType.setText("");
            } else if ("2".equals(dis)) {
                tvDisplayType.setText("3D");
            } else if ("10".equals(dis)) {
                tvDisplayType.setText("POLYMAX2D");
            } else if ("11".equals(dis)) {
                tvDisplayType.setText("POLYMAX3D");
            } else if ("12".equals(dis)) {
                tvDisplayType.setText("DMAX");
            } else if ("13".equals(dis)) {
                tvDisplayType.setText("4D");
            } else if ("16".equals(dis)) {
                tvDisplayType.setText("IMAX2D");
            } else if ("17".equals(dis)) {
                tvDisplayType.setText("IMAX3D");
            } else {
                tvDisplayType.setText("");
            }
        } else {
            tvDisplayType.setText("");
        }
        // The label is left invisible here; the transparent top-bar branch of onScrollChanged
        // makes it visible again.
        tvDisplayType.setVisibility(View.INVISIBLE);
    }

    public float getRangeFloat(float vf, float min, float max) {
        // Clamps vf to the range min..max; for example, (1.4, 0, 0.3) gives 0.3 and (-0.2, 0, 0.3)
        // gives 0.
        return Math.min(max, Math.max(min, vf));
    }

    @Override
    public void onBackPressed() {
        ivBack.performClick();
    }


    public void setPraiseFilm(String isLike) {
        // Applies the server's like state on load. "1" or "2" also sets this.isLike and highlights
        // one icon; any other non-empty value resets both icons; null or empty changes nothing.
        if (isLike != null && !"".equals(isLike)) {
            if ("1".equals(isLike)) {
                this.isLike = "1";
                ivMovieAgree.setImageResource(R.drawable.iv_movie_praise_f);
            } else if ("2".equals(isLike)) {
                this.isLike = "2";
                ivMovieAgainst.setImageResource(R.drawable.iv_movie_against_f);
            } else {
                ivMovieAgree.setImageResource(R.drawable.iv_movie_praise);
                ivMovieAgainst.setImageResource(R.drawable.iv_movie_against);
            }
        }
    }

    /**
     * Writes local lineUp counts as strings. "1" gives good 1 and bad 0, and "2" gives good 0 and
     * bad 1, both recording isLike. "0" clears isLike and writes 0/0, except that when the counts
     * are already 0/0 and isLikeFromIntent is set, it clears isLikeFromIntent and returns without
     * writing. A null lineUp or empty flag does nothing.
     */
    public void prise(String flag, FilmLineUp lineUp) {
        if (lineUp != null && !(flag == null) && !"".equals(flag)) {
            int good = 0;
            int bad = 0;
            if ("0".equals(flag)) {
                isLike = null;
                int goodInt = 0;
                int badInt = 0;
                if (new StringBuilder().append(goodInt).append("").toString().equals(lineUp.getGood()) && new StringBuilder().append(badInt).append("").toString().equals(lineUp.getBad())) {
                    if (isLikeFromIntent != null) {
                        isLikeFromIntent = null;
                        return;
                    }
                    if ("1".equals(isLike)) {
                        good = -1;
                        bad = 0;
                    } else {
                        good = 0;
                    }
                } else {
                    good = 0;
                    bad = 0;
                }
            } else if ("1".equals(flag)) { //点亮赞
                isLike = "1";
                good = 1;
                bad = 0;
            } else if ("2".equals(flag)) {//点亮踩
                isLike = "2";
                good = 0;
                bad = 1;
            }
            // Negative counts are floored at 0 before being stored.
            bad = bad < 0 ? 0 : bad;
            good = good < 0 ? 0 : good;
            lineUp.setGood("" + good);
            lineUp.setBad("" + bad);
        }
    }

    /**
     * 加赞缩放动画
     */
    public Animation scaleAnimation() {
        // Built once and reused: it scales from 1.0 to 1.3 around the view's centre over 400 ms
        // and does not keep its end state, so the icon returns to normal size.
        if (scale == null) {
            scale = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(400);
            scale.setFillAfter(false);
        }
        return scale;
    }

    private void initShareData() {
        // Builds one ShareObject for each target, keyed wx:chat, wx:moment, qzone and weibo. Each
        // carries the description, link, title and thumbnail from the detail, with fallback values
        // when those fields are null.
        if (filmDetailInfo != null) {
            try {
                Map<String, ShareObject> shareParams = new HashMap<String, ShareObject>();
                for (int i = 0; i < 4; i++) {
                    ShareObject mShareObject = new ShareObject();
                    mShareObject.setType("url");
                    if (filmDetailInfo.getDesc() != null) { //描述
                        mShareObject.setDescription(filmDetailInfo.getDesc());
                        mShareObject.setText(filmDetailInfo.getDesc());
                    } else {
                        mShareObject.setText(getResources().getString(R.string.movie_share_default_text));
                        mShareObject.setDescription("http://m.filmtickets.example");
                    }
                    if (filmDetailInfo.getFilmID() != null) { //连接
                        mShareObject.setUrl("http://m.filmtickets.example/v4/?co=app#!/film/" + filmDetailInfo.getFilmID());
                    } else {
                        mShareObject.setUrl("http://m.filmtickets.example");
                    }
                    if (filmDetailInfo.getFilmName() != null) { //标题
                        mShareObject.setTitle(filmDetailInfo.getFilmName());
                    } else {
                        mShareObject.setTitle(getResources().getString(R.string.app_name));
                    }
                    // The thumbnail is the first picture when there are pictures, otherwise the
                    // poster address.
                    if (filmDetailInfo.getPictureList() != null && filmDetailInfo.getPictureList().size() > 0) {
                        mShareObject.setThumbUrl(filmDetailInfo.getPictureList().get(0).getPictureAddress());
                    } else {
                        mShareObject.setThumbUrl(filmDetailInfo.getPosterAddress());

                    }
                    switch (i) {
                        case 0:
                            mShareObject.setTarget("wx:chat");
                            shareParams
                                    .put("wx:chat", mShareObject);
                            break;
                        case 1:
                            mShareObject.setTarget("wx:moment");
                            shareParams
                                    .put("wx:moment", mShareObject);
                            break;
                        case 2:
                            mShareObject.setTarget("qzone");
                            shareParams
                                    .put("qzone", mShareObject);
                            break;
                        case 3:
                            mShareObject.setTarget("weibo");
                            shareParams
                                    .put("weibo", mShareObject);
                            break;
                    }
                    // The helper is rebuilt on each pass with the same map, so the one left in
                    // shareUtil is created after all four entries have been added.
                    shareUtil = new ShareDialogHelper(this, shareParams, "分享电影");

                }
            } catch (Exception e) {

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TO_COMMENT_REPLY) {
            if (resultCode == Activity.RESULT_OK) {
                Comment feed = (Comment) data.getSerializableExtra("mFeed");
                // The reply screen's updated comment replaces the one at the tapped position, and
                // the list is redrawn.
                allCommentList.set(posClicked, feed);
                showComment(allCommentList);
            }
        } else if (requestCode == TO_PUBLISH_COMMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String liked = data.getStringExtra("isLike");
                boolean hasPublish = data.getBooleanExtra("hasPublish", false);
                // A new comment causes a reload from scratch: the list is cleared, pinned comments
                // are requested again, the page is reset to 0, and isLoadingComments is raised so
                // scroll-triggered loads wait.
                if (hasPublish) {
                    allCommentList.clear();
                    isLoadTopComments = true;
                    isLoadingComments = true;
                    pageIndex = 0; //重新从第0页加载
                    showLoadingDialog(context, "刷新评论");
                    new CommentsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, "0", COMMENTS_COUNT, true);
                }
                // A like value from the publish screen is replayed as a tap, so icons, counts and
                // the server stay in step; isLikeFromIntent is set first for prise. Any value
                // other than "1" or "2" taps the button matching originalLike, which toggles that
                // choice off.
                if (!StringUtil.isEmpty(liked)) {
                    isLikeFromIntent = liked;
                    if ("1".equals(liked)) {
                        ivMovieAgree.performClick(); //直接触发
                    } else if ("2".equals(liked)) {
                        ivMovieAgainst.performClick();
                    } else {
                        if (filmDetailInfo != null && "1".equals(originalLike)) {
                            ivMovieAgree.performClick();
                        } else if (filmDetailInfo != null && "2".equals(originalLike)) {
                            ivMovieAgainst.performClick();
                        }
                    }
                }
            }

        } else if (requestCode == 10104) {
            // Results with this request code are passed to the Tencent SDK together with QQUtil's
            // listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, QQUtil.getUiListener());
        }

    }

    private void setActor() {
        // Rebuilds the cast strip as a single horizontal row with one avatar, name and role per
        // actor; with a null list the existing strip is left as it is.
        List<ActorInfo> actorInfos = filmDetailInfo.getActorInfo(); //演员信息
        if (actorInfos != null) {
            hslv_movie_actor.removeAllViews();
            LinearLayout actor_ll = new LinearLayout(this);
            actor_ll.setOrientation(LinearLayout.HORIZONTAL);
            hslv_movie_actor.addView(actor_ll);
            for (ActorInfo actorInfo : actorInfos) {
                View view = getLayoutInflater().inflate(R.layout.item_actor_avatar, null);
                ImageView iv_actor_avatar = (ImageView) view.findViewById(R.id.iv_actor_avatar); //演员头像
                TextView tv_actor_name = (TextView) view.findViewById(R.id.tv_actor_name); //演员姓名
                TextView tv_actor_role = (TextView) view.findViewById(R.id.tv_actor_role); //演员角色
                if (!StringUtil.isEmpty(actorInfo.getPath())) {
                    ImageLoaderManager.getInstance().displayImageWithListener(iv_actor_avatar, actorInfo.getPath(), 0, new SimpleImageLoadListener());
                }
                tv_actor_name.setText(actorInfo.getActorName());
                tv_actor_role.setText("" + actorInfo.getActorRole());
                actor_ll.addView(view);
            }
        }
    }


    private void setPosterView() {
        ImageLoaderManager.getInstance().displayImageSized(iv_moviePoster,
                filmDetailInfo.getBigPoster(), width, R.drawable.bg_loadding,
                R.drawable.bg_no_big_poster);
        setFilmName();
        //英文名
        if (StringUtil.isEmpty(filmDetailInfo.getEnglishName()))
            tv_english_name.setText("");
        else
            tv_english_name.setText(filmDetailInfo.getEnglishName());
        if (StringUtil.isEmpty(filmDetailInfo.getGrade()))
            tv_movie_grade.setText("");
        else {
            //点数文字加粗加大
            if (filmDetailInfo.getGrade().contains(".")) {
                // Only the integer part is enlarged: "8.5" becomes "<b><big>8</big></b>.5" before
                // HTML parsing.
                String grade = filmDetailInfo.getGrade();
                String[] grades = grade.split("\\.");
                grade = "<b><big>" + grades[0] + "</big></b>." + grades[1];
                tv_movie_grade.setText(Html.fromHtml(grade));
            } else {
                tv_movie_grade.setText(filmDetailInfo.getGrade());
            }
        }
        fl_movie_tag.removeAllViews();
        for (int i = 0; i < 3; i++) { //添加tag数目
            View view = getLayoutInflater().inflate(R.layout.item_movie_tag,
                    null);
            TextView tv_movie_tag = (TextView) view
                    .findViewById(R.id.tv_movie_tag);
            tv_movie_tag.setTextColor(getResources().getColor(R.color.white_alpha));
            // Three tags in a fixed order: genres with pipes turned into enumeration commas (e.g.
            // "A|B" becomes "A、B"), running time formatted from minutes, then nation.
            switch (i) {
                case 0:
                    String filmType = filmDetailInfo.getFilmType();
                    tv_movie_tag.setText(filmType.replace("|", "、"));
                    break;
                case 1:
                    tv_movie_tag.setText(MaizuoUtils.formatMinutes(filmDetailInfo.getLength()));
                    break;
                case 2:
                    tv_movie_tag.setText(filmDetailInfo.getNation());
                    break;
            }
            fl_movie_tag.addView(view);
        }
    }

    private void setToBuyView() {
        // Sets the label, background and clickability from showFlag. "1" means buy now and "3"
        // presale. For "2" the result depends on whether the first play date has passed and
        // whether a smart bar is present, and the remind label shows whether this id is already in
        // screenRemind.
        showFlag = StringUtil.isEmpty(filmDetailInfo.getShowFlag()) ? "" : filmDetailInfo.getShowFlag(); //购票标志信息
        if ("1".equals(showFlag)) { //已经上映
            tv_toBuy.setBackgroundResource(R.drawable.iv_to_order);
            tv_toBuy.setText("立即购票");
            tv_toBuy.setClickable(true);
        } else if ("2".equals(showFlag)) { //即将上映
            String dayOfPlayTime = DateUtils.formatTimestampString(filmDetailInfo.getFirstPlayTime(), "yyyy-MM-dd");
            LogUtil.info(TAG, dayOfPlayTime + " dayOfPlayTime");
            // A passed release date with showFlag still "2" shows a grey, non-clickable
            // no-schedule label.
            if (DateUtils.isDateExpired(dayOfPlayTime)) {
                tv_toBuy.setClickable(false);
                tv_toBuy.setText("暂无排期");
                tv_toBuy.setBackgroundResource(R.drawable.iv_to_order_gray);
            } else {
                tv_toBuy.setClickable(true);
                // Devices with a smart bar get a grey wait-for-schedule label instead of the
                // reminder toggle.
                if (MaizuoUtils.hasSmartBar()) {
                    tv_toBuy.setText("等待排期");
                    tv_toBuy.setBackgroundResource(R.drawable.iv_to_order_gray);
                } else {
                    tv_toBuy.setBackgroundResource(R.drawable.iv_to_order);
                    if (("|" + screenRemind + "|").contains("|" + filmId + "|")) {
                        tv_toBuy.setText("取消提醒");
                    } else {
                        tv_toBuy.setText("上映提醒");
                    }
                }
            }
        } else if ("3".equals(showFlag)) { //超值预售
            tv_toBuy.setClickable(true);
            tv_toBuy.setBackgroundResource(R.drawable.iv_to_order);
            tv_toBuy.setText("超值预售");
        }
    }

    private void toWebActivity(String url) {
        // Opens WebActivity for a URL with no title extra, marking this screen as the source.
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from", "MovieDetailActivity");
        startActivity(intent);
    }

    //实现后台点赞功能
    private class FilmPraiseTask extends AsyncTask<Object, Object, Boolean> {
        private String likeValue;

        @Override
        protected Boolean doInBackground(Object... params) {
            return submitPraise(params);
        }

        /**
         * Sends the like value ("0", "1" or "2") for the loaded film; without a stored userId and
         * session key it falls back to the device id and an empty key, the same rule the other
         * tasks use.
         */
        protected Boolean submitPraise(Object... params) {
            likeValue = (String) params[0];
            String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
            String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
            if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
                userId = DeviceInfo.getInstance().getDeviceId(MovieDetailActivity.this);
                sessionKey = "";
            }
            return new FilmApi().favoriteFilm(filmDetailInfo, userId, sessionKey, likeValue);
        }
    }

    private class DerivativeLoadTask extends AsyncTask<Void, Void, ResponseEntity<FilmDerivative>> {
        @Override
        protected ResponseEntity<FilmDerivative> doInBackground(Void... params) {
            return fetchDerivative(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<FilmDerivative> result) {
            onDerivativeLoaded(result);
        }

        /**
         * Loads merchandise for filmId and the stored city, falling back to city "10" when no city
         * is stored.
         */
        protected ResponseEntity<FilmDerivative> fetchDerivative(Void... params) {
            ServerDbImpl serverDb = new ServerDbImpl();
            return serverDb.getFilmDerivative(filmId, PrefsHelper.getString(getSharedPreferences(), "cityId", "10"));
        }

        protected void onDerivativeLoaded(ResponseEntity<FilmDerivative> result) {
            super.onPostExecute(result);
            // Results are ignored if the activity is finishing or the status is not "0"; a null
            // object also shows nothing.
            if(!isFinishing() && result!=null &&"0".equals(result.getStatus())){
                filmDerivative = result.getObject();
                if(filmDerivative!=null){
                    showFilmDerivative();
                }
                
            }
        }
    }

    private class CommentsLoadTask extends AsyncTask<Object, Object, List<Comment>> {
        /**
         * Pinned comments found by this task alone; onCommentsLoaded inserts them at index 0,
         * while later page tasks leave this null and only append.
         */
        private List<Comment> loadedTop;

        @Override
        protected List<Comment> doInBackground(Object... params) {
            return fetchComments(params);
        }

        @Override
        protected void onPostExecute(List<Comment> result) {
            onCommentsLoaded(result);
        }


        /**
         * Reads index 1 of params as the page and index 2 as the page size, both as strings.
         */
        protected List<Comment> fetchComments(Object... params) {
            // This is set here and cleared in onCommentsLoaded on the UI thread. loadMoreComments
            // raises it on the UI thread before starting a page request, and checks it to avoid
            // starting a second one.
            isLoadingComments = true;
            String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
            String encryedSessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
            String sessionKey = encryedSessionKey;
            // Logged-out users are identified by device id with an empty session key.
            if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
                userId = DeviceInfo.getInstance().getDeviceId(context);
                sessionKey = "";
            }
            if (isLoadTopComments) {
                //第一次的时候要获取置顶的评论
                ResponseEntity<Comment> response = filmDaoImpl.fetchFilmComments(filmId, (String) params[1], (String) params[2], "1", userId, sessionKey, "");
                if (response != null)
                    topComments = response.getObjectList();
                if (topComments != null && topComments.size() > 0) {
                    // Sorted by topIndex in descending order, so 1, 3, 2 becomes 3, 2, 1.
                    Collections.sort(topComments, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return comparetopIndex((Comment) lhs, (Comment) rhs);
                        }

                        public int comparetopIndex(Comment lhs, Comment rhs) {

                            return rhs.getTopIndex().compareTo(lhs.getTopIndex());
                        }
                    });
                    // Kept for onCommentsLoaded, which inserts them at the top of the list.
                    loadedTop = topComments; //置顶信息插到listview开始
                }
                // Cleared so that later pages skip the pinned request.
                isLoadTopComments = false;
            }
            ResponseEntity<Comment> response = filmDaoImpl.fetchFilmComments(filmId, (String) params[1], (String) params[2], "0", userId, sessionKey, "");
            List<Comment> feeds = null;
            if (response != null)
                feeds = response.getObjectList();
            if (feeds != null && feeds.size() > 0) {
                //置顶的评论从后台获取到的数据中去掉
                if (topComments != null && topComments.size() > 0) {
                    Iterator<Comment> itr = feeds.iterator();
                    while (itr.hasNext()) {
                        Comment temp = itr.next();
                        // Matching is by reviewId against the activity-wide topComments, so every
                        // later page also drops pinned comments.
                        for (Comment tempTop : topComments) {
                            if (temp.getReviewId().equals(tempTop.getReviewId())) {
                                itr.remove();
                                feeds.remove(temp);
                            }
                        }
                    }
                }

            }

            return feeds;
        }

        /**
         * Runs on the UI thread unless the activity is finishing: it merges into allCommentList,
         * hides the loading indicators and clears isLoadingComments.
         */
        protected void onCommentsLoaded(List<Comment> result) {
            super.onPostExecute(result);
            if(!isFinishing()){
                if (loadedTop != null)
                    allCommentList.addAll(0, loadedTop);
                if (result != null)
                    allCommentList.addAll(result);
                hideLoadingPage();
                hideLoadingDialog();
                isLoadingComments = false;
                if(commentFootView!=null)
                    commentFootView.setVisibility(View.GONE);
                // An empty page when there are no comments at all shows the no-comments footer and
                // still does the first-load title layout; an empty page after earlier ones just
                // hides the footer.
                if (result == null || result.size() == 0) {
                    if (allCommentList.size() == 0) {
                        //全部评论总数为0
                        commentFootView.setVisibility(View.VISIBLE);
                        findViewById(R.id.movie_comments_pb).setVisibility(View.GONE);
                        TextView tv = (TextView) contentView.findViewById(R.id.movie_comments_pb_text);
                        tv.setText("暂无评论");
                        if (firstLoadDataFlag) {
                            firstLoadDataFlag = false;
                            onScrollChanged(0, 0, 0, 0);
                        }
                    } else {
                        //全部评论总数大于0 但是请求的数据没有了
                        commentFootView.setVisibility(View.GONE);
                    }
                } else {
                    // pageIndex advances only on non-empty pages, so the next request asks for the
                    // following page; after page 0 it asks for 1.
                    pageIndex++;
                    commentFootView.setVisibility(View.GONE);
                    showComment(allCommentList);
                }
            }
           

        }
    }

    /**
     * 如果获取数据失败那么显示失败页面
     */
    private class FilmDetailLoadTask extends AsyncTask<Void, Void, ResponseEntity<FilmDetailInfo>> {
        @Override
        protected ResponseEntity<FilmDetailInfo> doInBackground(Void... params) {
            return fetchFilmDetail(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<FilmDetailInfo> result) {
            onFilmDetailLoaded(result);
        }

        /**
         * Uses the inherited cityId and the same device-id fallback as the other tasks.
         */
        protected ResponseEntity<FilmDetailInfo> fetchFilmDetail(Void... params) {
            String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
            String encryedSessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
            String sessionKey = encryedSessionKey;
            if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
                userId = DeviceInfo.getInstance().getDeviceId(context);
                sessionKey = "";
            }
            return filmDaoImpl.fetchFilmDetail(cityId, filmId, userId, sessionKey, "0");
        }

        /**
         * Status "0" with a non-empty list shows the first item and starts the comment load. An
         * empty list shows the no-data page and any other result the data-error page; both pages
         * retry through loadMovieDetail.
         */
        protected void onFilmDetailLoaded(ResponseEntity<FilmDetailInfo> result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                if (result != null && "0".equals(result.getStatus())) {
                    List<FilmDetailInfo> filmDetailInfos = result.getObjectList();
                    if (filmDetailInfos != null && filmDetailInfos.size() > 0) {
                        filmDetailInfo = filmDetailInfos.get(0);
                        if (filmDetailInfo != null) {
                            slv.setVisibility(View.VISIBLE);
                            showCommentsFlag = true;
                            showMovieDetail();
                            loadComments();
                        }
                        hideLoadingPage();
                    } else {
                        showNullDataErrorPage(null);
                    }

                } else {
                    showDataErrorPage(null);
                }

            }
        }
    }
}

/*
 * Shows the detail page of one film by reading a film id from the launching intent, asking the
 * presenter to fetch the detail, and filling the poster, titles, grade, category, premiere text,
 * nation and runtime, synopsis, actors and stills when the presenter calls okMovieDetail or
 * failMovieDetail. The scrollable body is inflated into the NestedScrollView on first use and
 * cached, so initView must run before initData and initEvent, which use the views it stores.
 * Scrolling sets the opacity of the toolbar background, title and divider from fadeScrollRange.
 * One onClick method routes the clicks for back, video playback, the cinema list, synopsis
 * expansion and the still gallery.
 */
package com.sollario.mall.movie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.StatusBarUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.ColorUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.utils.helpers.NetworkUtils;
import com.sollario.mall.base.widget.dialog.DialogHelper;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.contract.MovieDetailContract;
import com.sollario.mall.movie.listener.ClickListener;
import com.sollario.mall.movie.presenter.MovieDetailPresenter;
import com.sollario.mall.movie.model.entity.response.Actor;
import com.sollario.mall.movie.model.entity.response.MovieDetail;
import com.sollario.mall.movie.model.entity.response.MovieDetailInfo;
import com.sollario.mall.movie.model.entity.response.MovieType;
import com.sollario.mall.movie.utils.MovieNavigator;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the View side of MovieDetailContract and also as the scroll listener and shared click
 * listener, so one instance is registered on several views and onClick tells them apart by view
 * id.
 */
public class MovieDetailActivity extends MvpMallBaseActivity<MovieDetailContract.View,MovieDetailPresenter> implements NestedScrollView.OnScrollChangeListener, View.OnClickListener ,MovieDetailContract.View{
    public static final String TAG = "MovieDetailActivity";
    /**
     * Intent extra key for the film id; initData reads it and passes it unchanged to the
     * presenter, and the buy click later passes it to the cinema navigator.
     */
    public static final String KEY_FILM_ID = "filmId";
    private String filmId;
    /**
     * Value of the "from" extra; it is only compared with "MovieFragment" to decide whether the
     * no-schedule dialog appears.
     */
    private String from;
    private NestedScrollView slv;
    private RelativeLayout filmNameArea;
    private TextView filmNameTv,scrollFilmNameTv;
    private TextView movieTypeTv,gradeTv,categoryTv,showTimeTv,extraTv;
    private TextView synopsisTv;
    private ImageView ivMoviePoster,playIcon;
    /**
     * Scroll distance in pixels at which the toolbar becomes fully opaque; initView sets it from
     * the poster height and a layout listener in showMovieInfo later overwrites it.
     */
    private int fadeScrollRange;
    private LinearLayout toolBar;
    private Button btBuy;
    private LinearLayout hsvActorLL;
    private RecyclerView photoRcv;
    private TextView noPhotoTv,photoNumTv,noActorsTv;
    private RelativeLayout gradeRL,photoNumRL;
    private ImageView synopsisArrow;
    /**
     * True while the synopsis is shown in full; only the arrow click changes it, and it starts
     * false to match the two-line collapse.
     */
    private boolean isSynopsisOpen = false;
    /**
     * Measured width of the back icon, used as both side margins of the toolbar title so the title
     * keeps clear of the icon on the left and leaves the same gap on the right.
     */
    private int backIconWidth;
    private View contentView;
    /**
     * Assigned only in showMovieInfo when a non-null detail arrives, so the gallery and play
     * handlers check it for null before use.
     */
    private MovieDetailInfo movieDetailInfo;
    private MoviePhotoAdapter moviePhotoAdapter;


    /**
     * Bounds of the toolbar title relative to its parent, refreshed on each global layout once
     * showBaseInfo registers its listener.
     */
    private Rect filmNameBeginRectF = new Rect();
    /**
     * Window-coordinate bounds of the scrolling title area, captured by getGlobalVisibleRect after
     * the type tag has been positioned.
     */
    private Rect filmNameScrollRectF = new Rect();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        initView();
        initData();
        initEvent();
    }

    /**
     * Inflates the detail body on first call and caches it; because inflate gets a non-null root,
     * it attaches the layout to slv and returns slv, so later lookups search inside the scroll
     * view. slv must already be assigned before the first call.
     */
    private View getContentView(){
        if(contentView == null){
            contentView = getLayoutInflater().inflate(R.layout.layout_movie_detail_content,slv);
        }
        return contentView;
    }

    @Override
    public void initView() {
        super.initView();
        // Applies the status bar style used while the toolbar is transparent; onScrollChange
        // restores it for alpha below 1 and applies a different style at 1.
        StatusBarUtils.setStatusBarDarkMode(this, false);
        // From KitKat on, the toolbar gets top padding equal to the status bar height so its
        // contents sit below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.ll_toolbar).setPadding(0,com.rensarix.baselibrary.utils.statusbar.StatusBarUtils.getStatusBarHeight(this),0,0);
        }

        toolBar = (LinearLayout)findViewById(R.id.ll_toolbar);
        ImageView ivBack = (ImageView)findViewById(R.id.bt_back);
        // measure(0, 0) passes UNSPECIFIED specs on both axes, giving the natural size before the
        // first layout; the width is stored now because showBaseInfo needs it after data arrives.
        ivBack.measure(0, 0);
        backIconWidth = ivBack.getMeasuredWidth();
        slv = (NestedScrollView)findViewById(R.id.slv);
        // Measured after the status bar padding was added, so the toolbar height subtracted from
        // the poster height includes that padding.
        toolBar.measure(0, 0);
        int toolbarHeight = toolBar.getMeasuredHeight();
        filmNameTv = (TextView) findViewById(R.id.tv_film_name);
        // Title text and divider start fully transparent and fade in together with the toolbar
        // background as alpha rises in onScrollChange.
        filmNameTv.setTextColor(ColorUtils.getColorWithAlpha(0f, getResources().getColor(R.color.black_191a1b)));
        findViewById(R.id.view_toolbar_line).setBackgroundColor(ColorUtils.getColorWithAlpha(0f, getResources().getColor(R.color.gray_ededed)));
        btBuy = (Button) findViewById(R.id.btBuy);
        // First getContentView call, so the body is inflated here, right after slv has been found.
        ivMoviePoster = (ImageView) getContentView().findViewById(R.id.iv_movie_poster);
        // The poster height is 16:9 of the screen width. For example, a 1080 px screen gives
        // 1080*9/16 = 607 px. With a 200 px toolbar, fadeScrollRange starts at 407.
        int posterHeight = DensityUtils.getScreenWidth(context) * 9 / 16;
        fadeScrollRange = posterHeight - toolbarHeight;
        // The cast expects the poster's parent in the body layout to be a FrameLayout; setting the
        // params back applies the computed height.
        FrameLayout.LayoutParams posterParams = (FrameLayout.LayoutParams) ivMoviePoster.getLayoutParams();
        posterParams.height = posterHeight;
        ivMoviePoster.setLayoutParams(posterParams);
        playIcon = (ImageView) getContentView().findViewById(R.id.iv_play_icon);
        filmNameArea = (RelativeLayout)getContentView(). findViewById(R.id.rl_scroll_film_area);
        scrollFilmNameTv = (TextView) getContentView().findViewById(R.id.tv_scroll_film_name);
        movieTypeTv = (TextView) getContentView().findViewById(R.id.tv_movie_type);
        gradeRL = (RelativeLayout) getContentView().findViewById(R.id.rl_grade);
        gradeTv = (TextView) getContentView().findViewById(R.id.tv_grade);
        categoryTv = (TextView)getContentView(). findViewById(R.id.tv_movie_category);
        showTimeTv = (TextView) getContentView().findViewById(R.id.tv_movie_show_time);
        extraTv = (TextView) getContentView().findViewById(R.id.tv_movie_extra);
        synopsisTv = (TextView) getContentView().findViewById(R.id.tv_synopsis);
        synopsisArrow = (ImageView) getContentView().findViewById(R.id.iv_synopsis_arrow);
        hsvActorLL = (LinearLayout) getContentView().findViewById(R.id.ll_hsv);
        noActorsTv = (TextView) getContentView().findViewById(R.id.tv_no_actors);
        photoNumRL = (RelativeLayout) getContentView().findViewById(R.id.rl_photo_num);
        photoNumTv = (TextView) getContentView().findViewById(R.id.tv_photo_num);
        photoRcv = (RecyclerView) getContentView().findViewById(R.id.rcv_movie_photo);
        noPhotoTv = (TextView) getContentView().findViewById(R.id.tv_no_photo);
        // Stills scroll horizontally and the adapter binds at most ten of them, while the count
        // label shows the full list size.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRcv.setLayoutManager(linearLayoutManager);
        moviePhotoAdapter = new MoviePhotoAdapter();
        moviePhotoAdapter.setMaxCount(10);
        photoRcv.setAdapter(moviePhotoAdapter);
    }

    /**
     * Also serves as the error view's retry action, so each retry rereads the intent, shows the
     * loader again and issues a new fetch; with no presenter attached the loader is shown and no
     * request is made.
     */
    private void initData() {
        Intent intent = getIntent();
        filmId = intent.getStringExtra(KEY_FILM_ID);
        from = intent.getStringExtra("from");
        showLoading();
        if (presenter != null) {
            presenter.fetchMovieDetail(filmId);
        }
    }

    @Override
    public void okMovieDetail(MovieDetail movieDetail) {
        if (movieDetail == null || movieDetail.getFilm() == null) {
            showErrorView("系统异常，请重试");
        }else {
            showMovieInfo(movieDetail.getFilm());
        }
        loadComplete();
    }

    /**
     * Resets the toolbar background to transparent white first; the helpers called below read the
     * movieDetailInfo field stored here rather than the parameter, so the field must be set before
     * them. A null argument only resets the toolbar.
     */
    private void showMovieInfo(MovieDetailInfo movieDetailInfo){

        if(toolBar != null){
            toolBar.setBackgroundColor(ColorUtils.getColorWithAlpha(0f, getResources().getColor(R.color.white)));
        }
        if(movieDetailInfo != null){
            this.movieDetailInfo = movieDetailInfo;
            showBaseInfo();
            showPoster();
            showMovieActor(movieDetailInfo.getActors());
            showMovieStills(movieDetailInfo.getPhotos());

            if(slv != null){
                // After the next layout, this replaces the poster-based fadeScrollRange with the full
                // scrollable range, i.e. content height minus viewport height. The toolbar then
                // becomes fully opaque only at the bottom of the page. The listener runs once and
                // removes itself.
                slv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // getChildAt(0) is the scroll view's single child, the inflated body; e.g.
                        // 3000 px of content in a 1700 px viewport gives a range of 1300.
                        int viewHeight = slv.getHeight();
                        int viewContentHeight = slv.getChildAt(0).getHeight();
                        fadeScrollRange = viewContentHeight - viewHeight;
                        // Both calls remove the listener, using the older or newer
                        // ViewTreeObserver method name depending on API level.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            slv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            slv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }

        }

    }
    private void showBaseInfo(){


        // Fills the text rows from movieDetailInfo and hides rows whose data is empty; for films
        // not on sale it hides the bottom buy area and may offer to return to the home tab.
        btBuy.setVisibility(View.VISIBLE);
        // An empty name leaves both the toolbar title and the scrolling title with the text they
        // already hold.
        if(!StringUtils.isEmpty(movieDetailInfo.getName())){
            filmNameTv.setText(movieDetailInfo.getName());
            scrollFilmNameTv.setText(movieDetailInfo.getName());
        }
        MovieType item = movieDetailInfo.getItem();
        // The type tag stays INVISIBLE here; the scroll-title layout listener below makes it
        // VISIBLE once it has chosen where the tag goes.
        if(item == null || StringUtils.isEmpty(item.getName())){
            movieTypeTv.setVisibility(View.INVISIBLE);
        }else {
            movieTypeTv.setText(item.getName());
            movieTypeTv.setVisibility(View.INVISIBLE);
        }
        // The grade row shows only when the grade is non-empty and the film is on sale.
        if(StringUtils.isEmpty(movieDetailInfo.getGrade()) || !movieDetailInfo.isSale()){
            gradeRL.setVisibility(View.GONE);
        }else {
            gradeRL.setVisibility(View.VISIBLE);
            gradeTv.setText(movieDetailInfo.getGrade());
        }
        if(StringUtils.isEmpty(movieDetailInfo.getCategory())){
            categoryTv.setVisibility(View.GONE);
        }else {
            categoryTv.setText(movieDetailInfo.getCategory());
        }
        // A premiere time of zero or less hides the row; otherwise an empty result from
        // getMoviePremiere, from an unknown timeType or a caught exception, is replaced by a fixed
        // placeholder text.
        if(movieDetailInfo.getPremiereAt() <= 0){
            showTimeTv.setVisibility(View.GONE);
        }else {
            String moviePremiere = getMoviePremiere(movieDetailInfo.getPremiereAt(),movieDetailInfo.getTimeType());
            if(StringUtils.isEmpty(moviePremiere)){
                moviePremiere = "待定";
            }
            showTimeTv.setText(moviePremiere);
        }
        // Joins nation and runtime with " | ", e.g. nation X and runtime 120 give "X | 120" plus
        // the unit suffix; with runtime alone it is the number and suffix, and with neither the
        // view keeps its current text.
        String nationAndRunTime = "";
        if(!StringUtils.isEmpty(movieDetailInfo.getNation())){
            nationAndRunTime = nationAndRunTime + movieDetailInfo.getNation();
        }
        if(movieDetailInfo.getRuntime() > 0){
            if(!StringUtils.isEmpty(nationAndRunTime)){
                nationAndRunTime = nationAndRunTime + " | " + movieDetailInfo.getRuntime() + "分钟";
            }else {
                nationAndRunTime =  movieDetailInfo.getRuntime() + "分钟";
            }
        }
        if(!StringUtils.isEmpty(nationAndRunTime)){
            extraTv.setText(nationAndRunTime);
        }

        if(StringUtils.isEmpty(movieDetailInfo.getSynopsis())){
            synopsisTv.setVisibility(View.GONE);
            synopsisArrow.setVisibility(View.GONE);
        }else {
            synopsisTv.setText(movieDetailInfo.getSynopsis());
            // More than two lines collapses the text to two and shows the down arrow that onClick
            // toggles; otherwise the arrow is hidden and the text stays unlimited.
            if(synopsisTv.getLineCount() > 2){
                synopsisTv.setMaxLines(2);
                synopsisArrow.setImageResource(R.mipmap.arrow_down_gray);
                synopsisArrow.setVisibility(View.VISIBLE);
            }else {
                synopsisArrow.setVisibility(View.GONE);
            }
        }


        // Not on sale: the bottom bar and buy button are hidden and the refresh layout's margins
        // are set to zero.
        if(movieDetailInfo.isSale()){
            btBuy.setVisibility(View.VISIBLE);
        }else {
            btBuy.setVisibility(View.GONE);

            View view = findViewById(R.id.bottomView);
            view.setVisibility(View.GONE);
            MallRefreshLayout refreshLayout = (MallRefreshLayout) findViewById(R.id.refreshLayout);
            RelativeLayout.LayoutParams refreshLayoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            refreshLayoutParams.setMargins(0, 0, 0, 0);

            // The dialog is skipped only when from equals "MovieFragment"; any other or missing
            // value shows it, its confirm button opens main tab index 1 and its other button has
            // no listener.
            if(!com.sollario.mall.base.utils.StringUtils.isNotEmpty(from) || !"MovieFragment".equals(from)){
                DialogHelper.showTwoButtonDialog(MovieDetailActivity.this, "该影片目前没有排期，到首页看其他影片吧", "拒绝", null, "同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProviderRouter.getInstance().openMainTab(context, 1);
                    }
                }, true);
            }

        }
        // Side margins equal to the back icon width keep the single-line title between the icon
        // and an equal right gap; its height comes from the statusbar_height dimension.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)filmNameTv.getLayoutParams();
        params.leftMargin = backIconWidth;
        params.rightMargin = backIconWidth;
        params.height = getResources(). getDimensionPixelOffset(R.dimen.statusbar_height);
        filmNameTv.setLayoutParams(params);
        filmNameTv.setMaxLines(1);
        filmNameTv.setVisibility(View.VISIBLE);
        // Runs on every layout pass and copies the title's bounds in its parent's coordinates into
        // filmNameBeginRectF.
        filmNameTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                filmNameBeginRectF.set(filmNameTv.getLeft(),filmNameTv.getTop(),filmNameTv.getRight(),filmNameTv.getBottom());
            }
        });
        // After the scrolling title is laid out, places the type tag to the right of the last
        // title line when that line leaves room, or on its own row below the title area otherwise.
        // Titles of three or more lines match neither branch and leave the tag's params unchanged.
        scrollFilmNameTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try{
                    // Room left on a line after reserving the tag width and a 5 dp gap; e.g. a 900
                    // px area, a 150 px tag and a 15 px gap leave 735 px.
                    int maxFilmNameWidth = filmNameArea.getMeasuredWidth() - (int)(movieTypeTv.getMeasuredWidth() + DensityUtils.dp2px(context,5f));
                    int count = scrollFilmNameTv.getLineCount();
                    Layout layout = scrollFilmNameTv.getLayout();
                    RelativeLayout.LayoutParams filmNameAreaParams = (RelativeLayout.LayoutParams) filmNameArea.getLayoutParams();
                    RelativeLayout.LayoutParams movieTypeParams = (RelativeLayout.LayoutParams) movieTypeTv.getLayoutParams();
                    // One line: e.g. a 600 px line fits under 735 px, so the area wraps its
                    // content and the tag sits at leftMargin 600 plus the gap, bottom-aligned with
                    // the area.
                    if(1 == count){
                        float textLineWidth = layout.getLineWidth(0);
                        if(textLineWidth <= maxFilmNameWidth){
                            filmNameAreaParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            filmNameArea.setLayoutParams(filmNameAreaParams);
                            float lineDescent = layout.getLineDescent(0);
                            float bottomPadding = layout.getBottomPadding();

                            // Lifts the tag from the area's bottom edge to the text baseline: the
                            // descent below the baseline plus the view's bottom padding, minus the
                            // extra bottom padding the Layout adds to its last line.
                            movieTypeParams.bottomMargin = (int)(lineDescent + scrollFilmNameTv.getPaddingBottom() - bottomPadding);
                            movieTypeParams.leftMargin = (int)(textLineWidth + DensityUtils.dp2px(context,5f));
                            movieTypeParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.rl_scroll_film_area);
                            movieTypeTv.setVisibility(View.VISIBLE);
                        }else {
                            // A line too wide for the tag puts it below the area with no left
                            // offset, 5.5 dp above and 3 dp below.
                            movieTypeParams.leftMargin = 0;
                            movieTypeParams.topMargin = (int)DensityUtils.dp2px(context,5.5f);
                            movieTypeParams.bottomMargin = (int)DensityUtils.dp2px(context,3f);
                            movieTypeParams.addRule(RelativeLayout.BELOW,R.id.rl_scroll_film_area);
                            movieTypeTv.setVisibility(View.VISIBLE);
                        }
                        movieTypeTv.setLayoutParams(movieTypeParams);
                    }else if(2 == count){
                        // Two lines: only the width of the second line, index 1, decides, since
                        // the tag follows the end of the text.
                        float textLineWidth = layout.getLineWidth(1);
                        if(textLineWidth <= maxFilmNameWidth){
                            filmNameAreaParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            filmNameArea.setLayoutParams(filmNameAreaParams);
                            movieTypeParams.bottomMargin = (int)((float)layout.getLineDescent(1) - layout.getBottomPadding() );
                            movieTypeParams.leftMargin = (int)(textLineWidth + DensityUtils.dp2px(context,5f));
                            movieTypeParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.rl_scroll_film_area);
                            movieTypeTv.setVisibility(View.VISIBLE);
                        }else {
                            movieTypeParams.leftMargin = 0;
                            movieTypeParams.topMargin = (int)DensityUtils.dp2px(context,5.5f);
                            // Same fallback as the one-line case except for a 4 dp bottom margin.
                            movieTypeParams.bottomMargin = (int)DensityUtils.dp2px(context,4f);
                            movieTypeParams.addRule(RelativeLayout.BELOW,R.id.rl_scroll_film_area);
                            movieTypeTv.setVisibility(View.VISIBLE);
                        }
                        movieTypeTv.setLayoutParams(movieTypeParams);
                    }
                    // Removal happens only after a pass completes without an exception, so the
                    // margins and rules above are not applied again on the relayout they trigger;
                    // an exception earlier skips removal and the listener runs again on the next
                    // layout.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        scrollFilmNameTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        scrollFilmNameTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    filmNameArea.getGlobalVisibleRect(filmNameScrollRectF);
                }catch (Exception e){
                    Logger.error("MovieDetailActivity", "scrollFilmNameTv getViewTreeObserver Exception:" + e);
                }

            }
        });
    }

    private void showPoster(){
        // Loads the poster center-cropped with a default drawable; the play icon is made visible
        // only when a video id exists and otherwise keeps its layout state.
        String posterUrl = movieDetailInfo.getPoster();
        NinePatchLoader.getGlideLoader().display(ivMoviePoster, posterUrl, R.drawable.img_default_1, ImageView.ScaleType.CENTER_CROP);
        if(!StringUtils.isEmpty(movieDetailInfo.getVideoId())){
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one item per non-null actor, passing the row as parent only for layout params and
     * then adding each view itself; null entries are skipped, so a list holding only nulls still
     * shows the row, with no items in it.
     */
    private void showMovieActor(List<Actor> actorList){
        if(actorList != null && actorList.size() > 0){
            for(Actor actor : actorList){
                if(actor != null){
                    View actorItemView = LayoutInflater.from(context).inflate(R.layout.item_movie_actor,hsvActorLL,false);
                    TextView actorNameTv = (TextView) actorItemView.findViewById(R.id.tv_actor_name);
                    TextView movieRoleTv = (TextView) actorItemView.findViewById(R.id.tv_movie_role);
                    ImageView actorIcon = (ImageView) actorItemView.findViewById(R.id.iv_icon);
                    NinePatchLoader.getGlideLoader().display(actorIcon, actor.getAvatarAddress(), R.drawable.img_default_2, ImageView.ScaleType.FIT_CENTER);

                    if(!StringUtils.isEmpty(actor.getName())){
                        actorNameTv.setText(actor.getName());
                        actorNameTv.setVisibility(View.VISIBLE);
                    }else {
                        // Empty names and roles are cleared and collapsed so each item keeps only
                        // the parts that have text.
                        actorNameTv.setText("");
                        actorNameTv.setVisibility(View.GONE);
                    }
                    if(!StringUtils.isEmpty(actor.getRole())){
                        movieRoleTv.setText(actor.getRole());
                        movieRoleTv.setVisibility(View.VISIBLE);
                    }else {
                        movieRoleTv.setText("");
                        movieRoleTv.setVisibility(View.GONE);
                    }
                    hsvActorLL.addView(actorItemView);
                }
            }
            hsvActorLL.setVisibility(View.VISIBLE);
            noActorsTv.setVisibility(View.GONE);
        }else {
            // With no actors the placeholder text replaces the row and the section gets the fixed
            // px330_6 height; the cast expects the section's parent to be a LinearLayout.
            hsvActorLL.setVisibility(View.GONE);
            noActorsTv.setVisibility(View.VISIBLE);
            RelativeLayout rl_actors = (RelativeLayout)getContentView().findViewById(R.id.rl_actors);
            if(rl_actors != null){
                LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) rl_actors.getLayoutParams();
                if(rlParams != null){
                    rlParams.height = getResources().getDimensionPixelOffset(R.dimen.px330_6);
                    rl_actors.setLayoutParams(rlParams);
                }
            }

        }
    }

    private void showMovieStills(List<String> movieStills){
        if(movieStills != null && movieStills.size() > 0){
            // The label shows the full count, e.g. 25 photos give 25 in parentheses, while the
            // adapter binds only its first ten.
            photoNumTv.setText("全部(" + movieStills.size() + ")");
            moviePhotoAdapter.setPhotos(movieStills);
            photoRcv.setVisibility(View.VISIBLE);
            photoNumRL.setVisibility(View.VISIBLE);
            noPhotoTv.setVisibility(View.GONE);
        }else {
            photoRcv.setVisibility(View.GONE);
            photoNumRL.setVisibility(View.GONE);
            noPhotoTv.setVisibility(View.VISIBLE);

            // Mirrors the empty-actor case: the placeholder shows and the stills section gets the
            // fixed px281 height.
            RelativeLayout rl_photos = (RelativeLayout)getContentView().findViewById(R.id.rl_photos);
            if(rl_photos != null){
                LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) rl_photos.getLayoutParams();
                if(rlParams != null){
                    rlParams.height = getResources().getDimensionPixelOffset(R.dimen.px281);
                    rl_photos.setLayoutParams(rlParams);
                }
            }

        }
    }

    /**
     * Registers listeners on views found in initView, so it must run after it; the error view's
     * retry reruns initData.
     */
    private void initEvent() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        slv.setOnScrollChangeListener(this);
        playIcon.setOnClickListener(this);
        ivMoviePoster.setOnClickListener(this);
        btBuy.setOnClickListener(this);

        synopsisArrow.setOnClickListener(this);

        photoNumRL.setOnClickListener(this);

        // Tapping a still opens the gallery at that index with the full photo list, not only the
        // ten shown, and only after details have loaded.
        moviePhotoAdapter.setOnItemClickListener(new ClickListener<Integer>(){
            @Override
            public void onClick(Integer t) {
                if(movieDetailInfo != null){

                    Intent intent = new Intent(context, MoviePhotoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("movie_name",movieDetailInfo.getName());
                    intent.putStringArrayListExtra("movie_still",movieDetailInfo.getPhotos());
                    intent.putExtra("photo_position",t);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.bt_back){
            finish();
        }else if(v.getId() == R.id.iv_play_icon){
            playBtnClick();
        }else if(v.getId() == R.id.iv_movie_poster){
            playBtnClick();
        }else if(v.getId() == R.id.btBuy){
            MovieNavigator.getInstance().openMovieCinema(context, filmId,movieDetailInfo.getName());
        }else if(v.getId() == R.id.iv_synopsis_arrow){
            // Switches between two lines with a down arrow and unlimited lines with an up arrow;
            // the flag keeps the line limit and arrow image in step.
            if(isSynopsisOpen){
                synopsisTv.setMaxLines(2);
                synopsisArrow.setImageResource(R.mipmap.arrow_down_gray);
                isSynopsisOpen = false;
            }else {
                synopsisTv.setMaxLines(Integer.MAX_VALUE);
                synopsisArrow.setImageResource(R.mipmap.arrow_up_gray);
                isSynopsisOpen = true;
            }
        }else if(v.getId() == R.id.rl_photo_num){
            toMovieStillActivity();
        }

    }
    /**
     * Opens PlayerActivity with the video id under v_id and a fixed value under type.
     */
    private void toYouKuPlay(String vId){
        Intent intent = new Intent(MovieDetailActivity.this,PlayerActivity.class);
        intent.putExtra("v_id",vId);
        intent.putExtra("type","youku");
        startActivity(intent);
    }

    /**
     * Opens the gallery without a photo_position extra, unlike the still tap handler, and only
     * once details have loaded.
     */
    private void toMovieStillActivity(){
        if(movieDetailInfo != null){
            Intent intent = new Intent(context, MoviePhotoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putStringArrayListExtra("movie_still",movieDetailInfo.getPhotos());
            intent.putExtra("movie_name",movieDetailInfo.getName());

            startActivity(intent);
        }
    }


    /**
     * 返回
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes only the down event of the back key and finishes at once; the matching up event
        // and all other keys go to the default dispatch.
        int action = event.getAction();
        int keycode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN && keycode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 返回按钮
     */
    private void back() {
        finish();
    }

    /**
     * Does nothing before details load or without a video id. With no network it shows a toast; on
     * a connection that is not Wi-Fi it asks for confirmation, where only the confirm button
     * starts playback; on Wi-Fi it plays directly.
     */
    private void playBtnClick(){

        if(movieDetailInfo != null){
            // Final so the anonymous confirm listener can capture it.
            final String vId =  movieDetailInfo.getVideoId();
            if(!StringUtils.isEmpty(vId)){
                if (!NetworkUtils.isNetworkConnected(context)) {
                    ToastUtils.showShortToast(context, "网络异常，请稍后重试");
                    return;
                }else {

                    if (!NetworkUtils.isWifiConnected(context)) {
                        DialogHelper.showTwoButtonDialog(MovieDetailActivity.this, getString(R.string.play_video_tip), "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toYouKuPlay(vId);
                            }
                        }, true);

                    }else {
                        toYouKuPlay(vId);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // Toolbar opacity follows the scroll distance, clamped to 0..1. For example, with
        // fadeScrollRange 400, scrollY 100 gives 0.25 and scrollY 600 gives 1. The status bar switches
        // to the other style only when the toolbar is fully opaque.
        float alpha = (float)scrollY / fadeScrollRange;
        alpha = ColorUtils.clamp(alpha,0,1);
        // The color resources are looked up on each scroll event and combined with the computed
        // alpha.
        toolBar.setBackgroundColor(ColorUtils.getColorWithAlpha(alpha, getResources().getColor(R.color.white)));

        filmNameTv.setTextColor(ColorUtils.getColorWithAlpha(alpha, getResources().getColor(R.color.black_191a1b)));
        findViewById(R.id.view_toolbar_line).setBackgroundColor(ColorUtils.getColorWithAlpha(alpha, getResources().getColor(R.color.gray_ededed)));


        if(alpha < 1){
            StatusBarUtils.setStatusBarDarkMode(this, false);
        }else {
            com.rensarix.baselibrary.utils.statusbar.StatusBarUtils.applyStatusBarStyle(this, true);

        }
    }


    /**
     * premiereAt is in seconds, so it is multiplied by 1000 for Date. timeType selects the precision
     * from 0 to 3; any other value, or an exception, returns "". Calendar.MONTH is zero-based,
     * hence the +1. Fields are not zero-padded.
     */
    public String getMoviePremiere(long premiereAt,int timeType){
        String premiere = "";
        if(premiereAt <= 0){
            return "";
        }
        try {
            Calendar calendar = DateUtils.getCalendar();
            // premiereAt is a long, so multiplying by 1000 stays within long range for inputs up
            // to about 9.2e15 seconds.
            calendar.setTime(new Date(premiereAt * 1000));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH)+1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Year, month and day are read before the branch even though type 0 uses none of them;
            // with type 3, year Y, month index 2 and day 5 give "Y-3-5" plus a suffix.
            if (timeType == 0) {// 待定
                premiere="待定";
            } else if (timeType == 1) {// N年
                premiere = year+"年 待定";

            }else if(timeType == 2){//N年M月待定
                premiere = year+"-"+month+" 待定";
            }else if(timeType == 3){//具体日期
                premiere = year+"-"+month+"-"+day+" 上映";
            }
        }catch (Exception e){
            Logger.error(TAG, "getMoviePremiere  : " + e.getMessage());
        }

        return premiere;

    }


    @Override
    public MovieDetailPresenter createPresenter() {
        return new MovieDetailPresenter();
    }

    /**
     * Dismisses both the action loader and the page loader; both callbacks call it so neither
     * indicator stays up.
     */
    public void loadComplete() {
        dismissActionLoading();
        dismissLoading();
    }

    @Override
    public void failMovieDetail(String code, String message) {
        loadComplete();
        showErrorView(message);
    }
    /**
     * 电影剧照Adapter
     */
    private class MoviePhotoAdapter extends RecyclerView.Adapter<MoviePhotoAdapter.PhotoViewHolder> {
        private List<String> photoUrls;
        private ClickListener<Integer> onItemClickListener;
        /**
         * Upper bound on items shown; getItemCount returns the smaller of this and the list size,
         * e.g. 25 URLs give 10 and 4 give 4, and a null list gives 0.
         */
        private int maxCount = 10;
        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            bindPhotoViewHolder(holder, position);
        }

        @Override
        public MoviePhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPhotoViewHolder(parent, viewType);
        }

        public void setPhotos(List<String> list){
            this.photoUrls = list;
            // Rebinds everything, since the whole list reference is replaced.
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(ClickListener<Integer> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
        public void setMaxCount(int maxCount){
            this.maxCount = maxCount;
        }

        public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType){
            View stillView = LayoutInflater.from(context).inflate(R.layout.item_movie_detail_still,parent,false);
            return new PhotoViewHolder(stillView);
        }
        /**
         * Each bind stores the position in the holder so its click listener reports the index of
         * the item it now shows. An empty URL gets the default drawable as background with FIT_XY
         * instead of a network load; a null holder is ignored.
         */
        public void bindPhotoViewHolder(PhotoViewHolder holder, int position) {
            String photo = photoUrls.get(position);
            if(holder != null && !StringUtils.isEmpty(photo)){
                holder.setPosition(position);
                NinePatchLoader.getGlideLoader().display(holder.photoImage, photo, R.drawable.img_default_2, ImageView.ScaleType.CENTER_CROP);
            }else if(holder != null){
                holder.setPosition(position);
                holder.photoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.photoImage.setBackgroundResource(R.drawable.img_default_2);
            }
        }

        @Override
        public int getItemCount() {
            return photoUrls != null ? (photoUrls.size() > maxCount ? maxCount : photoUrls.size()) : 0;
        }

        /**
         * Keeps its own position field because the click listener is attached once in the
         * constructor, while the item it shows changes with each bind.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView photoImage;
            int position;
            public PhotoViewHolder(View itemView) {
                super(itemView);
                photoImage = (ImageView) itemView.findViewById(R.id.iv_still);
                 itemView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // Clicks before a listener is set are ignored.
                         if (onItemClickListener != null) {
                             onItemClickListener.onClick(position);
                         }
                     }
                 });
            }
            public void setPosition(int position) {
                this.position = position;
            }
        }

    }


}

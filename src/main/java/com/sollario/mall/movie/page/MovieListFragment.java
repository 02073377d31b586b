/*
 * Shows one tab's paged movie list: it fetches pages through the presenter, keeps the accumulated
 * items in films and hands them to the adapter. onCreate maps the "movie_type" argument to
 * movieType, with tab 0 becoming 1 and any other value becoming 2. onCreateView inflates the
 * layout once, wires the list and listeners, and requests page 1. The loading flag marks whether
 * the pending response is a first page, which okMovieList and failMovieList handle by replacing
 * the list and showing error views, or a load-more, which they handle by appending or toasting.
 * Each result writes a resultCode into the parent MovieFragment.
 */
package com.sollario.mall.movie.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.base.eventNotification.ImmediateCallback;
import com.rensarix.baselibrary.base.eventNotification.ImmediateNotifier;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnLoadMoreListener;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.activity.MovieDetailActivity;
import com.sollario.mall.movie.adapter.MovieListAdapter;
import com.sollario.mall.movie.contract.MovieListContract;
import com.sollario.mall.movie.listener.ClickListener;
import com.sollario.mall.movie.model.entity.response.MovieItem;
import com.sollario.mall.movie.model.entity.response.MovieListEntity;
import com.sollario.mall.movie.presenter.MovieListPresenter;
import com.sollario.mall.movie.utils.MovieNavigator;

import java.util.ArrayList;
import java.util.List;

public class MovieListFragment extends MvpMallBaseFragment implements MovieListContract.View2 {

  /**
   * True while the pending request is page 1. resetAndLoad sets it and the load-more listener
   * clears it; okMovieList clears it on the first response, so later responses take the append
   * branch.
   */
  private boolean loading = true;
  /**
   * Set once the accumulated count reaches the server total, or when a load-more fails with code
   * 6003; it turns off load-more in the refresh layout and the adapter.
   */
  private boolean noMoreData = false;

  private int pageSize = 20;
  /**
   * Next page to request. It is incremented only after a non-empty page arrives, so an empty or
   * failed load-more asks for the same page again.
   */
  private int page = 1;
  private int movieType = 1;

  private List<MovieItem> films;

  public RecyclerView recyclerView;
  private MovieListAdapter adapter;
  private com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout refreshLayout;

  public BasePresenter newPresenter() {
    return createPresenter();
  }

  public MovieListPresenter createPresenter() {
    return new MovieListPresenter(context);
  }

  private Handler handler;

  private Handler getHandler() {
    if (handler == null) {
      handler = new Handler();
    }
    return handler;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int tabType = getArguments().getInt("movie_type");
    movieType =
        tabType == 0 ? 1 : 2;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // A view kept from an earlier call is detached from its old parent before being returned,
    // because a view can have only one parent. Setup, the first load and event registration run
    // only when the layout is first inflated.
    if (rootView != null) {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
    } else {
      rootView = inflater.inflate(R.layout.fragment_movie_list, null);
      initView();
      loadData();
      EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Movie_Change_City}, this);
    }
    return rootView;
  }

  @Override
  public void initView() {
    super.initView();

    refreshLayout = (MallRefreshLayout) rootView.findViewById(R.id.refreshLayout);
    refreshLayout.setEnableRefresh(false);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));

    RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    // The pool holds up to 20 recycled views of view type 0.
    recycledViewPool.setMaxRecycledViews(0, 20);
    recyclerView.setRecycledViewPool(recycledViewPool);
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(true);

    adapter = new MovieListAdapter(getActivity(), movieType);
    recyclerView.setAdapter(adapter);

    films = new ArrayList<>();

    initListeners();
  }

  private void loadData() {
    resetAndLoad();
  }

  private void resetAndLoad() {
    loading = true;
    noMoreData = false;
    page = 1;
    // A null films makes okMovieList build a new list, and makes failMovieList treat an error as a
    // first-page failure.
    films = null;

    // Without a presenter no request is sent, and the state simply stays reset.
    if (presenter != null) {
      ((MovieListPresenter) presenter).fetchMovieList(movieType, page, pageSize);
    }
  }

  @Override
  public void okMovieList(MovieListEntity data) {
    dismissLoading();
    dismissErrorView();
    if (films == null) {
      films = new ArrayList<>();
    }

    if (loading) {
      loading = false;
      // A null first page is reported to the parent as "-1" and shown as a retryable error view;
      // an empty one is reported as "6003".
      if (data == null) {
        getMovieFragment().resultCode = "-1";
        updateParentState();
        showErrorView("系统异常，请重试");
        return;
      }

      List<MovieItem> movieItems = data.getFilms();
      if (ListUtils.isEmpty(movieItems)) {
        getMovieFragment().resultCode = "6003";
        updateParentState();
        showErrorView("暂无数据");
        return;
      }

      getMovieFragment().resultCode = MovieFragment.successCode;
      updateParentState();

      page++;
      films = movieItems;
      // Example with a total of 45 and 20 items per page: the list holds 20, then 40, then 45, and
      // only the third page sets noMoreData. A total of 0 or less never ends paging this way.
      if (data.getTotal() > 0 && films.size() >= data.getTotal()) {
        noMoreData = true;
      }

      updateAdapter();
      // Posting defers the scroll to a later message on the handler's looper, so it runs after the
      // new items have been handed to the adapter.
      getHandler().post(new Runnable() {
        @Override
        public void run() {
          if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
          }
        }
      });
    } else {
      // For a load-more, a null or empty page leaves page, films and noMoreData untouched, but the
      // load-more spinner is still finished below.
      if (data != null) {
        List<MovieItem> movieItems = data.getFilms();
        if (ListUtils.isNotEmpty(movieItems)) {
          films.addAll(movieItems);
          if (data.getTotal() > 0 && films.size() >= data.getTotal()) {
            noMoreData = true;
          }

          page++;
          updateAdapter();

          getMovieFragment().resultCode = MovieFragment.successCode;
        }
      }
      refreshLayout.finishLoadMore(0);
    }

    // Load-more stays available only while more data may exist.
    refreshLayout.setEnableLoadMore(!noMoreData);
  }

  private void updateParentState() {
    // The parent is notified only when its current tab matches this fragment's movieType.
    if (getMovieFragment().getCurrentTabType() == movieType) {
      getMovieFragment().onPartLoaded();
    }
  }

  public void updateAdapter() {
    if (adapter != null) {
      adapter.setNoMore(noMoreData);
      adapter.setItems(films);
    }
  }

  @Override
  public void failMovieList(String code, String err) {
    dismissLoading();
    dismissErrorView();

    // A failure counts as a first-page failure while loading is set or no list exists yet. Code
    // "-10001" shows the network error view, and any other code shows the generic error view.
    if (films == null || loading) {
      if ("-10001".equals(code)) {
        showNetWorkErrorView("网络出错，请检查");
        getMovieFragment().resultCode = "-10001";
      } else {
        getMovieFragment().resultCode = "-1";
        showErrorView("系统异常，请重试");
      }
    } else {
      // During load-more, "6003" is treated as the end of the list. Any other code shows err as a
      // toast, or a default message if err is empty.
      if ("6003".equals(code)) {
        getMovieFragment().resultCode = "6003";
        noMoreData = true;
        if (adapter != null) {
          adapter.setNoMoreAndRefresh(noMoreData);
        }
      } else {
        getMovieFragment().resultCode = "-1";
        ToastUtils.showShortToast(context, StringUtils.isEmpty(err) ? "系统异常，请重试" : err);
      }
      refreshLayout.finishLoadMore(0);
      refreshLayout.setEnableLoadMore(!noMoreData);
    }

    // The parent is told about first-page failures only.
    if (loading) {
      updateParentState();
    }
  }

  private void initListeners() {
    setOnErrorClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        showLoading();
        resetAndLoad();
      }
    });

    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        // Clearing loading makes the coming response append to films instead of replacing it.
        loading = false;
        if (presenter != null) {
          ((MovieListPresenter) presenter).fetchMovieList(movieType, page, pageSize);
        }
      }
    });

    adapter.setItemListener(new ClickListener<MovieItem>() {
      @Override
      public void onClick(MovieItem item) {
        Intent intent = new Intent(context, MovieDetailActivity.class);
        // The film id is passed as a string extra.
        intent.putExtra("filmId", "" + item.getFilmId());
        intent.putExtra("from", "MovieFragment");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    });

    adapter.setBuyListener(new ClickListener<MovieItem>() {
      @Override
      public void onClick(MovieItem item) {
        MovieNavigator.getInstance().openMovieCinema(context, item.getFilmId() + "", item.getName());
      }
    });

    // Type 1 sets page event 1 and listens for the hot refresh scene; type 2 listens for the other
    // scene. Both callbacks restart from page 1 without showing the loading view.
    if (movieType == 1) {
      setPageEvent(1, new String[0]);
      ImmediateNotifier.getInstance().registerCallback(EventType.Scene_RefreshMovieList_hot, new ImmediateCallback() {
        @Override
        public void onImmediate(Object o) {
          resetAndLoad();
        }
      });
    } else {
      ImmediateNotifier.getInstance().registerCallback(EventType.Scene_RefreshMovieList_will, new ImmediateCallback() {
        @Override
        public void onImmediate(Object o) {
          resetAndLoad();
        }
      });
    }

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The parent's floating ad icon is hidden while the list moves and shown again once
        // scrolling is idle.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
          getMovieFragment().setFloatAdIconVisible(false);
        } else {
          getMovieFragment().setFloatAdIconVisible(true);
        }
      }
    });
  }

  @Override
  public void onEvent(int eventCode, Object data) {
    super.onEvent(eventCode, data);
    // A city change shows the loading view and reloads from page 1.
    if (EventType.EventType_Movie_Change_City == eventCode) {
      showLoading();
      resetAndLoad();
    }
  }

  /**
   * The tab type is stored under "movie_type", which onCreate reads back.
   */
  public static MovieListFragment newInstance(int tabType) {
    MovieListFragment fragment = new MovieListFragment();
    Bundle args = new Bundle();
    args.putInt("movie_type", tabType);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onUserVisible() {
    super.onUserVisible();
    EventNotifier.getInstance().refreshSubscriber(this);
    // Only type 2 reports event 9 when it becomes visible.
    if (movieType == 2) {
      DataReporter.getInstance().reportEvent(context, 9, new String[0]);
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // This removes the subscriber that onCreateView registered.
    EventNotifier.getInstance().removeSubscriber(this);
  }

  /**
   * Assumes the parent fragment is a MovieFragment. Any other parent makes the cast throw.
   */
  private MovieFragment getMovieFragment() {
    return  (MovieFragment) getParentFragment();
  }
}

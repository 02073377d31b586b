/*
 * Backs a list of films now showing, where each row shows one FilmInfo. When there are at least
 * three subjects and at least three films, one extra row at position 3 holds a horizontal
 * RecyclerView of subject posters. getCount, getItemViewType and getView share the same
 * subjects.size() >= 3 test, and getView shifts film indexes by one past that row. Normal rows are
 * reused through ItemHolder. Clicks on tags, posters and rows either pass a MsgJson to the
 * fragment or start WebActivity or MovieDetailActivity.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.MovieDetailActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.WebActivity;
import com.rensarix.maizuo.main.fragment.HotMovieFragment;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;
import com.rensarix.maizuo.ob.responseOb.FilmInformation;
import com.rensarix.maizuo.ob.responseOb.FilmYouhuiInfo;
import com.rensarix.maizuo.ob.responseOb.HotMoviesSubjectInfo;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CurrentScreenAdapter extends BaseAdapter {
	private List<FilmInfo> films;
	private List<HotMoviesSubjectInfo> subjects;
	private Context context;
	/**
	 * View type ids returned by getItemViewType; they must stay below getViewTypeCount, which is
	 * 2.
	 */
	private int typeNormal = 0;
	private int typeSpecial = 1;
    private HotMovieFragment fragment;
    /**
     * Points at the poster adapter built for the most recently created special row.
     */
    private RecyclerAdapter recyclerAdapter;

	public CurrentScreenAdapter(Context context, HotMovieFragment fragment,
			List<FilmInfo> films, List<HotMoviesSubjectInfo> subjects) {
		this.context = context;
		this.films = films;
        this.fragment = fragment;
		this.subjects = subjects;
	}

	/**
	 * Only swaps the list references; the list redraws once notifyDataSetChanged is called.
	 */
	public void setData(List<FilmInfo> films,
			List<HotMoviesSubjectInfo> subjects) {
		this.films = films;
		this.subjects = subjects;
	}

	@Override
	public int getCount() {
		// Worked example: 5 films and 3 subjects give 6 rows, 2 films and 3 subjects give 2, and 5
		// films with 2 subjects give 5.
		if (films == null || films.isEmpty()) {
			return 0;
		} else {
			if (subjects != null && subjects.size() >= 3) {
				if (films.size() < 3) {
					return films.size();
				} else {
					return films.size() + 1;
				}
			} else {
				return films.size();
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 3 only exists as a row when getCount added the extra row, that is with at least
		// three films.
		if (position == 3 && subjects != null && subjects.size() >= 3) {
			return typeSpecial;
		} else {
			return typeNormal;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		ItemHolder itemHolder = null;

		FilmInfo filmData = null;
		// Rows past the special row read one film back; with 3 subjects, position 4 shows
		// films.get(3) and position 2 shows films.get(2).
		if (subjects != null && subjects.size() >= 3) {
			if (position < 3) {
				filmData = films.get(position);
			} else {
				filmData = films.get(position - 1);
			}
		} else {
			filmData = films.get(position);
		}
		if (type == typeNormal) {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_movie_current, parent, false);
				itemHolder = new ItemHolder();

				itemHolder.nameView = (TextView) view
						.findViewById(R.id.tv_movie_name);
				itemHolder.introView = (TextView) view
						.findViewById(R.id.tv_movie_intro);
				itemHolder.countView = (TextView) view
						.findViewById(R.id.tv_count_describe);
				itemHolder.posterImage = (ImageView) view
						.findViewById(R.id.iv_poster);
				itemHolder.grade1View = (TextView) view
						.findViewById(R.id.movie_grade1);
				itemHolder.grade2View = (TextView) view
						.findViewById(R.id.movie_grade2);
				itemHolder.typeView = (TextView) view
						.findViewById(R.id.tv_movie_type);
				itemHolder.gradeLayout = (LinearLayout) view
						.findViewById(R.id.movie_grade);
				itemHolder.presellImage = (ImageView) view
						.findViewById(R.id.iv_presell);
				itemHolder.youhuiLayout = (LinearLayout) view.findViewById(R.id.ll_movie_youhui);
				// The wave strip gets a tiled drawable built from bg_wave rather than a stretched
				// one.
				view.findViewById(R.id.ll_wave).setBackgroundDrawable(
						MaizuoUtils.createTiledDrawable(context
								.getResources(), R.drawable.bg_wave));

				view.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) view.getTag();
			}

			// getFilmTypeLabel parses the type as an integer, so a non-numeric type throws here.
			itemHolder.typeView.setText(getFilmTypeLabel(filmData.getFilmType()));
			itemHolder.nameView.setText(filmData.getFilmName());
			// An empty short intro shows placeholder text in the lighter black_26 colour; a real
			// one uses black_54.
			if (StringUtil.isEmpty(filmData.getShortIntro())) {
				itemHolder.introView.setText("暂无简介");
				itemHolder.introView.setTextColor(context.getResources().getColor(R.color.black_26));
			} else {
				itemHolder.introView.setText(filmData.getShortIntro());
				itemHolder.introView.setTextColor(context.getResources().getColor(R.color.black_54));
			}
			itemHolder.countView.setText("附近"+filmData.getCinemaCount() + "家影院正在上映");
			itemHolder.countView.setText(filmData.getCinemaCount() + "家影院正在上映");
			// getFirstPlayTime must be a numeric timestamp string; both dates share the yyyy-MM-dd
			// pattern so daysBetween can compare them.
			final String showDate = DateUtils.formatTimestamp(
					Long.parseLong(filmData.getFirstPlayTime()), "yyyy-MM-dd");
			final String todayDate = DateUtils.formatCurrentDate("yyyy-MM-dd");

			// 优惠和资讯标签
			itemHolder.youhuiLayout.setVisibility(View.GONE);
			itemHolder.youhuiLayout.removeAllViews();
			final FilmInfo film = filmData;
			final FilmYouhuiInfo youhui = filmData.getYouhui();
			// A discount tag is added only when the discount has both an id and a title.
			if (youhui != null && !StringUtil.isEmpty(youhui.getYouhuiId()) && !StringUtil.isEmpty(youhui.getYouhuiTitle())) {
				View youhuiView = View.inflate(context, R.layout.item_movie_current_youhuitag, null);
				TextView youhuiName = (TextView) youhuiView.findViewById(R.id.tv_movie_youhui_name);
				TextView youhuiContent = (TextView) youhuiView.findViewById(R.id.tv_movie_youhui_content);
				youhuiName.setText(youhui.getYouhuiLabel());
				youhuiContent.setText(youhui.getYouhuiTitle());
				// The click packs the film and discount into a MsgJson and hands it to the
				// fragment, if one was given.
				youhuiView.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View view) {
						VdsAgent.onClick(this, view);
						MsgJson mjs = new MsgJson();
						mjs.setActiveType("1");
						mjs.setActiveAPP("21");
						mjs.setMovieID(film.getFilmID());
						mjs.setMovieName(film.getFilmName());
						mjs.setDiscountID(youhui.getYouhuiId());
						mjs.setYouhuiTitle(youhui.getYouhuiTitle());
						if (fragment != null) {
							fragment.handleMessage2(mjs);
						}
					}
				});
				itemHolder.youhuiLayout.addView(youhuiView);
				itemHolder.youhuiLayout.setVisibility(View.VISIBLE);
			}
			final FilmInformation information = filmData.getInformation();
			// A title made only of whitespace counts as empty, so no news tag is shown for it.
			if (information != null && information.getTitle() != null && !StringUtil.isEmpty(information.getTitle().trim())) {
				View youhuiView = View.inflate(context, R.layout.item_movie_current_youhuitag, null);
				TextView youhuiName = (TextView) youhuiView.findViewById(R.id.tv_movie_youhui_name);
				TextView youhuiContent = (TextView) youhuiView.findViewById(R.id.tv_movie_youhui_content);
				youhuiName.setText("资讯");
				youhuiContent.setText(information.getTitle());
				youhuiView.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View view) {
						VdsAgent.onClick(this, view);
						// Without a URL the news tag ignores the click.
						if (!StringUtil.isEmpty(information.getUrl())) {
							Intent intent = new Intent(context, WebActivity.class);
							intent.putExtra("url", information.getUrl());
							context.startActivity(intent);
						}
					}
				});
				itemHolder.youhuiLayout.addView(youhuiView);
				itemHolder.youhuiLayout.setVisibility(View.VISIBLE);
			}

			// 未上映
			if ("0".equals(filmData.getCinemaCount())) {
				try {
					int daydiff = DateUtils.daysBetween(todayDate, showDate);
					String prefix = "";
					if (daydiff > 0 && daydiff < 7) {
						prefix = "本";
					} else if (daydiff >= 7 && daydiff < 15) {
						prefix = "下";
					}
					itemHolder.countView.setText(showDate
							+ " "
							+ prefix
							+ DateUtils.getChineseWeekday(showDate).replace(
									"星期", "周") + "上映");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Type "3" shows the presell icon in place of the grade; other types hide the icon but
			// keep its space with INVISIBLE.
			if ("3".equals(filmData.getType())) {
				itemHolder.presellImage.setVisibility(View.VISIBLE);
				itemHolder.gradeLayout.setVisibility(View.GONE);
			} else {
				// Both grade parts are cleared first so a recycled row never keeps an old score.
				itemHolder.grade1View.setText("");
				itemHolder.grade2View.setText("");
				itemHolder.presellImage.setVisibility(View.INVISIBLE);
				itemHolder.gradeLayout.setVisibility(View.VISIBLE);

				// A grade like "8.5" splits into "8" and ".5"; a grade with no dot or several dots
				// leaves both views blank.
				String[] score = filmData.getGrade().split("\\.");
				if (score.length == 2) {
					itemHolder.grade1View.setText(score[0]);
					itemHolder.grade2View.setText("." + score[1]);
				}
			}

			ImageLoaderManager.getInstance().displayImage(itemHolder.posterImage, film.getMinposterAddress(), (int) context.getResources().getDimension(R.dimen.px108));
			// The film id, name and a pay path flag are written to preferences before the detail
			// screen opens; the Intent itself carries no extras.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					PageTracker.trackEvent("v4_show_detail");
					MobclickAgent.onEvent(context, "v4_show_detail");
					PrefsHelper helper = new PrefsHelper(context);
					helper.putString("filmId", film.getFilmID());
					helper.putString("filmName", film.getFilmName());
					helper.putString("pay_ProcessPath", "1");
					helper.commit();
					Intent intent = new Intent(context, MovieDetailActivity.class);
					context.startActivity(intent);
				}
			});
		} else {
			HeaderHolder headerHolder = null;

			// The special row is inflated fresh on every call, with a new poster adapter that
			// reads the current subjects list.
			view = LayoutInflater.from(context).inflate(
					R.layout.item_hot_movie_special_horizon, parent, false);
			headerHolder = new HeaderHolder();
			recyclerAdapter = new RecyclerAdapter();

			headerHolder.rootLayout = (RelativeLayout) view
					.findViewById(R.id.ll_root);
			headerHolder.recyclerView = (RecyclerView) view
					.findViewById(R.id.rv_hot_movie);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			headerHolder.recyclerView.setLayoutManager(layoutManager);
			// Horizontal orientation makes the subject posters scroll sideways within the single
			// row.
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

			headerHolder.recyclerView.setAdapter(recyclerAdapter);
		}

		return view;
	}

	private class ItemHolder {
		TextView nameView;
		TextView introView;
		TextView countView;
		ImageView posterImage;
		TextView grade1View;
		TextView grade2View;
		TextView typeView;

		LinearLayout gradeLayout;
		ImageView presellImage;
		LinearLayout youhuiLayout;
	}

	private class HeaderHolder {
		RelativeLayout rootLayout;
		RecyclerView recyclerView;
	}

	/**
	 * 获取影片类型(3D/IMAX...)文字描述
	 * 
	 * @return
	 */
	private String getFilmTypeLabel(String filmType) {
		// Integer.valueOf throws for a null or non-numeric type; for example "2" maps to "3D", and
		// any code not listed maps to an empty label.
		switch (Integer.valueOf(filmType)) {
		case 2:
			return "3D";
		case 10:
			return "POLYMAX 2D";
		case 11:
			return "POLYMAX 3D";
		case 12:
			return "DMAX";
		case 13:
			return "4D";
		case 16:
			return "IMAX 2D";
		case 17:
			return "IMAX 3D";
		default:
			return "";
		}
	}

    /**
     * Reads the enclosing adapter's subjects field directly, so it always sees the list set by
     * setData or the constructor.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPosterHolder(parent, viewType);
        }

        public ViewHolder createPosterHolder(ViewGroup parent, int viewType) {
            final View poserView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_hot_movie_recyclerview_image, parent, false);
            return new ViewHolder(poserView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPoster((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // A null or empty subject list yields no posters.
            return subjects != null && !subjects.isEmpty() ? subjects.size() : 0;
        }

        public void bindPoster(ViewHolder holder, final int position) {
            if (subjects != null && !subjects.isEmpty()) {
                // The logo is loaded into the poster at the px280 dimension.
                ImageLoaderManager.getInstance().displayImage(holder.posterView, subjects.get(position).getLogo(), (int) context.getResources().getDimension(R.dimen.px280));
                holder.posterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The link is read at click time for the bound position; an empty link
                        // ignores the click.
                        String url = subjects.get(position).getLink();
                        if (!StringUtil.isEmpty(url)) {
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("url", url);
                            // Asks WebActivity to keep its share option visible.
                            intent.putExtra("isHideShare", false);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView posterView;

            public ViewHolder(View v) {
                super(v);
                posterView = (ImageView) v.findViewById(R.id.iv_hot_movie);
            }
        }
    }
}

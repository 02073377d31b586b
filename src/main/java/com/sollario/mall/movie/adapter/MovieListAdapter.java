/*
 * Shows a list of movies in a RecyclerView followed by one footer row that can show an end-of-list
 * tip. setItems posts the new list to the handler, where it is stored and the whole adapter is
 * refreshed; getItemCount and getItemViewType then lay out one movie row per item plus the footer
 * in the last position. Each movie row is bound in two steps: first the shared poster, name, type
 * tag and actors, then either grade, nation and runtime or a release date and presale button,
 * chosen by the listType given at construction. Name and extra-info widths are measured once per
 * holder after its first layout and then reused to decide whether text wraps or shrinks to share
 * the row. The footer's view is remembered on each bind so setNoMore can change its tip directly.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.widget.SelectableRoundedImageView;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.listener.ClickListener;
import com.sollario.mall.movie.model.entity.response.Actor;
import com.sollario.mall.movie.model.entity.response.MovieItem;
import com.sollario.mall.movie.model.entity.response.MovieType;

import java.util.List;

public class MovieListAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating rows, converting dp to pixels and loading button color lists.
     */
    private Context context;

    /**
     * Both listeners are read when a click happens, not when a holder is built, so setting them
     * later still reaches rows already on screen.
     */
    private ClickListener<MovieItem> itemListener;
    private ClickListener<MovieItem> buyListener;

    /**
     * Whether the footer shows its tip; applied when the footer is bound and pushed straight to
     * the remembered footerView by the two setters.
     */
    private boolean noMore = false;
    /**
     * Null until the first posted setItems runs; while null or empty, getItemCount is 0 and no
     * footer appears either.
     */
    private List<MovieItem> items;
    private Handler handler;

    /**
     * inflatedView only holds the most recently inflated row; footerView is the last footer bound,
     * stays null until a footer has been bound, and is what setNoMore and setNoMoreAndRefresh
     * update.
     */
    private View inflatedView, footerView;

    // 1: 评分与国家时长, 2: 上映时间与预购
    private int listType = 1;

    public MovieListAdapter(Context context, int listType) {
        this.context = context;
        this.listType = listType;
        // Built with no Looper argument, so it is tied to the looper of the thread that constructs
        // the adapter, and setItems work runs on that thread.
        handler = new Handler();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createMovieViewHolder, so this cast holds.
        bindViewHolder((MovieListAdapter.MovieListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMovieViewHolder(parent, viewType);
    }

    public MovieListViewHolder createMovieViewHolder(ViewGroup parent, int viewType) {
        // 102 is the footer type returned by getItemViewType; every other type gets the movie row
        // layout.
        if (102 == viewType) {
            inflatedView = LayoutInflater.from(this.context).inflate(MovieResources.LayoutRes.item_movie_load_more, parent, false);
        } else {
            inflatedView = LayoutInflater.from(this.context).inflate(MovieResources.LayoutRes.item_movie_list, parent, false);
        }
        // The view type is passed on so the holder looks up only the views that exist in that
        // layout.
        return new MovieListViewHolder(viewType, inflatedView);
    }

    public void bindViewHolder(MovieListViewHolder holder, int position) {
        if (holder == null) return;
        // The type is recomputed from the position rather than read from the holder.
        int viewType = getItemViewType(position);
        if (102 == viewType) {
            // Remembered so setNoMore can update the tip later without a rebind.
            footerView = holder.itemView;
            if (noMore) {
                holder.noMoreLayout.setVisibility(View.VISIBLE);
            } else {
                holder.noMoreLayout.setVisibility(View.GONE);
            }
        } else {
            // Movie rows take positions 0 to items.size() - 1, so this index is in range; the
            // footer never reaches this branch.
            MovieItem item = items.get(position);
            // Set before binding so clicks on this recycled row report this item, or nothing for
            // a null entry.
            holder.setMovieItem(item);
            // A null entry returns before any view of the holder is rebound.
            if (null == item) return;
            bindMovieInfo(holder, item, position);
            // Any other listType value binds only the shared movie info.
            if (1 == listType) {
                bindScoreAndExtra(holder, item);
            } else if (2 == listType){
                bindPresale(holder, item);
            }
        }
    }

    /**
     * Binds the fields common to both list types; position is used only to spot the last movie
     * row, which shows bottomView instead of the divider line.
     */
    private void bindMovieInfo(final MovieListViewHolder holder, MovieItem item, int position) {
        // 海报
        NinePatchLoader.getGlideLoader().displayWithBackground(holder.posterView, item.getPoster(), MovieResources.Drawable2.img_default_2, MovieResources.Drawable2.bg_default_shape,
                ImageView.ScaleType.FIT_CENTER);
        // 名称
        holder.nameText.setText(StringUtils.isEmpty(item.getName()) ? "" : item.getName());

        // The tag is shown only when the item's MovieType has a non-empty name; otherwise it is
        // cleared and GONE so the name can use the row.
        MovieType movieType = item.getItem();
        if (null != movieType && !StringUtils.isEmpty(movieType.getName())) {
            holder.typeText.setText(movieType.getName());
            holder.typeText.setAllCaps(true);
            holder.typeText.setVisibility(View.VISIBLE);
            // nameWidth stays 0 until this holder's nameLayout has been laid out once; after that
            // the cached width is reused on every rebind.
            if (holder.nameWidth > 0) {
                fitNameWidth(holder);
            } else {
                // Waits for a layout pass so getMeasuredWidth returns a real width, caches it on
                // the holder, then removes itself so it runs only once.
                holder.nameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.nameWidth = holder.nameLayout.getMeasuredWidth();
                        fitNameWidth(holder);
                        // removeOnGlobalLayoutListener exists only from JELLY_BEAN (API 16), so
                        // older devices use the earlier-named method.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.nameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            holder.nameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        } else {
            holder.typeText.setText("");
            holder.typeText.setVisibility(View.GONE);
        }

        // 演员
        List<Actor> actors = item.getActors();
        if (null != actors && actors.size() > 0) {
            // Non-empty names are joined with single spaces and empty ones skipped, e.g. names A,
            // empty, B give "A B"; a list holding only empty names yields an empty string, not the
            // placeholder.
            String actorText = "";
            String tempName;
            for (Actor actor : actors) {
                tempName = actor.getName();
                if (StringUtils.isEmpty(tempName)) continue;
                if (StringUtils.isEmpty(actorText)) {
                    actorText = actorText + tempName;
                } else {
                    actorText = actorText + " " + tempName;
                }
            }
            holder.actorText.setText(actorText);
        } else {
            // A null or empty actor list shows a fixed placeholder text instead.
            holder.actorText.setText("暂无");
        }

        // items.size() - 1 is the last movie row, directly above the footer at position
        // items.size().
        if (position == items.size() - 1) {
            holder.bottomView.setVisibility(View.VISIBLE);
            holder.itemLine.setVisibility(View.GONE);
        } else {
            holder.bottomView.setVisibility(View.GONE);
            holder.itemLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定评分和其他属性
     */
    private void bindScoreAndExtra(final MovieListViewHolder holder, MovieItem item) {
        // gradeLayout goes INVISIBLE rather than GONE, so the row keeps its space when there is no
        // grade.
        if (!StringUtils.isEmpty(item.getGrade())) {
            holder.gradeLayout.setVisibility(View.VISIBLE);
            holder.gradeTitle.setText("观众评分");
            holder.gradeText.setText(item.getGrade());
        } else {
            holder.gradeLayout.setVisibility(View.INVISIBLE);
            holder.gradeTitle.setText("");
            holder.gradeText.setText("");
        }
        // The release-date row belongs only to list type 2.
        holder.showTimeLayout.setVisibility(View.GONE);
        // The extra row shows when there is a nation, a positive runtime, or both; with neither,
        // the whole row is hidden.
        if (!StringUtils.isEmpty(item.getNation()) | item.getRuntime() > 0l) {
            if (!StringUtils.isEmpty(item.getNation())) {
                holder.nationText.setText(item.getNation());
                holder.nationText.setVisibility(View.VISIBLE);
            } else {
                holder.nationText.setText("");
                holder.nationText.setVisibility(View.GONE);
            }
            if (item.getRuntime() > 0l) {
                // The separator is added only when a nation comes before it: a nation with runtime
                // 120 gives " | 120" plus the minutes suffix, while no nation gives "120" plus the
                // suffix.
                if (!StringUtils.isEmpty(item.getNation())) {
                    holder.runtimeText.setText(" | " + item.getRuntime() + "分钟");
                } else {
                    holder.runtimeText.setText(item.getRuntime() + "分钟");
                }
                holder.runtimeText.setVisibility(View.VISIBLE);
            } else {
                holder.runtimeText.setText("");
                holder.runtimeText.setVisibility(View.GONE);
            }
            holder.extraLayout.setVisibility(View.VISIBLE);
            // Same one-time measuring as the name row: extraWidth is cached per holder after
            // extraLayout's first layout.
            if (holder.extraWidth > 0) {
                fitExtraWidth(holder);
            } else {
                holder.extraLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.extraWidth = holder.extraLayout.getMeasuredWidth();
                        fitExtraWidth(holder);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.extraLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            holder.extraLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        } else {
            holder.extraLayout.setVisibility(View.GONE);
        }
        // Button style, color and text are set on every bind so a recycled holder shows this list
        // type's button.
        holder.buyButton.setBackgroundResource(MovieResources.Drawable2.selector_rect_white_c03131_radius_2);
        holder.buyButton.setTextColor(context.getResources().getColorStateList(MovieResources.Color2.selector_text_red_white));
        holder.buyButton.setText("购票");
    }

    /**
     * 绑定预售相关属性
     */
    private void bindPresale(final MovieListViewHolder holder, MovieItem item) {
        // The grade area stays INVISIBLE so it keeps its space, and the date row is shown in its
        // place.
        holder.gradeLayout.setVisibility(View.INVISIBLE);
        holder.showTimeLayout.setVisibility(View.VISIBLE);
        String showDate;

        int dateType = item.getTimeType();

        long premiereAt = item.getPremiereAt();

        // timeType 3 puts a weekday in front of the formatted date; every other type uses
        // formatPremiereDate alone with that same type.
        if (3 == dateType) {
            showDate = DateUtils.getWeekdayCn(premiereAt) + " " + DateUtils.formatPremiereDate(premiereAt, dateType);
        } else {
            showDate = DateUtils.formatPremiereDate(premiereAt, dateType);
        }

        // An empty formatted date falls back to a fixed placeholder, so the date row is never
        // blank.
        if (StringUtils.isEmpty(showDate)) {
            showDate = "待定";
        }
        holder.showTimeText.setText(showDate);

        holder.buyButton.setBackgroundResource(MovieResources.Drawable2.selector_rect_white_fab646_radius_2);
        holder.buyButton.setTextColor(context.getResources().getColorStateList(MovieResources.Color2.selector_text_fab646_white));
        holder.buyButton.setText("预购");
        // The buy button is shown only for presale items; INVISIBLE keeps its space in the layout.
        if (item.isPresale()) {
            holder.buyButton.setVisibility(View.VISIBLE);
        } else {
            holder.buyButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The list is kept by reference. It is applied together with notifyDataSetChanged later on the
     * handler's looper, not inside this call.
     */
    public void setItems(List<MovieItem> items) {
        // Copied into a final local so the posted Runnable can capture it.
        final List<MovieItem> newItems = items;
        handler.post(new Runnable() {
            @Override
            public void run() {
                MovieListAdapter.this.items = newItems;
                // The full refresh also moves the footer, since its position follows from the new
                // list size.
                notifyDataSetChanged();
            }
        });
    }

    public void setItemListener(ClickListener<MovieItem> itemListener) {
        this.itemListener = itemListener;
    }

    public void setBuyListener(ClickListener<MovieItem> buyListener) {
        this.buyListener = buyListener;
    }

    /**
     * Updates the flag and, if a footer has already been bound, its tip directly without notifying
     * the adapter; a footer bound later picks the flag up in bindViewHolder.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        if (null != footerView) {
            View noMoreTip = footerView.findViewById(MovieResources.IdRes.layout_no_more);
            if (null != noMoreTip) {
                if (this.noMore) {
                    noMoreTip.setVisibility(View.VISIBLE);
                } else {
                    noMoreTip.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Like setNoMore, then refreshes the whole list; if a bound footer lacks the no-more layout it
     * returns without refreshing, and with no footer bound yet it still refreshes.
     */
    public void setNoMoreAndRefresh(boolean noMore) {
        this.noMore = noMore;
        if (null != footerView) {
            View viewNoMore = footerView.findViewById(MovieResources.IdRes.layout_no_more);
            if (null != viewNoMore) {
                if (this.noMore) {
                    viewNoMore.setVisibility(View.VISIBLE);
                } else {
                    viewNoMore.setVisibility(View.GONE);
                }
            } else {
                return;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 101: 影片条目, 102: 列表底部的加载更多
        int itemType = 101;
        // The last position is always the footer: 3 items give a count of 4, positions 0 to 2 are
        // movies and 3 is the footer.
        if (position == getItemCount() - 1) {
            itemType = 102;
        }
        return itemType;
    }

    @Override
    public int getItemCount() {
        // An empty list yields 0 rather than 1, so the footer appears only together with at least
        // one movie.
        if (items == null || items.size() <= 0) return 0;
        return items.size() + 1;
    }

    /**
     * Holds the views of one of the two layouts; fields belonging to the other layout stay null,
     * so a footer holder is touched only by the footer branch of bindViewHolder.
     */
    public class MovieListViewHolder extends RecyclerView.ViewHolder {
        private TextView footerTip;

        private SelectableRoundedImageView posterView; // 海报
        private TextView nameText, typeText;
        private TextView gradeTitle, gradeText;
        private LinearLayout gradeLayout;
        private LinearLayout nameLayout, actorsLayout, showTimeLayout, extraLayout;
        private TextView showTimeText, actorText, nationText, runtimeText;
        private Button buyButton;
        private LinearLayout noMoreLayout;
        private View bottomView;
        private View itemLine;

        private MovieItem movieItem;

        /**
         * Widths of nameLayout and extraLayout after the holder's first layout, 0 until measured;
         * read by fitNameWidth and fitExtraWidth.
         */
        private int nameWidth, extraWidth;

        public MovieListViewHolder(int viewType, View itemView) {
            super(itemView);
            if (102 == viewType) {
                // The footer's load-more part is hidden and its tip starts INVISIBLE;
                // bindViewHolder then makes it VISIBLE or GONE from noMore.
                View loadMore = itemView.findViewById(MovieResources.IdRes.layout_load_more);
                loadMore.setVisibility(View.GONE);
                noMoreLayout = (LinearLayout) itemView.findViewById(MovieResources.IdRes.layout_no_more);
                footerTip = (TextView) itemView.findViewById(MovieResources.IdRes.tvFootTip);
                footerTip.setText("没有更多的影片了");
                noMoreLayout.setVisibility(View.INVISIBLE);
            } else {
                posterView = (SelectableRoundedImageView) itemView.findViewById(MovieResources.IdRes.iv_movie_poster);
                nameLayout = (LinearLayout) itemView.findViewById(MovieResources.IdRes.ll_name);
                nameText = (TextView) itemView.findViewById(MovieResources.IdRes.tv_film_name);
                bottomView = itemView.findViewById(MovieResources.IdRes.bottomView);
                itemLine = itemView.findViewById(MovieResources.IdRes.itemLine);
                typeText = (TextView) itemView.findViewById(MovieResources.IdRes.tv_movie_type);
                gradeLayout = (LinearLayout) itemView.findViewById(MovieResources.IdRes.ll_grade);
                gradeTitle = (TextView) itemView.findViewById(MovieResources.IdRes.tv_grade_title);
                gradeText = (TextView) itemView.findViewById(MovieResources.IdRes.tv_movie_grade);
                actorsLayout = (LinearLayout) itemView.findViewById(MovieResources.IdRes.ll_actors);
                actorText = (TextView) itemView.findViewById(MovieResources.IdRes.tv_movie_actor);
                showTimeLayout = (LinearLayout) itemView.findViewById(MovieResources.IdRes.ll_show_time);
                showTimeText = (TextView) itemView.findViewById(MovieResources.IdRes.tv_show_time);
                extraLayout = (LinearLayout) itemView.findViewById(MovieResources.IdRes.ll_movie_extra);
                nationText = (TextView) itemView.findViewById(MovieResources.IdRes.tv_movie_nation);
                runtimeText = (TextView) itemView.findViewById(MovieResources.IdRes.tv_movie_run_time);
                buyButton = (Button) itemView.findViewById(MovieResources.IdRes.btBuy);

                // Attached once per holder, these read movieItem at click time, so after a rebind
                // they report the newly bound item and do nothing for a null one.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != movieItem && null != itemListener) {
                            itemListener.onClick(movieItem);
                        }
                    }
                });

                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != movieItem && null != buyListener) {
                            buyListener.onClick(movieItem);
                        }
                    }
                });
            }
        }

        public void setMovieItem(MovieItem movieItem) {
            this.movieItem = movieItem;
        }
    }

    /**
     * 在观影列表中自适应影片名和名称后面的类型标签的宽度
     */
    private void fitNameWidth(MovieListViewHolder holder) {
        // First resets the name to wrap content with no weight so its measured width is the text's
        // natural width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.nameText.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 0;
            holder.nameText.setLayoutParams(layoutParams);
        }
        // measure(0, 0) passes an UNSPECIFIED spec, giving each text its unconstrained width.
        holder.nameText.measure(0, 0);
        holder.typeText.measure(0, 0);
        // A 5dp margin is added to the name. Example: a 300px nameLayout with a 60px tag leaves
        // 240px; a name that still fits with the margin keeps wrap content, while a longer one
        // gets width 0 and weight 1, so it fills only what is left and the tag stays visible.
        int nameWidth = holder.nameText.getMeasuredWidth() + (int) DensityUtils.dpToPx(context, 5f);
        int typeWidth = holder.typeText.getMeasuredWidth();
        int otherWidth = holder.nameWidth - typeWidth;
        if (null != layoutParams) {
            if (nameWidth < otherWidth) {
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = 0;
                layoutParams.weight = 1;
            }
            holder.nameText.setLayoutParams(layoutParams);
        }
    }

    /**
     * 在观影列表中自适应上映国家和时长信息的宽度
     */
    private void fitExtraWidth(MovieListViewHolder holder) {
        // Same fit as fitNameWidth, applied to the nation text against the runtime text and
        // without the extra margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.nationText.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 0;
            holder.nationText.setLayoutParams(layoutParams);
        }
        holder.nationText.measure(0, 0);
        holder.runtimeText.measure(0, 0);

        int extraWidth = holder.extraWidth; // extraLayout的总长度
        int nameWidth = holder.nationText.getMeasuredWidth(); // 国家
        int timeWidth = holder.runtimeText.getMeasuredWidth(); // 时长

        // Space left for the nation after the runtime; e.g. a 400px extraLayout with 150px of
        // runtime leaves 250px, and a wider nation gets width 0 and weight 1 so it shrinks into
        // that space.
        int nationWidth = extraWidth - timeWidth;
        if (null != layoutParams) {
            if (nameWidth < nationWidth) {
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = 0;
                layoutParams.weight = 1;
            }
        }
        holder.nationText.setLayoutParams(layoutParams);
    }
}

/*
 * Backs an expandable list of upcoming films grouped by date key: each key of the supplied map
 * becomes one group, and its list of FilmInfo becomes that group's children. A group header takes
 * its release-date text from the first film in the group. Each child row shows the poster, name,
 * intro, format label, presale icon, release date and an optional news tag. Rows are recycled
 * through holder objects stored as view tags, so every bind resets the text and visibility it may
 * change. Tapping a row records analytics events, saves the film's id and name to preferences and
 * opens the detail screen; tapping a news tag opens its URL in a web screen.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.MovieDetailActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.WebActivity;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;
import com.rensarix.maizuo.ob.responseOb.FilmInformation;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 影片列表的适配器
 */
public class UpcomingMovieAdapter extends BaseExpandableListAdapter {
    /**
     * Used both to inflate rows and to start activities from click listeners.
     */
    private Context context;
    /**
     * Films per date key; the child lookups reach a list through the key at the same position in
     * dates.
     */
    private Map<String, List<FilmInfo>> filmsByDate;
    /**
     * Snapshot of the map's keys in its keySet iteration order, which fixes the group order. It is
     * rebuilt only in the constructor and updateData, so later changes to the map's keys are not
     * seen.
     */
    private List<String> dates;

    /**
     * Copies the keys into dates; the map must not be null, since keySet is called on it directly.
     */
    public UpcomingMovieAdapter(Context context, Map<String, List<FilmInfo>> filmsByDate) {
        this.context = context;
        this.filmsByDate = filmsByDate;
        dates = new ArrayList<>();
        for (String date : filmsByDate.keySet()) {
            dates.add(date);
        }

    }

    /**
     * Swaps in a new map and rebuilds the key list the same way as the constructor. It does not
     * notify the list, so the caller has to call notifyDataSetChanged for the rows to be rebuilt.
     */
    public void updateData(Map<String, List<FilmInfo>> filmsByDate) {
        this.filmsByDate = filmsByDate;
        dates = new ArrayList<>();
        for (String date : filmsByDate.keySet()) {
            dates.add(date);
        }
    }

    @Override
    public int getGroupCount() {
        return (dates == null || dates.isEmpty()) ? 0 : dates.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Yields 0 when the key list, the map or the group's film list is missing or empty, and
        // otherwise the group's film count. groupPosition must be within dates, or dates.get
        // throws.
        return (dates == null || dates.isEmpty() || filmsByDate == null || filmsByDate.isEmpty()
                || filmsByDate.get(dates.get(groupPosition)) == null || filmsByDate.get(dates.get(groupPosition))
                .isEmpty()) ? 0 : filmsByDate.get(dates.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (dates == null || dates.isEmpty()) ? null : dates.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the film through the date key at groupPosition; childPosition must be below
        // that group's child count, or the list get throws.
        return (dates == null || dates.isEmpty() || filmsByDate == null || filmsByDate.isEmpty()
                || filmsByDate.get(dates.get(groupPosition)) == null || filmsByDate.get(dates.get(groupPosition))
                .isEmpty()) ? 0 : filmsByDate.get(dates.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header reflects only the first film's timeType and firstPlayTime, so the group's
        // list must hold at least one film.
        FilmInfo bean = filmsByDate.get(dates.get(groupPosition)).get(0);

        GroupViewHolder h;
        // A new row inflates the header layout and caches its date TextView; a recycled row takes
        // the cached holder back from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_movie_will_ground, null);
            h = new GroupViewHolder();
            h.dateView = (TextView) convertView.findViewById(R.id.tv_movie_will_ground_date);
            convertView.setTag(h);
        } else {
            h = (GroupViewHolder) convertView.getTag();
        }


        // An empty or unlisted timeType leaves the header text blank.
        h.dateView.setText("");
        if (dates != null && !StringUtil.isEmpty(bean.getTimeType())) {
            StringBuilder date = new StringBuilder("");
            // Code "0" gives just 待定. Code "1" gives the year of firstPlayTime as yyyy年 followed
            // by 待定, and "2" gives the month as MM月 followed by 待定. Code "3" formats the group key
            // itself together with its weekday. For codes "1" and "2", firstPlayTime must be a
            // numeric string, or Long.parseLong throws.
            switch (bean.getTimeType()) {
                case "0":
                    date.append("待定");
                    h.dateView.setText(date);
                    break;
                case "1":
                    date.append(DateUtils.formatTimestamp(Long.parseLong(bean.getFirstPlayTime()), "yyyy年")).append(" 待定");
                    h.dateView.setText(date);
                    break;
                case "2":
                    date.append(DateUtils.formatTimestamp(Long.parseLong(bean.getFirstPlayTime()), "MM月")).append(" 待定");
                    h.dateView.setText(date);
                    break;
                case "3":
                    h.dateView.setText(DateUtils.formatDateWithWeekday(dates.get(groupPosition)));
                    break;
            }
        }

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Same key-then-position lookup as getChild, without its empty checks, so both positions
        // must be in range.
        final FilmInfo bean = filmsByDate.get(dates.get(groupPosition)).get(childPosition);
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_movie_will, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.divider = (ImageView) convertView.findViewById(R.id.iv_will_line);
            childViewHolder.poster = (ImageView) convertView.findViewById(R.id.iv_film);
            childViewHolder.filmName = (TextView) convertView.findViewById(R.id.tv_film_name);
            childViewHolder.intro = (TextView) convertView.findViewById(R.id.tv_flim_intro);
            childViewHolder.screenDate = (TextView) convertView.findViewById(R.id.tv_screen_date);
            childViewHolder.presellIcon = (ImageView) convertView.findViewById(R.id.iv_presell);
            childViewHolder.filmType = (TextView) convertView.findViewById(R.id.tv_movie_type);
            childViewHolder.tipsLayout = (LinearLayout) convertView.findViewById(R.id.ll_movie_tips);
            convertView.findViewById(R.id.ll_wave).setBackgroundDrawable(MaizuoUtils.createTiledDrawable(context.getResources(), R.drawable.bg_wave));

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Hides the separator under the last film of a group and restores it on other rows,
        // because a recycled view may come from either kind of row.
        if (isLastChild) {
            childViewHolder.divider.setVisibility(View.GONE);
        } else {
            childViewHolder.divider.setVisibility(View.VISIBLE);
        }

        //设置说明
        childViewHolder.tipsLayout.setVisibility(View.GONE);
        // A recycled row may still hold a previous film's tag view, so the container is emptied
        // and hidden before it is filled again.
        childViewHolder.tipsLayout.removeAllViews();

        final FilmInformation information = bean.getInformation();
        // A tag is added only when the film has news with a non-empty title. Its click opens
        // WebActivity with the url extra, and does nothing when the url is empty.
        if (information != null && !StringUtil.isEmpty(information.getTitle())) {
            //说明
            View view = View.inflate(context, R.layout.item_movie_current_youhuitag, null);
            TextView tagName = (TextView) view.findViewById(R.id.tv_movie_youhui_name);
            TextView tagContent = (TextView) view.findViewById(R.id.tv_movie_youhui_content);
            tagName.setText("资讯");
            tagContent.setText(information.getTitle());
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!StringUtil.isEmpty(information.getUrl())) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", information.getUrl());
                        context.startActivity(intent);
                    }
                }
            });
            childViewHolder.tipsLayout.addView(view);
            childViewHolder.tipsLayout.setVisibility(View.VISIBLE);
        }


        // The poster is requested at the width of the px108 dimension, truncated to whole pixels.
        int w = (int) context.getResources().getDimension(R.dimen.px108);

        ImageLoaderManager.getInstance().displayImage(childViewHolder.poster, bean.getMinposterAddress(), w);
        childViewHolder.filmType.setText(formatFilmType(bean.getFilmType()));
        childViewHolder.filmName.setText(bean.getFilmName());
        childViewHolder.intro.setText(bean.getShortIntro());

        // Type "3" shows the presale icon; INVISIBLE rather than GONE keeps its space, so the rest
        // of the row does not shift between films.
        if ("3".equals(bean.getType())) {
            childViewHolder.presellIcon.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.presellIcon.setVisibility(View.INVISIBLE);
        }

        // An empty timeType leaves the date text blank. The
        // formats here are numeric, for example yyyy-待定 for code "1".
        childViewHolder.screenDate.setText("");
        // Unlike the header, code "3" here formats firstPlayTime itself as yyyy-MM-dd rather than
        // the group key. An unlisted code leaves just the 上映日期： prefix.
        if (!StringUtil.isEmpty(bean.getTimeType())) {
            StringBuilder date = new StringBuilder("上映日期：");
            switch (bean.getTimeType()) {
                case "0":
                    date.append("待定");
                    break;
                case "1":
                    date.append(DateUtils.formatTimestamp(Long.parseLong(bean.getFirstPlayTime()), "yyyy")).append("-待定");
                    break;
                case "2":
                    date.append(DateUtils.formatTimestamp(Long.parseLong(bean.getFirstPlayTime()), "yyyy-MM")).append("-待定");
                    break;
                case "3":
                    date.append(DateUtils.formatTimestamp(Long.parseLong(bean.getFirstPlayTime()), "yyyy-MM-dd"));
                    break;
            }
            childViewHolder.screenDate.setText(date);
        }

        // A new listener is set on every bind, replacing the one left by the row's previous film,
        // so a click always acts on this bean.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PageTracker.trackEvent("v4_upcoming_detail");
                //友盟事件打点
                MobclickAgent.onEvent(context, "v4_upcoming_detail");
                // The detail screen is started with no extras. Instead, the film id, the film name
                // and a pay_ProcessPath of "1" are written and committed to preferences before the
                // launch.
                PrefsHelper helper = new PrefsHelper(context);
                helper.putString("filmId", bean.getFilmID());
                helper.putString("filmName", bean.getFilmName());
                helper.putString("pay_ProcessPath", "1");
                helper.commit();
                Intent i = new Intent(context, MovieDetailActivity.class);
                context.startActivity(i);

            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupViewHolder {
        TextView dateView;
    }

    private class ChildViewHolder {
        ImageView divider;
        ImageView poster;
        TextView filmName;
        TextView intro;
        TextView screenDate;
        ImageView presellIcon;
        TextView filmType;
        LinearLayout tipsLayout;
    }

    /**
     * Maps a numeric film-format code to its label: for example, "17" gives IMAX 3D and "2" gives
     * 3D, while an unlisted code such as 1 gives an empty string. Integer.valueOf throws
     * NumberFormatException on null or non-numeric input.
     */
    private String formatFilmType(String type) {
        String name="";
        switch (Integer.valueOf(type)) {
            case 2:
                name = "3D";
                break;
            case 16:
                name = "IMAX 2D";
                break;
            case 17:
                name = "IMAX 3D";
                break;
            case 10:
                name = "POLYMAX 2D";
                break;
            case 11:
                name = "POLYMAX 3D";
                break;
            case 12:
                name = "DMAX";
                break;
            case 13:
                name = "4D";
                break;
        }
        return name;
    }
}

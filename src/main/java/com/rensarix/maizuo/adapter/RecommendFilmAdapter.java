/*
 * Shows recommended activities as rows with a title, subtitle, date range and image. The list is
 * passed in at construction or replaced through setFilms. getView reads the list directly by
 * position, and getItem and getItemId return fixed values.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensarix.baselibrary.utils.ImageLoader.ImageLoadListener;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.requestOb.RecommendFilm;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.ListUtil;

import java.util.List;

/**
 * 推荐活动列表适配器
 */
public class RecommendFilmAdapter extends BaseAdapter {

    private Context context;
    private List<RecommendFilm> films;
    private ServerDbImpl client;
    private SharedPreferences preferences;

    public RecommendFilmAdapter(Context context, SharedPreferences sharedPreferences, List<RecommendFilm> films) {
        this.context = context;
        this.films = films;
        this.preferences = sharedPreferences;
        client = new ServerDbImpl();
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setFilms(List<RecommendFilm> films) {
        this.films = films;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return ListUtil.isEmpty(films) ? 0 : films.size();
    }

    @Override
    public Object getItem(int position) {
        // Items cannot be looked up through the adapter; every position returns null and id 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendFilm film = films.get(position);
        RecommendViewHolder holder;
        if (convertView != null) {
            holder = (RecommendViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_movie_recommend, null);
            holder = new RecommendViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_activity_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_activity_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_activity_decription);
            holder.date = (TextView) convertView.findViewById(R.id.tv_activity_date);
            convertView.setTag(holder);
        }
        // When either time is missing, only this label prefix is shown, because the builder is set
        // as the text after the branch.
        StringBuilder builder = new StringBuilder("活动时间: ");
        if (film.getStartTime() == null || film.getEndTime() == null) {
            holder.date.setText("");
        } else {
            // Both times are strings parsed to long, so a non-numeric value throws
            // NumberFormatException. The start is formatted as yyyy-MM-dd and the end as MM-dd,
            // joined by "至".
            builder.append(DateUtils.formatTimestamp(Long.parseLong(film.getStartTime()), "yyyy-MM-dd"));
            builder.append(" 至 ");
            builder.append(DateUtils.formatTimestamp(Long.parseLong(film.getEndTime()), "MM-dd"));
        }
        holder.date.setText(builder);
        holder.subtitle.setText(film.getSubTitle());
        holder.title.setText(film.getTitle());
        // The image is requested at the px108 dimension truncated to an int. All four load
        // callbacks are empty, so load results change nothing here.
        ImageLoaderManager.getInstance().displayImageWithListener(holder.image, film.getImg(), (int) (context.getResources().getDimension(R.dimen.px108)),new ImageLoadListener() {
			
			@Override
			public void onLoadSucceeded(String imageUri, View view, Bitmap bitmap) {
			}
			
			@Override
			public void onLoadStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadFailed(String imageUri, View view, Exception e) {
			}
			
			@Override
			public void onLoadCancelled(String imageUri, View view) {
				
			}
		});


        return convertView;
    }

    /**
     * ViewHolder
     */
    class RecommendViewHolder {
        ImageView image;
        TextView title, subtitle, date;
    }
}

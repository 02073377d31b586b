/*
 * Grid adapter that shows one movie still per URL: it inflates an item layout, makes the image
 * square to its measured width once, and loads each URL into it with a placeholder and centre
 * crop. Item views are recycled through a ViewHolder kept as the view tag, so inflation and the
 * squaring listener run only for newly created views.
 */
package com.sollario.mall.movie.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.movie.MovieResources;

import java.util.List;

public class MovieStillAdapter extends BaseAdapter {
    private Context context;
    private List<String> urls;

    public MovieStillAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws the grid; null is allowed and gives zero items.
     */
    public void setUrls(List<String> urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls == null ? null : urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change meaning whenever setUrls swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MovieStillAdapter.ViewHolder holder;
        if (convertView == null) {
            // The context must be an Activity, because the inflater is taken from it through a
            // cast.
            convertView =  ((Activity)context).getLayoutInflater().inflate(MovieResources.LayoutRes.item_movie_still_gridview,  parent, false);

            holder = new MovieStillAdapter.ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(MovieResources.IdRes.iv_photo);
            // Make each still square once its width is known
            holder.photo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (holder != null && holder.photo != null) {
                        int width = holder.photo.getWidth();
                        // The cast requires the image's parent in the item layout to be a
                        // LinearLayout.
                        LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) holder.photo.getLayoutParams();
                        if (ps != null) {
                            ps.width = width;
                            // The height copies the measured width, so a cell 240 px wide becomes
                            // 240 by 240.
                            ps.height = width;
                            holder.photo.setLayoutParams(ps);
                        }
                        // Removing the listener makes the squaring run once, since setLayoutParams
                        // starts another layout pass that would call it again; before Jelly Bean
                        // only the older method name exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.photo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            holder.photo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (MovieStillAdapter.ViewHolder) convertView.getTag();
        }


        String url = urls.get(position);
            // The placeholder drawable shows until the image for this position loads into the
            // reused view.
            NinePatchLoader.getGlideLoader().display(holder.photo, url, MovieResources.Drawable2.img_default_2, ImageView.ScaleType.CENTER_CROP);
        return convertView;
    }

    protected static class ViewHolder {
        ImageView photo;
    }
}

/*
 * Lists FitMovie rows by film name. Tapping a row opens that film's detail page through
 * ProviderRouter, using the film id. The tap does nothing while the shared preference
 * "fromToCardList" holds "OrderConfirmActivity". The Context used for navigation is taken from the
 * parent view in onCreateViewHolder, and the click handler relies on it.
 */
package com.sollario.mall.deduct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.deduct.R;
import com.sollario.mall.deduct.model.enity.FitMovie;

import java.util.List;

public class FitMovieAdapter extends RecyclerView.Adapter<FitMovieAdapter.ViewHolder> {

    private List<FitMovie> movies;
    private Context context;
    /**
     * The preference is read on every click, so a change to it applies without rebinding the rows.
     */
    private SharedPrefHelper prefs;

    public FitMovieAdapter(List<FitMovie> movies, Context context) {
        this.movies = movies;
        this.prefs = new SharedPrefHelper(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_fit_movie, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FitMovie movie = movies.get(position);
        holder.nameView.setText(movie.getFilmName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String hasFrom = prefs.getString("fromToCardList", null);
                if (!"OrderConfirmActivity".equals(hasFrom)) {//从订单确认页进入时不跳转
                    // The film is looked up from the list again at click time, using the position
                    // captured when the row was bound.
                    ProviderRouter.getInstance().openMovieDetail(context, String.valueOf(movies.get(position).getFilmId()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so the adapter can be created before any data
        // arrives.
        int count = 0;
        if (movies != null && movies.size() > 0) {
            count = movies.size();
        }
        return count;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView typeView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            typeView = (TextView) itemView.findViewById(R.id.tvType);
        }
    }
}

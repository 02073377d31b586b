/*
 * Shows a list of city names and reports the city of a tapped row to a CityClickListener. Each
 * bind stores the row's BusinessCity in its holder, and the click handler, attached once per
 * holder, reads that city and the adapter's listener at tap time.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.mall.base.commonAction.BusinessCity;
import com.sollario.mall.base.widget.SelectCityAdapter;
import com.sollario.mall.movie.MovieResources;

import java.util.List;

public class SearchCityAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BusinessCity> cities;
    private SelectCityAdapter.CityClickListener cityListener;

    public SearchCityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the reference; nothing is notified here, so the rows change once the adapter
     * is notified elsewhere.
     */
    public void setCities(List<BusinessCity> cities) {
        this.cities = cities;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        if (null == cities || cities.size() <= 0) return 0;
        return cities.size();
    }

    public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(MovieResources.LayoutRes.item_search_city, parent, false);
        return new CityViewHolder(view);
    }

    public void bindViewHolder(CityViewHolder holder, int position) {
        // Text and stored city are both set on each bind so a recycled holder reports the city it
        // now shows.
        holder.cityText.setText(cities.get(position).getName());
        holder.setCity(cities.get(position));
    }

    public void setCityListener(SelectCityAdapter.CityClickListener cityListener) {
        this.cityListener = cityListener;
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cityLayout;
        TextView cityText;

        private BusinessCity city;

        public void setCity(BusinessCity city) {
            this.city = city;
        }

        public CityViewHolder(View itemView) {
            super(itemView);
            cityLayout = (LinearLayout) itemView.findViewById(MovieResources.IdRes.ll_search_city);
            cityText = (TextView) itemView.findViewById(MovieResources.IdRes.tv_city);
            // Only taps on cityLayout are handled; a tap is dropped when no listener is set, and
            // the stored city is passed as it is, even if null.
            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cityListener) {
                        cityListener.onItemClick(city);
                    }
                }
            });
        }
    }
}

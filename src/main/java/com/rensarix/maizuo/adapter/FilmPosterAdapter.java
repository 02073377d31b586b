/*
 * Supplies poster tiles for a cinema's films, one tile per CinemaFilm in the list given to the
 * constructor. Tiles reuse inflated views through a PosterHolder kept in the view's tag, so the id
 * lookups run only when a new view is inflated. Each bind loads the small poster image and shows a
 * sale tag when any of the film's schedule dates carries flag "1" or "2".
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.responseOb.CinemaFilm;
import com.rensarix.maizuo.ob.responseOb.CinemaScheduleDate;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.List;

public class FilmPosterAdapter extends BaseAdapter {

	private Context context;
	private List<CinemaFilm> films;

	public FilmPosterAdapter(Context context, List<CinemaFilm> list) {
		this.context = context;
		this.films = list;

	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero tiles, so the adapter can be built before
		// data arrives.
		return (null != films && films.size() > 0) ? films.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (null != films && films.size() > 0) ? films.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CinemaFilm film = films.get(position);
		PosterHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.inflate_movie_poster, null);
			holder = new PosterHolder();
			holder.posterView = (ImageView) convertView.findViewById(R.id.iv_moviePoster);
			holder.saleTagView = (ImageView) convertView.findViewById(R.id.iv_gallery_special_sale);
			holder.waveLayout = (LinearLayout) convertView.findViewById(R.id.ll_bg_wave);
			convertView.setTag(holder);
		} else {
			holder = (PosterHolder) convertView.getTag();
		}

		// The tag is hidden first because a recycled view may still show it from an earlier film;
		// the loop below turns it back on only on a match.
		holder.saleTagView.setVisibility(View.GONE);
		ImageLoaderManager.getInstance().displayImage(holder.posterView, film.getMinposterAddress(), 
				(int)context.getResources().getDimension(R.dimen.px184));
		if (null != film.getShowDates() && film.getShowDates().size() > 0) {
			for (CinemaScheduleDate date : film.getShowDates()) {
				// One matching date is enough: for dates flagged "0" then "2", the tag becomes
				// visible at the second date and the loop stops.
				if (null != date && !StringUtil.isEmpty(date.getFlagList()) && ("1".equals(date.getFlagList()) || "2".equals(date.getFlagList()))) {
					holder.saleTagView.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

		return convertView;
	}

	protected class PosterHolder {
		ImageView posterView;
		LinearLayout waveLayout;
		ImageView saleTagView;
	}

}

/*
 * Splits a film list into two new lists placed in a new CityPaiQi, comparing each film's first
 * play date string with today's date; a null input gives two empty lists.
 */
package com.rensarix.maizuo.server.logic;

import android.content.Context;

import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.server.object.CityPaiQi;
import com.rensarix.maizuo.server.object.Film;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市影片分组：首映日期（yyyy-MM-dd）不晚于今天的为正在上映，其余为即将上映。
 */
public class FilmListSorter {

	private final Context context;

	public FilmListSorter(Context context) {
		this.context = context;
	}

	public CityPaiQi groupFilms(List<Film> films) {
		List<Film> zzFilms = new ArrayList<Film>();
		List<Film> jzFilms = new ArrayList<Film>();
		String today = DateUtils.formatCurrentDate("yyyy-MM-dd");
		if (films != null) {
			for (Film film : films) {
				String first = film.getFirstPlayTime();
				// A plain string comparison works because both sides are yyyy-MM-dd, so lexical
				// order matches date order; a missing date counts as today or earlier and goes
				// into zzFilms.
				if (first == null || first.length() == 0 || first.compareTo(today) <= 0) {
					zzFilms.add(film);
				} else {
					jzFilms.add(film);
				}
			}
		}
		CityPaiQi cityPaiQi = new CityPaiQi();
		cityPaiQi.setZzfilms(zzFilms);
		cityPaiQi.setJzfilms(jzFilms);
		return cityPaiQi;
	}
}

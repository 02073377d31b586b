/*
 * Keeps films in a static map keyed by film id, shared by every instance; saveFilms adds or
 * replaces entries and getFilm looks them up.
 */
package com.rensarix.maizuo.server.query;

import com.rensarix.maizuo.server.object.Film;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影片查询：按 id 取最近一次加载的城市影片列表中的影片。
 */
public class FilmService {

	/**
	 * All reads and writes lock this map.
	 */
	private static final Map<String, Film> FILMS = new HashMap<String, Film>();

	/**
	 * 记下加载到的影片，供详情页按 id 取用
	 */
	public static void saveFilms(List<Film> films) {
		if (films == null) {
			return;
		}
		synchronized (FILMS) {
			for (Film film : films) {
				if (film != null && film.getFilmId() != null) {
					// A later film with the same id replaces the earlier one; nothing removes
					// entries.
					FILMS.put(film.getFilmId(), film);
				}
			}
		}
	}

	/**
	 * 未加载过的影片返回 null
	 */
	public Film getFilm(String filmId) {
		if (filmId == null) {
			return null;
		}
		synchronized (FILMS) {
			return FILMS.get(filmId);
		}
	}
}

/*
 * Application class that hands start-up to Tinker and keeps process-wide state: the chosen film
 * and cinema, cached film and cinema lists, a URL-keyed bitmap map, two counters and a flag
 * marking whether the home page has started. The fields live only in memory, so all of them reset
 * when the process restarts.
 */
package com.rensarix.maizuo.main.app;

import android.graphics.Bitmap;

import com.baidu.mapapi.BMapManager;
import com.rensarix.maizuo.server.object.Cinema;
import com.rensarix.maizuo.server.object.Film;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application入口
 */
public class MaizuoApplication extends TinkerApplication {

	/** 最早版本页面（MaizuoActivity、IndexActivity）共用的百度地图引擎与授权 key */
	public BMapManager mapManager;
	public String mapKey;

	private Film selectedFilm;
	private Cinema selectedCinema;
	private List<Film> filmList;
	private List<Cinema> cachedCinemas;
	private List<Film> cachedFilms;
	private List cachedList;
	/** 海报地址 -> 已下载的图片 */
	private final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	private int keyPressCount;
	private int backPressCount;
	private boolean mainStarted;

	public MaizuoApplication() {
		// Tinker receives the delegate class as a string, so renaming or moving
		// MaizuoApplicationLike needs this name updated too.
		super(7, "com.rensarix.maizuo.main.app.MaizuoApplicationLike",
				"com.tencent.tinker.loader.TinkerLoader", false);
	}

	public Film getSelectedFilm() {
		return selectedFilm;
	}

	public void setSelectedFilm(Film selectedFilm) {
		this.selectedFilm = selectedFilm;
	}

	public Cinema getSelectedCinema() {
		return selectedCinema;
	}

	public void setSelectedCinema(Cinema selectedCinema) {
		this.selectedCinema = selectedCinema;
	}

	public List<Film> getFilmList() {
		return filmList;
	}

	public void setFilmList(List<Film> filmList) {
		this.filmList = filmList;
	}

	public List<Cinema> getCachedCinemas() {
		return cachedCinemas;
	}

	public void setCachedCinemas(List<Cinema> cachedCinemas) {
		this.cachedCinemas = cachedCinemas;
	}

	public List<Film> getCachedFilms() {
		return cachedFilms;
	}

	public void setCachedFilms(List<Film> cachedFilms) {
		this.cachedFilms = cachedFilms;
	}

	public List getCachedList() {
		return cachedList;
	}

	public void setCachedList(List cachedList) {
		this.cachedList = cachedList;
	}

	/**
	 * 取已下载的海报，未下载过时为 null
	 */
	public Bitmap getImage(String url) {
		// Reads and writes lock the same map object, so a lookup never runs while another thread
		// is in the middle of a put.
		synchronized (images) {
			return images.get(url);
		}
	}

	/**
	 * A null URL or bitmap is ignored instead of stored; an existing entry for the URL is
	 * replaced, and nothing in this class removes entries.
	 */
	public void putImage(String url, Bitmap bitmap) {
		if (url == null || bitmap == null) {
			return;
		}
		synchronized (images) {
			images.put(url, bitmap);
		}
	}

	public int getKeyPressCount() {
		return keyPressCount;
	}

	public void setKeyPressCount(int keyPressCount) {
		this.keyPressCount = keyPressCount;
	}

	public int getBackPressCount() {
		return backPressCount;
	}

	public void setBackPressCount(int backPressCount) {
		this.backPressCount = backPressCount;
	}

	/**
	 * 进程内首次进入首页时检查更新
	 */
	public boolean needsVersionCheck() {
		// True until onMainStarted is called; the flag is not saved, so it is true again in each
		// new process.
		return !mainStarted;
	}

	public void onMainStarted() {
		mainStarted = true;
	}
}

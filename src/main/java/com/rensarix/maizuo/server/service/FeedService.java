/*
 * Keeps feed lists in one process-wide map under the key film id + "|" + type. Lists saved through
 * the static saveFeeds are read back by any instance. Every read and write locks on the map
 * itself.
 */
package com.rensarix.maizuo.server.service;

import android.content.Context;

import com.rensarix.maizuo.server.object.Feed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影评：影片详情页加载过的影评按影片 id 与类型保存，切换页面时直接取用。
 */
public class FeedService {

	/**
	 * Shared by all instances. Saving again under the same key replaces the earlier list.
	 */
	private static final Map<String, List<Feed>> FEEDS = new HashMap<String, List<Feed>>();

	private final Context context;

	public FeedService(Context context) {
		this.context = context;
	}

	public static void saveFeeds(String filmId, String type, List<Feed> feeds) {
		synchronized (FEEDS) {
			// A null film id or type becomes the text "null" in the key, so calls passing null
			// share one entry.
			FEEDS.put(filmId + "|" + type, feeds);
		}
	}

	/**
	 * 未加载过时返回 null
	 */
	public List<Feed> getFeeds(String filmId, String type) {
		synchronized (FEEDS) {
			return FEEDS.get(filmId + "|" + type);
		}
	}
}

/*
 * Keeps one AppStorage per name in a static map, each wrapping private SharedPreferences of that
 * name. getInstance is synchronized, so two threads cannot create two instances for the same name.
 * No entry is ever removed.
 */
package com.rensarix.maizuo.advanced.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称取得的本地存储，同一名称在进程内共用一个实例。
 */
public class AppStorage {

	private static final Map<String, AppStorage> INSTANCES = new HashMap<String, AppStorage>();

	private final SharedPreferences preferences;

	private AppStorage(Context context, String name) {
		// The application context is used so the cached instance holds no Activity.
		preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static synchronized AppStorage getInstance(Context context, String name) {
		AppStorage storage = INSTANCES.get(name);
		if (storage == null) {
			storage = new AppStorage(context, name);
			INSTANCES.put(name, storage);
		}
		return storage;
	}
}

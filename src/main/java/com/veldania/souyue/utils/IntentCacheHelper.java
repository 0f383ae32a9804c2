package com.veldania.souyue.utils;

import java.util.HashMap;
import java.util.Map;

/** One in-memory slot per class, for objects too big or too live for intent extras. */
public class IntentCacheHelper {
	private static final Map<Class<?>, IntentCacheHelper> SLOTS = new HashMap<Class<?>, IntentCacheHelper>();
	private Object object;

	public static synchronized IntentCacheHelper getInstance(Class<?> key) {
		IntentCacheHelper h = SLOTS.get(key);
		if (h == null) {
			h = new IntentCacheHelper();
			SLOTS.put(key, h);
		}
		return h;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}

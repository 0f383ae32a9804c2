package com.veldania.souyue.utils;

import java.util.HashMap;
import java.util.Map;

/** Hands an object too large for an Intent from one screen to the next, one per type. */
public class IntentCacheHelper<T> {
    /**
     * One helper per class for the whole process.
     */
    private static final Map<Class<?>, IntentCacheHelper<?>> HELPERS = new HashMap<Class<?>, IntentCacheHelper<?>>();
    private T object;
    private boolean listFlag;

    @SuppressWarnings("unchecked")
    public static synchronized <T> IntentCacheHelper<T> getInstance(Class<T> type) {
        // The cast holds because each key only ever maps to a helper made for that same type.
        IntentCacheHelper<T> h = (IntentCacheHelper<T>) HELPERS.get(type);
        if (h == null) {
            h = new IntentCacheHelper<T>();
            HELPERS.put(type, h);
        }
        return h;
    }

    public void setObject(T object) {
        // The object stays held by the static map until recycle or the next setObject.
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    /** Lets the object go; the list flag stays. */
    public void recycle() {
        object = null;
    }

    public void setListFlag(boolean listFlag) {
        this.listFlag = listFlag;
    }

    public boolean isListFlag() {
        return listFlag;
    }
}

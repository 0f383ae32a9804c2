/*
 * Treats a null collection as empty, so isNotEmpty is true only for a non-null collection holding
 * items.
 */
package com.veldania.souyue.utils;

import java.util.Collection;

/** Null-safe collection checks. */
public class CollectionUtils {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }
}

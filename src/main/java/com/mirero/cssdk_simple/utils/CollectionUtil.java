/*
 * Null-safe emptiness check that treats a null collection the same as an empty one.
 */
package com.mirero.cssdk_simple.utils;

import java.util.Collection;

public class CollectionUtil {

    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

}

/*
 * Treats a null list and a list without elements alike as empty.
 */
package com.mibedor.pss.utils;

import java.util.List;

public class ListUtils {
	public static <V> boolean isEmpty(List<V> sourceList) {

		if (sourceList == null || sourceList.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

}

/*
 * Treats a null list the same as an empty one.
 */
package com.galvano.kaolakids.android.sd.utils;

import java.util.List;

public class SDCollectionUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}

/* Stand-in for the EZVIZ open SDK (com.videogo), a camera service and devices that are not rebuilt here: plain, called members only. */
package com.videogo.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}

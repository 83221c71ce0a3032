/*
 * Checks that an index lies between 0 and size minus one.
 */
package com.hz.ack.util;

import java.util.List;

public class ListUtil {
    public static boolean isValidIndex(List list, int index) {
        return index >= 0 && index < list.size();
    }
}

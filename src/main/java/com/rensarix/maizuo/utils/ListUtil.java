/*
 * Checks whether a list is empty without failing on null, since a null list counts as empty.
 */
package com.rensarix.maizuo.utils;

import java.util.List;

public class ListUtil
{
    public static boolean isEmpty(List list)
    {
        return list == null || list.size() <= 0;
    }

    public static boolean isNotEmpty(List list)
    {
        return list != null && list.size() > 0;
    }
}

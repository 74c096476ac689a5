/*
 * Turns an integer price level into a run of dollar signs for display, and format reads that level
 * from a PricedItem and hands it to symbolFor.
 */
package com.sysalio.teog.Fragments.FireStore.util;

import com.sysalio.teog.Fragments.FireStore.model.PricedItem;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriceFormatter
{
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(2, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());


    /**
     * Only 1 and 2 have their own cases, so every other value, including 0, negatives and anything
     * above 2, yields "$$$"; for example, 5 gives "$$$".
     */
    public static String symbolFor(int price)
    {
        switch (price)
        {
            case 1:
            {
                return "$";
            }
            case 2:
            {
                return "$$";
            }
            default:
            {
                return "$$$";
            }
        }
    }


    public static String format(PricedItem item)
    {
        return symbolFor(item.getPrice());
    }


}

package com.sysalio.teog.Fragments.FireStore.model;

/** Something with a price level, which PriceFormatter shows as dollar signs. */
public interface PricedItem {
    int getPrice();
}

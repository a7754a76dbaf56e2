/*
 * Callback applied to each interstitial item when a collection of items is walked.
 */
package com.torreno.adNew.interstitial;

public interface AdInterItemVisitor {
    void visitItem(AdInterItemBase item);
}

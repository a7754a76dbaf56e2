/*
 * Callback for walking reward-video items, each received as AdRvItemBase.
 */
package com.torreno.adNew.rewardvideo;

public interface AdRvItemVisitor {
	public void visitItem(AdRvItemBase item);
}

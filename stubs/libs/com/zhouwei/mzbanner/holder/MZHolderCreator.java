/* Stand-in for MZBannerView (com.zhouwei.mzbanner), not served by any registry here: only the members this app calls. */
package com.zhouwei.mzbanner.holder;

/**
 * Makes a new page holder for every page of the banner.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}

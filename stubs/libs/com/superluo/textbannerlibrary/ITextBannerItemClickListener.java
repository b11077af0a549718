/* Stand-in for TextBannerView (com.superluo.textbannerlibrary), not served by any registry here: only the members this app calls. */
package com.superluo.textbannerlibrary;

public interface ITextBannerItemClickListener {

    /**
     * @param data     the text of the tapped line
     * @param position its index in the list given to setDatas
     */
    void onItemClick(String data, int position);
}

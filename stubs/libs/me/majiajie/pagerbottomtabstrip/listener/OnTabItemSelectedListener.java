/* Stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip), not served by any registry here: only the members this app calls. */
package me.majiajie.pagerbottomtabstrip.listener;

/** Tab selection callbacks of a {@link me.majiajie.pagerbottomtabstrip.NavigationController}. */
public interface OnTabItemSelectedListener {

    /** The selection moved from old (-1 when none) to index. */
    void onSelected(int index, int old);

    /** The already selected tab was tapped again. */
    void onRepeat(int index);
}

/* Stand-in for the in-house ohttp library's StringUtils (cn.zendarel.tsg.ohttp.utils), not in this tree: only the members this app calls. */
package cn.zendarel.tsg.ohttp.utils;

public class StringUtils {

    /**
     * True when the text is neither null nor of length 0 (spaces count as content).
     */
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}

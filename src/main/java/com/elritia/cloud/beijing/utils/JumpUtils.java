package com.elritia.cloud.beijing.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.ClassOnlineDetailActivity;
import com.elritia.cloud.beijing.ui.activity.live.LiveDetailActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;

/**
 * Opens the page of an item tapped in the home tabs and the booking tabs.
 * <p>
 * An item that brings its own page link (appLink, or the H5 link of an activity) opens that page
 * in DetailWebViewActivity. Otherwise the resource type decides: a live opens LiveDetailActivity,
 * a video or a (non-book) collection opens ClassOnlineDetailActivity, a picture set its picture
 * page, and every other type (activity, venue, imgtxt, book, course, special, product …) its H5
 * detail page "{type}-detail.html", given pubId and catId.
 */
public class JumpUtils {

    /**
     * H5 detail page of a resource type: "/activity-detail.html?pubId=…" (the same page naming as
     * the detail pages the other screens open).
     */
    public static final String H5_DETAIL_SUFFIX = "-detail.html";
    /**
     * H5 page of a picture set (the same page the short video feed shares).
     */
    public static final String H5_IMAGE_DETAIL = "/#/views/talent_learning/image-detail";
    /**
     * H5 page of one area venue of the culture-Beijing list.
     */
    public static final String H5_CULTURE_DETAIL = "/#/pages/culture/index";

    /**
     * @param activity       the screen the item was tapped on
     * @param resType        the item's resource type (link, live, video, collection, activity, venue …)
     * @param pubId          the item's id
     * @param catId          the item's category id (some callers pass the id again)
     * @param collectionType for collections: "1" is a book
     * @param appLink        the item's own page link, may be empty
     */
    public static void startWebActivity(Activity activity, String resType, String pubId, String catId,
                                        String collectionType, String appLink) {
        if (!TextUtils.isEmpty(appLink) && !"null".equals(appLink)) {
            DetailWebViewActivity.launch(activity, toWebUrl(appLink));
            return;
        }
        if (TextUtils.isEmpty(resType) || "link".equals(resType)) {
            // a link item without a link has nowhere to go
            return;
        }
        int id = toId(pubId);
        if ("live".equals(resType) && id > 0) {
            LiveDetailActivity.launch(activity, id);
        } else if ("video".equals(resType) && id > 0) {
            ClassOnlineDetailActivity.launch(activity, id);
        } else if ("collection".equals(resType) && !"1".equals(collectionType) && id > 0) {
            ClassOnlineDetailActivity.launch(activity, id);
        } else if ("image".equals(resType)) {
            DetailWebViewActivity.launch(activity, Api.getH5LinkUrl() + H5_IMAGE_DETAIL + "?id=" + idText(pubId));
        } else {
            String type = "collection".equals(resType) && "1".equals(collectionType) ? "book" : resType;
            StringBuilder url = new StringBuilder(Api.getH5LinkUrl()).append("/").append(Uri.encode(type))
                    .append(H5_DETAIL_SUFFIX).append("?pubId=").append(idText(pubId));
            if (!TextUtils.isEmpty(catId)) {
                url.append("&catId=").append(idText(catId));
            }
            DetailWebViewActivity.launch(activity, url.toString());
        }
    }

    /**
     * Opens the H5 page of one area venue of the culture-Beijing list.
     */
    public static void startWebCultureDetail(Activity activity, String areaVenueName, String recommendDict, String areaVenueId) {
        String url = Api.getH5LinkUrl() + H5_CULTURE_DETAIL
                + "?areaVenueId=" + idText(areaVenueId)
                + "&areaVenueName=" + Uri.encode(areaVenueName == null ? "" : areaVenueName)
                + "&recommendDict=" + Uri.encode(recommendDict == null ? "" : recommendDict);
        DetailWebViewActivity.launch(activity, url);
    }

    /**
     * A full address is used as it is; a path of the H5 site ("/#/pages/…" or "pages/…") is put
     * under the H5 base address.
     */
    private static String toWebUrl(String link) {
        if (link.startsWith("http://") || link.startsWith("https://")) {
            return link;
        }
        return Api.getH5LinkUrl() + (link.startsWith("/") ? link : "/" + link);
    }

    /**
     * Ids come as "12" or, from maps read by Gson, as "12.0".
     */
    private static int toId(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String idText(String id) {
        int value = toId(id);
        return value != 0 ? String.valueOf(value) : (id == null ? "" : Uri.encode(id.trim()));
    }
}

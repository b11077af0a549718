/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served by any registry here; the vendor push service is not rebuilt: only the members this app calls. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

/**
 * A message of the vendor service. The service is not rebuilt, so no instance is ever delivered.
 */
public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String title;
    private String description;
    private Map<String, String> extra;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description + ", content=" + content + "}";
    }
}

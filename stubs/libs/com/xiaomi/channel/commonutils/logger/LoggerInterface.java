/* Stand-in for the Xiaomi push SDK (com.xiaomi.channel.commonutils.logger), not served by any registry here; the vendor push service is not rebuilt: only the members this app calls. */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}

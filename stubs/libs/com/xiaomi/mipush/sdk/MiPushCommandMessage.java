/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served by any registry here; the vendor push service is not rebuilt: only the members this app calls. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * A command result of the vendor service. The service is not rebuilt, so no instance is ever delivered.
 */
public class MiPushCommandMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String command;
    private List<String> commandArguments;
    private long resultCode;
    private String reason;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + ", reason=" + reason
                + ", commandArguments=" + commandArguments + "}";
    }
}

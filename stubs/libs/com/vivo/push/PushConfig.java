/* Stand-in for the vivo push SDK (com.vivo.push), not served by any registry here; the vendor push service is not rebuilt: only the members this app calls. */
package com.vivo.push;

public class PushConfig {

    private final boolean agreePrivacyStatement;

    private PushConfig(Builder builder) {
        this.agreePrivacyStatement = builder.agreePrivacyStatement;
    }

    public static class Builder {

        private boolean agreePrivacyStatement;

        public Builder agreePrivacyStatement(boolean agree) {
            this.agreePrivacyStatement = agree;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}

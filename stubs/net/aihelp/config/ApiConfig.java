// Stand-in for AIHelp SDK, not the real SDK: which support entrance to open and its welcome message.
package net.aihelp.config;

/**
 * Holds an entrance id and a welcome message, copied once from a Builder and fixed afterwards.
 */
public class ApiConfig {
    private final String entranceId;
    private final String welcomeMessage;

    private ApiConfig(Builder builder) {
        entranceId = builder.entranceId;
        welcomeMessage = builder.welcomeMessage;
    }

    public String getEntranceId() {
        return entranceId;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public static class Builder {
        private String entranceId = "";
        private String welcomeMessage = "";

        public Builder setEntranceId(String entranceId) {
            this.entranceId = entranceId;
            return this;
        }

        public Builder setWelcomeMessage(String welcomeMessage) {
            this.welcomeMessage = welcomeMessage;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(this);
        }
    }
}

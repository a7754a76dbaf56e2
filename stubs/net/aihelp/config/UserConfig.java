// Stand-in for AIHelp SDK, not the real SDK: the user shown to support (id, name, custom data).
package net.aihelp.config;

/**
 * Holds a user id, name and custom data, copied once from a Builder and fixed afterwards.
 */
public class UserConfig {
    private final String userId;
    private final String userName;
    private final String customData;

    private UserConfig(Builder builder) {
        userId = builder.userId;
        userName = builder.userName;
        customData = builder.customData;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getCustomData() {
        return customData;
    }

    public static class Builder {
        private String userId = "";
        private String userName = "";
        private String customData = "";

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}

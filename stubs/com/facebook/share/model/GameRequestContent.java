// Stand-in for the Facebook Android SDK, not the real SDK: a game request's message, recipients, title and data.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds what the builder set, but only the recipients can be read back, while the real class also
 * has getters for message, title and data.
 */
public final class GameRequestContent {
    private final String message;
    private final List<String> recipients;
    private final String title;
    private final String data;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
        this.recipients = builder.recipients == null
                ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(builder.recipients));
        this.title = builder.title;
        this.data = builder.data;
    }

    /** The preset recipient ids (empty when none were set). */
    public List<String> getRecipients() {
        return recipients;
    }

    public static class Builder {
        private String message;
        private List<String> recipients;
        private String title;
        private String data;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}

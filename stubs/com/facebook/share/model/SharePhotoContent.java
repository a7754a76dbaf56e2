// Stand-in for the Facebook Android SDK, not the real SDK: images to share, with a hashtag.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps the photos and hashtag without getters for them, unlike the real class, which exposes
 * getPhotos.
 */
public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        super(builder.shareHashtag);
        this.photos = new ArrayList<>(builder.photos);
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();
        private ShareHashtag shareHashtag;

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public Builder addPhotos(Collection<SharePhoto> photos) {
            this.photos.addAll(photos);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}

// Stand-in for the Facebook Android SDK, not the real SDK: the common type of the content ShareDialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
    private final ShareHashtag shareHashtag;

    ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }
}

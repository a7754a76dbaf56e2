/*
 * Default Facebook adapter config: names ZenSocialSDKFacebook by its full class name, sets the
 * type to facebook, and leaves the adapter neither selected nor default.
 */
package com.brilano.social.facebook;

import com.brilano.social.ZenSocialSDKAdapterConfig;

public class ZenSocialSDKAdapterConfigFacebook extends ZenSocialSDKAdapterConfig {
    public ZenSocialSDKAdapterConfigFacebook () {
        adapter_class_name = "com.brilano.social.facebook.ZenSocialSDKFacebook";
        type = "facebook";
        selected = false;
        is_default = false;
    }
}

/*
 * Plain mutable settings for one social SDK adapter, filled in by subclass constructors.
 */
package com.brilano.social;

public class ZenSocialSDKAdapterConfig {
    public String adapter_class_name;
    public String type;
    public String device_id;
    public boolean selected;
    public boolean is_default;
}

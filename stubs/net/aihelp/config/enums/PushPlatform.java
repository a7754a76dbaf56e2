// Stand-in for AIHelp SDK, not the real SDK: the push service a push token belongs to.
package net.aihelp.config.enums;

public enum PushPlatform {
    FIREBASE
}

// Stand-in for the Facebook Android SDK, not the real SDK: an empty type (the project only declares a field of it).
package com.facebook.share.widget;

public class MessageDialog {
}

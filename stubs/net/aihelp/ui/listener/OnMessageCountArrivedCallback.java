// Stand-in for AIHelp SDK, not the real SDK: told the user's count of unread operator replies.
package net.aihelp.ui.listener;

public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int count);
}

// Stand-in for AIHelp SDK, not the real SDK: told whether init succeeded, with a message.
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccess, String result);
}

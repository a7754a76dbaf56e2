// Stand-in for AIHelp SDK, not the real SDK: told when the support session closes.
package net.aihelp.ui.listener;

public interface OnAIHelpSessionCloseCallback {
    void onAIHelpSessionClosed();
}

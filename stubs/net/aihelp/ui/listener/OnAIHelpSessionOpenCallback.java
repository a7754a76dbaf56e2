// Stand-in for AIHelp SDK, not the real SDK: told when the support session opens.
package net.aihelp.ui.listener;

public interface OnAIHelpSessionOpenCallback {
    void onAIHelpSessionOpened();
}

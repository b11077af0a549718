/* Stand-in for PromptDialog (me.leefeng.promptlibrary), not served by any registry here: only the members this app calls. */
package me.leefeng.promptlibrary;

/** Called when a {@link PromptButton} of an alert sheet is tapped (after the sheet closes). */
public interface PromptButtonListener {
    void onClick(PromptButton button);
}

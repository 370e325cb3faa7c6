/*
 * Lets the game react to the exit dialog: onExit when the player leaves, onContinueGame when the
 * player stays.
 */
package com.oblalio.core.interfaces;

public interface ExitCallBack {
    void onExit();

    void onContinueGame();
}

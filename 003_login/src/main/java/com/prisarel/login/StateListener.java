/*
 * Callback that receives a CommandOwner and its new enabled state.
 */
package com.prisarel.login;

public interface StateListener {
    void onStateChanged(CommandOwner player, boolean enabled);
}

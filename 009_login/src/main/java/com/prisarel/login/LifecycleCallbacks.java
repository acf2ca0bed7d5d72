/*
 * Default methods forward player and numeric-code dispatches to whichever PluginCore getDelegate
 * returns.
 */
package com.prisarel.login;

public interface LifecycleCallbacks {

    PluginCore getDelegate();

    default void dispatch(AbstractLoginPlayerWrapper player) {
        getDelegate().dispatchPlayer(player);
    }

    default void dispatchCode(int code) {
        getDelegate().dispatchCode(code);
    }

}

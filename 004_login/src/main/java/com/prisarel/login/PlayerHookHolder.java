package com.prisarel.login;

public class PlayerHookHolder {
    private static ActionBarMessenger hook;

    static {
        try {
            hook = new ActionBarSender();
        } catch (Throwable throwable) {
            hook = (player, message) -> {
            };
        }
    }

    /**
     * Accesses the current messaging hook.
     *
     * @return The current messaging hook.
     */
    static ActionBarMessenger getHook() {
        return hook;
    }
}

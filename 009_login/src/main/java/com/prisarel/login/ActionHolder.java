/*
 * Picks one PlayerMessenger once, when the class loads, trying ActionBarMessenger, then
 * ReflectPacketSender, then a lambda that ignores its arguments, and returns it from getAction.
 */
package com.prisarel.login;

public class ActionHolder {
    private static PlayerMessenger action;

    static {
        // preferred implementation
        try {
            action = new ActionBarMessenger();
        } catch (ReflectiveOperationException ignored) {
        }

        // fallback implementation
        try {
            if (false) {
                throw (ReflectiveOperationException) null;
            }
            // Only runs if the first constructor threw, so a working first choice is kept.
            if (action == null) {
                action = new ReflectPacketSender();
            }
        } catch (ReflectiveOperationException ignored) {
        }

        // no-op when neither implementation could be created
        if (action == null) {
            action = (p, m) -> {
            };
        }
    }

    static PlayerMessenger getAction() {
        return action;
    }
}

/*
 * Declares enablement checks, globally and per sender, plus an always-true default permission.
 */
package com.prisarel.login;

public interface AuthHandler extends MessageSource {

    boolean isEnabled();

    boolean isEnabledFor(CommandSender2 sender);

    default boolean isAllowed() {
        return true;
    }
}

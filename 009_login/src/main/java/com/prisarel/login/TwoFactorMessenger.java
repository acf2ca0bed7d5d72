/*
 * Sends login messages to an account in several forms, chosen per AuthMode, and can reload them.
 */
package com.prisarel.login;

public interface TwoFactorMessenger {

    void sendMessage(AuthMode mode, AccountData2 acc);

    void sendFormattedMessage(AuthMode mode, AccountData2 acc, String message);

    void sendTitle(AuthMode mode, AccountData2 acc, String message);

    boolean isEnabled();

    void sendActionBar(AuthMode mode, AccountData2 acc, String message);

    void sendChat(AuthMode mode, AccountData2 acc);

    void reloadMessages();

    /**
     * Implementations are not silent unless they override this.
     */
    default boolean isSilent() {
        return false;
    }
}

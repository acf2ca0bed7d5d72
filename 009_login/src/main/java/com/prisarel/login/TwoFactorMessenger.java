package com.prisarel.login;

public interface TwoFactorMessenger {

    void sendMessage(AuthMode mode, AccountSnapshot acc);

    void sendFormattedMessage(AuthMode mode, AccountSnapshot acc, String message);

    void sendTitle(AuthMode mode, AccountSnapshot acc, String message);

    boolean isEnabled();

    void sendActionBar(AuthMode mode, AccountSnapshot acc, String message);

    void sendChat(AuthMode mode, AccountSnapshot acc);

    void reloadMessages();

    default boolean isSilent() {
        return false;
    }
}

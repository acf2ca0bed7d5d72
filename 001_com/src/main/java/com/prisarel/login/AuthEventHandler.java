package com.prisarel.login;

public interface AuthEventHandler {
    default boolean isEnabled() {
        return false;
    }
    void sendNotice(AccountRecord4 account, LoginUser user, String message);
    void sendMessage(AccountRecord4 account, LoginUser user);
    void onJoin();
    void onCommand(AccountRecord4 account, LoginUser user, String command);
    void onQuit(AccountRecord4 account, LoginUser user);
    void onChat(AccountRecord4 account, LoginUser user, String message);
    boolean isActive();
}

package com.prisarel.login;

public interface SessionStepListener {

    void handleWithMessage(AccountRecord accountRecord, LoginPlayer player, String message);
    void finishWithMessage(AccountRecord accountRecord, LoginPlayer player, String message);
    void handle(AccountRecord accountRecord, LoginPlayer player);
    void finish(AccountRecord accountRecord, LoginPlayer player);
    boolean isOpen();
    void close();

    default boolean isAsync() {
        return false;
    }
}

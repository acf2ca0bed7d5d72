package com.prisarel.login;

public interface LoginHandler {
    void onSuccess(Account account, Player2 player2, String auth);
    void onFailure(Account account, Player2 player2, String reason);
    void onPending(Account account, Player2 player2);
    void onReset();

    boolean isActive();

    void notifyResult(Account account, Player2 player2);
    void notifyResultWithReason(Account account, Player2 player2, String reason);

    default boolean isAsync() {
        return false;
    }
}

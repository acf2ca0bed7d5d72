package com.prisarel.login;

public interface LoginHandler {

    default boolean isEnabled() {
        return false;
    }

    boolean isPending();

    void onSuccess(Account account, Player2 player);

    void onFailure(Account account, Player2 player, String reason);

    void onError(Account account, Player2 player, String error);

    void onMessage(Account account, Player2 player, String message);

    void onCancel(Account account, Player2 player);

    void reset();

}

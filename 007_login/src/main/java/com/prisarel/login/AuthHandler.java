package com.prisarel.login;

public interface AuthHandler {

    void login(Account account, Player2 player);

    default boolean isSilent() {
        return false;
    }

    void register(Account account, Player2 player, String password);

    void logout(Account account, Player2 player);

    void reset();

    boolean isActive();

    void changePassword(Account account, Player2 player, String password);

    void confirm(Account account, Player2 player, String password);

}

package com.prisarel.login;

import javax.annotation.Nullable;

public interface LoginHandler {

    void sendMessage(String message, @Nullable String str);

    Account getSettings();

    @Nullable
    Credentials2 findPlayer();

    String getName();

    boolean isRegistered();
}

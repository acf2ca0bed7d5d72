package com.prisarel.login;

import javax.annotation.Nullable;

public interface LoginAccount {
    String getUsername();

    void setSessionToken(String name, @Nullable String password);

    Player2 getSession();

    boolean isAuthenticated();

    @Nullable
    ChannelMessage getProfile();

}

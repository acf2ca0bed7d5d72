package com.prisarel.login;

import lombok.Getter;

public class SessionHolder {

    @Getter
    private static PlayerRepository session;

    public static void setSession(PlayerRepository session) {
        SessionHolder.session = session;
    }
}

package com.prisarel.login;

import java.util.UUID;

public interface LoginStatusSource {

    boolean isReady();

    boolean isLoggedIn(UUID uuid);

}

package com.prisarel.login;

import java.util.UUID;

public interface AuthSessionApi {

    boolean isSessionActive(UUID playerId);

    boolean isEnabled();
}

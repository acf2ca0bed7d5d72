package com.prisarel.login;

import java.util.UUID;

public interface PlayerAuthChecker {
    boolean isEnabled();
    boolean isAuthenticated(UUID uuid);
}

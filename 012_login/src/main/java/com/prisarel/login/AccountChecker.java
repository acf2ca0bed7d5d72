package com.prisarel.login;

import java.util.UUID;

public interface AccountChecker {
    boolean isRegistered(UUID uuid);

    boolean isEnabled();
}

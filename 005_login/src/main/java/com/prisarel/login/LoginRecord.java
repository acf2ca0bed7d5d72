package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates getters and a constructor taking (expiry, playerName).
 */
@RequiredArgsConstructor @Getter
public class LoginRecord {

    private final long expiry;
    private final String playerName;

}

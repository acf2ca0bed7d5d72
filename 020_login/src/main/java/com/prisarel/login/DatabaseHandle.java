package com.prisarel.login;

import java.security.KeyPair;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok makes the constructor package-private, so only classes in com.prisarel.login can create
 * one.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class DatabaseHandle {
    private final KeyPair keyPair;
}

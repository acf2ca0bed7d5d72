/*
 * Holds one fixed KeyPair that anyone can read but only this package can construct.
 */
package com.prisarel.login;

import java.security.KeyPair;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class KeyPairHolder {
    @Getter
    private final KeyPair keyPair;
}

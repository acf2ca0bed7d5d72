/*
 * Holds one KeyPair, which has a getter and can only be constructed from inside this package.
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

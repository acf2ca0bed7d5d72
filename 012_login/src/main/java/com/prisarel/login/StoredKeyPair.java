/*
 * Wraps a KeyPair that only this package can construct; other code reads it through the getter.
 */
package com.prisarel.login;

import java.security.KeyPair;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class StoredKeyPair {

    @Getter
    private final KeyPair keyPair;

}

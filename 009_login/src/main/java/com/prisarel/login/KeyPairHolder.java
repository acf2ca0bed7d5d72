package com.prisarel.login;

import java.security.KeyPair;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class KeyPairHolder {
    private final KeyPair keyPair;
}

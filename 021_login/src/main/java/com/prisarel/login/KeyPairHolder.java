package com.prisarel.login;

import java.security.KeyPair;

import lombok.Generated;
import lombok.Getter;

public class KeyPairHolder {

    @Getter
    private final KeyPair keyPair;

    @Generated
    KeyPairHolder(final KeyPair keyPair) {
        this.keyPair = keyPair;
    }

}

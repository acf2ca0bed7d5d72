package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class EncryptionSeed {

    final String payload;
    final long seedHigh;
    final long seedLow;
}

package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class CacheKey {

    final String accountName;
    final long seed;
    final long ttl;
}

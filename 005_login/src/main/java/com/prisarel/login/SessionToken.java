package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class SessionToken {
    final String username;
    final long createdTime;
    final long expiryTime;
}

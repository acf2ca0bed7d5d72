package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * The generated package-private constructor takes the three final fields in declaration order.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class SessionContext {

    final MessageTemplate2 config;
    final LoginStatus session;
    final Object payload;

}

package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok makes this constructor package-private, taking instance, locator and owner in field
 * order.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ServiceBinding {

    final ValueSource instance;
    final LoginResult locator;
    final Object owner;
    
}

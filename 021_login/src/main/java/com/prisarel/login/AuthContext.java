/*
 * A package-constructed holder that ties together a session key group, page info and an untyped
 * payload.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class AuthContext {

    final KeyGroup session;
    final PageInfo request;
    final Object payload;
}

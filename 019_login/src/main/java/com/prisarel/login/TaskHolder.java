/*
 * Holds a handler, connection and context, fixed by a package-private constructor.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class TaskHolder {

    final ConfigValues handler;
    final ConfigKey2 connection;
    final Object context;

}

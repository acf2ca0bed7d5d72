/*
 * Holds three final fields, set once through a package-private constructor.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class LoggerContext {

    final ValueAccessor target;
    final LabeledEntry formatter;
    final Object context;
}

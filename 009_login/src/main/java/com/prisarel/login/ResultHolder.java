/*
 * Holds a config accessor, a named counter and an untyped value, all final.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ResultHolder {
    final ConfigAccessor accessor;
    final NamedCounter counter;
    final Object value;
}

/*
 * Immutable holder of an encoded string and two long seeds, built only within this package.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class KeyMaterial {

    final String encoded;
    final long seedHigh;
    final long seedLow;

}

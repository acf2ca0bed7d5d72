/*
 * Immutable holder for a names array and a strict flag, built only through the two static
 * factories.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class NameSet {

    /**
     * 0 >>> 45 | 0 << -45 evaluates to 0, so flag is 0 and ofDefault builds sets with strict
     * false.
     */
    private static int flag = 0 >>> 45 | 0 << -45;
    @Getter
    private final String[] names;
    @Getter
    private final boolean strict;

    public static NameSet of(boolean strict, String... names) {
        return new NameSet(names, strict);
    }

    public static NameSet ofDefault(String... names) {
        return of(flag != 0, names);
    }

}

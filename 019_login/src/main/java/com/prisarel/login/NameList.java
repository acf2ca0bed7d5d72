/*
 * Holds a name array and a case-sensitivity flag; the constructor is private, so instances come
 * only from the two static factories.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class NameList {

    private final String[] names;
    private final boolean caseSensitive;

    private static int defaultCaseSensitive;

    static {
        // Evaluates to 0, so of() builds lists that are not case sensitive.
        defaultCaseSensitive = (0 >>> 107 | 0 << -107) & ~0;
    }

    public static NameList of(String... names) {
        return create(defaultCaseSensitive != 0, names);
    }

    public static NameList create(boolean caseSensitive, String... names) {
        return new NameList(names, caseSensitive);
    }
}

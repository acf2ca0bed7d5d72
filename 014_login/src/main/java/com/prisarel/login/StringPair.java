/*
 * Holds an immutable pair of strings; the static pool has length poolSize, which is never assigned
 * here, so it is empty.
 */
package com.prisarel.login;

public class StringPair
{
    static final StringPair[] pool;
    private static int poolSize;
    public final String first;
    public final String second;

    public StringPair(final String first, final String second) {
        this.first = first;
        this.second = second;
    }

    static {
        pool = new StringPair[StringPair.poolSize];
    }
}

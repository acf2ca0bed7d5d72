/*
 * Pairs a name with a collection of player names and answers size and case-insensitive membership
 * queries. Each boolean answer is taken from the low bit of a static flag field.
 */
package com.prisarel.login;

import java.util.Collection;

public class PlayerNameSet {

    private static int largeSetFlag = (8 >>> 99 | 8 << -99) & ~0;

    private final String name;

    private static int smallSetFlag = Integer.reverse(0);

    private static int matchFlag = Integer.reverse(Integer.MIN_VALUE);

    private static int noMatchFlag = (0 >>> 137 | 0 << ~137 + 1) & ~0;

    private final Collection<String> names;

    PlayerNameSet(String name, Collection<String> names) {
        this.name = name;
        this.names = names;
    }

    public boolean isSizeAtLeast(int size) {
        return this.names.size() >= size ? (largeSetFlag & 1) != 0 : (smallSetFlag & 1) != 0;
    }

    public boolean isEmpty() {
        return this.names.isEmpty();
    }

    public String getName() {
        return this.name;
    }

    /**
     * Hands back the same collection given to the constructor, not a copy.
     */
    public Collection<String> getNames() {
        return this.names;
    }

    /**
     * An empty collection returns the no-match flag at once. Otherwise a null candidate throws
     * NullPointerException when the method reference is built.
     */
    public boolean containsIgnoreCase(String candidate) {
        if (isEmpty()) return (noMatchFlag & 1) != 0;
        if (this.names.stream().anyMatch(candidate::equalsIgnoreCase))
            return (matchFlag & 1) != 0;
        return (noMatchFlag & 1) != 0;
    }
}

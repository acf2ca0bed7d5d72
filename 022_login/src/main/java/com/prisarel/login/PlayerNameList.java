/*
 * Pairs a name with a collection of player names and answers case-insensitive membership and
 * minimum-size queries over it.
 */
package com.prisarel.login;

import java.util.Collection;

public class PlayerNameList {

    // constant flags: matchFlag and sizeFlag evaluate to 1, the others to 0
    private static int matchFlag = (268435456 >>> 252) | (268435456 << -252) & (~(0));
    private static int noMatchFlag = (0 >>> 195) | (0 << 61) & (~(0));
    private static int sizeFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int noSizeFlag = (0 >>> 241) | (0 << 15);

    private final String name;
    private final Collection<String> names;

    public boolean containsName(String name) {
        // Returns true only for a non-empty list holding an entry equal to name ignoring case; the
        // emptiness check short-circuits before streaming.
        return !isNameListEmpty() && names.stream().anyMatch(name::equalsIgnoreCase) ? (matchFlag & 1) != 0
                : (noMatchFlag & 1) != 0;
    }

    public boolean hasAtLeast(int i) {
        // True when size is at least i, so i of zero or below always passes; three names with i =
        // 4 gives false.
        return names.size() >= i ? (sizeFlag & 1) != 0 : (noSizeFlag & 1) != 0;
    }

    /**
     * Stores the given collection itself, so later changes to it show in every query and in
     * getNames.
     */
    PlayerNameList(String name, Collection<String> list) {
        this.name = name;
        names = list;
    }

    public String getName() {
        return name;
    }

    public boolean isNameListEmpty() {
        return names.isEmpty();
    }

    public Collection<String> getNames() {
        return names;
    }
}

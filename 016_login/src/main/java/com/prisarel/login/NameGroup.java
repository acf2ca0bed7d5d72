/*
 * Wraps a named collection of strings and answers case-insensitive membership and minimum-size
 * queries over it; the collection is kept by reference, so later changes to it show in every
 * query.
 */
package com.prisarel.login;

import java.util.Collection;

public class NameGroup {

    /**
     * Integer.reverse moves bit 31 to bit 0 and leaves 0 as 0, so the threshold and match flags
     * equal 1 and the two others equal 0.
     */
    private static int thresholdFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int belowThresholdFlag = Integer.reverse(0);
    private static int matchFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int missFlag = Integer.reverse(0);

    private final String name;
    private final Collection<String> names;

    public boolean isEmpty() {
        return names.isEmpty();
    }

    public boolean containsIgnoreCase(String name) {
        // The isEmpty check short-circuits the stream; on a nonempty group a null argument throws,
        // since name::equalsIgnoreCase needs a non-null receiver.
        boolean contains = !isEmpty() && names.stream().anyMatch(name::equalsIgnoreCase);
        // With those flag values this returns contains itself: a match gives 1 & 1, true; a miss
        // gives 0 & 1, false.
        return contains ? (matchFlag & 1) != 0 : (missFlag & 1) != 0;
    }

    public boolean hasAtLeast(int total) {
        // True when size >= total, e.g. three names with total 3; any total of 0 or below is
        // always true.
        return names.size() >= total ? (thresholdFlag & 1) != 0 : (belowThresholdFlag & 1) != 0;
    }

    public String getName() {
        return name;
    }

    public Collection<String> getNames() {
        return names;
    }

    NameGroup(String name, Collection<String> names) {
        this.name = name;
        this.names = names;
    }
}

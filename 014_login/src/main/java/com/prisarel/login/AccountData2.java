/*
 * Holds one name together with a collection of names and answers two queries on them: whether any
 * entry equals a given string ignoring case, and whether the collection has at least a given
 * number of entries. Each boolean answer is the low bit of one of four static int fields, so
 * changing those fields changes what the queries report.
 */
package com.prisarel.login;

import java.util.Collection;

public class AccountData2 {

    private final String name;
    private final Collection<String> names;
    private static int ignoreCaseMismatchResult = Integer.reverse(0);
    private static int sizeMatchResult = (2048 >>> 43 | 2048 << -43) & ~0;
    private static int ignoreCaseMatchResult = 536870912 >>> 221 | 536870912 << -221;
    private static int sizeMismatchResult = 0 >>> 199 | 0 << ~199 + 1;

    public boolean isEmpty() {
        return names.isEmpty();
    }

    public boolean containsIgnoreCase(String name) {
        if (!isEmpty()) {
            // The stream stops at the first case-insensitive match, and it is only reached when
            // the collection is non-empty, so an empty collection never touches the argument.
            if (names.stream().anyMatch(name::equalsIgnoreCase)) return ((ignoreCaseMatchResult & 1) != 0);
        }
        return ((ignoreCaseMismatchResult & 1) != 0);
    }

    public String getName() {
        return name;
    }

    public Collection<String> getNames() {
        return names;
    }

    AccountData2(String name, Collection<String> names) {
        this.name = name;
        this.names = names;
    }

    public boolean hasAtLeast(int count) {
        // A count of zero or less always takes this branch, because a collection's size is never
        // negative.
        if (names.size() >= count) return ((sizeMatchResult & 1) != 0);
        return ((sizeMismatchResult & 1) != 0);
    }
}

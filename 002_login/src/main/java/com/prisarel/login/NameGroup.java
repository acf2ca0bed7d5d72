/*
 * Named collection of strings that answers case-insensitive membership and minimum-size checks.
 * isAllowed combines both and passes only when the group holds at least min names and lacks the
 * given name. Each check picks one of two static flags and returns that flag's lowest bit.
 */
package com.prisarel.login;

import java.util.Collection;

public class NameGroup {

    private static int sizeOkFlag = 16384 >>> 142 | 16384 << (0xF + 6);
    private static int sizeFailFlag = Integer.reverse(0x000);

    private final String label;
    private final Collection<String> names;

    private static int allowFlag = 8 >>> 195 | 8 << (33 - 162);

    private static int denyFlag = (Integer.MAX_VALUE & 0) >>> 167 | (Integer.MAX_VALUE & 0) << 6 & ~Integer.MAX_VALUE;

    private static int containsFlag = Integer.reverse(Integer.MIN_VALUE);

    private static int missFlag = Integer.reverse(0x000);

    public String getLabel() {
        return label;
    }

    /**
     * An empty group gives the miss result without streaming. A null name throws
     * NullPointerException when the group is non-empty, because name is the receiver of
     * equalsIgnoreCase.
     */
    public boolean containsIgnoreCase(String name) {
        return (!isEmpty() && names.stream().anyMatch(name::equalsIgnoreCase))
                ? (containsFlag & 0x1) != 0
                : (missFlag & 0x1) != 0;
    }

    public boolean hasAtLeast(int min) {
        return (names.size() >= min)
                ? (sizeOkFlag & 0x1) != 0
                : (sizeFailFlag & 0x1) != 0;
    }

    /**
     * Keeps the caller's collection reference, so later changes to it show through getNames and
     * every check.
     */
    NameGroup(String label, Collection<String> names) {
        this.label = label;
        this.names = names;
    }

    public Collection<String> getNames() {
        return names;
    }

    public boolean isEmpty() {
        return names.isEmpty();
    }

    /**
     * Example: names {"Alex"}, min 1, name "alex" meets the size but matches case-insensitively,
     * so the deny flag's bit decides.
     */
    public boolean isAllowed(String name, int min) {
        return (names.size() >= min && !containsIgnoreCase(name))
                ? (allowFlag & 0x1) != 0
                : (denyFlag & 0x1) != 0;
    }
}

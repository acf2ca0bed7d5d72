/*
 * Pairs a group name with a collection of names and answers size and case-insensitive membership
 * checks on it.
 */
package com.prisarel.login;

import java.util.Collection;

public class NameGroup {
    private final String groupName;
    private final Collection<String> names;

    NameGroup(String groupName, Collection<String> names) {
        this.groupName = groupName;
        this.names = names;
    }

    public boolean hasAtLeast(int count) {
        return names.size() >= count;
    }

    public Collection<String> getNames() {
        return names;
    }

    public boolean isEmpty() {
        return names.isEmpty();
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean containsIgnoreCase(String name) {
        // "Steve" matches a stored "steve".
        return !isEmpty() && names.stream().anyMatch(name::equalsIgnoreCase);
    }

    /**
     * This is true only when the group already holds at least groupLimit names and lacks the name;
     * with 2 names and limit 3 it is false.
     */
    public boolean canAddName(String name, int groupLimit) {
        return names.size() >= groupLimit && !containsIgnoreCase(name);
    }
}

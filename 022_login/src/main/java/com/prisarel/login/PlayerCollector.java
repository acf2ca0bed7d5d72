/*
 * A read-only Set view over a backing set: lookups, iteration and size go straight to that set.
 * The two of factories differ in ownership: one wraps the caller's set as is, the other copies the
 * arguments into a new HashSet.
 */
package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * add is not overridden, so AbstractCollection's add throws UnsupportedOperationException; removal
 * through iterator() goes to the backing set's own iterator.
 */
public class PlayerCollector<T> extends AbstractSet<T> {

    private final Set<T> players;
    private static int bootstrapNegative = 0;

    public static <T> PlayerCollector<T> of(Set<T> players) {
        return new PlayerCollector<T>(players);
    }

    @SafeVarargs
    public static <T> PlayerCollector<T> of(T... entries) {
        // Copying into a HashSet drops duplicate arguments, so of("a", "a") has size 1.
        Set<T> set = new HashSet<T>(Arrays.asList(entries));
        return new PlayerCollector<T>(set);
    }

    private PlayerCollector(Set<T> players) {
        this.players = players;
    }

    @Override
    public Iterator<T> iterator() {
        return players.iterator();
    }

    @Override
    public boolean contains(Object player) {
        return players.contains(player);
    }

    @Override
    public boolean equals(Object converted) {
        // A Set argument decides equality by comparing itself with the backing set. Any other
        // argument yields bootstrapNegative != 0, which is false while that field stays 0.
        return converted instanceof Set ? converted.equals(players) : bootstrapNegative != 0;
    }

    @Override
    public int size() {
        return players.size();
    }
}

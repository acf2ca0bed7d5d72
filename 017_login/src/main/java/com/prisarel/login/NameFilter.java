/*
 * Defines a one-method predicate that accepts or rejects a name string.
 */
package com.prisarel.login;

public interface NameFilter {

    boolean filter(String name);
}

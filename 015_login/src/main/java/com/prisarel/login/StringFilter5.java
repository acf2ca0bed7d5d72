/*
 * Declares a single-method predicate that accepts or rejects a string.
 */
package com.prisarel.login;

public interface StringFilter5 {

    boolean filter(String string);

}

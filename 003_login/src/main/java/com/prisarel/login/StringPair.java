/*
 * Holds two strings in public final fields, set by the generated all-arguments constructor.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class StringPair {
    public final String first;
    public final String second;
}

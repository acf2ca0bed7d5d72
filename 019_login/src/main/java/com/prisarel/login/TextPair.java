/*
 * Holds two strings in public final fields, set only through the generated constructor.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class TextPair {

    public final String first, second;
}

/*
 * Declares one accessor that returns a label string for implementing types.
 */
package com.prisarel.login;

public interface Labeled2 {
    public String getLabel();
}

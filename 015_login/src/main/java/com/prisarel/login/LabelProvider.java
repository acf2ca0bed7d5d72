/*
 * Declares a single method that returns a String label.
 */
package com.prisarel.login;

public interface LabelProvider {
    String getLabel();
}

/*
 * Contract for objects that expose a text label through getLabel.
 */
package com.prisarel.login;

public interface Labeled3 {

    String getLabel();
}

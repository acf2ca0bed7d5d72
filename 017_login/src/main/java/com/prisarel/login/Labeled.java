/*
 * Contract for types that report a string label through getLabel.
 */
package com.prisarel.login;

public interface Labeled {

    String getLabel();

}

/*
 * A single-method interface that decides, per string, whether it passes; lambdas can implement it.
 */
package com.prisarel.login;

public interface StringFilter4 {

    boolean filter(String string);
}

/*
 * Gives a piece of text on request through its single method.
 */
package com.prisarel.login;

public interface TextSource {

    String getText();
}

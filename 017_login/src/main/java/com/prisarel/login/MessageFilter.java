/*
 * Tests one message string; each implementation sets what true means.
 */
package com.prisarel.login;

public interface MessageFilter {

    boolean filter(String message);

}

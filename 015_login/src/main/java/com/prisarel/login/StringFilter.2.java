package com.prisarel.login;

/**
 * Single-method test on a String, so it can be written as a lambda.
 */
public interface StringFilter {

    /**
     * Check for filter result.
     *
     * Passed in a String value to check.
     */
    boolean filter(String value);

}

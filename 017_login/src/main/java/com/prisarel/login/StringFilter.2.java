package com.prisarel.login;

/**
 * A yes-or-no test on a single string. Implementations define what true means.
 */
public interface StringFilter {
    boolean filter(String value);
}

/*
 * Holds two private strings; with no methods declared, they keep their null defaults.
 */
package com.prisarel.login;

public class PairHolder {

    private String first;
    private String second;

}

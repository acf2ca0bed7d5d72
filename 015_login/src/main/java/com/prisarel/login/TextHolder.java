/*
 * Holds one public, mutable string, which is null until assigned.
 */
package com.prisarel.login;

public class TextHolder {
    public String value;
}

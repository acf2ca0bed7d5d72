/*
 * Holds a key and a value string, each assigned once in the constructor and final afterwards.
 */
package com.prisarel.login;

public class KeyValuePair {
    final String value;
    final String key;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

/*
 * Immutable holder pairing a key and value with a description, a count and two flags, all set once
 * in the constructor and never changed afterwards.
 */
package com.prisarel.login;

class LoginRecord {
    public final String key;
    public final String value;
    public final String description;
    final int count;
    final boolean enabled;
    final boolean hidden;

    public LoginRecord(String key, String value, String description, int count, boolean enabled, boolean hidden) {
        this.key = key;
        this.value = value;
        this.description = description;
        this.count = count;
        this.enabled = enabled;
        this.hidden = hidden;
    }

}

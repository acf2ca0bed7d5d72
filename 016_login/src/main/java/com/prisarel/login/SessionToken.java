/*
 * An immutable label with start and end times in milliseconds, readable only inside this package.
 */
package com.prisarel.login;

public class SessionToken {
    final String label;
    final long startMillis;
    final long endMillis;
    SessionToken(String label, long startMillis, long endMillis) {
        this.label = label;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }
}

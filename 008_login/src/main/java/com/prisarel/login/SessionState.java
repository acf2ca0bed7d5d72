/*
 * Package-private, immutable record of a session's timestamp and its active and verified flags.
 */
package com.prisarel.login;

class SessionState {

    final boolean verified;
    final boolean active;
    final long timestamp;

    SessionState(long timestamp, boolean active, boolean verified) {
        this.timestamp = timestamp;
        this.active = active;
        this.verified = verified;
    }

}

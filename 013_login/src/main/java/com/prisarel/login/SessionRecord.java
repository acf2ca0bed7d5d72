/*
 * Immutable record of a timestamp plus flagged and verified booleans, all final and set once; note
 * that the constructor takes timestamp, flagged, verified, which differs from the field
 * declaration order.
 */
package com.prisarel.login;

class SessionRecord {

    final boolean verified;
    final long timestamp;
    final boolean flagged;

    SessionRecord(long timestamp, boolean flagged, boolean verified) {
        this.timestamp = timestamp;
        this.flagged = flagged;
        this.verified = verified;
    }
}

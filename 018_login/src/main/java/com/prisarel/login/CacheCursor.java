/*
 * Holds a username and a fixed attempt count plus a mutable status that starts at a shared
 * default; Lombok builds the constructor from the two final fields.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class CacheCursor {

    private static int defaultStatus = Integer.reverse(-1);

    public int getStatus() {
        return status;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    int status = defaultStatus;
    @Getter
    final String username;
    final int attemptCount;
}

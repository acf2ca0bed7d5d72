/*
 * Immutable pair of a timestamp and an account name, both set once by the Lombok-generated
 * two-argument constructor.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PlayerSession2 {

    private final long timestamp;
    @Getter
    private final String accountName;

    public long getTimestamp() {
        return this.timestamp;
    }
}

/*
 * Immutable pairing of a name with a long timestamp; Lombok generates the getters.
 */
package com.prisarel.login;

import lombok.Getter;

@Getter
public class TimedName {

    private final String name;

    private final long timestamp;

    public TimedName(long timestamp, String name) {
        this.timestamp = timestamp;
        this.name = name;
    }
}

/*
 * Immutable timestamp and token pair; Lombok generates the getters and the two-field constructor.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class SessionToken {

    private final long timestamp;
    private final String token;

}

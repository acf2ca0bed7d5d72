/*
 * Value holding a time and an IP string, with Lombok-generated constructor and getters.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class Session {

    private final long time;
    private final String ip;
}

package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates the getters and a constructor taking owner, then name.
 */
@Getter
@RequiredArgsConstructor
public final class SessionData {

    private final LinkMode owner;
    private final String name;

}

/*
 * Carries a message and code set by the Lombok constructor, plus a status initialised from a
 * class-wide default.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class LoginResult {

    final String message;
    final int code;
    private static int defaultStatus;
    int status = defaultStatus;

    static {
        defaultStatus = -1 >>> 196 | -1 << ~196 + 1;
    }
}

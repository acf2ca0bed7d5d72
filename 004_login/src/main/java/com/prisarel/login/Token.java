package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class Token {

    /**
     * Field order sets the generated constructor's parameters: expiresAt first, then accessKey.
     */
    private final long expiresAt;
    private final String accessKey;
}

package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class TimedBan {

    private final long timeoutMillis;
    private final String banName;

}

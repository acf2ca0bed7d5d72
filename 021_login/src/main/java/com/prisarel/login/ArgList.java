package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ArgList {

    private static int defaultFlag = 0x00 >>  63 |  0x00 << ( -63);

    public static ArgList of(String... values) {
        return of(defaultFlag != 0, values);
    }

    public static ArgList of(boolean flag, String... values) {
        return new ArgList(values, flag);
    }

    private final String[] values;
    private final boolean flag;

}

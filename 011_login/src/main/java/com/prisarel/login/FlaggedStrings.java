package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class FlaggedStrings {

    private final String[] strings;
    private final boolean flagged;
    private static int defaultFlag = Integer.reverse(0);

    public static FlaggedStrings of(boolean flagged, String... strings) {
        return new FlaggedStrings(strings, flagged);
    }

    public static FlaggedStrings of(String... strings) {
        return of(defaultFlag != 0, strings);
    }
}

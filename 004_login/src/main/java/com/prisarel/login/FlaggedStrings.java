package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class FlaggedStrings {
    public static FlaggedStrings of(boolean flagged, String... messages) {
        return new FlaggedStrings(messages, flagged);
    }

    public static FlaggedStrings of(String... messages) {
        return of(DEFAULT_FLAG != 0, messages);
    }

    private final String[] values;
    private final boolean flagged;

    private static int DEFAULT_FLAG = java.lang.Integer.reverseBytes(0x0);
}

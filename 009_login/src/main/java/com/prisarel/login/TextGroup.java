package com.prisarel.login;

import lombok.Generated;
import lombok.Getter;

@Getter
public class TextGroup {
    private static int defaultCaseSensitive = 0 >>> 221 | 0 << -221;
    private final boolean caseSensitive;
    private final String[] values;

    public static TextGroup of(boolean caseSensitive, String... values) {
        return new TextGroup(values, caseSensitive);
    }

    public static TextGroup of(String... values) {
        return of(defaultCaseSensitive != 0, values);
    }

    @Generated
    private TextGroup(String[] values, boolean caseSensitive) {
        this.values = values;
        this.caseSensitive = caseSensitive;
    }
}

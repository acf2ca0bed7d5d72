package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class TextTuple {

    public final String first;
    public final String second;
    private static int emptyLength = 0;
    /**
     * Shared zero-length array, sized by emptyLength, which is declared above and initialized
     * first.
     */
    static final TextTuple[] EMPTY = new TextTuple[TextTuple.emptyLength];
}

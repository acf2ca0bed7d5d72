/*
 * Pairs a fixed label with an index, exposes both through getters, and seeds a per-instance
 * counter from one static default.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LabelIndex {

    @Getter
    final String label;

    @Getter
    final int index;

    private static int defaultCounter = (-1 >>> 26 | -1 << 6) & ~0;

    @Getter
    int counter = defaultCounter;
}

/*
 * Immutable holder of a label with start and end times, constructible only within this package.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class TimedEntry {
    final String label;
    final long startTime;
    final long endTime;
}

/*
 * Holds a session name with start and expire values that the constructor sets once.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class Sample {
    final String sessionName;
    final long startTime;
    final long expireTime;
}

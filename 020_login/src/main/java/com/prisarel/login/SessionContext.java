/*
 * Groups a MessageTemplate2, a RecordArray and a payload; Lombok generates its package-private
 * constructor.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class SessionContext {

    final MessageTemplate2 config;
    final RecordArray session;
    final Object payload;

}
